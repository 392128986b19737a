package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.LockActivity;
import com.dh.smart.defender.at.locker.act.LockerTopActivity;
import com.dh.smart.defender.at.locker.act.SetPwdActivity;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;
import com.priteren.ProcessKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LockerTestSupport.start();
    }

    /** Presses the keypad keys under root, one per digit. */
    private static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            findKey(root, String.valueOf(c)).performClick();
        }
    }

    private static View findKey(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findKey(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SetPwdActivity openPinSetup() {
        Intent intent = new Intent(app, SetPwdActivity.class)
                .putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROM_SETTING.ordinal());
        return Robolectric.buildActivity(SetPwdActivity.class, intent).setup().get();
    }

    @Test
    public void pinEnteredTwiceIsStoredAsItsHashAndThePinLockType() {
        View keypad = openPinSetup().findViewById(R.id.pin_lock_key);
        type(keypad, "1234");
        wait(600);
        type(keypad, "1234");
        wait(300);
        assertEquals(CryptoUtils.md5Hex("1234"), PreferenceManager.getInstance().getPassword());
        assertEquals(Constant.LOCK_TYPE.PIN.ordinal(), PreferenceManager.getInstance().getLockType());
    }

    @Test
    public void confirmationThatDiffersKeepsTheOldPassword() {
        PreferenceManager.getInstance().setPassword("9999");
        View keypad = openPinSetup().findViewById(R.id.pin_lock_key);
        type(keypad, "1234");
        wait(600);
        type(keypad, "4321");
        wait(1000);
        assertEquals(CryptoUtils.md5Hex("9999"), PreferenceManager.getInstance().getPassword());
    }

    @Test
    public void wrongPinDoesNotUnlockAndTheRightOneDoes() {
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        PreferenceManager.getInstance().setPassword("1234");
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        View pin = lock.findViewById(R.id.pin_locker);
        type(pin, "1235");
        assertFalse(lock.isFinishing());
        wait(600);
        type(pin, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void chosenAppStaysLockedWhenTheLockerStartsAgain() throws Exception {
        LockerTestSupport.installApp(app, LockerTestSupport.CHAT);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockApp(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT));

        LockerTestSupport.start();
        LockManager.getInstance().getAppInfos();
        assertTrue(LockManager.getInstance().isSelected(LockerTestSupport.CHAT));
        assertTrue(LockManager.getInstance().getSelectedApps()
                .contains(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT)));
    }

    @Test
    public void lockServiceShowsTheLockWhenALockedAppComesToTheFront() {
        LockerTestSupport.installApp(app, LockerTestSupport.CHAT);
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        PreferenceManager.getInstance().setPassword("1234");
        PreferenceManager.getInstance().setLockStatue(true);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockApp(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT));
        assertTrue(PackageHelper.isLocked(LockerTestSupport.CHAT));

        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usm).addEvent("com.android.launcher", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Robolectric.buildService(LockerService.class).create();
        shadowOf(usm).addEvent(LockerTestSupport.CHAT, now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        app.sendBroadcast(new Intent(ProcessKeeper.ACTION_APP_CHANGED));
        wait(100);

        assertEquals(LockerTestSupport.CHAT, LockerViewManager.getInstance().getTopView().getViewPkg());
        boolean lockShown = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            lockShown |= LockerTopActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(lockShown);
    }
}
