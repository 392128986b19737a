package org.zennolix;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.DeepScannerActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result page after a job: it names the outcome and suggests the next features as cards, and
 * a card opens the feature it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    private static View findCard(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void wifiResultShowsItsOutcomeAndTheDeepScanCardOpensTheDeepScan() throws Exception {
        // App does not run the bootstrap yet (area 01): the locker SDK, AppManager and ScanManager.
        LockerTestSupport.start();
        AppManager.init(RuntimeEnvironment.getApplication());
        ScanManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSafetyActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.WIFI);
        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(R.string.safe_head_wifi),
                ((TextView) page.findViewById(R.id.tv_result_state)).getText().toString());

        RecyclerView cards = (RecyclerView) page.findViewById(R.id.result_desc);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 20000);
        View deepScan = findCard(cards, page.getString(R.string.card_sdscan_title));
        assertNotNull("the deep-scan suggestion card is listed", deepScan);
        deepScan.findViewById(R.id.tv_btn).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DeepScannerActivity.class.getName(), next.getComponent().getClassName());
    }
}
