/*
 * Decides whether to switch real-time protection back on by itself, using the remote ForceOpen
 * config and two stored times. checkAutoEnforce does nothing when the config is missing, the
 * feature is off or protection is already on. Otherwise it measures time either from install, when
 * no close time is stored, or from the close time that markEnforceClosed records, and turns
 * protection on once the configured wait has passed.
 */
package org.zennolix;

import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.dragonboy.alog.ALog;

public class AutoEnforceManager {
    /**
     * Lazily creates the shared instance; the lock is only taken while the field is still null.
     */
    public static AutoEnforceManager getInstance(){
        if(instance == null){
            synchronized (AutoEnforceManager.class){
                instance = new AutoEnforceManager();
            }
        }
        return instance;
    }

    private static AutoEnforceManager instance;

    final String logTag = "EnForceManager";

    public AutoEnforceManager() {
    }

    //获取上次关闭功能的时间
    private long getLastCloseTime(){
        // Returns 0 when no close time was ever stored, which checkAutoEnforce reads as "never
        // closed".
        return PrefsUtil.getLong(App.getAppContext(), "lastEnforceCloseTime", 0L);
    }


    public void checkAutoEnforce(){
        AppConfigBean.ForceOpen forceOpen = AppConfigManager.getConfig(App.getAppContext()).mForceOpen;
        if(forceOpen == null){
            return;
        }
        if(forceOpen.openAutoEnforce == false){
            ALog.d(logTag, 2, "openAutoEnforce:" + forceOpen.openAutoEnforce);
            return;
        }
        if(AppSettings.getInstance().isRealTimeProtection()){
            ALog.d(logTag, 2, "functionOpen already");
            return;
        }
        //只要过了第一次的时间,才会打开功能
        //距离上次关闭结束的时间,大于关闭开始的时间,才能再打开功能
        long curTime = System.currentTimeMillis();
        long lastCloseTime = getLastCloseTime();
        // Install time and both config intervals are in seconds, hence the * 1000; e.g.
        // firstAutoEnforceTime 3600 opens protection once 3,600,000 ms have passed since install.
        if(lastCloseTime <= 0){
            //没开过
            if(curTime - AppIconHelper.getInstallTime(App.getAppContext()) * 1000L >= forceOpen.firstAutoEnforceTime * 1000){
                //距离安装超过了设定时间
                AppSettings.getInstance().setRealTimeProtection(true);
            }
        }else{
            //曾经开过
            if(curTime - lastCloseTime >= forceOpen.autoEnforceIntervalTime * 1000){
                //距离上次关闭超过了设定时间
                AppSettings.getInstance().setRealTimeProtection(true);
            }
        }
    }

    //功能关闭时,记录此时间
    public void markEnforceClosed(){
        // Restarts the autoEnforceIntervalTime countdown that checkAutoEnforce measures from.
        PrefsUtil.putLong(App.getAppContext(), "lastEnforceCloseTime", System.currentTimeMillis());
    }
}
