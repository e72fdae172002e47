/*
 * Names a file under an app's source root and resolves sibling names against that file's
 * directory.
 */
package core.object;

import core.helper.DoIOHelper;

/** source目录下的一个文件 */
public class DoSourceFile {
	private final DoSourceFS sourceFS;
	/** 相对source根目录的文件名 */
	private final String fileName;

	public DoSourceFile(DoSourceFS _sourceFS, String _fileName) {
		sourceFS = _sourceFS;
		fileName = _fileName;
	}

	public DoSourceFS getSourceFS() {
		return sourceFS;
	}

	/** 相对本文件所在目录的完整路径 */
	public String getFileFullPath(String _name) {
		// For page/main.ui, x.png resolves to root/page/x.png.
		return DoIOHelper.getFullUrl(sourceFS.getRootPath(), DoIOHelper.getDirectoryName(fileName), _name);
	}
}
