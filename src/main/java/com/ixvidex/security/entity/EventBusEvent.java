package com.ixvidex.security.entity;

/**
 * App-wide events posted on the app's EventBus.
 */
public class EventBusEvent {

    /**
     * The granted protection permissions (accessibility, overlay, usage) changed.
     */
    public static class PermissionLevelChange {
    }

    /**
     * The full-screen ad was closed.
     */
    public static class CloseScreenAd {
    }
}
