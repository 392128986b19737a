package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.google.gson.Gson;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.lorbevik.applock.mgr.PreferenceManager;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nt.notifylib.activity.DialogTipsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppConfigManager;
import org.zennolix.AppSettings;
import org.zennolix.ScanTransferDialog;
import org.zennolix.ScanTestSupport;

import java.lang.reflect.Field;

/**
 * The result page after a job: the transfer dialog and the header name the outcome, the cards
 * suggest the next features and each opens what it names; ad slots that get no ad leave the page
 * as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    private RecyclerView cards;

    /** FileProvider keeps the share roots of the first test's files folder; each test has its own. */
    @Before
    public void freshShareRoots() throws Exception {
        HomeStart.forgetFileProviderRoots();
    }

    @Before
    public void setUp() {
        for (String key : new String[]{"CLEAN_LAST_TIME", "CPU_COOLER_LAST_TIME", "Battery_LAST_TIME"}) {
            AppSettings.getInstance().putLong(key, 0L);
        }
    }

    /** The ad config opens the result page's native ad slot; the ad network has no ad to give. */
    private static void openResultAdSlot() throws Exception {
        AppConfigBean config = new AppConfigBean();
        config.adConfigBean.nativeAd.firstTimeShow = true;
        config.adConfigBean.nativeAd.topLimit = 1;
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString(AppConfigBean.class.getName(), new Gson().toJson(config)).commit();
        Field manager = AppConfigManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        AdvertisementManager.getInstance().loadConfig();
        AdvertisementManager.getInstance().initAdManager();
        assertTrue(AdvertisementManager.getInstance().shouldShowNativeAd("result_page"));
    }

    private ResultSafetyActivity open(Intent intent) {
        assertEquals(ResultSafetyActivity.class.getName(), intent.getComponent().getClassName());
        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cards = (RecyclerView) page.findViewById(R.id.result_desc);
        HomeStart.layout(cards, 1080, 20000);
        return page;
    }

    /** Taps the view viewId of the card that shows text and returns the screen it opens. */
    private Intent tapCard(ResultSafetyActivity page, String text, int viewId) {
        View card = ScanTestSupport.findText(cards, text);
        assertNotNull(text, card);
        while (card.getParent() != cards) {
            card = (View) card.getParent();
        }
        card.findViewById(viewId).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(text + " opened nothing", next);
        return next;
    }

    private static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void afterAPhoneBoostThePageNamesTheFreedMemoryAndEachCardOpensWhatItNames() throws Exception {
        openResultAdSlot();
        PreferenceManager.getInstance().setLockOpen(false);
        PhoneBoostJobTest.runApps("com.example.heavy");
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        ResultSafetyActivity page = open(HomeStart.next(boost));

        // The transfer dialog showed the outcome, found no ad for its slot and closed by itself.
        Dialog transfer = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(transfer), transfer instanceof ScanTransferDialog);
        String freed = ((TextView) page.findViewById(R.id.tv_result_desc)).getText().toString();
        assertTrue(freed, freed.matches("[0-9.]+MB " + page.getString(R.string.safe_head_booster_desc)));
        assertEquals(freed, ((TextView) transfer.findViewById(R.id.transfer_type)).getText().toString());
        assertFalse(transfer.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.root).getVisibility());

        // The suggestions of the next features; the boost just run is not suggested again.
        assertNull(ScanTestSupport.findText(cards, page.getString(R.string.card_booster_title)));
        assertEquals(DeepScannerActivity.class.getName(), classOf(tapCard(page, page.getString(R.string.card_sdscan_title), R.id.tv_btn)));
        assertEquals(JunkCleanActivity.class.getName(), classOf(tapCard(page, page.getString(R.string.card_junk_title), R.id.tv_btn)));
        assertEquals(CpuCoolActivity.class.getName(), classOf(tapCard(page, page.getString(R.string.menu_text_cpu_card), R.id.tv_btn)));
        assertEquals(BatterySaverActivity.class.getName(), classOf(tapCard(page, page.getString(R.string.card_power_title), R.id.tv_btn)));
        // The notification cleaner's card: the access settings, with the hint over them.
        assertEquals(DialogTipsActivity.class.getName(), classOf(tapCard(page, page.getString(R.string.guide_activity_top_bar_text), R.id.tv_btn)));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());
        assertEquals(AppLockerActivity.class.getName(), classOf(tapCard(page, page.getString(R.string.card_applock_title_one), R.id.btn_ok)));

        // The three shortcuts under the outcome: three of four features, the boost shows its result again.
        int[] arrows = {R.id.iv_to_one, R.id.iv_to_two, R.id.iv_to_three};
        int[] names = {R.id.tv_desc_one, R.id.tv_desc_two, R.id.tv_desc_three};
        for (int i = 0; i < 3; i++) {
            String name = ((TextView) page.findViewById(names[i])).getText().toString();
            Intent next = tapCard(page, name, arrows[i]);
            if (name.equals(page.getString(R.string.card_function_booster))) {
                assertEquals(ResultSafetyActivity.class.getName(), classOf(next));
                assertEquals(AppEntity.ProcessType.PHONE_BOOST, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
            } else {
                String expected = name.equals(page.getString(R.string.card_function_junk)) ? JunkCleanActivity.class.getName()
                        : name.equals(page.getString(R.string.card_function_cpu)) ? CpuCoolActivity.class.getName()
                        : BatterySaverActivity.class.getName();
                assertEquals(name, expected, classOf(next));
            }
        }

        // Back goes home, which then asks for a rating.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), classOf(home));
        assertEquals("com.dh.smart.defender.INTNT_TYPE_SCORE_DIALOG", home.getStringExtra(Constant.IntentAction.INTNT_TYPE));
    }

    /** What ScanResultActivity hands on when the scan found nothing. */
    private static Intent allClearSecurityScan() {
        return new Intent(RuntimeEnvironment.getApplication(), ResultSafetyActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome)
                .putExtra("scanState", "safe")
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
    }

    @Test
    public void backOnTheTransferDialogLeavesNothingOfItToRun() throws Exception {
        // The clock stands still, so the dialog waits to start its animation.
        ShadowChoreographer.setPaused(true);
        try {
            open(allClearSecurityScan());
            Dialog transfer = ShadowDialog.getLatestDialog();
            assertTrue(transfer.isShowing());
            transfer.onBackPressed();
            assertFalse(transfer.isShowing());
            Field handler = ScanTransferDialog.class.getDeclaredField("handler");
            handler.setAccessible(true);
            assertFalse(((Handler) handler.get(transfer)).hasMessagesOrCallbacks());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void anAllClearSecurityScanEndsOnTheShareCardWhichSharesTheApp() {
        ResultSafetyActivity page = open(allClearSecurityScan());
        assertEquals(page.getString(R.string.safe_state_safe),
                ((TextView) page.findViewById(R.id.tv_result_state)).getText().toString());

        View shareCard = null;
        for (int i = 0; i < cards.getChildCount() && shareCard == null; i++) {
            if (cards.getChildAt(i).findViewById(R.id.tv_virus) != null) {
                shareCard = cards.getChildAt(i);
            }
        }
        assertNotNull("the share card is listed", shareCard);
        shareCard.findViewById(R.id.btn_ok).performClick();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
