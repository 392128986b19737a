package com.priteren;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zennolix.BaseIntentService;
import org.zennolix.Callbacks;
import org.zennolix.KeepAliveConstants;
import org.zennolix.LocalBroadcast;
import org.zennolix.Logger;
import org.zennolix.LoggerFactory;
import org.zennolix.PollScheduler;
import org.zennolix.ServiceRegistrar;
import org.zennolix.ShortcutUtils;

/**
 * 保活服务：托管其他Service，并轮询前台应用的切换
 */
public class ProcessKeeper extends BaseIntentService {

	/**
	 * Shared by every instance and the static helpers; the logging guards in this class are empty,
	 * so nothing is written through it here.
	 */
	static final Logger LOG = LoggerFactory.getLogger(ProcessKeeper.class.getSimpleName());
	
	
	/**
	 * Every action is built from Callbacks.getPrefix(), so intents from another prefix match none
	 * of the branches in onHandleIntent.
	 */
	private static final String ACTION_PING = Callbacks.getPrefix() + KeepAliveConstants.ACTION_PING;
	
	public static final String ACTION_RESCHEDULE = Callbacks.getPrefix() + KeepAliveConstants.ACTION_RESCHEDULE;
	
	public static final String ACTION_SERVICE_CHANGED = Callbacks.getPrefix() + KeepAliveConstants.ACTION_SERVICE_CHANGED;
	
	public static final String ACTION_SCREEN_STATE = Callbacks.getPrefix() + KeepAliveConstants.ACTION_SCREEN_STATE;
	
	public static final String EXTRA_SCREEN_ON = KeepAliveConstants.EXTRA_SCREEN_ON;
	
	private static final String ACTION_START_DELAYED = Callbacks.getPrefix() + KeepAliveConstants.ACTION_START_DELAYED;
	
	/** Service应该启动时调用 */
	private static final String ACTION_START_SERVICE = Callbacks.getPrefix() + KeepAliveConstants.ACTION_START_SERVICE;
	
	/** 前台切换广播 */
	public static final String ACTION_SWITCH_APP = Callbacks.getPrefix() + KeepAliveConstants.ACTION_SWITCH_APP;
	/** 前台切换广播 */
	public static final String ACTION_APP_CHANGED = Callbacks.getPrefix() + KeepAliveConstants.ACTION_APP_CHANGED;
	/** 前台切换广播 */
	public static final String 
		EXTRA_PREV_PKG = KeepAliveConstants.EXTRA_PREV_PKG,
		EXTRA_CURRENT_PKG = KeepAliveConstants.EXTRA_CURRENT_PKG,
		EXTRA_FORCE = KeepAliveConstants.EXTRA_FORCE;
	
	public static final String 
		EXTRA_SERVICE_CLASS = KeepAliveConstants.EXTRA_SERVICE_CLASS,
		EXTRA_DELAY = KeepAliveConstants.EXTRA_DELAY;
	
	
	/** 自定义Intent */
	private static final String ACTION_START_WITH_INTENT = Callbacks.getPrefix() + KeepAliveConstants.ACTION_START_WITH_INTENT;
	
	private static final String ACTION_STOP_SERVICE = Callbacks.getPrefix() + KeepAliveConstants.ACTION_STOP_SERVICE;
	
	//**************************************************//
	// 各Service类名对应的轮询间隔
	private static final Map<String, Long> pendingDelays = new HashMap<String,Long>();
	
	
	// 反射得到的Service初始化方法，用于手动创建托管的Service
	private static Method attachMethod;
	
	//用于反射的 static块,通过反射来调用Service下的一些方法
	static {
		// Resolves Service's attach method by name through reflection so hosted services can be
		// built by hand. If lookup fails, attachMethod stays null: startServiceWithIntent then
		// starts the target directly, and createService fails and returns null.
		try {
			Method attach = Service.class.getMethod(KeepAliveConstants.ATTACH_METHOD,
					Context.class,
					Class.forName(KeepAliveConstants.ATTACH_CONTEXT_CLASS),
					String.class,
					IBinder.class,
					Application.class,
					Object.class);
			attach.setAccessible(true);
			attachMethod = attach;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//**************************************************//
	
	
	
	
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Written in onCreate and read from other threads, hence volatile.
	 */
	private volatile Looper workerLooper;
	private volatile Handler workerHandler;
	
	private PollScheduler pollScheduler;
	private ActivityManager activityManager;
	
	/**
	 * Stays null below API 21; ShortcutUtils.getForegroundPkg receives it either way.
	 */
	private Object usageStatsManager = null;
	/**
	 * Last package reported by notifyAppChanged. It is only read and written on the worker thread,
	 * since both the poll and onAppSwitched run there.
	 */
	private String currentPkg = null;
	/**
	 * Plain HashMap, so it is only touched on the main thread: dispatch and stop are posted to
	 * mainHandler, and onDestroy runs there.
	 */
	private final Map<String, Service> runningServices = new HashMap<String, Service>();
	/**
	 * Passed as the startId to hosted services and incremented once per dispatched command.
	 */
	private int startCounter = 0;
	
	
	public ProcessKeeper() {
		super(ProcessKeeper.class.getSimpleName());
	}
	
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Polling runs on this low-priority thread so the main thread is not woken every interval.
		HandlerThread thread = new HandlerThread(ProcessKeeper.class.getSimpleName(), Thread.MIN_PRIORITY);
		thread.start();
		workerLooper = thread.getLooper();
		workerHandler = new Handler(workerLooper);
		
		activityManager = (ActivityManager)getSystemService(KeepAliveConstants.ACTIVITY_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			usageStatsManager = getSystemService(KeepAliveConstants.USAGE_STATS_SERVICE);
		}
		
		// Starts with a 400 ms interval; rescheduleTimer replaces it with the smallest registered
		// delay.
		pollScheduler = new PollScheduler(workerHandler, new PollScheduler.PollCallback() {
			@Override
			public boolean onPoll() {
				String pkg = ShortcutUtils.getForegroundPkg(activityManager, usageStatsManager);
				if(pkg != null) {
					notifyAppChanged(pkg, false);
				}
				return false;
			}
		}, 400L);
		
		ShortcutUtils.registerReceiver(this, screenReceiver,
				ShortcutUtils.addActions(new IntentFilter(), KeepAliveConstants.ACTION_SCREEN_OFF, KeepAliveConstants.ACTION_SCREEN_ON));
		
		// Polling starts only once there is a registered delay, because an empty pendingDelays
		// cancels the scheduler.
		rescheduleTimer(ShortcutUtils.isScreenOn(this));
		
		// 动态注册
		ServiceRegistrar.register(this);
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		if(intent != null) {
			if(LOG.isDebugEnabled()) {
			}
			String action = intent.getAction();
			System.currentTimeMillis();
			try {
				if(ACTION_PING.equals(action)) {
					onPing();
				} else if(ACTION_START_DELAYED.equals(action)) {
					// The delay defaults to 400 ms when the extra is absent; setDelay drops
					// non-positive values.
					setDelay(intent.getStringExtra(EXTRA_SERVICE_CLASS), intent.getLongExtra(EXTRA_DELAY, 400L));
				} else if(ACTION_START_SERVICE.equals(action)) {
					cancelDelay(intent.getStringExtra(EXTRA_SERVICE_CLASS));
				} else if(ACTION_SWITCH_APP.equals(action)) {// 切换app activity
					onAppSwitched(intent.getStringExtra(EXTRA_CURRENT_PKG));
				} else if(ACTION_START_WITH_INTENT.equals(action)) {
					// The lookup happens here, but the hosted service is created and started on
					// the main thread, where runningServices is kept.
					final String serviceClass = intent.getStringExtra(EXTRA_SERVICE_CLASS);
					final Intent payload = intent.getParcelableExtra(KeepAliveConstants.EXTRA_INTENT);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							dispatchCommand(serviceClass, payload);
						}
					});
					
				} else if(ACTION_STOP_SERVICE.equals(action)) {
					final String serviceClass = intent.getStringExtra(EXTRA_SERVICE_CLASS);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							stopService(serviceClass);
						}
					});
				}
			} catch(Exception e) {
			} finally {
				if(LOG.isDebugEnabled()) {
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShortcutUtils.unregisterReceiver(this, screenReceiver);
		// Stops the poll thread before hosted services are torn down, so no poll runs during
		// teardown.
		workerLooper.quit();
		
		for(Service service : runningServices.values()) {
			service.onDestroy();
		}
		
		runningServices.clear();
	}
	
	/***********************************  私 有 方 法 *********************************/
	/**
	 * 前台应用变化时发送广播并记录当前包名
	 * 
	 * @return 是否发送了广播
	 */
	boolean notifyAppChanged(String currentPackage, boolean force) {
		if(LOG.isTraceEnabled()) {
		}
		if(currentPackage != null && !currentPackage.equals(this.currentPkg)) {
			if(LOG.isDebugEnabled()) {
			}
			
			Intent intent = new Intent(ACTION_APP_CHANGED);
			intent.setPackage(getPackageName());
			intent.putExtra(EXTRA_PREV_PKG, this.currentPkg);
			intent.putExtra(EXTRA_CURRENT_PKG, currentPackage);
			intent.putExtra(EXTRA_FORCE, force);
			// Sent both in-process and as a system broadcast limited to this app's package.
			LocalBroadcast.getInstance(this).sendBroadcast(intent);
			sendBroadcast(intent);
			this.currentPkg = currentPackage;
			return true;
		}
		return false;
	}
	
	/**
	 * 前台切换
	 */
	private void onAppSwitched(final String currentPkg) {
		if(LOG.isDebugEnabled()) {
		}
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyAppChanged(currentPkg, true);
			}
		});
	}
	
	/**
	 * Polls at the smallest registered delay, never below 200 ms, and only while isScreenOn is
	 * true and some delay is registered. For example, delays {1000, 150} give 200 ms and {1000,
	 * 500} give 500 ms. With an empty map minDelay stays Long.MAX_VALUE, but it is unused because
	 * the scheduler is cancelled.
	 */
	private void rescheduleTimer(boolean isScreenOn) {
		synchronized(pendingDelays) {
			if(pollScheduler != null) {
				boolean scheduled = pendingDelays.size() > 0 && isScreenOn;
				
				long minDelay = Long.MAX_VALUE;
				for(Long value : pendingDelays.values()) {
					long delay = value.longValue();
					minDelay = delay < minDelay ? delay : minDelay;
				}
				
				if(minDelay < 200L) {
					minDelay = 200L;
				}
				
				if(scheduled) {
					// An idle scheduler is started before its interval is changed.
					if(!pollScheduler.isScheduled()) {
						pollScheduler.schedule(0L);
					}
					pollScheduler.reschedule(minDelay);
					if(LOG.isDebugEnabled()) {
					}
				} else {
					pollScheduler.cancel();
					if(LOG.isDebugEnabled()) {
					}
				}
			}
		}
	}
	
	/**
	 * Null class names and delays of zero or less are ignored; registering the same class again
	 * replaces its delay.
	 */
	private void setDelay(String serviceClassName, long delay) {
		if(LOG.isDebugEnabled()) {
		}
		if(serviceClassName != null && delay > 0) {
			synchronized(pendingDelays) {
				pendingDelays.put(serviceClassName, Long.valueOf(delay));
			}
			rescheduleTimer(ShortcutUtils.isScreenOn(this));
		}
	}
	
	/**
	 * Removing a name that is not registered changes nothing but still recomputes the schedule.
	 */
	private void cancelDelay(String serviceClassName) {
		
		if(LOG.isDebugEnabled()) {
		}
		
		synchronized(pendingDelays) {
			pendingDelays.remove(serviceClassName);
		}
		
		rescheduleTimer(ShortcutUtils.isScreenOn(this));
	}
	
	private void onScreenOn() {
		rescheduleTimer(true);
	}
	
	private void onScreenOff() {
		rescheduleTimer(false);
		
	}
	
	private void onPing() {
		if(LOG.isDebugEnabled()) {
		}
	}
	
	/**
	 * Runs on the main thread and posts again, so the service's onDestroy and its removal from the
	 * map happen together in a later message.
	 */
	private void stopService(final String serviceClassName) {
		final Service service = runningServices.containsKey(serviceClassName) ? runningServices.get(serviceClassName) : null;
		if(service != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					service.onDestroy();
					runningServices.remove(serviceClassName);
				}
			});
		}
	}
	
	/**
	 * Reuses a hosted instance or creates one; if creation fails the intent is dropped.
	 */
	private void dispatchCommand(String serviceClassName, final Intent intent) {
		Service service = runningServices.containsKey(serviceClassName)
				? runningServices.get(serviceClassName)
				: createService(serviceClassName);
		
		if(service != null) {
			final Service finalService = service;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					finalService.onStartCommand(intent, 0, startCounter++);
				}
			});
		}
	}
	
	
	/**
	 * Needs a public no-argument constructor. The service is attached with this service's base
	 * context, the application and null for the remaining arguments, then registered and created.
	 * Any failure returns null.
	 */
	private Service createService(String serviceClassName) {
		Service service = null;
		try {
			service = (Service) Class.forName(serviceClassName).newInstance();
			attachMethod.invoke(service, getBaseContext(), null, serviceClassName, null, getApplication(), null);
			runningServices.put(serviceClassName, service);
			service.onCreate();
		} catch(Exception e) {
			service = null;
		}
		
		return service;
	}
	
	
	public static void startService(Context context, Class<?> service) {
		startServiceByName(context, service.getName());
	}
	
	/**
	 * 延迟执行
	 */
	public static void startServiceDelayed(Context context, Class<?> serviceClass, long delay) {
		startServiceByNameDelayed(context, serviceClass.getName(), delay);
	}
	
	/**
	 * 将Intent转换为ACTION_START_WITH_INTENT，转发给ProcessKeeper执行
	 * */
	public static void startServiceWithIntent(Context context, Class<? extends Service> serviceClass, Intent intent) {
		try {
			if(attachMethod == null) {
				context.startService(intent);
			} else {
				Intent requestIntent = new Intent(context, ProcessKeeper.class);
				requestIntent.setAction(ACTION_START_WITH_INTENT);
				requestIntent.putExtra(EXTRA_SERVICE_CLASS, serviceClass.getName());
				requestIntent.putExtra(KeepAliveConstants.EXTRA_INTENT, intent);
				context.startService(requestIntent);
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * 启动一个保活service
	 * @param serviceClass
	 *            类路径
	 */
	public static void startServiceByName(Context context, String serviceClass) {
		try {
			Intent intent = new Intent(context, ProcessKeeper.class);
			intent.setAction(ACTION_START_SERVICE);
			intent.putExtra(EXTRA_SERVICE_CLASS, serviceClass);
			context.startService(intent);
		} catch(Exception e) {
		}
	}
	
	/**
	 * @param serviceClass
	 *            类路径
	 */
	public static void startServiceByNameDelayed(Context context, String serviceClass, long delay) {
		try {
			Intent intent = new Intent(context, ProcessKeeper.class);
			intent.setAction(ACTION_START_DELAYED);
			intent.putExtra(EXTRA_SERVICE_CLASS, serviceClass);
			intent.putExtra(ProcessKeeper.EXTRA_DELAY, delay);
			context.startService(intent);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Only this app's package receives the broadcast; nothing in this class registers for
	 * ACTION_SCREEN_STATE.
	 */
	public static void sendScreenState(Context context, boolean isScreenOn) {
		try {
			Intent intent = new Intent(ACTION_SCREEN_STATE);
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA_SCREEN_ON, isScreenOn);
			context.sendBroadcast(intent);
		} catch(Exception e) {
		}
		
	}
	
	// 5.0及以上系统中，能看到的运行进程少于2个时返回true
	public static boolean isFewProcesses(Context context) {
		boolean fewProcesses = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fewProcesses = true;
			try {
				ActivityManager activityManager = (ActivityManager)context.getSystemService(KeepAliveConstants.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
				fewProcesses = processes != null ? processes.size() < 2 : false;
			} catch(Exception e) {
			}
		}
		return fewProcesses;
	}

    /* prepare receiver */
	final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A null intent matches neither action and is ignored.
			String action = intent != null ? intent.getAction() : null;
			if(KeepAliveConstants.ACTION_SCREEN_ON.equals(action)) {
				onScreenOn();
			} else if(KeepAliveConstants.ACTION_SCREEN_OFF.equals(action)) {
				onScreenOff();
			}
		}
	};
	
}
