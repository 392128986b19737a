/*
 * Full-screen lock dialog that unlocks by pattern, PIN or fingerprint and reports results to an
 * ILockerInterface listener. onCreate loads the layout and stretches it to the display width. It
 * then wires the shared views, shows the pattern or PIN panel according to the stored lock type,
 * and finally starts fingerprint listening. Pattern and PIN callbacks, the toolbar navigation
 * button and the back key are forwarded to the listener, which decides what closing or unlocking
 * means. A fingerprintActive flag and a CancellationSignal let cancelFingerprint stop listening,
 * and both dismiss and onStop call it.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dh.smart.defender.at.locker.act.SetSecurityQuestionActivity;
import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.Iterface.IPatternLocker;
import com.lorbevik.applock.Iterface.IPinLocker;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.view.PatternLocker;
import com.lorbevik.applock.view.PinLocker;

/**
 * Lock screen shown as a full screen dialog.
 */

public class LockerDialog extends Dialog {
    /**
     * May be null; each forward below checks it first.
     */
    ILockerInterface listener;


    public LockerDialog(@NonNull Context context, ILockerInterface listener) {
        super(context, R.style.full_screen);
        this.listener = listener;
    }

    private View settingsView = null;

    /**
     * Holds the rl_pattern container, which initPattern makes visible.
     */
    public LinearLayout settingsLayout;
    private PatternLocker patternLocker;
    public RelativeLayout pinLayout;
    private PinLocker pinLocker;
    private Toolbar toolbar;
    private RelativeLayout fingerprintView;

    public void cancelFingerprint() {
        // Cleared first so any callback arriving after the cancel returns early instead of
        // unlocking or showing a toast.
        fingerprintActive = false;
        if (fingerprintCancel != null) {
            fingerprintCancel.cancel();
            fingerprintCancel = null;
        }
    }

    /**
     * Non-null only while an authenticate call started by initFingerprint may still be running.
     */
    private CancellationSignal fingerprintCancel;
    /**
     * Starts true and is set true again by initFingerprint; the fingerprint callbacks act only
     * while it is true.
     */
    private boolean fingerprintActive = true;


    private Toast toast = null;

    public void showToast(String errMsg) {
        // One Toast is reused, so a new message replaces the text of the one showing rather than
        // queuing another.
        if (toast == null) {
            toast = Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(errMsg);
        }
        toast.show();
    }


    public void initCommonViews() {
        // settingsView is the reset link; fingerprintView is looked up here too, so
        // initFingerprint must run after this method.
        settingsView = findViewById(R.id.rl_settings);
        fingerprintView = findViewById(R.id.rl_finger_view);

        // The reset link is offered only when a security question has been saved.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getSecurityQuestion())) {
            settingsView.setVisibility(View.VISIBLE);
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SetSecurityQuestionActivity.class);
                    // Enum ordinals are passed as extras, so the receiving activity must read them
                    // with the same enum order.
                    intent.putExtra("EXTRA_QUESTION_TYPE", SetSecurityQuestionActivity.QUESTION_TYPE.ANSWER.ordinal());
                    intent.putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROM_INNER_RESET.ordinal());
                    getContext().startActivity(intent);
                    // Dismissing also cancels fingerprint listening through the dismiss override.
                    dismiss();
                }
            });
        } else {
            settingsView.setVisibility(View.GONE);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDestroyView();
                }
            }
        });
    }

    public void initFingerprint() {
        //支持指纹又开启才显示指纹view
        if (FingerprintHelper.getInstance().isFingerprintEnabled()) {
            // If the user turned fingerprint on but the device check fails, the stored choice is
            // switched off, so the view stays hidden on later opens too.
            if (!FingerprintHelper.getInstance().isFingerprintUsable()) {
                fingerprintView.setVisibility(View.GONE);
                FingerprintHelper.getInstance().setFingerprintEnabled(false);
            } else {
                fingerprintActive = true;
                fingerprintView.setVisibility(View.VISIBLE);
                // isFingerprintUsable already returns false below API 23, so this repeats that
                // condition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    try {
                        FingerprintCipher cipher = new FingerprintCipher();
                        // A fresh signal for each call; cancelFingerprint uses it to stop this
                        // authentication.
                        fingerprintCancel = new CancellationSignal();
                        // Flags are 0 and the handler is null; results arrive through the callback
                        // below.
                        FingerprintManagerCompat.from(getContext()).authenticate(cipher.createCryptoObject(),
                                0,
                                fingerprintCancel,
                                new FingerprintManagerCompat.AuthenticationCallback() {
                                    /**
                                     * Called when an unrecoverable error has been encountered.
                                     *
                                     * @param errorCode one of the FINGERPRINT_ERROR_* constants in FingerprintManager
                                     */
                                    @Override
                                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                                        super.onAuthenticationError(errorCode, errString);
                                        // Ignores errors that arrive after cancelFingerprint,
                                        // including the cancel error that cancelFingerprint itself
                                        // causes.
                                        if (!fingerprintActive) {
                                            return;
                                        }

                                        // After too many failed attempts the sensor is locked out.
                                        // The toast wording depends on whether the fallback is
                                        // pattern or PIN, and the fingerprint view is hidden.
                                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                            if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PATTERN.ordinal()) {
                                                showToast(getContext().getResources().getString(R.string.fingerprint_pattern_error_text));
                                            } else {
                                                showToast(getContext().getResources().getString(R.string.fingerprint_pin_error_text));
                                            }
                                            fingerprintView.setVisibility(View.GONE);

                                        }
                                        // Reached only for cancels not started by
                                        // cancelFingerprint; the signal is dropped and the view
                                        // hidden.
                                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                                            cancelFingerprint();
                                            fingerprintView.setVisibility(View.GONE);

                                        }
                                    }


                                    /**
                                     * Called when a recoverable error has been encountered during authentication.
                                     */
                                    @Override
                                    public void onAuthenticationHelp(int errorCode, CharSequence errString) {
                                        // Recoverable hints are not shown to the user.
                                        super.onAuthenticationHelp(errorCode, errString);
                                    }

                                    /**
                                     * Called when a fingerprint is valid but not recognized.
                                     */
                                    @Override
                                    public void onAuthenticationFailed() {
                                        super.onAuthenticationFailed();
                                        if (!fingerprintActive) {
                                            return;
                                        }
                                        // A valid but unknown finger only shows a toast, and the
                                        // sensor keeps listening for another try.
                                        showToast(getContext().getResources().getString(R.string.fingerprint_error_text));
                                    }

                                    /**
                                     * Called when a fingerprint is recognized.
                                     *
                                     * @param result An object containing authentication-related data.
                                     */
                                    @Override
                                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                                        super.onAuthenticationSucceeded(result);
                                        if (!fingerprintActive) {
                                            return;
                                        }
                                        if (listener != null) {
                                            // Fingerprint success is reported the same way as a
                                            // correct pattern or PIN.
                                            listener.onPwdCorrect();
                                        }


                                    }
                                }, null);
                    } catch (Exception e) {
                        // If building the crypto object or starting authentication throws, the
                        // view is hidden until initFingerprint runs again.
                        e.printStackTrace();
                        cancelFingerprint();
                        fingerprintView.setVisibility(View.GONE);
                    }
            }
        } else {
            fingerprintView.setVisibility(View.GONE);
        }
    }

    public void initPattern() {
        settingsLayout = findViewById(R.id.rl_pattern);

        patternLocker = findViewById(R.id.pattern);
        // Only the panel for the stored lock type is made visible.
        settingsLayout.setVisibility(View.VISIBLE);
        // Photo, jump and start events are ignored; error, success, too-many-errors and close
        // events go to the listener.
        patternLocker.setInterface(new IPatternLocker() {
            @Override
            public void onDestroyView() {
                if (listener != null) {
                    listener.onDestroyView();
                }
            }

            @Override
            public void onSavePhoto() {

            }

            @Override
            public void onTakePhoto() {

            }

            @Override
            public void onErrorTooMore() {
                if (listener != null) {
                    listener.onErrorTooMore();
                }
            }

            @Override
            public void onPwdCorrect() {
                if (listener != null) {
                    listener.onPwdCorrect();
                }
            }

            @Override
            public void onPwdError() {
                if (listener != null) {
                    listener.onPwdError();
                }
            }

            @Override
            public void onJumpToMain() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling first means no fingerprint callback can reach the listener once the dialog is
        // gone.
        cancelFingerprint();
        super.dismiss();
    }

    public void initPin() {
        pinLayout = findViewById(R.id.rl_pin);
        pinLayout.setVisibility(View.VISIBLE);
        pinLocker = findViewById(R.id.pin_locker);

        // Same forwarding as the pattern panel; onInputting is ignored as well.
        pinLocker.setInterface(new IPinLocker() {
            @Override
            public void onDestroyView() {
                if (listener != null) {
                    listener.onDestroyView();
                }
            }

            @Override
            public void onSavePhoto() {

            }

            @Override
            public void onTakePhoto() {

            }

            @Override
            public void onErrorTooMore() {
                if (listener != null) {
                    listener.onErrorTooMore();
                }
            }

            @Override
            public void onPwdCorrect() {
                if (listener != null) {
                    listener.onPwdCorrect();
                }
            }

            @Override
            public void onPwdError() {
                if (listener != null) {
                    listener.onPwdError();
                }
            }

            @Override
            public void onInputting() {
            }

            @Override
            public void onJumpToMain() {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods below, which look up views in it.
        setContentView(R.layout.locker_activity_lock);


        Display disp = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Full display width, so the dialog covers the screen horizontally.
        p.width = disp.getWidth();
        getWindow().setAttributes(p);
        //设置自己布局的宽高


        initCommonViews();

        //init pattern
        if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            initPattern();
        } else if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PIN.ordinal()) {//init pin
            // If the stored lock type matches neither, no input panel is shown.
            initPin();
        }
        // Runs last because it needs fingerprintView from initCommonViews.
        initFingerprint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the listener to close. Returning true for every key stops the dialog from
        // handling keys itself, so back never dismisses it directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onDestroyView();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops listening once the dialog is no longer visible; the flag stays false until
        // initFingerprint runs again.
        cancelFingerprint();
    }
}
