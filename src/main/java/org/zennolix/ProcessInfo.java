/*
 * Pairs a process id with a process name as the unit of process lists. Equality and hashing use
 * both fields, and a null name equals only another null name.
 */
package org.zennolix;

public class ProcessInfo {
	private int pid = 0;
	private String processName = "";
	public ProcessInfo(int pid, String processName) {
		this.pid = pid;
		this.processName = processName;
	}
	public int getPid() {
		return pid;
	}
	public String getProcessName() {
		return processName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ProcessInfo that = (ProcessInfo) o;

		if (pid != that.pid) return false;
		if (processName != null ? !processName.equals(that.processName) : that.processName != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = pid;
		// Uses the usual 31-multiplier mix, so the same pid and name always hash alike.
		result = 31 * result + (processName != null ? processName.hashCode() : 0);
		return result;
	}
}
