/*
 * Reports the "app_battery_back" event with an empty value and logs it under the "Event" tag.
 */
package org.zennolix;

import org.dragonboy.alog.ALog;

public class BatteryEvents {

    public static void reportBatteryBack(){
        Analytics.getInstance().reportEvent("app_battery_back","");
        ALog.d("Event", 4, "batteryonClickBackEvent");
    }
}
