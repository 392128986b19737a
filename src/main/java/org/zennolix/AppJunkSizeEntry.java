/*
 * Holds one package's junk size and sort order, and orders entries largest size first.
 */
package org.zennolix;

import android.support.annotation.NonNull;

public class AppJunkSizeEntry implements Comparable{

	private String packageName;
	private long junkSize;
	private int sortOrder;

	public int getSortOrder() {
		return sortOrder;
	}

	public int compareBySize(@NonNull AppJunkSizeEntry another) {
		// Returns 1 when this entry is the smaller one, so sorting puts bigger sizes first; for
		// sizes 5 and 9, the 5-byte entry gets 1.
		return junkSize < another.getJunkSize()? 1 :
				(junkSize == another.getJunkSize()? 0 :-1);
	}

	public long getJunkSize() {
		return junkSize;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public int compareTo(@NonNull Object another) {
		// Casts without checking, so comparing with any other type throws ClassCastException.
		return compareBySize((AppJunkSizeEntry)another);
	}
}
