/*
 * Sends the NewInstallPush given at construction on channel PUSH_NEW_INSTALL_DANGEROUS, without
 * calling isAllowed first.
 */
package org.zennolix;

public class NewInstallCheck extends BasePushCheck {

	private NewInstallPush pushItem;

	public NewInstallCheck(NewInstallPush p) {
		pushItem = p;
	}

	@Override
	public String getChannel() {
		return "PUSH_NEW_INSTALL_DANGEROUS";
	}

	@Override
	public void dispatch() {
		sendNotification(pushItem);
	}

}
