package core.interfaces;

import android.app.Activity;

/** 页面工厂：由使用本库的程序实现，经DoServiceContainer传入 */
public interface DoIPageViewFactory {
	/** 当前的Activity */
	Activity getAppContext();
}
