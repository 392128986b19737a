/*
 * Shows a card with three feature shortcuts and opens the matching feature screen when one is
 * tapped. refreshContent must run first: it looks up the view fields, fills icons and titles from
 * the first three entries of data.getCards(), and registers this object as the click listener on
 * three arrow views. onClick reports an analytics event, turns the tapped arrow into a position
 * from 0 to 2, and openCardFunction uses that card's type code to choose a launcher. The phone
 * boost and CPU cooling launchers read a stored timestamp and open a result screen with zeroed
 * figures if the feature ran within the last five minutes.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.FunctionCardBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.CpuCoolActivity;
import com.dh.smart.defender.at.act.DeepScannerActivity;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.PhoneBoostActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import dr.security.drlibrary.LibConstants;

public class FunctionHomeCardView extends BaseCard<FunctionHomeCardData> implements
        android.view.View.OnClickListener {

    /**
     * These six view fields are filled in refreshContent, not bindViews, so setIcons and
     * setDescriptions only work after a refresh.
     */
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private TextView descOne;
    private TextView descTwo;
    private TextView descThree;

    private AppEntity.ProcessType processType;

    public FunctionHomeCardView(Context context, FunctionHomeCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() {}

    @Override
    protected void setupListeners() {}

    @Override
    protected void inflateView(ViewGroup rootView) {
        // Passing false means the inflated layout is not attached to the given parent here; the
        // parent only supplies layout parameters.
        this.rootView = inflater.inflate(R.layout.item_card_function, rootView, false);
    }

    @Override
    public void refreshContent() {
        processType = data.getProcessType();
        // Views are looked up again on every refresh, so the fields always point into the current
        // rootView.
        iconOne = (ImageView) rootView.findViewById(R.id.iv_icon_one);
        iconTwo = (ImageView) rootView.findViewById(R.id.iv_icon_two);
        iconThree = (ImageView) rootView.findViewById(R.id.iv_icon_three);
        descOne = (TextView) rootView.findViewById(R.id.tv_desc_one);
        descTwo = (TextView) rootView.findViewById(R.id.tv_desc_two);
        descThree = (TextView) rootView.findViewById(R.id.tv_desc_three);

        // bindCards reads indexes 0, 1 and 2, so the card list needs at least three entries or get
        // throws IndexOutOfBoundsException.
        bindCards();
        // Only the arrow views react to taps, not the icons or texts; all three share this
        // listener, and onClick tells them apart by view id.
        rootView.findViewById(R.id.iv_to_one).setOnClickListener(this);
        rootView.findViewById(R.id.iv_to_two).setOnClickListener(this);
        rootView.findViewById(R.id.iv_to_three).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The event is reported before the id is checked, so a click from any view registered with
        // this listener counts, even one that falls to default.
        MainPageEvents.reportCardClick(LibConstants.AnalyseMainCardEnum.FUNCTION);
        switch (v.getId()) {
            // Arrow one maps to position 0, two to 1 and three to 2, the same indexes bindCards
            // uses, so each arrow opens the card shown in its slot.
            case R.id.iv_to_one:
                openCardFunction(0);
                break;
            case R.id.iv_to_two:
                openCardFunction(1);

                break;
            case R.id.iv_to_three:
                openCardFunction(2);

                break;

            default:
                break;
        }
    }

    private void openCardFunction(int position) {
        FunctionCardBean cardBean = data.getCards().get(position);
        // Type codes map as 0 deep scan, 1 junk clean, 2 phone boost, 3 battery saver and 4 CPU
        // cooling; any other code does nothing.
        switch (cardBean.getType()) {
            case 0:
                openDeepScan();
                break;
            case 1:
                openJunkClean();
                break;
            case 2:
                openPhoneBoost();
                break;
            case 3:
                openBatterySaver();
                break;
            case 4:
                openCpuCool();
                break;

            default:
                break;
        }
    }

    private void setIcons(int imgIdOne, int imgIdTwo, int imgIdThree) {
        iconOne.setImageResource(imgIdOne);
        iconTwo.setImageResource(imgIdTwo);
        iconThree.setImageResource(imgIdThree);
    }

    /**
     * The arguments are string resource ids, resolved through the context's resources before they
     * are set.
     */
    private void setDescriptions(int titleOne, int titleTwo, int titleThree) {
        descOne.setText(context.getResources().getString(titleOne));
        descTwo.setText(context.getResources().getString(titleTwo));
        descThree.setText(context.getResources().getString(titleThree));
    }

    private void openPhoneBoost() {
        Intent intentPhone;
        // Opens the boost screen when more than 300 * 1000 ms (five minutes) have passed since the
        // stored time. If nothing is stored, the default 0 makes the gap huge, so the boost screen
        // opens. Example: stored 1,000,000, now 1,200,000 gives 200,000, which is not over
        // 300,000, so the result screen opens.
        if (System.currentTimeMillis() - AppSettings.getInstance().getLong(
                "PHONE_BOOST_LAST_TIME", 0l) > 300 * 1000) {
            intentPhone = new Intent(context, PhoneBoostActivity.class);
            intentPhone.putExtra(Constant.IntentAction.INTNT_TYPE,
                    "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            intentPhone.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            context.startActivity(intentPhone);
            // overridePendingTransition exists only on Activity, so the animation is switched off
            // only when the card's context is an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            // The recent-run branch skips the feature and opens the result screen as a PHONE_BOOST
            // result with 0 space cleaned and 0 memory used.
            intentPhone = new Intent(context, ResultSafetyActivity.class);
            intentPhone.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            intentPhone.putExtra(Constant.ProcessKey.ProcessType,
                    AppEntity.ProcessType.PHONE_BOOST);
            intentPhone.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace,
                    0);
            intentPhone.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory,
                    0);
            context.startActivity(intentPhone);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 打开垃圾清理页面
     */
    private void openJunkClean() {
        Intent intentClean = null;
        // isScanDueIdle alone picks the branch: true opens the junk clean screen, false opens the
        // result screen as a CLEAN result.
        if (JunkCleanManager.getInstance().isScanDueIdle()) {
            intentClean = new Intent(context, JunkCleanActivity.class);
            intentClean.putExtra(Constant.IntentAction.INTNT_TYPE,
                    "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            intentClean.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            intentClean.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            context.startActivity(intentClean);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            intentClean = new Intent(context, ResultSafetyActivity.class);
            intentClean.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            intentClean.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            // The zero cleaned-space value goes under the Booster key here, not the PhoneBoost key
            // used by openPhoneBoost.
            intentClean.putExtra(Constant.ProcessKey.Booster.CleanSpace,
                    0);
            context.startActivity(intentClean);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 打开电池管理页面
     */
    private void openBatterySaver() {
        Intent intentBattery;
        // Battery saver opens every time, with no recent-run check and with the default transition
        // animation.
        intentBattery = new Intent(context, BatterySaverActivity.class);
        intentBattery.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
        intentBattery.putExtra(Constant.IntentAction.INTNT_TYPE,
                "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
        context.startActivity(intentBattery);
    }

    /**
     * 打开深度扫描页面
     */
    private void openDeepScan() {
        // Deep scan opens every time, with no time check and no transition override.
        Intent intent = new Intent(context, DeepScannerActivity.class);
        intent.putExtra(Constant.IntentAction.INTNT_TYPE,
                "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
        context.startActivity(intent);
    }

    /**
     * 打开CPU管理页面
     */
    private void openCpuCool() {
        Intent intentCpu;
        // Uses the same five-minute window as phone boost, measured from CPU_COOLER_LAST_TIME.
        if (System.currentTimeMillis()
                - AppSettings.getInstance().getLong(
                        "CPU_COOLER_LAST_TIME", 0l) > 300 * 1000) {
            intentCpu = new Intent(context, CpuCoolActivity.class);
            intentCpu.putExtra(Constant.IntentAction.INTNT_TYPE,
                    "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            intentCpu.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            context.startActivity(intentCpu);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            intentCpu = new Intent(context, ResultSafetyActivity.class);
            intentCpu.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            intentCpu.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            // The result screen gets the temperature read at click time, a dropped temperature of
            // 0 and DoneWithType.EMPTY.
            intentCpu.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature,
                    CpuTempReader.readTemperature());
            intentCpu.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
            intentCpu.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(intentCpu);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }


    private void bindCards() {
        // Each slot takes its image and title id from the card at the same index, so the order of
        // data.getCards() sets the on-screen order.
        setIcons(
                data.getCards().get(0).getImgId(),
                data.getCards().get(1).getImgId(),
                data.getCards().get(2).getImgId()
                );
        setDescriptions(
                data.getCards().get(0).getTitleId(),
                data.getCards().get(1).getTitleId(),
                data.getCards().get(2).getTitleId()
                );
    }

}
