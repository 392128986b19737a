package org.zennolix;

import android.util.Log;

public class Logger {
	/**
	 * One switch for all three methods. It starts true and nothing shown changes it. error uses a
	 * different tag from debug.
	 */
	private static boolean enabled = true;
	
	public static void debug(final String msg) {
		if (!enabled) {
			return;
		}
		Log.d("CLogL", msg);
	}
	
	public static void mcDebug(final String msg) {
		if (!enabled) {
			return;
		}
		Log.d("MCLog", msg);
	}
	
	public static void error(String msg) {
		if (!enabled) {
			return;
		}
		Log.e("CLog", msg);
	}

	/** Instance form for loggers handed out by LoggerFactory; follows the same switch. */
	public boolean isDebugEnabled() {
		return enabled;
	}

	/** Trace output is never written. */
	public boolean isTraceEnabled() {
		return false;
	}
}
