/*
 * Builds the data objects behind home-screen cards. Each static method returns a fresh instance
 * for a card holder to render, and no builder keeps state between calls. The GeneralCardData
 * builders follow one pattern: three localized strings (title, description, button text) read from
 * the context's resources, a drawable id, a GeneralCardType that decides what a click does, and a
 * trailing long. The label builders create an instance of the named type and call setText with the
 * caller's label.
 */
package org.zennolix;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.view.card.model.BaseCardData;
import com.ixvidex.security.view.card.model.CommonCardData;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.dh.smart.defender.R;
import com.lorbevik.applock.entity.AppInfo;

import java.util.List;

/**
 * 主页card数据工厂
 */
public class CardDataFactory {

  /**
   * Fills a CommonCardData through setters, reading each string from the context's resources, and
   * tags it with the PROTECTION common-card type.
   */
  public static BaseCardData createAppLockCard(Context context) {
    CommonCardData cardData = new CommonCardData();
    cardData.setDesc(context.getResources().getString(R.string.card_applock_desc_one));
    cardData.setTitle(context.getResources().getString(R.string.card_applock_title_one));
    cardData.setButtonText(context.getResources().getString(R.string.card_applock_open_one));
    cardData.setIconRes(R.drawable.card_lock_icon);
    cardData.setBackgroundRes(R.drawable.card_privacy_bg);
    cardData.setType(CommonCardData.CommonCardType.PROTECTION);
    return cardData;
  }

  /**
   * Wraps the given app list in an AppLockCardData; the list is passed through as is, with no
   * filtering here.
   */
  public static BaseCardData createAppListCard(Context context, List<AppInfo> apps) {
    return new AppLockCardData(apps);
  }

  /**
   * The junk card carries a real size in the last constructor slot; the other GeneralCardData
   * builders below pass -1 there.
   */
  public static GeneralCardData createJunkCard(Context context, long junkSize) {
    return new GeneralCardData(context.getResources().getString(R.string.card_junk_title),
        context.getResources().getString(R.string.card_junk_desc),
        context.getResources().getString(R.string.card_junk_open),
        R.drawable.icon_junk_finish, GeneralCardData.GeneralCardType.CLEAN, junkSize);
  }

  public static FunctionCardData createProcessCard(AppEntity.ProcessType type) {
    return new FunctionCardData(type);
  }

  /**
   * Folds the scan result into four totals. Virus is uninstallVirusNum + ignoreVirusNum, privacy
   * is resolveRiskNum + browserHistoryNum + searchHistoryNum + clipboard, the ad count is
   * fondProblemNum, and the junk size is copied unchanged. For example, 2 uninstalled and 1
   * ignored virus give 3, and 1 risk, 4 browser, 2 search and 0 clipboard entries give 7. The int
   * sums wrap on overflow. The constructor takes the junk size before the ad count.
   */
  public static ShareSummaryCardData createStatisticCard(AppEntity.StatisticResult result) {
    int virusCount = result.uninstallVirusNum + result.ignoreVirusNum;
    int privacyCount = result.resolveRiskNum + result.browserHistoryNum
            + result.searchHistoryNum + result.clipboard;
    int adCount = result.fondProblemNum;
    long junkSize = result.junkSize;
    return new ShareSummaryCardData(virusCount, privacyCount, junkSize, adCount);
  }

  /**
   * The channel string is stored as the card's label next to the ad payload.
   */
  public static AdCardData createImageTextCard(String channel, AdData data) {
    AdCardData adCardData = new AdCardData();
    adCardData.setLabel(channel);
    adCardData.setAd(data);
    return adCardData;
  }

  public static CpuHomeCardData createTitleCard(String label) {
    CpuHomeCardData titleCardData = new CpuHomeCardData();
    titleCardData.setText(label);
    return titleCardData;
  }

  public static MixHomeCardData createEmptyCard() {
    return new MixHomeCardData();
  }

  public static GeneralCardData createBatteryCard(Context context) {
    return new GeneralCardData(context.getResources().getString(R.string.card_power_title),
        context.getResources().getString(R.string.card_power_desc),
        context.getResources().getString(R.string.card_power_open),
        R.drawable.icon_battery_finish, GeneralCardData.GeneralCardType.BATTERY,
            -1);
  }

  public static AppLockerHomeCardData createHeaderCard() {
    return new AppLockerHomeCardData();
  }

  public static WifiHomeCardData createSubtitleCard(String label) {
    WifiHomeCardData labelCardData = new WifiHomeCardData();
    labelCardData.setText(label);
    return labelCardData;
  }

  public static GeneralCardData createWifiCard(Context context) {
    return new GeneralCardData(context.getResources().getString(R.string.card_wifi_title),
        context.getResources().getString(R.string.card_wifi_desc),
        context.getResources().getString(R.string.card_wifi_open),
        R.drawable.icon_wifi_finish, GeneralCardData.GeneralCardType.WIFI, -1);
  }

  public static NotificationHomeCardData createTextCard(String label) {
    NotificationHomeCardData labelCardData = new NotificationHomeCardData();
    labelCardData.setText(label);
    return labelCardData;
  }

  public static GeneralCardData createScanCard(Context context) {
    return new GeneralCardData(context.getResources().getString(R.string.card_scan_title),
        context.getResources().getString(R.string.card_scan_desc),
        context.getResources().getString(R.string.card_scan_open),
        R.drawable.icon_scan_menu, GeneralCardData.GeneralCardType.SCAN, -1);
  }

  public static MsgLockerHomeCardData createLabelCard(String label) {
    MsgLockerHomeCardData labelCardData = new MsgLockerHomeCardData();
    labelCardData.setText(label);
    return labelCardData;
  }

  public static GeneralCardData createSdScanGeneralCard(Context context) {
    return new GeneralCardData(context.getResources().getString(R.string.card_sdscan_title),
        context.getResources().getString(R.string.card_sdscan_desc),
        context.getResources().getString(R.string.card_sdscan_open),
        R.drawable.icon_virus_finish, GeneralCardData.GeneralCardType.SDSCAN, -1);
  }

  public static GeneralCardData createBoosterCard(Context context) {
    return new GeneralCardData(context.getResources().getString(R.string.card_booster_title),
        context.getResources().getString(R.string.card_booster_desc),
        context.getResources().getString(R.string.card_booster_open),
        R.drawable.icon_speed_finish, GeneralCardData.GeneralCardType.PHONEBOOSTER, -1);
  }

  /**
   * The title reuses the menu's CPU label string rather than a card_ title string.
   */
  public static GeneralCardData createCpuCoolingCard(Context context) {
    return new GeneralCardData(context.getResources().getString(
        R.string.menu_text_cpu_card), context.getResources().getString(
        R.string.card_cpu_cooling_desc), context.getResources().getString(
        R.string.card_cpu_cooling_check), R.drawable.icon_cpu_menu,
        GeneralCardData.GeneralCardType.CPUCOOLING, -1);
  }

  /**
   * Reuses the guide screen's top-bar text and animation tip as title and description, and the
   * clean button label as button text.
   */
  public static GeneralCardData createNotificationCleanerCard(Context context) {
    return new GeneralCardData(context.getResources().getString(R.string.guide_activity_top_bar_text),
        context.getResources().getString(R.string.guide_activity_animation_tips),
        context.getResources().getString(R.string.clean_button_clean), R.drawable.icon_notification_finish,
        GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER, -1);
  }
}
