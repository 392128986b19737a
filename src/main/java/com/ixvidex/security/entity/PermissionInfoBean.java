package com.ixvidex.security.entity;

/**
 * One entry of assets/permissions.json: a permission name and its risk score.
 */
public class PermissionInfoBean {

    private String name;
    private int score;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
