/*
 * Holds one process-wide page view factory, set by the host program and read back by library code;
 * unset means null.
 */
package core;

import core.interfaces.DoIPageViewFactory;

/** 程序传入的服务 */
public class DoServiceContainer {
	private static DoIPageViewFactory pageViewFactory;

	public static DoIPageViewFactory getPageViewFactory() {
		return pageViewFactory;
	}

	/** 由程序传入页面工厂 */
	public static void setPageViewFactory(DoIPageViewFactory _pageViewFactory) {
		pageViewFactory = _pageViewFactory;
	}
}
