/*
 * Runs a one-shot privacy cleanup screen. onCreate slides the header in, then on a background
 * thread adds the browser history, search history and clipboard entries into cleanCount and clears
 * them. A 500 ms post on the main-thread handler then slides the main layout in, starts the 600 ms
 * bottom colour fade and starts a loop that rebuilds and scatters two sets of 18 dot views every
 * 200 ms. When the fade ends, the activity opens ResultSafetyActivity with the count and finishes,
 * unless the back key has set exiting first.
 */
package com.dh.smart.defender.at.act;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.animation.Animator;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppManager;
import org.zennolix.AppSignatureRecord;
import android.animation.ArgbEvaluator;
import org.zennolix.ColorUtils;
import org.zennolix.EventBus;
import org.zennolix.IntentSourceActivity;
import org.zennolix.LabelPair;
import org.zennolix.PrivacyItemView;
import org.zennolix.HistoryHelper;
import org.zennolix.ThreadHelper;
import android.animation.ValueAnimator;

public class PrivacyCleanupActivity extends IntentSourceActivity {

	private RelativeLayout mainLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private RelativeLayout bottomLayout;
	/**
	 * Set only by the back key; read when the colour fade ends so that leaving the screen does not
	 * also launch the result screen.
	 */
	private boolean exiting = false;
	/**
	 * Filled by scanAll before cleanAll clears the data, so it holds the amount found rather than
	 * what is left; it stays 0 if all three counts find nothing, and it is passed to the result
	 * screen.
	 */
	private int cleanCount;

	/**
	 * Rebuilt by every buildItemMap call; each list holds 18 views in creation order, which
	 * startItemAnimations reads through shuffled indices.
	 */
	private List<PrivacyItemView> leftItems = new ArrayList<PrivacyItemView>();
	private List<PrivacyItemView> rightItems = new ArrayList<PrivacyItemView>();

	/**
	 * Created in onCreate on the main thread, so runnables that the background scan posts to it
	 * still run on the UI thread.
	 */
	Handler handler = null;

	Random random = new Random();

	/**
	 * Guards nextInt, which throws for a bound of zero or less; buildItemMap passes spacings that
	 * become 0 when the map dimensions are clamped to 0.
	 */
	private int randomInt(int max) {
		return max <= 0 ? 0 : random.nextInt(max);
	}

	/**
	 * 
	 * Produces a list of integers in random order. Returns null for numbers
	 * <= 0
	 * 
	 * 
	 * @return integer array
	 * 
	 */
	private Integer[] shuffledIndices(int count) {
		// Each pass removes the chosen index from the remaining list, and the last slot takes the
		// single one left, so every value 0..count-1 appears exactly once. With count 3, r comes
		// from nextInt(2), then nextInt(1) gives 0, and the leftover fills slot 2.
		if (count > 0) {
			Integer[] items = new Integer[count];
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				list.add(i);
			}

			Random random = new Random();

			for (int i = 0; i < count; i++) {
				if (i == (count - 1)) {
					items[i] = list.get(0);
					break;
				}
				int r = random.nextInt(count - 1 - i);
				items[i] = list.get(r);
				list.remove(r);
			}
			return items;
		} else {
			return null;
		}
	}

	private void initViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
	}

	private void startItemAnimations() {
		// 18 matches the 6 rows by 3 columns that buildItemMap creates per side; the same shuffled
		// order is used for both lists, and a larger count would index past the lists.
		Integer[] indices = shuffledIndices(18);

		for (int i = 0; i < 18; i++) {
			PrivacyItemView item = leftItems.get(indices[i]);
			animateItem(item, 1);
		}

		for (int i = 0; i < 18; i++) {
			PrivacyItemView item = rightItems.get(indices[i]);
			animateItem(item, 2);
		}
		// buildItemMap ends by calling this method again, so clearing, rebuilding and animating
		// repeat every 200 ms until onDestroy removes the handler's posts.
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				buildItemMap();
			}
		}, 200);
	}

	/**
	 * Convert Density Independent Pixels to Pixels
	 */
	public int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: at density 1.5, 7 dp gives 10.5 + 0.5 = 11 px and 15 dp
		// gives 22.5 + 0.5 = 23 px.
		final float sc = context.getResources().getDisplayMetrics().density;
		float px = dp * sc;
		return (int) (px + 0.5f);
	}

	@Override
	protected void onSourceIntent(Intent intent) {
		// Ad loading starts as soon as the source intent is handled, ahead of the hand-off to
		// ResultSafetyActivity that the colour fade triggers.
		super.onSourceIntent(intent);
		AppManager.getInstance().preloadResultAd("result_page");
		AdvertisementManager.getInstance().loadAd("result_int",
				R.layout.dialog_result_ad_layout, null);
	}

	public void animateBackgroundColor(Integer start, Integer end) {
		// ArgbEvaluator interpolates each colour channel separately, so the bottom layout passes
		// through blended colours over the 600 ms.
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), start,
				end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				bottomLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// A fade that ends after the back key is skipped here, so the result screen is not
				// opened for a user who already left.
				if (!exiting) {
					if (cleanCount > 0) {
						String msg = cleanCount
								+ " "
								+ getResources().getString(
										R.string.safe_state_privacy_content);
					}
					// The hide event is posted before the result activity starts; the intent
					// carries the inherited processType, PRIVACY_CLEAN and cleanCount, and the 0,0
					// transition swaps screens without animation.
					ScanResultEvent.HideSafeResultActivity state = new ScanResultEvent.HideSafeResultActivity();
					EventBus.getDefault().post(state);
					Intent i = new Intent(PrivacyCleanupActivity.this,
							ResultSafetyActivity.class);
					i.putExtra(Constant.ProcessKey.ProcessTypeSource,
							processType);
					i.putExtra(Constant.ProcessKey.ProcessType,
							AppEntity.ProcessType.PRIVACY_CLEAN);
					i.putExtra(Constant.ProcessKey.PrivacyClean.CleanCount,
							cleanCount);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				}
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		animator.setDuration(600L);
		animator.start();
	}

	public void animateItem(final PrivacyItemView item, final int side) {
		// Each item starts after a random 0–99 ms delay and rises 300–699 px while drifting 200 px
		// outward (left for side 1, right otherwise) in 100 ms. Posting through handler lets
		// onDestroy cancel starts that have not run yet.
		int duration = random.nextInt(100);
		final int distance = random.nextInt(400) + 300;
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator yAnim = ObjectAnimator.ofFloat(item,
						"translationY", new float[] { 0.0f, -distance });
				ObjectAnimator xAnim;
				if (side == 1) {
					xAnim = ObjectAnimator.ofFloat(item, "translationX",
							new float[] { 0.0f, -200.0f });
				} else {
					xAnim = ObjectAnimator.ofFloat(item, "translationX",
							new float[] { 0.0f, 200.0f });
				}

				AnimatorSet animSet = new AnimatorSet();

				animSet.play(xAnim).with(yAnim);

				yAnim.setDuration(100);
				xAnim.setDuration(100);

				animSet.start();
			}
		}, duration);
	}

	@Override
	protected boolean useStatusBarPadding() {
		return true;
	}

	public void countRiskApps() {
		// Counts the entries that getBrowserHistory returns, and a null list adds nothing; it must
		// run before cleanFirstCategory clears that history, or the count would be 0.
		List<AppSignatureRecord> list = HistoryHelper.getBrowserHistory(this);
		if (list != null) {
			this.cleanCount += list.size();
		}
	}

	public void countRiskPermissions() {
		// Same pattern for the search history list, which cleanSecondCategory later clears.
		List<LabelPair> list = HistoryHelper.getSearchHistory(this);
		if (list != null) {
			this.cleanCount += list.size();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void countClipboardItems() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
		// Adds at most one, and only for non-empty clipboard text.
		if (clipboard != null && !TextUtils.isEmpty(clipboard.getText())) {
			this.cleanCount += 1;
		}
	}

	public void scanAll() {
		// Each count adds to cleanCount without resetting it, so scanAll relies on being called
		// once per activity instance.
		countRiskApps();
		countRiskPermissions();
		countClipboardItems();
	}

	public void cleanAll() {
		// Each step clears what a matching count method measured; onCreate calls this only after
		// scanAll.
		clearClipboard();
		cleanFirstCategory();
		cleanSecondCategory();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void clearClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
		if (clipboard != null)
			clipboard.setText("");
	}

	public void cleanFirstCategory() {
		HistoryHelper.clearBrowserHistory(this);
	}

	public void cleanSecondCategory() {
		HistoryHelper.clearSearchHistory(this);
	}

	public void slideInHeader() {
		this.mainLayout.setVisibility(View.VISIBLE);

		// RELATIVE_TO_SELF deltas are multiples of the layout's own height: it moves from two
		// heights above its position to one height above over 500 ms.
		TranslateAnimation slide = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, // fromXDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0, // toXDelta
				TranslateAnimation.RELATIVE_TO_SELF, -2, // fromYDelta
				TranslateAnimation.RELATIVE_TO_SELF, -1); // toYDelta
		slide.setDuration(500);
		this.mainLayout.startAnimation(slide);
	}

	public void slideInAndTintBackground() {
		this.mainLayout.setVisibility(View.VISIBLE);

		// Slides from one height above to the laid-out position over 1000 ms. The colour fade
		// starts 350 ms in and runs 600 ms, so the result screen opens about 950 ms after this
		// call.
		TranslateAnimation slide = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, // fromXDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0, // toXDelta
				TranslateAnimation.RELATIVE_TO_SELF, -1, // fromYDelta
				TranslateAnimation.RELATIVE_TO_SELF, 0); // toYDelta

		slide.setInterpolator(new AccelerateDecelerateInterpolator());
		slide.setDuration(1000);
		this.mainLayout.startAnimation(slide);

		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int colorStartId = ColorUtils
						.getColor(PrivacyCleanupActivity.this,
								R.color.privacy_bg_start);
				int colorEndId = ColorUtils.getColor(PrivacyCleanupActivity.this,
						R.color.blue_main);
				animateBackgroundColor(colorStartId, colorEndId);
			}
		}, 350);
	}

	public void buildItemMap() {
		this.leftLayout.removeAllViews();
		this.rightLayout.removeAllViews();

		this.leftItems.clear();
		this.rightItems.clear();

		// Items range from 7 to 15 dp. Subtracting twice the largest size from each map dimension
		// shrinks the span the random offsets cover, and negative results are clamped to 0.
		int itemSizeMin = dpToPx(getApplicationContext(), 7);
		int itemSizeMax = dpToPx(getApplicationContext(), 15);

		int mapWidth = (int) getResources().getDimension(
				R.dimen.privacy_map_width)
				- itemSizeMax * 2;
		int mapHeight = (int) getResources().getDimension(
				R.dimen.privacy_map_height)
				- itemSizeMax * 2;

		if (mapWidth < 0) {
			mapWidth = 0;
		}

		if (mapHeight < 0) {
			mapHeight = 0;
		}

		int div = 4;

		// Worked example: a usable width of 400 px gives spacingX 100, so column 2 gets leftMargin
		// 200 + itemSizeMin + 0..99.
		int spacingX = mapWidth / div;
		int spacingY = mapHeight / div;

		// y < 6 and x < 3 give 6 rows by 3 columns, 18 items per side. Each item gets a random
		// size in [itemSizeMin, itemSizeMax) and a random offset inside its grid cell, shifted
		// down by privacy_height.
		for (int y = 0; y < div * 1.5; y++) {
			for (int x = 0; x < div - 1; x++) {
				int size = random.nextInt(itemSizeMax - itemSizeMin)
						+ itemSizeMin;

				PrivacyItemView item = new PrivacyItemView(
						getApplicationContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						size, size);
				params.topMargin = (int) getResources().getDimension(
						R.dimen.privacy_height)
						+ itemSizeMin + y * spacingY + randomInt(spacingY);
				params.leftMargin = x * spacingX + itemSizeMin
						+ randomInt(spacingX);

				item.setLayoutParams(params);

				leftLayout.addView(item);
				leftItems.add(item);
			}
		}

		// Same placement for the right layout, drawn with fresh random values, so its sizes and
		// offsets differ from the left.
		for (int y = 0; y < div * 1.5; y++) {
			for (int x = 0; x < div - 1; x++) {
				int size = random.nextInt(itemSizeMax - itemSizeMin)
						+ itemSizeMin;

				PrivacyItemView item = new PrivacyItemView(
						getApplicationContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						size, size);
				params.topMargin = (int) getResources().getDimension(
						R.dimen.privacy_height)
						+ itemSizeMin + y * spacingY + randomInt(spacingY);
				params.leftMargin = x * spacingX + itemSizeMin
						+ randomInt(spacingX);

				item.setLayoutParams(params);

				rightLayout.addView(item);
				rightItems.add(item);
			}
		}
		// Chains into the animation pass, which schedules the next rebuild.
		startItemAnimations();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending post, which ends the 200 ms rebuild loop along with any delayed item
		// animations or fade start; without it the loop would keep touching views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privacy);

		// Must exist before the background task below posts to it; created here, it is bound to
		// the main looper.
		this.handler = new Handler();

		initViews();
		slideInHeader();

		// Scanning and clearing run off the UI thread; the 500 ms post then moves the visual steps
		// back to the main thread through handler.
		ThreadHelper.runOffMainThread(new Runnable() {
			@Override
			public void run() {
				scanAll();
				cleanAll();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						slideInAndTintBackground();
						buildItemMap();
					}
				}, 500);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back marks exiting before finish. Every key code returns true, so no key reaches the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exiting = true;
			finish();
			return true;
		}
		return true;
	}
}
