package org.zennolix;

import com.lorbevik.applock.entity.AppInfo;

import java.util.Comparator;

/** Orders apps by label, ignoring case; ascending when asc is true. */
public class AppSortComparator implements Comparator<AppInfo> {

    private final boolean asc;

    public AppSortComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        String la = a.getAppLabel() == null ? "" : a.getAppLabel();
        String lb = b.getAppLabel() == null ? "" : b.getAppLabel();
        int r = la.compareToIgnoreCase(lb);
        return asc ? r : -r;
    }
}
