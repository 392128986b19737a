/*
 * Contract for a task that names its channel and can be dispatched.
 */
package org.zennolix;

public interface PushTask {
	String getChannel();

	void dispatch();
}
