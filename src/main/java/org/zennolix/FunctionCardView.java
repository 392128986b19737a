/*
 * Shows three shortcut tiles, each with an icon and a label, and launches the matching tool when a
 * tile's arrow is tapped. refreshContent finds the six views, fills them from the first three
 * entries of data.getCards() through bindCards, and registers this class as the click listener on
 * the three arrows. onClick logs one FUNCTION_CARD analytics event, then openCard reads the
 * integer type of the tapped entry and calls one of five open methods. Four of those methods check
 * whether their tool ran recently and, if it did, go straight to ResultSafetyActivity with zeroed
 * or freshly read figures instead of running the tool again.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.CpuCoolActivity;
import com.dh.smart.defender.at.act.DeepScannerActivity;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.PhoneBoostActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import dr.security.drlibrary.LibConstants;

import java.util.List;

/**
 * Card with three function shortcuts.
 */
public class FunctionCardView extends BaseCard<FunctionCardData> implements View.OnClickListener {

	/**
	 * The three icon and label pairs are filled in the order of list positions 0, 1 and 2.
	 */
	private ImageView iconOne;
	private ImageView iconTwo;
	private ImageView iconThree;
	private TextView descOne;
	private TextView descTwo;
	private TextView descThree;
	private AppEntity.ProcessType processType;

	public FunctionCardView(Context context, FunctionCardData data) {
		super(context, data);
	}

	// ------------------------------------------------------------------------------
	// Card Behavior
	// ------------------------------------------------------------------------------

	@Override
	protected void bindViews() {

	}

	@Override
	protected void setupListeners() {
	}

	/**
	 * Type codes are 0 deep scan, 1 junk clean, 2 phone boost, 3 battery and 4 CPU cool; any other
	 * code does nothing. position has to be a valid index into data.getCards(), or List.get throws
	 * IndexOutOfBoundsException.
	 */
	private void openCard(int position) {
		switch (data.getCards().get(position).getType()) {
			case 0 :
				openDeepScan();
				break;
			case 1 :
				openJunkClean();
				break;
			case 2 :
				openPhoneBoost();
				break;
			case 3 :
				openBattery();
				break;
			case 4 :
				openCpuCool();
				break;
		}
	}

	private void setIcons(int resOne, int resTwo, int resThree) {
		iconOne.setImageResource(resOne);
		iconTwo.setImageResource(resTwo);
		iconThree.setImageResource(resThree);
	}

	private void setDescriptions(int resOne, int resTwo, int resThree) {
		// Labels are resolved from string resource ids when the card is bound, so they follow the
		// current locale.
		descOne.setText(this.context.getResources().getString(resOne));
		descTwo.setText(this.context.getResources().getString(resTwo));
		descThree.setText(this.context.getResources().getString(resThree));
	}

	private void logLanguage() {
		// Runs on every refresh and writes the current language at error level under the tag
		// "Language".
		Log.e("Language", AppUtils.getLanguage(context));
	}

	private void openPhoneBoost() {
		// Elapsed time since the stored boost time; a missing key yields 0, so the elapsed time is
		// the whole epoch time and the tool runs. Example: a boost 200,000 ms ago is not above
		// 300,000 ms (5 minutes), so the result screen opens instead.
		long passedTime = System.currentTimeMillis()
		        - AppSettings.getInstance().getLong("PHONE_BOOST_LAST_TIME", Long.valueOf(0L));
		if (passedTime > 300000L) {
			Intent toBoost = new Intent(context, PhoneBoostActivity.class);
			toBoost.putExtra(Constant.IntentAction.INTNT_TYPE,
			        "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
			toBoost.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			context.startActivity(toBoost);
		} else {
			// After a recent boost the tool is skipped, and the result screen reports 0 cleaned
			// space and 0 memory.
			Intent i = new Intent(context, ResultSafetyActivity.class);

			i.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
			i.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
			i.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
			context.startActivity(i);
		}

	}

	private void openJunkClean() {
		// Junk clean decides through JunkCleanManager's idle check rather than a stored timestamp;
		// when that check is false the result screen opens with 0 cleaned space.
		if (JunkCleanManager.getInstance().isScanDueIdle()) {
			Intent toJunk = new Intent(context, JunkCleanActivity.class);
			toJunk.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			context.startActivity(toJunk);
		} else {
			Intent i = new Intent(context, ResultSafetyActivity.class);

			i.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
			i.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
			context.startActivity(i);
		}
	}

	private void openBattery() {
		// The battery threshold is 180,000 ms (3 minutes), shorter than the 5 minutes used for
		// boost and CPU cooling. Example: a run 100,000 ms ago leads to the result screen.
		long time = System.currentTimeMillis()
		        - AppSettings.getInstance().getLong("Battery_LAST_TIME", Long.valueOf(0L));
		if (time > 180000L) {
			Intent intent = new Intent(this.context, BatterySaverActivity.class);
			intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			intent.putExtra(Constant.IntentAction.INTNT_TYPE,
			        "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
			this.context.startActivity(intent);
		} else {
			Intent resultIntent = new Intent(this.context, ResultSafetyActivity.class);
			// Raw list in which index 0 is read as hours and index 1 as minutes, each cast to
			// Integer, so it must hold at least two Integers or the get or the cast throws.
			List helper = BatteryUtils.getSaveTime(this.context);
			resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
			resultIntent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
			resultIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, ((Integer) helper.get(0))
			        .intValue());
			resultIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute,
			        ((Integer) helper.get(1)).intValue());
			resultIntent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn,
			        BatteryUtils.getPhoneTimeOn(this.context));
			resultIntent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn,
			        BatteryUtils.getWifiTimeOn(this.context));
			resultIntent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn,
			        BatteryUtils.getVideoTimeOn(this.context));
			this.context.startActivity(resultIntent);
			// overridePendingTransition(0, 0) suppresses the window transition, which is only
			// possible when the context is an Activity; with any other context the default
			// transition plays.
			if (this.context instanceof Activity) {
				((Activity) this.context).overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * Deep scan has no cooldown and always launches the scanner.
	 */
	private void openDeepScan() {
		Intent toDeepScan = new Intent(context, DeepScannerActivity.class);
		toDeepScan.putExtra(Constant.IntentAction.INTNT_TYPE,
		        "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
		toDeepScan.putExtra(Constant.ProcessKey.ProcessTypeSource,
		        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
		context.startActivity(toDeepScan);

	}

	private void openCpuCool() {
		long time = System.currentTimeMillis()
		        - AppSettings.getInstance().getLong("CPU_COOLER_LAST_TIME", Long.valueOf(0L));
		// 300,000 ms is 5 minutes; inside that window the result screen opens instead of the
		// cooler.
		if (time > 300000L) {
			Intent cpuIntent = new Intent(this.context, CpuCoolActivity.class);
			cpuIntent.putExtra(Constant.IntentAction.INTNT_TYPE,
			        "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
			cpuIntent.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			this.context.startActivity(cpuIntent);
			if (this.context instanceof Activity) {
				((Activity) this.context).overridePendingTransition(0, 0);
			}
		} else {
			Intent resultIntent = new Intent(this.context, ResultSafetyActivity.class);
			resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource,
			        Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
			resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
			// The result screen receives the current temperature reading, a drop of 0 and
			// DoneWithType.EMPTY.
			resultIntent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, CpuTempReader.readTemperature());
			resultIntent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
			resultIntent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
			this.context.startActivity(resultIntent);
			if (this.context instanceof Activity) {
				((Activity) this.context).overridePendingTransition(0, 0);
			}
		}

	}

	private void bindCards() {

		// Needs at least three entries in data.getCards(); with fewer, get throws
		// IndexOutOfBoundsException, and entries after the third are never shown.
		setIcons(data.getCards().get(0).getImgId(),
		        data.getCards().get(1).getImgId(),
		        data.getCards().get(2).getImgId());

		setDescriptions(data.getCards().get(0)
		        .getTitleId(),
		        data.getCards().get(1).getTitleId(),
		        data.getCards().get(2).getTitleId());
	}

	@Override
	protected void inflateView(ViewGroup parent) {
		// attachToRoot is false, so the parent only supplies layout params and the caller adds
		// rootView itself.
		rootView = inflater.inflate(R.layout.item_card_function, parent, false);
	}

	@Override
	public void refreshContent() {

		processType = data.getProcessType();

		// All lookups go through rootView, so inflateView must have run before this method.
		iconOne = (ImageView) rootView.findViewById(R.id.iv_icon_one);
		iconTwo = (ImageView) rootView.findViewById(R.id.iv_icon_two);
		iconThree = (ImageView) rootView.findViewById(R.id.iv_icon_three);
		descOne = (TextView) rootView.findViewById(R.id.tv_desc_one);
		descTwo = (TextView) rootView.findViewById(R.id.tv_desc_two);
		descThree = (TextView) rootView.findViewById(R.id.tv_desc_three);
		bindCards();
		// Listeners are set on the arrow views only; taps on the icons or labels do nothing.
		rootView.findViewById(R.id.iv_to_one).setOnClickListener(this);
		rootView.findViewById(R.id.iv_to_two).setOnClickListener(this);
		rootView.findViewById(R.id.iv_to_three).setOnClickListener(this);
		logLanguage();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The event is logged before the id switch, so it is sent for every click routed to this
		// listener.
		ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.FUNCTION_CARD);
		switch (id) {
			case R.id.iv_to_one :
				openCard(0);
				break;
			case R.id.iv_to_two :
				openCard(1);
				break;
			case R.id.iv_to_three :
				openCard(2);
				break;
		}
	}

}
