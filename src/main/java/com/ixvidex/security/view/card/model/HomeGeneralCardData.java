package com.ixvidex.security.view.card.model;

/**
 * Home-screen card that suggests another feature (battery saver, SD-card scan, notification
 * cleaner).
 */
public class HomeGeneralCardData extends BaseHomeCardData {

    public enum GeneralCardType {
        BATTERY, SDSCAN, NOTIFICATION_CLEANER
    }

    private String title;
    private String desc;
    private String buttonText;
    private int iconRes;
    private GeneralCardType generalType;

    public HomeGeneralCardData(String title, String desc, String buttonText, int iconRes,
                               GeneralCardType generalType) {
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
        this.iconRes = iconRes;
        this.generalType = generalType;
    }

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.GeneralCard;
    }

    public GeneralCardType getGeneralType() {
        return generalType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getIconRes() {
        return iconRes;
    }
}
