package com.ixvidex.security.view.card.model;

/**
 * Data of one card on a result page. A subclass names its kind by overriding getType (or
 * getCardType); the adapters pick the card view from getCardType.
 */
public abstract class BaseCardData {

    public enum CardType {
        CommonCard, PagerCard, GeneralCard, AppLock, FuncitonCard, FastCharger, ScanSummerCard,
        ScanWeekCard, SimpleCard, SimpleGridCard, AdCard, AdvertiseMent, IgnoreCard, RatingCard,
        ShareCard, Battery
    }

    /**
     * Layout variant of a card.
     */
    public enum CardViewType {
        NORMAL, NOPADDING
    }

    private boolean reported;

    public CardType getType() {
        return null;
    }

    public CardType getCardType() {
        return getType();
    }

    public CardViewType getViewType() {
        return null;
    }

    public CardViewType getCardViewType() {
        return getViewType();
    }

    /**
     * Whether the card's handling was already reported to analytics.
     */
    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
