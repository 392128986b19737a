/*
 * Asks for the app-lock pattern or PIN, chosen by the lock type in PreferenceManager, and offers
 * fingerprint unlock when FingerprintHelper reports it enabled and usable. A correct pattern or
 * PIN finishes the activity, with result 9100 when the intent asked for a result; the back key and
 * the toolbar arrow go through returnResult instead. Fingerprint listening starts in onResume and
 * is cancelled in onStop and onDestroy. The fingerprintListening flag and cancellationSignal are
 * the shared state that makes callbacks arriving after a cancel do nothing. A settings entry opens
 * the security-question answer screen when a question has been set.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbevik.applock.Iterface.IPatternLocker;
import com.lorbevik.applock.Iterface.IPinLocker;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.view.PatternLocker;
import com.lorbevik.applock.view.PinLocker;

import android.support.v4.os.CancellationSignal;
import org.zennolix.FingerprintCipher;
import org.zennolix.FingerprintHelper;
import org.zennolix.LockerSdk;
import org.zennolix.StatusBarActivity;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public class LockActivity extends StatusBarActivity implements View.OnClickListener {

    private Toolbar toolbar;
    public LinearLayout patternLayout;
    public RelativeLayout pinLayout;
    private RelativeLayout fingerprintLayout;
    private PatternLocker patternLocker;
    private PinLocker pinLocker;
    private View settingsView = null;

    /**
     * True only when TYPE_FROM equals FROM_OUT_RESET. A missing extra defaults to FROME_NORAML and
     * gives false.
     */
    private boolean fromReset = false;
    /**
     * Every authentication callback checks this flag. cancelFingerprint clears it so late
     * callbacks are ignored, and startFingerprint sets it again.
     */
    private boolean fingerprintListening = true;
    private String extraValue = null;
    private String action = null;
    /**
     * Holds a value only while a recognition started by startFingerprint is running;
     * cancelFingerprint cancels it and sets it back to null.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Read from EXTRA_REQUEST_TYPE. REQUEST_TYPE_FOR_RESULT makes a correct pattern or PIN return
     * result 9100.
     */
    int extraType = 0;
    /**
     * A single Toast is reused, so a new message replaces the text shown instead of queuing behind
     * it.
     */
    private Toast toast = null;

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            fromReset = intent.getIntExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROME_NORAML.ordinal()) == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal();
            extraValue = intent.getStringExtra(Constant.EXTRA_VALUE);

            action = intent.getAction();
            extraType = intent.getIntExtra(Constant.EXTRA_REQUEST_TYPE, 0);
        }
    }

    /**
     * In the out-reset flow the caller gets result 9000. Otherwise the lock screen class
     * registered in LockerSdk is started before finishing, so leaving without unlocking opens that
     * screen.
     */
    private void returnResult() {
        if (fromReset) {
            setResult(9000);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LockerSdk.lockScreenClass);
            startActivity(intent);
            finish();
        }
    }

    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    //取消指纹识别
    public void cancelFingerprint() {
        // The flag is cleared before cancelling. A call when no signal is held only clears the
        // flag.
        this.fingerprintListening = false;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    //初始化右上角忘记密码入口和返回按钮
    public void initSettingsView() {
        settingsView = findViewById(R.id.rl_settings);
        fingerprintLayout = (RelativeLayout) findViewById(R.id.rl_finger_view);

        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getSecurityQuestion())) {
            settingsView.setVisibility(View.VISIBLE);
            settingsView.setOnClickListener(this);
        } else {
            settingsView.setVisibility(View.GONE);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
    }

    //启动指纹识别
    public void startFingerprint() {
        // Not enabled only hides the layout. Enabled but not usable also turns the setting off, so
        // later calls return at the first check until it is enabled again.
        if (!FingerprintHelper.getInstance().isFingerprintEnabled()) {
            fingerprintLayout.setVisibility(View.GONE);
            return;
        }

        if (!FingerprintHelper.getInstance().isFingerprintUsable()) {
            fingerprintLayout.setVisibility(View.GONE);
            FingerprintHelper.getInstance().setFingerprintEnabled(false);
            return;
        } else {
            fingerprintListening = true;
            fingerprintLayout.setVisibility(View.VISIBLE);
        }

        // Recognition is started only on API 23 and above. Below that the layout stays visible but
        // no listening begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                // Any exception while building the cipher or starting recognition hides the
                // fingerprint layout; pattern or PIN entry still works.
                FingerprintCipher mFingerprintCipher = new FingerprintCipher();

                // A new signal is made for each start, so cancelFingerprint stops exactly this
                // request.
                cancellationSignal = new CancellationSignal();
                /**
                 * 开启指纹识别
                 * @param crypto 指纹密钥
                 * @param flags 打开 0
                 * @param cancel  取消指纹识别
                 * @param callback 回调
                 * @param handler 线程通信Handler
                 */
                FingerprintManagerCompat.from(LockActivity.this).authenticate(mFingerprintCipher.getCryptoObject(), 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);
                        /**
                         * 5：指纹操作已取消
                         * 7：尝试次数过多，指纹已锁定
                         */
                        if (fingerprintListening) {
                            if (errMsgId == 7) {
                                if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PATTERN.ordinal()) {
                                    showToast(getResources().getString(R.string.fingerprint_pattern_error_text));
                                } else {
                                    showToast(getResources().getString(R.string.fingerprint_pin_error_text));
                                }
                                fingerprintLayout.setVisibility(View.GONE);
                            }
                            if (errMsgId == 5) {
                                cancelFingerprint();
                                fingerprintLayout.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // A fingerprint success finishes without setting a result, even when
                        // extraType asks for one.
                        if (fingerprintListening) {
                            finish();
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        super.onAuthenticationHelp(helpMsgId, helpString);

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        if (fingerprintListening) {
                            // Each failed read shows the same short message, replacing any toast
                            // still on screen.
                            showToast(getResources().getString(R.string.fingerprint_error_text));
                        }
                    }
                }, null);


            } catch (Exception e) {
                e.printStackTrace();
                cancelFingerprint();
                fingerprintLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 加载图案锁屏视图
     */
    public void initPatternLocker() {
        patternLayout = (LinearLayout) findViewById(R.id.rl_pattern);
        patternLocker = (PatternLocker) findViewById(R.id.pattern);
        patternLayout.setVisibility(View.VISIBLE);
        patternLocker.setInterface(new IPatternLocker() {
            @Override
            public void onErrorTooMore() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPwdError() {

            }

            @Override
            public void onPwdCorrect() {
                // When the launch asked for a result, the caller receives 9100 before the activity
                // finishes.
                if (extraType == Constant.REQUEST_TYPE_FOR_RESULT) {
                    LockActivity.this.setResult(9100);
                    LockActivity.this.finish();
                }
                LockActivity.this.finish();
            }

            @Override
            public void onJumpToMain() {

            }

            @Override
            public void onTakePhoto() {

            }

            @Override
            public void onSavePhoto() {

            }

            @Override
            public void onDestroyView() {

            }
        });
    }

    /**
     * 加载PIN锁屏视图
     */
    public void initPinLocker() {
        pinLayout = (RelativeLayout) findViewById(R.id.rl_pin);
        pinLayout.setVisibility(View.VISIBLE);
        pinLocker = (PinLocker) findViewById(R.id.pin_locker);
        pinLocker.setInterface(new IPinLocker() {
            @Override
            public void onErrorTooMore() {

            }

            @Override
            public void onPwdCorrect() {
                // Same rule as the pattern path: result 9100 is set only for
                // REQUEST_TYPE_FOR_RESULT, then the activity finishes.
                if (extraType == Constant.REQUEST_TYPE_FOR_RESULT) {
                    LockActivity.this.setResult(9100);
                }
                LockActivity.this.finish();
            }

            @Override
            public void onPwdError() {

            }

            @Override
            public void onInputting() {

            }

            @Override
            public void onSavePhoto() {

            }

            @Override
            public void onDestroyView() {

            }

            @Override
            public void onJumpToMain() {

            }

            @Override
            public void onTakePhoto() {

            }


        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_settings) {
            // Opens the answer screen in ANSWER mode with TYPE_FROM set to FROM_INNER_RESET. This
            // activity is not finished, so it stays underneath.
            Intent intents = new Intent(LockActivity.this, SetSecurityQuestionActivity.class);
            intents.putExtra("EXTRA_QUESTION_TYPE", SetSecurityQuestionActivity.QUESTION_TYPE.ANSWER.ordinal());
            intents.putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROM_INNER_RESET.ordinal());
            LockActivity.this.startActivity(intents);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_lock);
        initSettingsView();
        // The stored lock type decides which input view becomes visible. A type that is neither
        // PATTERN nor PIN shows neither view.
        if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            initPatternLocker();
        } else if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PIN.ordinal()) {
            initPinLocker();
        }
        // Runs after the lockers are set up. That is enough because extraType is read only later,
        // when a correct entry is reported.
        readIntentExtras(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelFingerprint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Every key code returns true, so other keys are reported as handled too.
                returnResult();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads every extra and overwrites the values from the first launch.
        readIntentExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on each resume and cancelled in onStop, so listening lasts only while the screen
        // is visible.
        startFingerprint();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelFingerprint();
    }
}
