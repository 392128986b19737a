package dr.security.drlibrary;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.zennolix.AppEnv;

/**
 * Shared enums, broadcast actions, paths and layout params for the library.
 */
public class LibConstants {
	
	/**
	 * 主页
	 * */
	public enum AnalyseMainCardEnum {

		BATTERY, 			//省电
		NOTIFICATION_CLEANER,
		DEEP_SCAN,			//深度扫描
		SHARE,              //分享流量卡
		SCORE,				//五星
		FUNCTION,               //功能选择
		NONE      			//不显示
	}
	
	/**
	 * 结果页 -- 检测项
	 * */
	public enum AnalyseScanResultEnum {

		REAL_TIME_PROTECTION, //实时保护
		TORJAN,				  //木马
		PERMISSION,		      //程序提权
		BROWSING,  		   	  //浏览安全
		SEARCH,				  //搜索安全
		CLIP,				  //剪切板
		JUNK,  		   	      //手机加速
		USAGE,			      //应用安全
		APP_LOCK_GUIDE,       //智能应用锁引导
		APP_LOCK_USAGE,       //智能应用锁
		VULNERABILITY,   	  //系统安全
		NONE                  //占位
	}
	
	/**
	 * 结果处理项
	 * */
	public enum AnalyseDealResultEnum {

		INGORE, 			//检测扫描项为无，或四项全优
		PHONE_STATUE,			//手机状况
		SUMMARISE,			//病毒、木马数量、应用滥用情况汇总
		SCORE,              //五星
		SHARE,				//分享
		NOTIFY_CLEAN,
		BATTERY_INNER,      //电池管理
		CLEAN_INNER,        //垃圾清理
		BOOST_INNER,  		//手机加速
		FILE_SCAN,			//文件扫描
		FACEBOOK,   		//facebook应用锁引导
		SHARE_GURAD,		//分享流量卡
		SUPO_BATTERY,       //电池管理（supo）
		SUPO_CLEAN,         //垃圾清理（supo）
		FUNCTION_CARD,      // 功能选择卡片
		BATTERY_INFO,		//电池信息卡
		FAST_CHARGE,		//快速充电卡
		COVER,				//封面
		CPU_NORMAL,			//温度正常
		CPU_HIGH,			//温度过高
		APPLOCK_GUIDE,
		APPLOCK_MORE_APPS,
		NOTIFICATION_CLEANER,//通知清理功能
		NONE      			//不显示
	}
	
	public enum ConfigType {
		APP,
	NAV,
	UPGRADE,
	ADDHOME
	}

	public enum ResourceType {
		APP_CONF_FILE,
	}

	/**
	 * 网络请求地址
	 * 
	 */
	public static final class ServerUrls {

		//api
		public static String apiUrl = "http://api.metrics.example";

		//config
		public static String configUrl = "http://config.adserver.example/v1/config";	

		// The system property server.url (e.g. a loopback server in tests and local runs) replaces
		// both hosts.
		static {
			String server = System.getProperty("server.url");
			if (server != null && server.length() > 0) {
				apiUrl = server;
				configUrl = server + "/v1/config";
			}
		}
	}
	public static final class SharePaths {
		/**
		 * Built from AppEnv.libName when the class loads. For example, a libName of "x" gives
		 * "/x/share/".
		 */
		public static final String sharePath = "/"+AppEnv.libName + "/share/";
	}

	/**
	 * Each action is AppEnv.libName plus a fixed suffix. Senders and receivers must both use these
	 * fields so the strings match.
	 */
	public static final class ConfigAction {
		// 配置文件改变Broadcast Action
		public static final String fileConfChange = AppEnv.libName+".APP_CONF_FILE_CHANGE";
		// 配置文件改变Broadcast Action
		public static final String upgradeConfigChange = AppEnv.libName+".UPGRADE_CONFIG_CHANGE";
		// 应用配置改变Broadcast Action
		public static final String appConfigChange = AppEnv.libName+".APP_CONFIG_CHANGE";
		// 应用权限Broadcast Action
		public static final String appConfigPermissions = AppEnv.libName+ ".APP_CONFIG_PERMISSIONS";


		// 应用PUSH配置改变Broadcast Action
		public static final String appPushConfigChange = AppEnv.libName+".APP_PUSH_CONFIG_CHANGE";
		// 应用广告配置改变Broadcast Action
		public static final String appAdConfigChange = AppEnv.libName+".APP_AD_CONFIG_CHANGE";
		//应用摄像头权限检测变化Broadcast Action
		public static final String appCameraPermissions = AppEnv.libName+ ".APP_CAMERA_PERMISSIONS";
	}

	/**
	 * This is one shared mutable instance, so changing its fields affects every view that was
	 * given it. The same holds for matchFrameParams.
	 */
	public static final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public static final FrameLayout.LayoutParams matchFrameParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
}
