package com.dh.smart.defender.at.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-tap shortcut: the boost runs, the icon spins, and the result dialog tells what was
 * freed; closing it ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapBoostTest {

    @Test
    public void tappingTheShortcutBoostsAndShowsWhatWasFreed() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ShortCutAnimActivity.class)
                .setAction("com.clean.antivirus.tap");
        ShortCutAnimActivity boost = Robolectric.buildActivity(ShortCutAnimActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        String text = ((TextView) result.findViewById(R.id.tv_dialog_content)).getText().toString();
        assertTrue(text, text.startsWith("Freed "));

        result.findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(boost.isFinishing());
    }
}
