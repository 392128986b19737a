/*
 * Passes only when a non-empty package name was given; createPop then looks up that package's
 * AppInfo and wraps it in a SecurityCheckPop.
 */
package org.zennolix;

import android.text.TextUtils;

import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;
import com.dr.avl.entity.info.AppInfo;

public class AppDetailChecker extends BasePopChecker {

	String packageName;

	public AppDetailChecker(Listener listener, String packageName) {
		super(listener);
		this.packageName = packageName;
	}

	@Override
	public String getPopName() {
		return PopType.popAppInstalled;
	}

	@Override
	protected CheckerState checkState() {
		if (TextUtils.isEmpty(packageName)) {
			return CheckerState.FAILED;
		} else {
			return CheckerState.SUCESS;
		}
	}

	@Override
	public BasePopup createPop() {
		// The lookup runs when the pop is built, not in checkState, so the info reflects the
		// package at that moment.
		AppInfo info = AppInfoStore.getAppInfoFromPackage(App.getAppContext(), packageName);
		return new SecurityCheckPop(App.getAppContext(), info);
	}

}
