package org.zennolix;

/**
 * Orders locker apps by label; the same rule as AppSortComparator, under the name the locker
 * screens use.
 */
public class AppInfoComparator extends AppSortComparator {

    public AppInfoComparator(boolean asc) {
        super(asc);
    }
}
