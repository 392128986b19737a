/*
 * Application-wide helper created once by init and returned by getInstance, which gives null until
 * init has run. start sets up the share-image helper, loads a set of launcher package names on a
 * background thread, dispatches the app-config task and initialises ScanManager. isRecentLauncher
 * reads that package set to tell whether a listed package comes just before this app among running
 * processes or tasks. The class also stores a progress percentage with its save time in
 * preferences, and asks AdvertisementManager to preload ads for a slot.
 */
package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dragonboy.alog.ALog;

public class AppManager
{
  private static AppManager instance;
  final String keyFirstStorage = "KEY_REQUEST_FIRST_STORAGE";
  final String keyLastProgress = "NT_LAST_PROGRESS";
  final String keyLastProgressTime = "NT_LAST_PROGRESS_TIME";
  private String logTag = "AppManager";
  private Context context = null;
  private ShareImageHelper fileHelper = null;
  /**
   * Null until the loader thread assigns it; it is volatile so other threads see the finished map,
   * and only its keys are used.
   */
  volatile Map<String, String> packageSet = null;
  private ConfigTaskManager serviceHelper = null;
  
  private AppManager(Context context)
  {
    this.context = context;
  }
  
  public static synchronized AppManager getInstance()
  {
    return instance;
  }
  
  public static synchronized void init(Context context)
  {
    // Later init calls keep the first context.
    if (instance == null) {
      instance = new AppManager(context);
    }
  }
  
  // Walks the running processes after the first entry; true if a listed package comes up before this app
  private boolean isRecentLauncherProcess(ActivityManager activityManager, int depth)
  {
    try
    {
      if (activityManager != null)
      {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list, or one with at most two entries, counts as true.
        if ((processes == null) || (processes.size() <= 2)) {
          return true;
        }
        // With depth 2, j starts at 1. The first counted process that is neither listed nor
        // this app then ends the walk with false.
        int j = depth - 1;
        for (int k = 1; k < processes.size(); k++)
        {
          ActivityManager.RunningAppProcessInfo processInfo = processes.get(k);
          // Names starting with com.google.android and the :pgrd process are passed over without
          // using up depth.
          if ((processInfo.processName != null) && (!processInfo.processName.startsWith("com.google.android")))
          {
            String str = processInfo.processName;
            if (!"com.dh.smart.defender:pgrd".equalsIgnoreCase(str))
            {
              ALog.d(logTag, 2, "isRecentLaucherNew runningpackageName ：" + str);
              if (isPackageInList(str)) {
                return true;
              }
              if ("com.dh.smart.defender".equalsIgnoreCase(str)) {
                // Reaching this app before any listed package means false.
                return false;
              }
              j--;
              if (j <= 0) {
                return false;
              }
            }
          }
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    // Any Throwable, and a walk that runs out of entries, both end in true.
    return true;
  }
  
  /**
   * This is the same walk over running tasks. getRunningTasks returns at most depth entries, so
   * with 2 only the second task is examined. An empty list returns true.
   */
  private boolean isRecentLauncherTask(ActivityManager activityManager, int depth)
  {
    try
    {
      List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(depth);
      if ((tasks != null) && (tasks.size() != 0))
      {
        int j = depth - 1;
        for (int i = 1; i < tasks.size(); i++)
        {
          // The skip rules match the process walk, and any Throwable while reading a task entry
          // falls to the catch and gives true.
          String str = tasks.get(i).topActivity.getPackageName();
          if ((!"com.dh.smart.defender:pgrd".equalsIgnoreCase(str)) && (!str.startsWith("com.google.android")))
          {
            ALog.d(logTag, 2, "isRecentLaucherOld runningpackageName ：" + str);
            if (isPackageInList(str)) {
              return true;
            }
            if ("com.dh.smart.defender".equalsIgnoreCase(str)) {
              return false;
            }
            j--;
            if (j <= 0) {
              return false;
            }
          }
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return true;
  }
  
  private void loadPackageList()
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // The map is built only when absent or empty, filled in a fresh HashMap and published with
        // one assignment, so readers never see a half-filled set; isPackageInList gives false
        // until then.
        if ((packageSet == null) || (packageSet.size() == 0))
        {
          Map<String, String> packageMap = new HashMap<String, String>();
          List<String> packageNames = LauncherPackages.getPackages(context);
          if (packageNames != null) {
            for (String str : packageNames) {
              packageMap.put(str, "");
            }
          }
          packageSet = packageMap;
        }
      }
    }).start();
  }
  
  public ShareImageHelper getFileHelper()
  {
    return fileHelper;
  }
  
  public int getProgress()
  {
    // A missing timestamp defaults to now, so elapsed is about zero and only a stored value of 0
    // forces the memory reading.
    long l = PrefsUtil.getLong(App.getAppContext(), "NT_LAST_PROGRESS_TIME", System.currentTimeMillis());
    long elapsed = System.currentTimeMillis() - l;
    int i = PrefsUtil.getInt(App.getAppContext(), "NT_LAST_PROGRESS", 0);
    // a saved value older than 25 minutes is recomputed from the current memory usage
    if ((elapsed > 1500000L) || (i <= 0))
    {
      long total = MemoryInfo.getTotalMemory();
      // Used memory as a percentage: with 4000 total and 1000 available, 3000 * 100.0 / 4000 gives
      // 75.
      i = (int)((total - MemoryInfo.getAvailableMemory(App.getInstance())) * 100.0F / total);
    }
    if (i <= 0)
    {
      long total = MemoryInfo.getTotalMemory();
      i = (int)((total - MemoryInfo.getAvailableMemory(App.getInstance())) * 100.0F / total);
    }
    return i;
  }
  
  public ConfigTaskManager getServiceHelper()
  {
    // Created on first use and kept for later calls.
    if (serviceHelper == null) {
      serviceHelper = new ConfigTaskManager(context);
    }
    return serviceHelper;
  }
  
  public boolean isAdCached(String slot)
  {
    return AdvertisementManager.getInstance().isAdReady(slot);
  }
  
  public boolean isFirstStorage()
  {
    // True until clearFirstStorage writes false.
    return PrefsUtil.getBoolean(context, "KEY_REQUEST_FIRST_STORAGE", true);
  }
  
  public boolean isPackageInList(String packageName)
  {
    if (packageSet == null) {
      return false;
    }
    return packageSet.containsKey(packageName);
  }
  
  public boolean isRecentLauncher()
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    // Releases above KITKAT_WATCH, API 21 and later, use the process list; older ones use the task
    // list. Both look two entries deep.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
      return isRecentLauncherProcess(activityManager, 2);
    }
    return isRecentLauncherTask(activityManager, 2);
  }
  
  public void preloadAd(String slot)
  {
    // Loading goes ahead only when AdvertisementManager says the slot should show a native ad.
    if (AdvertisementManager.getInstance().shouldShowNativeAd(slot))
    {
      Log.d(logTag, "ad " + slot + " get loading!!");
      AdvertisementManager.getInstance().loadAd(slot, R.layout.item_card_ad_content_layout, null);
    }
  }
  
  public void preloadResultAd(String slot)
  {
    ALog.d(logTag, 2, "preLoadResultAd");
    // Skipped when the config turns preloading off or the slot already has an ad ready.
    if ((AppConfigManager.getConfig(context).ad_preload) && (!isAdCached(slot)))
    {
      ALog.d(logTag, 2, "preLoadResultAd for empty cache");
      preloadAd(slot);
    }
  }
  
  public void saveProgress(int progress)
  {
    // Non-positive values are ignored, so the stored value and its time stay from the last
    // positive save.
    if (progress > 0)
    {
      PrefsUtil.putLong(App.getAppContext(), "NT_LAST_PROGRESS_TIME", System.currentTimeMillis());
      PrefsUtil.putInt(App.getAppContext(), "NT_LAST_PROGRESS", progress);
    }
  }
  
  public void start()
  {
    // getFileHelper returns null until this line has run.
    fileHelper = new ShareImageHelper(context);
    fileHelper.onInit();
    loadPackageList();
    // The app config is fetched now, or kept as a task until the network is back.
    getServiceHelper().dispatchTask(context, AppEntity.TaskType.APP_CONFIG);
    ScanManager.init(context);
  }
  
  public void clearFirstStorage()
  {
    PrefsUtil.putBoolean(context, "KEY_REQUEST_FIRST_STORAGE", false);
  }
}
