/*
 * Adds to the data directory's lookup a back-reference to the owning app and read access to the
 * root path.
 */
package core.object;

import core.interfaces.DoIApp;

/** 应用的source目录，查找文件的规则与data目录相同 */
public class DoSourceFS extends DoDataFS {
	private final DoIApp currentApp;

	public DoSourceFS(DoIApp _app, String _rootPath) {
		super(_rootPath);
		currentApp = _app;
	}

	public DoIApp getCurrentApp() {
		return currentApp;
	}

	public String getRootPath() {
		return rootPath;
	}
}
