/*
 * Gathers enums and small data holders: scan, process, task and settings-row types, settings and
 * navigation-header rows, a resource version, theme colours, a selectable running-process row and
 * security statistics counters. AppSetItem and ResourceVerion carry Gson @SerializedName keys, so
 * their JSON names come from the annotations, not the Java names. ProcessInfoWrapper compares rows
 * by package name, so hashed collections hold one row per package.
 */
package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

import org.zennolix.RunningAppInfo;

public class AppEntity {

	public enum ScanState implements Serializable {
		START, PROTECTECTIONCHECK, SCANVIRUSEND, SCANJUNKEND, END
	}

	public  enum  PermissonActivitySourceType implements Serializable {
		ONKEYSCAN(),NOTIFYCHECK();
		PermissonActivitySourceType() {}
	}

	public enum ProcessType implements Serializable {
		SECURITY_SCAN, CLEAN, BATTERY, DEEP_SCAN, PRIVACY_CLEAN, PHONE_BOOST, NOTIFY, CPU_COOLER, NOTIFICATION_CLEANER,
		WIFI
	}

	public static class ProcessCardData implements Serializable{
		ProcessType type;
		public void processData(){

		}
	}

	public static class BatteryProcessData extends ProcessCardData{

	}

	public enum GapType {
		NONE, GAPLINE, GPAGROUP
	}

	public enum AppSetItemType {
		TOGGLE, TOGGLECHECK, MORE, MIDTEXT, TOGGLETEMP
	}

	public enum TaskType {
		APP_CONFIG, HEART_BEAT, NET_CONNETED, UPDATE_CONFIG, APP_CONF_FILE, AD_CONFIG, PUSH_CONFIG
	}


	public static class AppSetItem {
		/**
		 * Gson uses the annotated keys. mDesc has no annotation, so its JSON name is mDesc.
		 */
		@SerializedName("title")
		public Integer mTitleId = -1;

		public String mDesc = "";

		@SerializedName("message")
		public Integer mMessage = -1;

		@SerializedName("icon_id")
		public Integer mIconId = -1;

		@SerializedName("type")
		public AppSetItemType mType;

		@SerializedName("gap_type")
		public GapType mGapType;

		@SerializedName("enable")
		public boolean mEnable = true;

		/**
		 * resId is stored in mTitleId. The int arguments are boxed, so these Integer fields are
		 * non-null after this constructor.
		 */
		public AppSetItem(int iconId, AppSetItemType type, GapType gapType, int resId, int message, String desc,
				boolean enable) {
			this.mIconId = iconId;
			this.mType = type;
			this.mTitleId = resId;
			this.mGapType = gapType;
			this.mEnable = enable;
			this.mDesc = desc;
			this.mMessage = message;
		}

		public static AppSetItem formatItem(int iconId, AppSetItemType type, GapType gapType, int resId, int message,
				String desc, boolean enable) {
			return new AppSetItem(iconId, type, gapType, resId, message, desc, enable);
		}

	}

	public static class NavHeadData {
		/**
		 * itemId always starts as Head. The three-argument constructor leaves mChecked false.
		 */
		public UIBean.NavigateItemType itemId = UIBean.NavigateItemType.Head;
		public String mTitle = "";
		public String mContent = "";
		public int mResId = 0;
		public boolean mChecked;

		public NavHeadData(String title, String content, int resId) {
			this.mTitle = title;
			this.mContent = content;
			this.mResId = resId;
		}

		public NavHeadData(String title, String content, int resId, boolean checked) {
			this.mTitle = title;
			this.mContent = content;
			this.mResId = resId;
			this.mChecked = checked;
		}
	}

	public static class ResourceVerion{
		/**
		 * The class has an implicit no-argument constructor, so JSON without a version key leaves
		 * this at 0.
		 */
		@SerializedName("version")
		public Integer version = 0;
	}

	/**
	 * Not static, so creating one needs an enclosing AppEntity instance, as in outer.new
	 * ThemeSettingsEntity().
	 */
	public class ThemeSettingsEntity {
		public String backgroundColor;
		public String fontColor;
		public String divideColor;
		public String dockColor;
		public String fontTintColor;
	}

	public static class ProcessInfoWrapper{
		public boolean selected = true;
        public RunningAppInfo processInfo;
        public Drawable appIcon;

        // One row per package (CpuCoolActivity skips a package already listed).
        @Override
        public boolean equals(Object o) {
            // A non-wrapper, or a wrapper without processInfo, equals only itself. A null package
            // name on this side becomes the text "null", which does not match a null name on the
            // other side.
            if (!(o instanceof ProcessInfoWrapper) || processInfo == null) {
                return o == this;
            }
            RunningAppInfo other = ((ProcessInfoWrapper) o).processInfo;
            return other != null && String.valueOf(processInfo.getPackageName()).equals(other.getPackageName());
        }

        @Override
        public int hashCode() {
            // Hashes the same package text that equals compares, so equal rows share a hash.
            return processInfo == null ? 0 : String.valueOf(processInfo.getPackageName()).hashCode();
        }
    }

	//安全统计数值
	public static class StatisticResult {
		/**
		 * Public counters that callers change directly. updateTime is stamped when the object is
		 * created.
		 */
		public int fondProblemNum = 0;
		public int ignoreVirusNum = 0;
		public int uninstallVirusNum = 0;
		public int ignoreRiskNum = 0;
		public int uninstallRiskNum = 0;
		public int resolveRiskNum = 0;
		public int protectionNum = 0;
		public int fondRiskWarning = 0;

		public int usageNum = 0;
		public int ignoreUsageNum = 0;

		public int payStateNum = 0;
		public int ignorePayStateNum = 0;


		public int lockStateNum = 0;
		public int ignoreLockStateNum = 0;
		public int lockUsageNum = 0;
		public int ignoreLockUsageNum = 0;

		public boolean ignoreJunk = false;
		public long junkSize = 0;

		public boolean ignoreSearchHistory = false;
		public int searchHistoryNum = 0;

		public boolean ignoreBrowserHistory = false;
		public int browserHistoryNum = 0;

		public boolean ignoreClipBoard = false;
		public int clipboard = 0;

		public int fondJunkNum = 0;
		//扫描次数
		public int scanNum = 0;
		//安全页面深度扫描
		public int deepScanNum = 0;
		public int junkScanNum = 0;

		public int cleanNum = 0;
		public int boosterNum = 0;
		public int batteryNum = 0;
		public int coolerNum = 0;

		public long updateTime = Calendar.getInstance().getTimeInMillis();

		/**
		 * Returns every field to its initial zero or false, and stamps updateTime with the current
		 * epoch milliseconds. A new field must be reset here too, or it survives a reset.
		 */
		public void reset(){
			fondProblemNum = 0;
			ignoreVirusNum = 0;
			uninstallVirusNum = 0;
			resolveRiskNum = 0;
			ignoreRiskNum = 0;
			uninstallRiskNum = 0;
			protectionNum = 0;
			fondRiskWarning = 0;

			usageNum = 0;
			ignoreUsageNum = 0;

			payStateNum = 0;
			ignorePayStateNum= 0;

			lockStateNum = 0;
			ignoreLockStateNum= 0;

			lockUsageNum = 0;
			ignoreLockUsageNum = 0;

			junkSize = 0;

			searchHistoryNum = 0;

			browserHistoryNum = 0;

			clipboard = 0;

			fondJunkNum = 0;
			scanNum = 0;
			//安全页面深度扫描
			deepScanNum = 0;
			junkScanNum = 0;

			boosterNum = 0;
			cleanNum = 0;
			batteryNum = 0;
			coolerNum = 0;
			updateTime = System.currentTimeMillis();

			ignoreClipBoard = false;
			ignoreBrowserHistory = false;
			ignoreSearchHistory = false;
			ignoreJunk = false;
		}
	}

}
