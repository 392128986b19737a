package com.ixvidex.security.view.card.model;

/**
 * Promotion card with title, text, button, icon and background.
 */
public class CommonCardData extends BaseCardData {

    public enum CommonCardType {
        FACEBOOK, POWWERSAVE, COOLDOWN, PROTECTION, PHONEBOOSTER
    }

    private String title;
    private String desc;
    private String buttonText;
    private int iconRes;
    private int backgroundRes;
    private CommonCardType commonType;

    @Override
    public CardType getType() {
        return CardType.CommonCard;
    }

    public CommonCardType getCommonCardType() {
        return commonType;
    }

    public void setType(CommonCardType type) {
        this.commonType = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getIconId() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getBgId() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
