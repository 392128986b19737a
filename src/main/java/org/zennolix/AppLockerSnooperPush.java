/*
 * Keeps the AppInfo passed to the constructor and supplies the PUSH_APP_LOCKER_SNOOPER channel
 * that BasePushCheck uses for its rule and check-time lookups.
 */
package org.zennolix;

import com.lorbevik.applock.entity.AppInfo;

public class AppLockerSnooperPush extends BasePushCheck {
	private AppInfo appInfo = null;

	public AppLockerSnooperPush(AppInfo ainfo) {
		this.appInfo = ainfo;
	}

	@Override
	public String getChannel() {
		return "PUSH_APP_LOCKER_SNOOPER";
	}
	
	@Override
	public void dispatch() {

	}
	
}
