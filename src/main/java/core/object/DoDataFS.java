/*
 * Resolves a name under a fixed root directory, returning root/name only when such a file exists,
 * else null.
 */
package core.object;

import core.helper.DoIOHelper;

/** 应用的data目录 */
public class DoDataFS {
	protected final String rootPath;

	public DoDataFS(String _rootPath) {
		rootPath = _rootPath;
	}

	/** 目录下存在该文件时返回其完整路径，否则返回null */
	public String getFileFullPathByName(String _name) {
		String _fullPath = rootPath + "/" + _name;
		return DoIOHelper.existFile(_fullPath) ? _fullPath : null;
	}
}
