package org.zennolix;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The card shown by CardHostView: prepared before it is shown, released when it is hidden.
 */
public class CardContentView extends FrameLayout {

    public enum State {
        IDLE, PREPARED, RELEASED
    }

    private State state = State.IDLE;

    public CardContentView(Context context) {
        super(context);
    }

    public State getState() {
        return state;
    }

    public boolean isExpanded() {
        return state == State.PREPARED;
    }

    /**
     * Returns whether the card is ready to be shown.
     */
    public boolean prepare() {
        state = State.PREPARED;
        return true;
    }

    public void release() {
        state = State.RELEASED;
    }
}
