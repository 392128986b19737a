package com.ixvidex.security.entity;

import java.util.List;

/**
 * The scored permission list read from assets/permissions.json.
 */
public class LocalPermissionsBean {

    private List<PermissionInfoBean> permissions;

    public List<PermissionInfoBean> getPermissions() {
        return permissions;
    }
}
