package com.ixvidex.security.view.card.model;

/**
 * Data of one card on the home screen; a subclass names its kind in getHomeCardType.
 */
public abstract class BaseHomeCardData {

    public enum HomeCardType {
        FunctionCard, ShareCard, ScoreCard, GeneralCard, HomeProcessCard, HomeAppLockerCard,
        HomeWifiCard, HomeCpuCard, HomeMixCard, HomeMsgLockerCard, HomeNotificationCard,
        HomePrivacyCard
    }

    public abstract HomeCardType getHomeCardType();

    public HomeCardType getCardType() {
        return getHomeCardType();
    }
}
