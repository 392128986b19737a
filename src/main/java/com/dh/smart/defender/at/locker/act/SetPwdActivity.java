/*
 * Lets the user set a pattern or PIN password. A ViewPager holds the pattern fragment at page 0
 * and the PIN fragment at page 1, so a lock type value doubles as a page index. onCreate builds
 * the views and pager, reads the entry source from "TYPE_FROM", then handles an optional action
 * extra that opens a lock-type picker. The password callbacks record success. Depending on the
 * entry source and security mode, they either show a success panel or relaunch the main locker
 * screen and close. The confirm button stores the confirmed flag and returns a result code to the
 * caller.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.IOnPassWordCallBack;
import com.lorbevik.applock.Iterface.IPop;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.fragment.SetPatternFragment;
import com.lorbevik.applock.fragment.SetPinFragment;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.view.MyViewPager;

import java.util.ArrayList;

import org.zennolix.LockerActivityStack;
import org.zennolix.EventReporter;
import org.zennolix.FragmentPagerBase;
import org.zennolix.LockScreenActivity;
import org.zennolix.LockTypeDialog;
import org.zennolix.LockerSdk;

public class SetPwdActivity extends LockScreenActivity implements View.OnClickListener, IOnPassWordCallBack {

    private Toolbar toolbar;
    private View changeView;
    private View resetView;
    private MyViewPager viewPager = null;
    private TextView changeText = null;
    private SetPinFragment pinFragment = null;
    private SetPatternFragment patternFragment = null;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Starts as the pattern ordinal; initPager replaces it with the stored lock type.
     */
    private int selectedLockType = Constant.LOCK_TYPE.PATTERN.ordinal();
    private PwdPagerAdapter pagerAdapter = null;
    /**
     * Entry source, compared against SET_PWD_FROM ordinals; 0 until readFromType reads the extra.
     */
    private int fromType = 0;
    private RelativeLayout successLayout;
    private RelativeLayout buttonLayout = null;
    /**
     * Set only by onPwdCorrect and reported when the activity is destroyed.
     */
    private boolean pwdSet = false;
    /**
     * True when no password existed at the time the pager was built.
     */
    private boolean isFirstSetup = false;
    /**
     * Selects the message-security variant, which writes its own set and confirmed flags instead
     * of the main ones.
     */
    private boolean isSecurityMode = false;

    /**
     * Serves pages directly from the outer fragments list.
     */
    class PwdPagerAdapter extends FragmentPagerBase {

        public PwdPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return fragments != null ? fragments.size() : 0;
        }

        // Forces the pager to rebuild its pages on every data change.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions at or beyond the list size wrap modulo the size. With two fragments,
            // position 3 maps to 1 and position 1 stays 1.
            return super.instantiateItem(container, fragments.size() <= position ? position % fragments.size() : position);
        }
    }

    private void initViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        changeView = findViewById(R.id.set_lock_change);
        resetView = findViewById(R.id.reset_lock_pwd);
        viewPager = (MyViewPager) findViewById(R.id.set_lock_view);
        changeText = (TextView) findViewById(R.id.set_lock_change_txt);

        successLayout = (RelativeLayout)findViewById(R.id.rl_change_password_success);
        buttonLayout = (RelativeLayout)findViewById(R.id.bt_button);
        isSecurityMode = getIntent().getBooleanExtra(Constant.EXTRA_MSG_SECURITY, false);
        // In the guide flow the step indicator is shown and the toolbar keeps the title from the
        // layout.
        if(getIntent().getBooleanExtra("isFromGuide", false)) {
            View vp = findViewById(R.id.step_vp);
            vp.setVisibility(View.VISIBLE);
        } else if(isSecurityMode) {
            toolbar.setTitle(getString(R.string.msg_security));
        } else {
            toolbar.setTitle(getString(R.string.app_name));
        }
        changeView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initPager runs last because it needs viewPager and changeText, which are found above.
        initPager();
    }

    private void initPager() {
        // Captured before any new password is saved, so onPwdCorrect can tell a first setup from a
        // reset.
        isFirstSetup = !PreferenceManager.getInstance().hasPassword();
        pinFragment = new SetPinFragment();
        patternFragment = new SetPatternFragment();

        selectedLockType = PreferenceManager.getInstance().getLockType();
        // Order matters: pattern at index 0 and PIN at index 1 match the lock type values passed
        // to setCurrentItem.
        fragments.add(patternFragment);
        fragments.add(pinFragment);

        pagerAdapter = new PwdPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(selectedLockType);
        // The label names the other type. On the pattern page (0) it offers a switch to PIN; on
        // page 1 it offers pattern.
        changeText.setText(selectedLockType == 0 ? getString(R.string.set_lock_change_pin)
                : getString(R.string.set_lock_change_pattern));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Clears half-entered input on the page just shown, so swiping between types
                // starts fresh.
                switch (pos) {
                    case 0:
                        if(patternFragment != null)
                            patternFragment.resetPattern();
                        break;
                    case 1:
                        if(pinFragment != null)
                            pinFragment.resetInput();
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int pos) {
            }
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {
            }
        });
    }

    private void readFromType(){
        // Defaults to 0 when the caller gives no source.
        fromType = getIntent().getIntExtra("TYPE_FROM",0);
        EventReporter.reportPwdSetPv(fromOutReset ? "0" : "1");
    }

    /**
     * Returns the current page to its entry state: the change control is shown, reset is hidden,
     * and the current fragment's input is cleared. Both the reset button and onDestroy use it.
     */
    private void updateLockType() {
        if (selectedLockType == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            changeText.setText(getString(R.string.set_lock_change_pin));
            changeView.setVisibility(View.VISIBLE);
            resetView.setVisibility(View.GONE);
            if(patternFragment != null)
                patternFragment.resetPattern();
        } else {
            changeText.setText(getString(R.string.set_lock_change_pattern));
            changeView.setVisibility(View.VISIBLE);
            resetView.setVisibility(View.GONE);
            if(pinFragment != null)
                pinFragment.resetInput();
        }
    }

    void readIntentExtras(Intent intent) {
        if (intent != null) {
            // Defaults to -1, so only an explicit select-lock-type action opens the dialog.
            final int typeFrom = intent.getIntExtra(Constant.EXTRA_ACTION, -1);
            // Read again here so an intent arriving through onNewIntent can switch security mode.
            isSecurityMode = intent.getBooleanExtra(Constant.EXTRA_MSG_SECURITY, false);
            if (typeFrom == Constant.ACTION_SELECT_LOCK_TYPE) {
                // The dialog opens with the current type preselected. A pick moves the pager and
                // updates the label, where 0 means pattern.
                final LockTypeDialog dialog = new LockTypeDialog(this, new IPop() {
                    @Override
                    public void onSelect(int pos) {
                        selectedLockType = pos;
                        viewPager.setCurrentItem(selectedLockType);
                        changeText.setText(selectedLockType == 0
                                ? getString(R.string.set_lock_change_pin)
                                : getString(R.string.set_lock_change_pattern));
                    }
                }, selectedLockType);
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.set_lock_change) {
            // Toggles to the other type: moves the pager, sets the label to name the type just
            // left, and stores the new selection. Two clicks return to the starting type.
            if(selectedLockType == Constant.LOCK_TYPE.PATTERN.ordinal()) {
                viewPager.setCurrentItem(Constant.LOCK_TYPE.PIN.ordinal());
                changeText.setText(getString(R.string.set_lock_change_pattern));
                selectedLockType = Constant.LOCK_TYPE.PIN.ordinal();
            } else {
                viewPager.setCurrentItem(Constant.LOCK_TYPE.PATTERN.ordinal());
                changeText.setText(getString(R.string.set_lock_change_pin));
                selectedLockType = Constant.LOCK_TYPE.PATTERN.ordinal();
            }
        } else if(id == R.id.reset_lock_pwd) {
            updateLockType();
        } else if(id == R.id.bt_button) {
            // The result is 9000 for an outside reset and 1000 otherwise;
            // SetSecurityQuestionActivity closes itself only when these match its request code.
            // Security mode sets no result.
            if(!isSecurityMode) {
                if (fromType == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal()) {
                    PreferenceManager.getInstance().setPasswordConfirmed(true);
                    setResult(9000);
                } else {
                    PreferenceManager.getInstance().setPasswordConfirmed(true);
                    setResult(1000);
                }
            } else {
                PreferenceManager.getInstance().setMsgPasswordConfirmed(true);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_set_locker);
        initViews();
        readFromType();
        readIntentExtras(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Clears the fragments' input before teardown.
        updateLockType();
        super.onDestroy();
        // Reports "0" if a password was set and "1" if not, along with the lock type selected at
        // that moment.
        EventReporter.reportPwdSetResult(pwdSet ? "0" : "1",
                selectedLockType);
    }

    @Override
    public void onEnterConfirmStatue() {
        // While a password is being confirmed the type can no longer be switched; only reset is
        // offered.
        changeView.setVisibility(View.GONE);
        resetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorToMore() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a select-lock-type action reach an instance that is already running.
        readIntentExtras(intent);
    }

    @Override
    public void onPwdCorrect() {
        pwdSet = true;
        // For the main password, a first setup enables the message lock, while a reset reports the
        // stored lock type as a string. Security mode only records that the message password is
        // set.
        if(!isSecurityMode) {
            if(!isFirstSetup) {
                EventReporter.reportResetPwd(PreferenceManager.getInstance().getLockType() + "");
            } else {
                LockerSdk.getInstance().setMsgLockEnabled(true);
            }
        } else {
            PreferenceManager.getInstance().setMsgPasswordSet(true);
        }
        // From settings or an in-app reset, the pager and controls are hidden and the success
        // panel and confirm button are shown. The user then leaves through bt_button, which sets
        // the result.
        if (fromType == Constant.SET_PWD_FROM.FROM_SETTING.ordinal()
                || fromType == Constant.SET_PWD_FROM.FROM_INNER_RESET.ordinal()) {
            changeView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            resetView.setVisibility(View.GONE);
        } else if(fromType == Constant.SET_PWD_FROM.FROME_NORAML.ordinal()) {
            if (!isSecurityMode) {
                // On a normal first run, the listed locker screens are closed, the password is
                // marked confirmed, and AppLockerActivity is relaunched with EXTRA_FROM 111 and
                // the success action, so the user lands on a fresh main screen.
                LockerActivityStack.getInstance().finishByClass(AppLockerActivity.class);
                LockerActivityStack.getInstance().finishByClass(SettingActivity.class);
                LockerActivityStack.getInstance().finishByClass(SetSecurityQuestionActivity.class);
                LockerActivityStack.getInstance().finishByClass(LockActivity.class);
                PreferenceManager.getInstance().setPasswordConfirmed(true);
                Intent intent = new Intent(this, AppLockerActivity.class);
                intent.putExtra(Constant.EXTRA_FROM, 111);
                intent.setAction("com.lorbevik.applock.ACTION_PWD_SET_SUCCESS");
                startActivity(intent);
            } else {
                PreferenceManager.getInstance().setMsgPasswordSet(true);
            }
            finish();
        } else if(fromType == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal()){
            // Same success panel as the settings branch, but resetView's visibility is left as it
            // is.
            changeView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPwdError() {
    }
}
