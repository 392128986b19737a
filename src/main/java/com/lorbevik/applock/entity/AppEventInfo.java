package com.lorbevik.applock.entity;

/**
 * Lock state change of one app during a visit to the app list, reported as JSON (Gson reads the
 * fields): package, the state at the first change and the state after the last one.
 */
public class AppEventInfo {
    private String pgName;
    private String startState;
    private String endState;

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public String getStartState() {
        return startState;
    }

    public void setStartState(String startState) {
        this.startState = startState;
    }

    public String getEndState() {
        return endState;
    }

    public void setEndState(String endState) {
        this.endState = endState;
    }
}
