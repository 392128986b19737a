/*
 * Holds the intent extra keys and broadcast action names used by the push code. Every action and
 * alarm name is built in a static block by prefixing AppEnv.libName, so the names vary with the
 * library name and are fixed once their nested class is first loaded. The extra keys are plain
 * strings with no prefix.
 */
package dr.security.drlibrary.push;

import org.zennolix.AppEnv;

public class PushConstants {

	//key
	public static class PushExtraKeys{
		/**
		 * These keys are non-final statics, so reassigning one changes the key seen by every later
		 * reader in the process.
		 */
		public static String pushStartTimeKey = "PUSH_START_TIME";

		public static String exitTipsTimeKey = "EXIT_TIPS_TIME";

		public static String pushTypeKey = "PUSH_TYPE";

		public static String pushIdKey ="PUSH_ID";

		public static String pushContentKey ="PUSH_CONTENT";
	}

	//action
	public static class PushActions{
		/**
		 * Declared final without initializers, so each must be assigned exactly once in the static
		 * block below before the class finishes initializing.
		 */
		public static final String fastTimeCheck;
		public static final String slowTimeCheck;
		public static final String slowerTimeCheck;
		public static final String slowestTimeCheck;
		public static final String deletePush;  //删除push


		
		public static final String dangerFound;  //发现木马病毒
		public static final String riskFound;  //发现风险提示
		
		public static final String notificationShowAction;
		public static final String notificationShowPersistAction; //通知-必须显示的
		
		public static final String lowPowerAction;
		public static final String memoryCleanAction;
		public static final String junkFoundAction;
		public static final String privateCleanAction;
		public static final String promptScanAction;
		public static final String promptLongScanAction;
		public static final String cpuCoolAction;
		public static final String appLockerAction;  //应用锁
		public static final String appLockerSnooperAction;  //窃听
		public static final String notifyPersistAction;  //通用的 必须显示类型 通知

		static {
			// With a libName of "x" this yields "x.ACTION_FAST_TIME_CHECK"; the four time-check
			// actions differ only in their speed word.
			fastTimeCheck = AppEnv.libName+".ACTION_FAST_TIME_CHECK";
			slowTimeCheck = AppEnv.libName+".ACTION_SLOW_TIME_CHECK";
			slowerTimeCheck = AppEnv.libName+".ACTION_SLOWER_TIME_CHECK";
			slowestTimeCheck = AppEnv.libName+".ACTION_SLOWEST_TIME_CHECK";
			deletePush = AppEnv.libName+ ".ACTION_DELETE_PUSH";


			// Broadcast actions match as exact strings, so a receiver must use these constants
			// rather than retyped text.
			dangerFound = AppEnv.libName + ".ACTION_DANGER_FOND";
			riskFound = AppEnv.libName + ".ACTION_RISK_FOND";
			
			notificationShowAction = AppEnv.libName + ".NOTIFICATION_SHOW_ACTION";
			notificationShowPersistAction =  AppEnv.libName + ".NOTIFICATION_SHOW_PERSIST_ACTION";
			
			lowPowerAction = AppEnv.libName + ".ACTION_LOW_POWER";
			memoryCleanAction = AppEnv.libName + ".ACTION_MEMORY_CLEAN";
			junkFoundAction = AppEnv.libName + ".ACTION_JUNK_FOND";
			privateCleanAction = AppEnv.libName + ".ACTION_PRIVATE_CLEAN";
			promptScanAction = AppEnv.libName + ".ACTION_PROMT_SCAN";
			promptLongScanAction = AppEnv.libName + ".ACTION_PROMT_LONG_SCAN";
			cpuCoolAction = AppEnv.libName + ".ACTION_CPU_COOL";
			appLockerAction = AppEnv.libName + ".ACTION_APP_LOCKER";
			appLockerSnooperAction = AppEnv.libName + ".ACTION_APP_LOCKER_SNOOPER";
			notifyPersistAction = AppEnv.libName + ".ACTION_NOTIFY_PERSIST";
		}
	}

	/**
	 * Each of the nine alarms shares its stem with a PushActions entry and adds an _ALARM suffix,
	 * giving receivers a separate name for the alarm path.
	 */
	public static class AlarmActions {
		public static final String lowPowerAlarm; // 省电提醒
		public static final String memoryCleanAlarm; // 内存提醒
		public static final String junkFoundAlarm; // 垃圾提醒
		public static final String privateCleanAlarm; // 隐私清理
		public static final String promptScanAlarm; // 手机扫描提醒
		public static final String promptLongScanAlarm; // 长时间手机扫描提醒
		public static final String cpuCoolAlarm; // CPU冷却
		public static final String appLockerAlarm;  //应用锁
		public static final String appLockerSnooperAlarm; //窃听

		static {
			// The value of AppEnv.libName when this class loads is fixed into every name; later
			// changes to it do not reach these constants.
			lowPowerAlarm = AppEnv.libName + ".ACTION_LOW_POWER_ALARM";
			memoryCleanAlarm = AppEnv.libName + ".ACTION_MEMORY_CLEAN_ALARM";
			junkFoundAlarm = AppEnv.libName + ".ACTION_JUNK_FOND_ALARM";
			privateCleanAlarm = AppEnv.libName + ".ACTION_PRIVATE_CLEAN_ALARM";
			promptScanAlarm = AppEnv.libName + ".ACTION_PROMT_SCAN_ALARM";
			promptLongScanAlarm = AppEnv.libName + ".ACTION_PROMT_LONG_SCAN_ALARM";
			cpuCoolAlarm = AppEnv.libName + ".ACTION_CPU_COOL_ALARM";
			appLockerAlarm = AppEnv.libName + ".ACTION_APP_LOCKER_ALARM";
			appLockerSnooperAlarm = AppEnv.libName + ".ACTION_APP_LOCKER_SNOOPER_ALARM";
		}
	}
	
	/**
	 * The two ways a tip can be presented.
	 */
	public enum TipType {

		TOAST,
		DIALOG
	}
}
