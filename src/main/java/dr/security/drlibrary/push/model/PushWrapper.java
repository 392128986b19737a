package dr.security.drlibrary.push.model;

/**
 * A shown notification waiting for its auto-dismissal: its id, when it was shown and how long (ms)
 * it may stay. PushManager keeps these in prefs as JSON.
 */
public class PushWrapper {
    public int pushId;
    public long showPushtime;
    public long inteval;

    public PushWrapper(int pushId, long inteval) {
        this.pushId = pushId;
        this.inteval = inteval;
        this.showPushtime = System.currentTimeMillis();
    }
}
