/*
 * Shows the recent notification history as a list and clears it, then hands control to the host
 * app's main screen. initViews inflates the page into the inherited top and middle containers and
 * wires the buttons, and it must run before onResume, which uses those views. initData subscribes
 * to "notificition.come" broadcasts and loads an ad. Each onResume reloads the history, rebuilds
 * the list and, if the history is empty, leaves at once. A clean tap sends a "notification_clean"
 * broadcast and plays a Lottie animation whose end calls clearNotices, which clears the
 * notifications and opens the main activity with the pre-clear count. The notices list and the
 * touchBlocked flag are shared by the activity and its adapter.
 */
package org.nt.notifylib.activity;

import com.dh.smart.defender.R;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.nt.notifylib.data.HistoryBean;
import org.nt.notifylib.view.WrapContentLinearLayoutManager;
import org.zennolix.AdCallback;
import org.zennolix.AdData;
import org.zennolix.AdLoader;
import org.zennolix.AdViewBinder;
import org.zennolix.BaseNoticeActivity;
import org.zennolix.DailyNotificationGate;
import org.zennolix.DeviceUtils;
import org.zennolix.IntentKeys;
import org.zennolix.LocalBroadcast;
import org.zennolix.LockerSdk;
import org.zennolix.NotificationHistory;
import org.zennolix.NotificationMonitor;

public class NewNoticesSdkCleanAvtivity extends BaseNoticeActivity {

	private RelativeLayout settingButton;// 设置入口
	/**
	 * The inner adapter reads this outer field directly rather than the list passed to its
	 * constructor, so onResume's reassignment and clearNotices' clear() are what the list shows.
	 */
	private List<HistoryBean> notices = new ArrayList<>(); // 通知历史list
	private CleanNoticeAdapter adapter;
	private WrapContentLinearLayoutManager layoutManager; // 标准RLM

	private RecyclerView recyclerView; // 通知RV

	private RelativeLayout topLayout; // activity顶部

	/**
	 * Captured in onResume before anything is cleared, so launchCleanPage still reports the
	 * original count after notices.clear() has emptied the list.
	 */
	int noticeCount; // 通知数量，为向mainactivity跳转时使用

	/**
	 * Returned from the RecyclerView's touch listener, where true consumes every touch so rows
	 * cannot be tapped while the clean animation runs or after it. Set true by playCleanAnimation
	 * and reset to false by each onResume.
	 */
	private boolean touchBlocked = false; // 动画结束后是否屏蔽touch时间，禁用掉RV的touch事件，用来处理清除动画结束后点击通知不应该跳转

	private RelativeLayout historyContainer; // 通知内容列表container
	private LinearLayout noDataContainer; // 近期无通知container
	private RelativeLayout animationContainer; // 清除动画container

	LottieAnimationView animationView; // 清除动画lottie

	private AnimatorSet animatorSet; // animatorset

	private RelativeLayout resultAnimationContainer; // 清楚成功后动画统计container
	private ImageView resultTick; // 勾 合
	private TextView resultNote; // 清理了 X 条通知

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * When showAd is false or there is no container, both are forced off, so the request only
	 * loads the ad. initData uses it that way; onBindViewHolder passes the header's container with
	 * true to render it. Both calls use the same place id and layout, so the loaded ad fits the
	 * shown one.
	 */
	private AdLoader.AdRequest buildAdRequest(ViewGroup container, String placeId, int layoutResId, boolean showAd) {
		if (!showAd || container == null) {
			showAd = false;
			container = null;
		}
		return new AdLoader.AdRequest.AdRequestBuilder(this, placeId).setContainer(container).setAutoRefresh(false).setViewBinder(new AdViewBinder(this)
				.setLayoutId(layoutResId).setIconId(R.id.ad_icon_view).setTitleId(R.id.ad_title_text).setBodyId(R.id.ad_body_text)
				.setCallToActionId(R.id.ad_call_to_action_text).setMediaPanelId(R.id.ad_image_panel).setMediaViewId(R.id.ad_image_view)
				.setAdChoicesPanelId(R.id.ad_choices_panel).setPrivacyViewId(R.id.ad_privacy_view)
				.setMopubPrivacyViewId(R.id.ad_mopub_privacy_view)).setShowMedia(showAd).setShowIcon(showAd).setShowTitle(showAd)
				.setShowBody(showAd).build();
	}

	// 缓存由intent携带过来的TAG信息
	String label = null;

	/**
	 * 通知监听类
	 */
	BroadcastReceiver noticeReceiver = new BroadcastReceiver() {

		// Only re-binds the rows already in notices; it does not fetch the history again, which
		// happens in onResume.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 数据变化时刷新
			refreshAdapter();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取来源（是否来自通知栏）；如果不是其他渠道来的，则tag为null
		readIntentExtras(getIntent());

		// 进入清理页面统计
		DailyNotificationGate.send("noti_clean_page_show", null, null);
	}

	/***
	 * 获取参数
	 * 
	 * @param intent
	 */
	private void readIntentExtras(Intent intent) {
		// 记录intent带过来的标签
		label = intent.getStringExtra("label");
		// 接受是否来自通知栏的标志
		boolean isnoti = intent.getBooleanExtra("fromNoti", false);
		// A launch from the notification bar sends two extra statistics events; other launches
		// send none here.
		if (isnoti) {
			// 统计用
			DailyNotificationGate.send("app_notificationcleaner_on_notification", "1", null);
			DailyNotificationGate.send("NotiCleanNotiBarCleanClick", null, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the register call in initData on the same local broadcast instance.
		LocalBroadcast.getInstance(getApplicationContext()).unregister(noticeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page directly and returns true, so the base class's back handling is
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (animatorSet != null && animatorSet.isRunning()) {
				animatorSet.cancel();
				animatorSet = null;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);

		// Re-reads the extras so that a reused instance forwards the newest label to the main
		// activity.
		readIntentExtras(i);

		// 收到新intent时，发送统计
		DailyNotificationGate.send("noti_clean_page_show", null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		settingButton.setVisibility(View.VISIBLE);

		// The history is reloaded on every resume, so returning to the page shows notifications
		// that arrived meanwhile.
		notices = NotificationHistory.getHistory();

		noticeCount = (notices != null) ? notices.size() : 0;

		// 设置不触摸
		touchBlocked = false;

		// 判断当前通知数量，0时两个container都隐藏，否则显示通知列表
		if (notices.size() == 0) {
			this.historyContainer.setVisibility(View.GONE);
			this.noDataContainer.setVisibility(View.GONE);
		} else {
			this.historyContainer.setVisibility(View.VISIBLE);
			this.noDataContainer.setVisibility(View.GONE);
		}

		// 刷新RV列表
		setupRecyclerView(recyclerView);

		if (notices != null) {
			// 如果当前没有通知
			if (notices.size() == 0) {
				// 立即清空并跳转
				clearNotices();
			}
		}

	}

	private void setupRecyclerView(RecyclerView recyclerView) {
		layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);

		recyclerView.setLayoutManager(layoutManager);

		adapter = new CleanNoticeAdapter(getApplicationContext(), notices);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * 刷新通知栏列表
	 */
	private void refreshAdapter() {
		// Guards against a broadcast arriving before setupRecyclerView has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化页面视图
	 */
	@Override
	protected void initViews() {
		// Cleared first so that a repeat call does not stack a second copy of the page in the
		// inherited containers.
		topContainer.removeAllViews();
		middleContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		topLayout = (RelativeLayout) inflater.inflate(R.layout.clean_activity_top, topContainer, false);
		// Inflated with attachToRoot false and attached by addView below, so the parent's layout
		// params apply without adding the view twice.
		RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.new_clean_activity_middle, middleContainer, false);
		FrameLayout bottomContainer = (FrameLayout) mainLayout.findViewById(R.id.clean_activity_bottom_container);

		topContainer.addView(topLayout);
		middleContainer.addView(mainLayout);

		((LinearLayout) topLayout.findViewById(R.id.finish)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recyclerView = (RecyclerView) mainLayout.findViewById(R.id.clean_activity_data_container);
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 根据动画阻断标志位判断是否阻断点击
				return touchBlocked;
			}
		});

		Button bottomButton = (Button) bottomContainer.findViewById(R.id.clean_activity_clean);
		bottomButton.setOnClickListener(new View.OnClickListener() {

			/**
			 * 清除按钮监听事件
			 */
			@Override
			public void onClick(View v) {
				handleClean();
			}
		});

		settingButton = (RelativeLayout) topLayout.findViewById(R.id.go_setting);

		// 跳转设置页面
		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewNoticesSdkCleanAvtivity.this, NoticesSdkSettingActivity.class);
				startActivity(intent);
			}
		});

		animationContainer = (RelativeLayout) mainLayout.findViewById(R.id.animation_vp);
		animationView = (LottieAnimationView) mainLayout.findViewById(R.id.animation_view);
		animationView.setScale(1.6f);

		resultAnimationContainer = (RelativeLayout) mainLayout.findViewById(R.id.clean_result_animation_container);
		resultTick = (ImageView) mainLayout.findViewById(R.id.clean_activity_result_tick);
		resultNote = (TextView) mainLayout.findViewById(R.id.clean_activity_result_note);

		// Looked up on the activity rather than on mainLayout, so these lookups only succeed once
		// mainLayout has been added to middleContainer above.
		historyContainer = (RelativeLayout) findViewById(R.id.history_data_container);
		noDataContainer = (LinearLayout) findViewById(R.id.no_data_container);
	}

	/**
	 * 从前台点击清除按钮时启动动画
	 */
	private void handleClean() {
		// With notices present the clean goes through the broadcast and the animation; with none,
		// clearNotices runs at once and the animation is skipped.
		DailyNotificationGate.send("NotiCleanMainClick", null, null);
		DailyNotificationGate.send("app_notificationcleaner_page", "1", null);
		// 点击清除按钮，如果当前有通知
		if (notices.size() != 0) {
			// 发送清除广播，清除数据源
			sendCleanBroadcast();

			// 播放清除动画
			playCleanAnimation();
		} else {
			// 直接清除并调回MainActivity
			clearNotices();
		}
	}

	/**
	 * 播放清除动画，播放完成后清除通知并跳转
	 */
	private void playCleanAnimation() {
		// 隐藏设置入口
		settingButton.setVisibility(View.INVISIBLE);

		// 开启动画阻断
		touchBlocked = true;

		recyclerView.getChildCount();

		// 显示动画view
		this.animationContainer.setVisibility(View.VISIBLE);

		// 开始播放
		animationView.removeAllAnimatorListeners();
		animationView.playAnimation();

		// 添加动画播放监听事件
		animationView.addAnimatorListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Clearing and leaving happen only at the natural end; a cancelled animation does
				// nothing.
				clearNotices();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * 清除通知栏数据，并调回mainActivity
	 */
	private void clearNotices() {
		// 执行清除方法
		NotificationMonitor.clearNotification(this);

		// 清除本地数据源
		notices.clear();

		// 跳转主页面
		launchCleanPage();
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData() {
		// The action string must match exactly the one used by whoever sends the arrival
		// broadcast; onDestroy unregisters this receiver.
		LocalBroadcast.getInstance(getApplicationContext()).register(noticeReceiver, new IntentFilter("notificition.come"));

		AdLoader adLoader = AdLoader.getInstance(this);
		// A null container and false mean this request only loads the ad; rendering happens when
		// the header row binds.
		AdLoader.AdRequest adRequest = buildAdRequest(null, "noti_top", R.layout.ad_notice_clean_content_layout, false);
		adLoader.load(this, adRequest, new AdCallback<AdData>() {
			@Override
			public void onAdLoaded(AdData ad) {
				if (ad != null) {
					adapter.setAd(ad);
					// Setting the adapter again makes the list rebind from scratch, so the header
					// row is bound with the ad just attached.
					recyclerView.setAdapter(adapter);
					refreshAdapter();
				}

			}
		});
	}

	/**
	 * 跳转主页面
	 */
	void launchCleanPage() {
		try {
			// The target class comes from the SDK's configuration, so the page returns to
			// whichever main activity the host registered.
			final Class<?> mainActivity = LockerSdk.getInstance().getMainActivityClass();

			// 调回mainactivity
			Intent mainIntent = new Intent(this, mainActivity);
			// 传入参数
			mainIntent.putExtra("listSize", noticeCount);
			mainIntent.putExtra("label", label);
			// 读入intent中的请求码，如果有则回传回去，如果没有则读默认值
			requestCode = DeviceUtils.getIntentCode(getIntent());
			if (requestCode <= 0) {
				requestCode = 112;
			}

			mainIntent.putExtra(IntentKeys.REQUEST_CODE, requestCode);
			mainIntent.putExtra(IntentKeys.DURATION, 1000);

			startActivity(mainIntent);
			// Zero animations make the switch to the main activity instant.
			overridePendingTransition(0, 0);

			finish();
		} catch (Exception e) {
			e.printStackTrace();

			// 如果报错直接finish
			finish();
		}
	}

	/**
	 * 发送清除广播
	 */
	public void sendCleanBroadcast() {
		// Sent through the app's local broadcast only, so receivers in this process clear their
		// own data for the notifications.
		final Intent intent = new Intent("notification_clean");
		LocalBroadcast.getInstance(this).send(intent);
	}

	/**
	 * adapter 里面带有一个item位置
	 */
	class CleanNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private Context context; // 上下文
		private LayoutInflater inflater; // 设备inflater
		private AdData ad; // 广告数据
		/**
		 * Kept at 1 by all the shown code. Example: 3 notices give 4 rows, and row 2 binds
		 * notices.get(1).
		 */
		private int headerCount = 1; // 顶部view的数量，如果有广告，则插入广告所在的ViewGroup

		public CleanNoticeAdapter(Context context, List<HistoryBean> notices) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 获取通知数量
		 */
		public int getNoticeCount() {
			return notices.size();
		}

		public void setAd(AdData ad) {
			this.ad = ad;
		}

		/**
		 * 获取数据源数量
		 */
		@Override
		public int getItemCount() {
			return getNoticeCount() + headerCount;
		}

		@Override
		public int getItemViewType(int position) {
			getNoticeCount();
			// Type 0 is the header and 1 is a notice; onCreateViewHolder maps these two types to
			// their holders.
			return (headerCount != 0 && position < headerCount) ? 0 : 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof HeadViewHolder) {

				if (ad != null) {
					((HeadViewHolder) holder).adContainer.removeAllViews();
					final AdLoader.AdRequest adRequest = buildAdRequest(((HeadViewHolder) holder).adContainer, "noti_top",
							R.layout.ad_notice_clean_content_layout, true);
					AdLoader.show(context, ad, adRequest);
				}

			} else if (holder instanceof NoticeViewHolder) {

				final HistoryBean notice = notices.get(position - headerCount);

				if (notice != null) {
					// 缓存数据
					String title = notice.title;
					String content = notice.content;
					Drawable icon = notice.getDrawable(NewNoticesSdkCleanAvtivity.this);
					long timeL = notice.postTime;
					// Only hours and minutes are shown, so notices from different days show no
					// date.
					SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
					String time = format.format(new Date(timeL));

					// 绑定时间
					((NoticeViewHolder) holder).timeView.setText(time);

					// 判断信息并绑定，如果Title和content都存在则两个都显示
					if (title != null && content != null) {
						((NoticeViewHolder) holder).contentView.setVisibility(View.VISIBLE);
						((NoticeViewHolder) holder).contentView.setText(content);
						((NoticeViewHolder) holder).titleView.setVisibility(View.VISIBLE);
						((NoticeViewHolder) holder).titleView.setText(title);

					} else if (title == null && content != null) {
						((NoticeViewHolder) holder).contentView.setVisibility(View.GONE);
						((NoticeViewHolder) holder).titleView.setVisibility(View.VISIBLE);
						((NoticeViewHolder) holder).titleView.setText(content);
					} else if (title != null && content == null) {
						((NoticeViewHolder) holder).contentView.setVisibility(View.GONE);
						((NoticeViewHolder) holder).titleView.setVisibility(View.VISIBLE);
						((NoticeViewHolder) holder).titleView.setText(title);
					}

					((NoticeViewHolder) holder).icon.setImageDrawable(icon);

					// 设置点击事件
					((NoticeViewHolder) holder).itemContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 通知带跳转的pendingintent
							PendingIntent pendingIntent = notice.pendingIntent;

							// Runs the notification's own action when it has one; otherwise it
							// opens the app's launch intent, and any failure there, such as a
							// package with no launch intent, is ignored.
							if (pendingIntent != null) {
								// 如果有跳转pendingintent，则直接执行
								try {
									pendingIntent.send();
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}
							} else {
								// 尝试获取该app
								try {
									// 获取打开应用的intent
									Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(notice.packname);
									startActivity(intent);
								} catch (Exception e) {
									// 获取失败，直接忽略
								}

							}

							// 打开之后清除该条通知
							Intent clearNotificationIntent = new Intent("notification_cancle_by_id");
							clearNotificationIntent.putExtra("is_add_historybean", false);
							clearNotificationIntent.putExtra("update_pack_name", notice.packname);
							clearNotificationIntent.putExtra("notification_id", notice.id);

							LocalBroadcast.getInstance(NewNoticesSdkCleanAvtivity.this).send(clearNotificationIntent);

						}
					});

				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// getItemViewType only yields 0 or 1, so the null return is not reached for those
			// types.
			if (viewType == 0) {
				return new HeadViewHolder(inflater.inflate(R.layout.new_clean_head, parent, false));
			} else if (viewType == 1) {
				return new NoticeViewHolder(inflater.inflate(R.layout.clean_activity_data_container, parent, false));
			}
			return null;
		}

		class HeadViewHolder extends RecyclerView.ViewHolder {

			private ImageView headIcon; // 头部图片
			private ViewGroup adContainer;

			public HeadViewHolder(View itemView) {
				super(itemView);
				headIcon = (ImageView) itemView.findViewById(R.id.img_head);
				adContainer = (ViewGroup) itemView.findViewById(R.id.ad_layout);

			}

		}

		/**
		 * 列表内容的viewholder
		 */
		class NoticeViewHolder extends RecyclerView.ViewHolder {

			RelativeLayout itemContainer; // 整个item的layout

			ImageView icon; // 通知小图标icon
			TextView titleView; // 标题
			TextView contentView; // 内容
			TextView timeView; // 时间

			/**
			 * Binds the row's views once, so onBindViewHolder only sets their contents.
			 */
			public NoticeViewHolder(View itemView) {
				super(itemView);

				// 绑定
				itemContainer = (RelativeLayout) itemView.findViewById(R.id.clean_item_container);
				icon = (ImageView) itemView.findViewById(R.id.show_icon);
				titleView = (TextView) itemView.findViewById(R.id.show_title);
				contentView = (TextView) itemView.findViewById(R.id.show_context);
				timeView = (TextView) itemView.findViewById(R.id.show_data);

			}

		}

	}

}
