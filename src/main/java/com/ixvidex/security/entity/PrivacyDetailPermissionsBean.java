package com.ixvidex.security.entity;

/**
 * One permission of the app shown in the privacy detail: its name, its score from
 * permissions.json (0 when not listed) and the section-head location.
 */
public class PrivacyDetailPermissionsBean {

    private String name;
    private int score;
    private int location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
