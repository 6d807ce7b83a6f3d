/*
 * Implements press-twice-to-exit: the first call toasts and records the time; another call within
 * 2000 ms calls ActivityManager.finishAll().
 */
package com.sellavia.common.utils;

import android.content.Context;

/**
 * 双击退出
 */
public class ExitAppUtil {
	/** start 安全退出 */
	private static long exitTime = 0;

	public static void ExitApp(Context ctx) {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.show(ctx, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			ActivityManager.getInstance().finishAll();
		}
	}
	/** end 安全退出 */
}
