package com.lorbevik.applock.entity;

import java.util.List;

/**
 * A titled group of apps in the locker lists.
 */
public class GroupAppInfo {
    public List<AppInfo> list;
    private String title;

    public List<AppInfo> getList() {
        return list;
    }

    public void setList(List<AppInfo> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
