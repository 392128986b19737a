/*
 * Maps a pop name to the checker that decides whether that pop should show. It compares
 * case-insensitively against the BasePopChecker.PopType constants and passes the same listener to
 * the chosen checker.
 */
package org.zennolix;

import com.ixvidex.security.pop.checker.BasePopChecker;

public class CheckerFactory {
	
	public BasePopChecker createChecker(String popName, BasePopChecker.Listener listener) {
		// Stays null for any name not matched below, including popAppInstalled, whose checker also
		// needs a package name. A null popName throws on equalsIgnoreCase.
		BasePopChecker checker = null;
		if (popName.equalsIgnoreCase(BasePopChecker.PopType.popLowPower)) {
			checker = new BatteryChecker(listener);

		} else if (popName.equalsIgnoreCase(BasePopChecker.PopType.popJunkFond)) {
			checker = new JunkCleanChecker(listener);
		} else if (popName.equalsIgnoreCase(BasePopChecker.PopType.popMemoryClean)) {
			checker = new ProcessMemoryChecker(listener);

		} else if (popName.equalsIgnoreCase(BasePopChecker.PopType.popCpuCool)) {
			checker = new ProcessScanChecker(listener);

		} else if (popName.equalsIgnoreCase(BasePopChecker.PopType.popAppNotifyClear)) {
			checker = new NotificationChecker(listener);

		} else if (popName.equalsIgnoreCase(BasePopChecker.PopType.popUnuseApkFond)) {
			checker = new ApkJunkChecker(listener);

		} else if (popName.equalsIgnoreCase(BasePopChecker.PopType.popWifiFond)) {
			checker = new WifiSafetyChecker(listener);

		}
		return checker;
	}

}
