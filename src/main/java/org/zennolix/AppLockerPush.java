/*
 * Supplies the PUSH_APP_LOCKER channel, which BasePushCheck uses for its rule lookup and
 * check-time key.
 */
package org.zennolix;

public class AppLockerPush extends BasePushCheck {
	@Override
	public String getChannel() {
		return "PUSH_APP_LOCKER";
	}
	
	@Override
	public void dispatch() {

	}
	
}
