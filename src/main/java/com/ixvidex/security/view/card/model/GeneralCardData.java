package com.ixvidex.security.view.card.model;

/**
 * Result-page card that suggests another feature (clean, battery, Wi-Fi, scan, boost, CPU...).
 * The last constructor value is the junk size for the clean card, the temperature for the CPU
 * card, or -1.
 */
public class GeneralCardData extends BaseCardData {

    public enum GeneralCardType {
        CLEAN, BATTERY, WIFI, SCAN, SDSCAN, PHONEBOOSTER, CPUCOOLING, NOTIFICATION_CLEANER
    }

    private String title;
    private String description;
    private String buttonText;
    private int iconResId;
    private GeneralCardType generalType;
    private long value;

    public GeneralCardData(String title, String description, String buttonText, int iconResId,
                           GeneralCardType generalType, long value) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.iconResId = iconResId;
        this.generalType = generalType;
        this.value = value;
    }

    @Override
    public CardType getType() {
        return CardType.GeneralCard;
    }

    public GeneralCardType getGeneralCardType() {
        return generalType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getCpuTemperature() {
        return value;
    }
}
