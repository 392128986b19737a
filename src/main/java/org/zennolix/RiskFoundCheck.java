/*
 * Sends the RiskFoundPush given at construction on channel PUSH_RISK_FOND, without calling
 * isAllowed first.
 */
package org.zennolix;

public class RiskFoundCheck extends BasePushCheck {

	private RiskFoundPush pushItem;

	public RiskFoundCheck(RiskFoundPush p) {
		this.pushItem = p;
	}

	@Override
	public String getChannel() {
		return "PUSH_RISK_FOND";
	}
	
	@Override
	public void dispatch() {
		sendNotification(pushItem);
	}

}
