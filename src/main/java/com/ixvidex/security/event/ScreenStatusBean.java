package com.ixvidex.security.event;

/**
 * Events of the real-time protection screen.
 */
public class ScreenStatusBean {

    /**
     * The background scan counted a new risk; receivers re-read the count from AutoScanManager.
     */
    public static class RiskCountBean {
    }
}
