/*
 * Passes when NetWiFiManager returns Wi-Fi info whose SSID is accepted by SsidUtils.isValidSsid.
 * Nothing from the check is stored, so createPop builds its WifiSecurityPop from Wi-Fi info read
 * again.
 */
package org.zennolix;

import android.net.wifi.WifiInfo;

import com.ixvidex.security.mgr.NetWiFiManager;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

import org.dragonboy.alog.ALog;

public class WifiSafetyChecker extends BasePopChecker {

	public WifiSafetyChecker(Listener listener) {
		super(listener);
	}

	@Override
	public String getPopName() {
		return PopType.popWifiFond;
	}

	@Override
	protected CheckerState checkState() {
		WifiInfo ap = NetWiFiManager.getInstance(App.getAppContext()).getWifiInfo();
		if (ap == null) {
			ALog.d("BasePopChecker", 2, "invalid accessPoint");
			return CheckerState.FAILED;
		} else if (!SsidUtils.isValidSsid(ap.getSSID())) {
			ALog.d("BasePopChecker", 2, "invalid ssid" +ap.getSSID());
			return CheckerState.FAILED;
		}
		return CheckerState.SUCESS;
	}

	@Override
	public BasePopup createPop() {
		// Queried again here, so the pop can show different Wi-Fi info from what checkState saw;
		// none when Wi-Fi has dropped since.
		WifiInfo ap = NetWiFiManager.getInstance(App.getAppContext()).getWifiInfo();
		if (ap == null) {
			return null;
		}
		return new WifiSecurityPop(App.getAppContext(), ap);
	}

}
