/*
 * Guides the user to turn on notification access and the SDK's own notify setting, then opens the
 * cleaning page. Each onResume checks both: when both are on, it opens NewNoticesSdkCleanAvtivity
 * and finishes. A tap on the access button turns the stored setting on and, if access is still
 * missing, opens the system access screen and polls every 500 ms until it is granted. It then
 * relaunches this activity, whose onResume check moves on to the cleaning page. initViews must
 * create permissionView before onCreate's delayed show, onStop's hide and onDestroy's destroy use
 * it.
 */
package org.nt.notifylib.activity;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.zennolix.BaseNoticeActivity;
import org.zennolix.ColorUtils;
import org.zennolix.DailyNotificationGate;
import org.zennolix.LocalBroadcast;
import org.zennolix.NotificationAccessHelper;
import org.zennolix.NotificationHistory;
import org.zennolix.NotiMsgManager;
import org.zennolix.PermissionView;
import org.zennolix.PopupView;
import org.zennolix.SettingsStore;

public class NoticesSdkGuideAvtivity extends BaseNoticeActivity implements View.OnClickListener {

	/**
	 * 引导页面创建，通知清理引导页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showPermissionView();

		boolean isServiceEnabled =
				NotificationAccessHelper.isNotificationAccessEnabled(getApplicationContext());
		boolean isNotifyEnabled =
				SettingsStore.isNotifyEnabled(getApplicationContext());

		/** 判断权限状态，如果有权限，则统计 **/
		if (isServiceEnabled && isNotifyEnabled) {
			// 由于在resume中判断权限并自动调回，这里只统计
			DailyNotificationGate.send("noti_clean_guiad_page_show", "", 0L);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending polls and the delayed show are dropped so that neither a relaunch nor a touch on
		// the destroyed permission view runs after the page is gone.
		pollHandler.removeCallbacksAndMessages(null);
		

		showHandler.removeCallbacksAndMessages(null);
		
		permissionView.destroy();

	}

	/**
	 * 权限轮询检查
	 */
	Runnable permissionChecker = new Runnable() {

		@Override
		public void run() {
			// Removing first keeps at most one check queued. Example: two taps post two checks;
			// the first to run removes the other before posting one of its own.
			pollHandler.removeCallbacks(permissionChecker);

			/** 判断服务权限是否启用，如果是，relaunch自身，如果否，继续post轮询 **/
			boolean isServiceEnabled =
					NotificationAccessHelper.isNotificationAccessEnabled(getApplicationContext());

			if (isServiceEnabled == false) {
				// Access is still off, so the page checks again 500 ms later, and keeps doing so
				// until access is on or onResume clears the queue.
				pollHandler.postDelayed(permissionChecker, 500);
			} else {
				pollHandler.removeCallbacks(permissionChecker);
				relaunchSelf();
			}

		}
	};

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * activity.
	 */
	Handler pollHandler = new Handler();

	PermissionView permissionView;

	/**
	 * 展示底层永久开关弹出view
	 * 
	 */
	private void showPermissionView() {
		// The delay lets the page lay out before the permission view is shown above
		// middleContainer.
		showHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				permissionView.show();
			}
		}, 1000);

	}

	/**
	 * 弹出层handler
	 *
	 */
	class GuideHandler extends Handler {

		NoticesSdkGuideAvtivity activity;

		public GuideHandler(NoticesSdkGuideAvtivity activity) {
			super();

			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			// Every message handled here draws the full-screen overlay; the delayed runnable
			// posted by showPermissionView does not come through this method.
			showOverlay();
		}

	}

	GuideHandler showHandler = new GuideHandler(this);

	/**
	 * 判断权限状态
	 */
	private void checkPermissionStatus() {

		boolean isServiceEnabled = NotificationAccessHelper.isNotificationAccessEnabled(getApplicationContext());
		boolean isNotifyEnabled = SettingsStore.isNotifyEnabled(getApplicationContext());

		// Polling stops because the status is checked directly here; if access is still off, the
		// poll is started again only by a new button tap.
		pollHandler.removeCallbacksAndMessages(null);

		if (isServiceEnabled && isNotifyEnabled) {
			openCleanPage();
			DailyNotificationGate.send("noti_permission_status", "1", 0L);
			finish();
		} else {
			DailyNotificationGate.send("noti_permission_status", "0", 0L);
		}
	}

	/**
	 * 重启自身
	 */
	private void relaunchSelf() {
		// 通知服务判断权限状态
		NotiMsgManager.getInstance().refreshServiceState(getApplicationContext());

		Intent intent = new Intent(this, NoticesSdkGuideAvtivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// CLEAR_TOP with NEW_TASK returns to the existing instance, whose onResume then runs
		// checkPermissionStatus.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 跳转到清理页面
	 */
	private void openCleanPage() {
		Intent intent = new Intent(NoticesSdkGuideAvtivity.this, NewNoticesSdkCleanAvtivity.class);
		// The clean page reads this from its "label" extra and forwards it to the main activity.
		intent.putExtra("label", NotificationHistory.label);
		startActivity(intent);
		finish();
	}

	/**
	 * 绘制弹出层
	 */
	private void showOverlay() {
		final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// 4.4及以上使用TYPE_TOAST，否则使用TYPE_SYSTEM_ALERT
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// API 19 and above use TYPE_TOAST; older systems use TYPE_SYSTEM_ALERT.
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// 宽高
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		params.format = PixelFormat.TRANSLUCENT;
		final PopupView popView = new PopupView(this);
		// Views added through the WindowManager are not removed with the activity, so the dismiss
		// listener takes the popup off the window itself.
		popView.setOnPopViewDimissListener(new PopupView.OnDismissListener() {
			@Override
			public void onDismiss() {
				windowManager.removeView(popView);
			}
		});
		windowManager.addView(popView, params);
	}

	@Override
	protected void initViews() {
		topContainer.removeAllViews();
		middleContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		RelativeLayout topLayout = (RelativeLayout) inflater.inflate(R.layout.guide_activity_top, topContainer, false);
		topLayout.setBackgroundColor(ColorUtils.getColor(this, R.color.colorPrimary));
		RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.guide_activity_middle, middleContainer, false);

		FrameLayout finish = (FrameLayout) topLayout.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topContainer.addView(topLayout);
		middleContainer.addView(mainLayout);

		// Built after mainLayout is in middleContainer; the delayed show, the hide in onStop and
		// the destroy in onDestroy all use this instance.
		permissionView = new PermissionView(this, middleContainer);

		Button accessPermission = (Button) mainLayout.findViewById(R.id.guide_activity_access_permission);
		accessPermission.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	/**
	 * 点击事件
	 * 
	 * 判断开关逻辑，以下为情况和描述 # 引导页实际开关状态，用户设置状态，点击结果，跳转页面 ## 1 ON / ON / 直接跳转 / 清除页面 ## 2 ON
	 * / OFF / 翻转设置状态，跳转 / 清除页面 ## 3 OFF / ON / 请求权限，等待轮询回调跳转 / 权限页面, 清除页面 ## 4 OFF / OFF /
	 * 请求权限，等待轮询回调跳转 / 权限页面, 清除页面
	 */
	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == R.id.guide_activity_access_permission) {
			DailyNotificationGate.send("NotiCleanGuideCleanClick",null,null);
			// click for check permission
			boolean isNotifyEnabled = SettingsStore.isNotifyEnabled(getApplicationContext());
			boolean isServiceEnabled = NotificationAccessHelper.isNotificationAccessEnabled(getApplicationContext());

			// With access already on, the stored setting is turned on if needed, with a
			// "setting_switch_update" broadcast and a service refresh, and the cleaning page opens
			// at once.
			if (isServiceEnabled) {
				// case 1) pass for all
				// case 2) the final status is on/on
				if (isNotifyEnabled == false) {
					// case 2)

					// change setting for store
					SettingsStore.setNotifyEnabled(getApplicationContext(), true);
					LocalBroadcast.getInstance(getApplicationContext()).send(new Intent("setting_switch_update"));

					// notify service
					NotiMsgManager.getInstance().refreshServiceState(getApplicationContext());

				}
				// launch the clean page
				openCleanPage();
				finish();
			} else {
				// case 3) and 4)
				// case 4) the user setting is turned on so the final status is on/on
				if (isNotifyEnabled == false) {
					// Access is off: the setting is turned on first, so the state is on/on as soon
					// as access is granted; then the system access screen opens and polling
					// starts.
					SettingsStore.setNotifyEnabled(getApplicationContext(), true);
					LocalBroadcast.getInstance(getApplicationContext()).send(new Intent("setting_switch_update"));
				}
				// request notification access & start poll permission
				NotificationAccessHelper.requestNotificationAccess(NoticesSdkGuideAvtivity.this);
				pollHandler.postDelayed(permissionChecker, 500);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次resume时判断当前权限是否开启，若开启，这直接进入清理页面
		checkPermissionStatus();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Hidden whenever the page leaves the foreground, for example while the system access
		// screen is open.
		permissionView.hide();
	}

}
