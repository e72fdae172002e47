package core.interfaces;

import core.object.DoDataFS;
import core.object.DoSourceFS;

/** 应用：由使用本库的程序实现并传入 */
public interface DoIApp {
	/** 应用的source目录 */
	DoSourceFS getSourceFS();

	/** 应用的data目录 */
	DoDataFS getDataFS();
}
