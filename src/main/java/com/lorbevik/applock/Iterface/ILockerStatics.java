package com.lorbevik.applock.Iterface;

import java.util.Map;

/**
 * The statistics backend handed to EventTracker.init for the locker's events.
 */
public interface ILockerStatics {

    /** The statistics id sent with each event as "sid"; may be empty. */
    String getsid();

    void sendEvent(String category, String action, String label, Long value, Map params);

    void sendCountableEvent(String category, String action, String label);
}
