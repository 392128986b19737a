package com.ixvidex.security.entity;

import com.dr.avl.entity.info.AppInfo;

import java.util.List;

/**
 * A group of ignored apps on the whitelist screen: its type ("virus" or "risks") and its apps.
 */
public class GroupWhiteList {
    private String type;
    private List<AppInfo> infos;

    public GroupWhiteList(String type, List<AppInfo> infos) {
        this.type = type;
        this.infos = infos;
    }

    public String getType() {
        return type;
    }

    public List<AppInfo> getInfos() {
        return infos;
    }
}
