package com.ixvidex.security.event;

/**
 * Events about scan and clean results, posted on the app's EventBus.
 */
public class ScanResultEvent {

    /**
     * A new result page is opening, so an older result page hides itself.
     */
    public static class HideSafeResultActivity {
    }

    /**
     * Scan results were handled (fixed or ignored); the home screen refreshes its status.
     */
    public static class HandleDatas {
    }

    /**
     * A feature finished and its result page is shown; the home screen resets its header.
     */
    public static class ProcessFinishedChangeBackground {
    }

    /**
     * The home cards should be refreshed.
     */
    public static class UpdateHomeCardEvent {
    }
}
