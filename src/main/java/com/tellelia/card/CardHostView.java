/*
 * Hosts a single CardContentView, created at construction, and attaches or detaches it as this
 * layout's only child. showCard adds it only when it has no parent and its prepare call succeeds.
 * hideCard releases it and clears the children. toggleCard chooses between the two from the card's
 * expanded flag, and detaching from the window hides the card.
 */
package com.tellelia.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.zennolix.CardContentView;

public class CardHostView extends RelativeLayout {
    CardContentView card;

    public CardHostView(Context context) {
        super(context);
        initCard(context);
    }

    public CardHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard(context);
    }

    public CardHostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCard(context);
    }

    public CardHostView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCard(context);
    }

    private void initCard(Context context) {
        card = new CardContentView(context);
    }

    public CardContentView.State getState() {
        return card.getState();
    }

    public boolean isExpanded() {
        return card.isExpanded();
    }

    public void showCard() {
        // A parent means the card is already shown, so a repeat call does nothing; other children
        // are cleared first so the card ends up alone.
        if (card.getParent() == null) {
            removeAllViews();
            if (card.prepare()) {
                addView(card);
            }
        }
    }

    public void hideCard() {
        if (card.getParent() != null) {
            card.release();
            removeAllViews();
        }
    }

    public void toggleCard() {
        if (!isExpanded()) {
            showCard();
        } else {
            hideCard();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideCard();
    }
}
