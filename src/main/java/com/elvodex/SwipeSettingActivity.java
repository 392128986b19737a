/*
 * Settings screen that turns the swipe feature on and off and leads the user to grant usage-stats
 * access. The switch mirrors SwipeSettings. Turning it off can first show a dialog, chosen by
 * whether default or alternative mode is active, and each dialog's preference flag is cleared
 * before it appears, so it is shown at most once. When few processes are detected and usage access
 * is missing, a non-cancelable dialog opens system settings and starts a poller whose check calls
 * enableSwipe once access is present. updateSwitch re-syncs the switch from settings in onCreate,
 * in onResume and after dialog outcomes, and onDestroy stops the poller.
 */
package com.elvodex;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.SwipeAdvancedSettingActivity;
import com.accessibility.guide.AccessibilityGuideActivity;
import com.priteren.ProcessKeeper;

import org.zennolix.AppDialog;
import org.zennolix.BaseActivity;
import org.zennolix.Poller;
import org.zennolix.SwipePrefs;
import org.zennolix.SwipeSettings;
import org.zennolix.SwipeStats;
import org.zennolix.SwipeStrings;
import org.zennolix.SwipeUtils;

/**
 * Settings screen with the on/off switch of the swipe feature.
 */

public class SwipeSettingActivity extends BaseActivity {

    /**
     * The handler is bound to the main looper and is handed to the poller below.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * check both reports whether usage access is present and, when it is, runs the enable step, so
     * enableSwipe runs on every check that sees access.
     */
    final Poller debouncer = new Poller(handler, new Poller.Callback() {

        @Override
        public boolean check() {
            boolean granted = SwipeUtils.hasUsageStatsAccess(SwipeSettingActivity.this);
            if (granted) {
                enableSwipe();
            }
            return granted;
        }
    }, 400);

    /**
     * setChecked here still reaches the checked-change listener when the state flips, so a sync
     * can re-enter that listener.
     */
    private void updateSwitch() {
        CompoundButton compoundButton = (CompoundButton) findViewById(R.id.swipe_setting_enable_switch);
        if (compoundButton != null && compoundButton.isChecked() != SwipeSettings.isEnabled())
            compoundButton.setChecked(SwipeSettings.isEnabled());
    }

    void enableSwipe() {
        SwipeUtils.onUsageStatsAccessGranted(this);
        SwipeStats.logUsageStatsGranted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SwipeStats.logPageShown();

        setContentView(R.layout.swipe_activity_setting);

        final ImageView icon = (ImageView) findViewById(R.id.swipe_icon);
        icon.setImageDrawable(SwipeUtils.getAppIcon(this, getPackageName()));

        final CompoundButton enableSwitch = (CompoundButton) findViewById(R.id.swipe_setting_enable_switch);
        enableSwitch.setChecked(SwipeSettings.isEnabled());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {

                SwipeStats.logSwitchChanged(isChecked);

                final Context appContext = getApplicationContext();

                // Default-mode branch. The flag is cleared before the dialog is shown, so it
                // appears at most once. While the dialog is open the switch is off but
                // SwipeSettings is still enabled until a button or the back key settles it.
                if (!isChecked && SwipeSettings.isDefaultMode() && SwipePrefs.shouldShowDefaultModeDialog(appContext)) {
                    SwipePrefs.setShowDefaultModeDialog(appContext, false);

                    AppDialog.Builder deleteDialog = new AppDialog.Builder(SwipeSettingActivity.this);
                    deleteDialog.setView(R.layout.swipe_dialog_common);
                    final AppDialog dialog = deleteDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // isChecked is false here, so cancelling completes the turn-off. The
                            // negative button also ends up here, because it calls cancel.
                            SwipeSettings.setEnabled(isChecked);
                            updateSwitch();
                            dialogInterface.dismiss();
                        }
                    });

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            final TextView title = (TextView) dialog.findViewById(R.id.swipe_title);
                            final TextView content = (TextView) dialog.findViewById(R.id.swipe_content);
                            final TextView negativeButton = (TextView) dialog.findViewById(R.id.swipe_btn_negative);
                            final TextView positiveButton = (TextView) dialog.findViewById(R.id.swipe_btn_positive);

                            // Only title and content are set; the button labels come from the
                            // shared layout.
                            title.setText(SwipeStrings.DEFAULT_MODE_DIALOG_TITLE);
                            content.setText(SwipeStrings.DEFAULT_MODE_DIALOG_CONTENT);

                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                    SwipeStats.logDefaultModeDialogNegative();
                                }
                            });

                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Re-checking the switch re-enters the listener with true,
                                    // which takes the final else branch and re-enables the
                                    // setting. The mode then moves from default to alternative, so
                                    // swipe stays on in alternative mode.
                                    enableSwitch.setChecked(true);
                                    SwipeSettings.setDefaultMode(false);
                                    SwipeSettings.setAlternativeMode(true);
                                    dialog.dismiss();
                                    SwipeStats.logDefaultModeDialogPositive();
                                }
                            });

                        }
                    });

                    dialog.show();

                } else if (!isChecked && SwipeSettings.isAlternativeMode() && SwipePrefs.shouldShowAlternativeModeDialog(appContext)) {

                    // Alternative-mode branch with the opposite outcome: cancelling keeps swipe
                    // on, and the positive button confirms the turn-off.
                    SwipePrefs.setShowAlternativeModeDialog(appContext, false);

                    AppDialog.Builder deleteDialog = new AppDialog.Builder(SwipeSettingActivity.this);
                    deleteDialog.setView(R.layout.swipe_dialog_common);
                    final AppDialog dialog = deleteDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // setChecked(true) re-enters the listener with true, and the else
                            // branch re-enables the setting. This path also runs when the negative
                            // button calls cancel.
                            enableSwitch.setChecked(true);
                            dialogInterface.dismiss();
                        }
                    });

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            final TextView title = (TextView) dialog.findViewById(R.id.swipe_title);
                            final TextView content = (TextView) dialog.findViewById(R.id.swipe_content);
                            final TextView negativeButton = (TextView) dialog.findViewById(R.id.swipe_btn_negative);
                            final TextView positiveButton = (TextView) dialog.findViewById(R.id.swipe_btn_positive);

                            title.setText(SwipeStrings.ALTERNATIVE_MODE_DIALOG_TITLE);
                            content.setText(SwipeStrings.ALTERNATIVE_MODE_DIALOG_CONTENT);
                            negativeButton.setText(SwipeStrings.ALTERNATIVE_MODE_DIALOG_NEGATIVE);
                            positiveButton.setText(SwipeStrings.ALTERNATIVE_MODE_DIALOG_POSITIVE);

                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                    SwipeStats.logAlternativeModeDialogNegative();
                                }
                            });

                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // isChecked is false here, so this disables swipe and the sync
                                    // leaves the switch off.
                                    SwipeSettings.setEnabled(isChecked);
                                    updateSwitch();
                                    dialog.dismiss();
                                    SwipeStats.logAlternativeModeDialogPositive();
                                }
                            });

                        }
                    });

                    dialog.show();

                } else {
                    // No dialog applies, so the change takes effect at once. The re-entries caused
                    // by the setChecked(true) calls above also land here.
                    SwipeSettings.setEnabled(isChecked);
                    updateSwitch();
                }

            }
        });

        // The setup row is hidden when the guide is unsupported; its click listener is attached
        // either way.
        findViewById(R.id.swipe_setting_setup).setVisibility(AccessibilityGuideActivity.isSupported() ?
                View.VISIBLE : View.GONE);

        findViewById(R.id.swipe_setting_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(SwipeSettingActivity.this, AccessibilityGuideActivity.class));
                SwipeStats.logSetupClicked();

            }
        });

        findViewById(R.id.swipe_setting_advanced_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(SwipeSettingActivity.this, SwipeAdvancedSettingActivity.class));
                SwipeStats.logAdvancedSettingClicked();
            }
        });

        // required permission
        if (ProcessKeeper.isFewProcesses(this) && !SwipeUtils.hasUsageStatsAccess(this)) {
            // The usage-stats prompt appears only when few processes are detected and access is
            // missing. It cannot be cancelled, so the enable button is the only way to close it.
            final AppDialog.Builder builder = new AppDialog.Builder(this, R.style.SwipeDialog);
            builder.setView(R.layout.swipe_dialog_usage_stats);
            builder.setCancelable(false);
            final AppDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    dialog.findViewById(R.id.swipe_usage_stats_btn_enable).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is dismissed, system settings are opened, and
                                    // then the poller starts, so it watches for access while the
                                    // user is in settings.
                                    dialogInterface.dismiss();
                                    SwipeUtils.openUsageStatsSettings(SwipeSettingActivity.this);
                                    debouncer.start(0);
                                    SwipeStats.logUsageStatsEnableClicked();
                                }
                            }
                    );

                }
            });

            dialog.show();

        }

        // Final sync, run after the listener is attached and any dialog is set up.
        updateSwitch();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the poller keeps its check from calling into this destroyed activity.
        debouncer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings can change while the screen is away, for example on the advanced screen or
        // through the poller, so the switch is re-synced on return.
        updateSwitch();
    }

}
