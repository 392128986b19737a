/*
 * Plain holder for one removed junk path, its package name and the millisecond time it was
 * recorded. JunkPathDao.toValues writes these three values as a row.
 */
package org.zennolix;

public class JunkPathEntry {
	private String packageName;
	private String path;
	private long createTime;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setCreateTime(long time) {
		this.createTime = time;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getCreateTime() {
		return createTime;
	}
}
