/*
 * Shows the advanced swipe settings screen: three hint labels summarise the trigger method, the
 * active bottom corner(s) and the enable mode, all read from the static SwipeSettings state.
 * Tapping a row opens a SettingDialog whose choices are written back to SwipeSettings, and
 * refreshLabels is rerun after each change and in several lifecycle callbacks so the hints match
 * the stored values. The active-area dialog lazily creates two CornerView overlays, keeps them in
 * fields and uses them as a live preview. The seek bar scales them, and the corner toggles show or
 * hide them. The overlays are hidden on dialog dismiss and on destroy, set GONE on pause and
 * VISIBLE on resume.
 */
package com;

import com.dh.smart.defender.R;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvodex.panel.SelectPanel;

import org.zennolix.Logger;
import org.zennolix.LoggerFactory;
import org.zennolix.BaseActivity;
import org.zennolix.CornerPosition;
import org.zennolix.CornerView;
import org.zennolix.EnableMode;
import org.zennolix.SettingDialog;
import org.zennolix.SwipeConstants;
import org.zennolix.SwipeSettings;
import org.zennolix.SwipeTracker;

public class SwipeAdvancedSettingActivity extends BaseActivity {
    private static final Logger log = LoggerFactory.getLogger(SwipeAdvancedSettingActivity.class.getSimpleName());

    /**
     * Hint views are looked up at the end of onCreate; refreshLabels dereferences them, so it must
     * not run before that assignment.
     */
    TextView triggerMethodHint;

    TextView activeAreaHint;

    /**
     * Both corner overlays stay null until the active-area dialog is first opened, which is why
     * every lifecycle method null-checks them before use.
     */
    CornerView bottomLeftCorner;
    CornerView bottomRightCorner;

    TextView enableSwipeForHint;

    /**
     * Rebuilds all three hint texts from SwipeSettings and enables or disables the active-area
     * row; it is cheap enough to be called after every dialog change and from onStart, onResume
     * and onStop.
     */
    final void refreshLabels() {
        triggerMethodHint.setText(SwipeSettings.isFirstTriggerMethod() ? SwipeConstants.triggerMethodFirst : SwipeConstants.triggerMethodSecond);
        // Corner positions are a bitmask, so a mask with both corner flags set makes both flags
        // true and the hint reads "bottomLeft,bottomRight" joined by a comma.
        boolean isLeftEnable = (SwipeSettings.getCornerPositions() & CornerPosition.BOTTOM_LEFT.getFlag()) != 0;
        boolean isRightEnable = (SwipeSettings.getCornerPositions() & CornerPosition.BOTTOM_RIGHT.getFlag()) != 0;
        if (isLeftEnable && isRightEnable) {
            activeAreaHint.setText(SwipeConstants.bottomLeft + "," + SwipeConstants.bottomRight);
        } else if (isLeftEnable) {
            activeAreaHint.setText(SwipeConstants.bottomLeft);
        } else if (isRightEnable) {
            activeAreaHint.setText(SwipeConstants.bottomRight);
        } else {
            // An empty hint appears only if the stored mask has neither flag; the dialog handlers
            // below refuse to clear the last remaining flag.
            activeAreaHint.setText("");
        }
        // If the stored mode matches none of the three EnableMode values, no branch runs and the
        // hint keeps its previous text.
        if (SwipeSettings.getEnableMode() == EnableMode.DESKTOP_ONLY.getValue()) {

            enableSwipeForHint.setText(SwipeConstants.desktopOnly);
        } else if (SwipeSettings.getEnableMode() == EnableMode.DESKTOP_AND_NON_FULLSCREEN_APPS.getValue()) {
            enableSwipeForHint.setText(SwipeConstants.desktopAndNonFullscreenApps);
        } else if (SwipeSettings.getEnableMode() == EnableMode.DESKTOP_AND_ALL_APPS.getValue()) {
            enableSwipeForHint.setText(SwipeConstants.desktopAndAllApps);
        }

        // The active-area row, its title and its hint are enabled only under the first trigger
        // method; a disabled Android view does not deliver clicks, so the position dialog cannot
        // be opened under the second method.
        findViewById(R.id.swipe_advanced_setting_active_area_position).setEnabled(SwipeSettings.isFirstTriggerMethod());
        findViewById(R.id.swipe_advanced_setting_active_area_position_title).setEnabled(SwipeSettings.isFirstTriggerMethod());
        findViewById(R.id.swipe_advanced_setting_active_area_position_hint).setEnabled(SwipeSettings.isFirstTriggerMethod());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_activity_advanced_setting);

        // Tapping the title panel closes this screen.
        findViewById(R.id.swipe_title_panel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Held in a final local so that the anonymous adapters and listeners below can use the
        // same inflater.
        final LayoutInflater inflater = getLayoutInflater();

        // Array order defines the dialog indexes: 0 is the first trigger method and 1 is the
        // second; the choice handler maps "which" back using this same order.
        final String[] labels = new String[] {SwipeConstants.triggerMethodFirst, SwipeConstants.triggerMethodSecond};
        findViewById(R.id.swipe_advanced_setting_trigger_method).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwipeTracker.trackTriggerMethodClick();
                // Computed once each time the dialog opens, so the checked icon reflects the
                // setting at that moment.
                final int checkedIndex = SwipeSettings.isFirstTriggerMethod() ? 0 : 1;
                SettingDialog.Builder builder = new SettingDialog.Builder(SwipeAdvancedSettingActivity.this, R.style.SwipeChooseDialog);
                builder.setCustomTitle(inflater.inflate(R.layout.swipe_dialog_title_trigger_method, null));
                builder.setSingleChoiceItems(new BaseAdapter() {

                    @Override
                    public int getCount() {

                        return labels.length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return labels[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // convertView is ignored and a fresh row is inflated for every position;
                        // the icon is selected only for the row matching checkedIndex.
                        convertView = inflater.inflate(R.layout.swipe_dialog_item_trigger_method, parent, false);
                        ((ImageView) convertView.findViewById(R.id.swipe_trigger_method_icon)).setSelected(position == checkedIndex);
                        ((TextView) convertView.findViewById(R.id.swipe_trigger_method_text)).setText(labels[position]);
                        return convertView;
                    }
                }, checkedIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both booleans are written from the same index so that exactly one of
                        // them is true; for example, which = 1 stores first = false and second =
                        // true.
                        SwipeSettings.setTriggerMethodChanged(true);
                        SwipeSettings.setFirstTriggerMethod(which == 0);
                        SwipeSettings.setSecondTriggerMethod(which == 1);
                        // Refreshing here also re-enables or disables the active-area row for the
                        // newly chosen method.
                        refreshLabels();
                        SwipeTracker.trackTriggerMethod(which == 0 ? SwipeConstants.triggerMethodFirstEvent : SwipeConstants.triggerMethodSecondEvent);
                    }
                });
                builder.create().show();

            }
        });
        findViewById(R.id.swipe_advanced_setting_active_area_position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwipeTracker.trackActiveAreaClick();
                // The builder is scoped to this block so that only the built dialog remains
                // visible to the listeners below.
                final SettingDialog dialog;
                {
                    SettingDialog.Builder builder = new SettingDialog.Builder(SwipeAdvancedSettingActivity.this,
                            R.style.SwipeDialog);
                    builder.setView(R.layout.swipe_dialog_active_area_position);
                    dialog = builder.create();
                }

                final Resources res = getResources();
                // The overlays are created once with the application context and reused on later
                // openings; on reuse their colour and settings are not applied again.
                if (bottomLeftCorner == null) {
                    bottomLeftCorner = new CornerView(getApplicationContext(), true);
                    bottomLeftCorner.setBackgroundColor(res
                            .getColor(R.color.swipe_corner_show_color));
                    bottomLeftCorner.setAutoMinimize(false);
                }

                if (bottomRightCorner == null) {
                    bottomRightCorner = new CornerView(getApplicationContext(), false);
                    bottomRightCorner.setBackgroundColor(res
                            .getColor(R.color.swipe_corner_show_color));
                    bottomRightCorner.setAutoMinimize(false);
                }
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    void updateCorner(CornerView corner, boolean selected) {
                        if (selected) {
                            corner.show();
                        } else {
                            corner.hide();
                        }
                    }

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // Both corners are first shown at the stored scale; updateCorner below
                        // then hides any corner whose flag is unset, so the final preview matches
                        // the mask.
                        double apha = SwipeSettings.getAreaScale();
                        bottomLeftCorner.show();
                        bottomLeftCorner.setScale((float) apha);
                        bottomRightCorner.show();
                        bottomRightCorner.setScale((float) apha);

                        // Dialog views can be found only once the dialog's content exists, which
                        // is why all lookups and wiring happen in onShow.
                        SeekBar areaScale = (SeekBar) dialog.findViewById(R.id.swipe_area_scale);

                        final double minScale = SwipeSettings.getMinAreaScale();
                        final double scaleRange = SwipeSettings.getMaxAreaScale() - minScale;
                        // Maps the stored scale onto 0 to 100 and truncates it to an int. For
                        // example, with min 0.5, max 1.5 and scale 1.0, the progress is (0.5 ×
                        // 100) / 1.0 = 50. The change listener is attached only after this call,
                        // so setting the initial position does not write a truncated scale back.
                        areaScale.setProgress((int) (((apha - minScale) * 100) / scaleRange));

                        areaScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                    boolean fromUser) {

                                // The inverse of the mapping above: progress 50 with min 0.5 and
                                // range 1.0 gives 0.5 + 0.5 = 1.0. Every change resizes both
                                // previews and saves the value immediately, with no confirm step.
                                double apha = minScale + ((scaleRange * progress) / 100);
                                bottomLeftCorner.setScale((float) apha);
                                bottomRightCorner.setScale((float) apha);
                                SwipeSettings.setAreaScale(apha);
                            }
                        });

                        ViewGroup leftBottom = (ViewGroup) dialog
                                .findViewById(R.id.swipe_layout_position_bottom_left);
                        // Selection state mirrors the bottom-left bit of the stored mask.
                        leftBottom.setSelected((SwipeSettings.getCornerPositions() & CornerPosition.BOTTOM_LEFT.getFlag()) != 0);
                        updateCorner(bottomLeftCorner, leftBottom.isSelected());
                        leftBottom.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Tracks the state the tap asks for, even if the change is refused
                                // below.
                                SwipeTracker.trackBottomLeft(!view.isSelected());
                                int channelMap = SwipeSettings.getCornerPositions();
                                // Tapping a selected corner clears its bit, and tapping an
                                // unselected one sets it.
                                if (view.isSelected()) {
                                    channelMap &= ~CornerPosition.BOTTOM_LEFT.getFlag();
                                } else {
                                    channelMap |= CornerPosition.BOTTOM_LEFT.getFlag();
                                }
                                // at least one corner has to stay active
                                if (channelMap != 0) {
                                    // When the result would be 0 (for example, the mask held only
                                    // bottom-left and bottom-left was tapped), nothing is saved,
                                    // and the view and overlay stay as they were.
                                    SwipeSettings.setCornerPositions(channelMap);
                                    // Selection is flipped only after the new mask is saved, so
                                    // the view and the stored bits stay in step.
                                    view.setSelected(view.isSelected() ? false : true);
                                    updateCorner(bottomLeftCorner, view.isSelected());
                                }
                            }
                        });

                        ViewGroup rightBottom = (ViewGroup) dialog
                                .findViewById(R.id.swipe_layout_position_bottom_right);
                        rightBottom.setSelected((SwipeSettings.getCornerPositions() & CornerPosition.BOTTOM_RIGHT.getFlag()) != 0);
                        updateCorner(bottomRightCorner, rightBottom.isSelected());
                        rightBottom.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                SwipeTracker.trackBottomRight(!view.isSelected());
                                int channelMap = SwipeSettings.getCornerPositions();
                                if (view.isSelected()) {
                                    channelMap &= ~CornerPosition.BOTTOM_RIGHT.getFlag();
                                } else {
                                    channelMap |= CornerPosition.BOTTOM_RIGHT.getFlag();
                                }
                                // Same rule as bottom-left: a change that would leave no active
                                // corner is ignored.
                                if (channelMap != 0) {
                                    SwipeSettings.setCornerPositions(channelMap);
                                    view.setSelected(view.isSelected() ? false : true);
                                    updateCorner(bottomRightCorner, view.isSelected());
                                }
                            }
                        });
                    }
                });
                // Closing the dialog hides both preview overlays and refreshes the active-area
                // hint from whatever mask the toggles saved.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        bottomLeftCorner.hide();
                        bottomRightCorner.hide();
                        refreshLabels();
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.swipe_advanced_setting_enable_swipe_for).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SwipeTracker.trackEnableSwipeForClick();
                        final SettingDialog dialog;
                        {
                            SettingDialog.Builder builder = new SettingDialog.Builder(SwipeAdvancedSettingActivity.this,
                                    R.style.SwipeDialog);
                            builder.setView(R.layout.swipe_dialog_enable_swipe_for);
                            dialog = builder.create();
                        }
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            // Filled in onShow and kept as listener fields so that the shared
                            // click handler and refreshSelection see the same views.
                            View desktopOnlyView;
                            View nonFullscreenView;
                            View allAppsView;

                            // Selects the single option view matching the stored mode; if the mode
                            // matches none of them, all three end up unselected.
                            void refreshSelection() {
                                desktopOnlyView.setSelected(SwipeSettings.getEnableMode() == EnableMode.DESKTOP_ONLY.getValue());
                                nonFullscreenView.setSelected(SwipeSettings.getEnableMode() == EnableMode.DESKTOP_AND_NON_FULLSCREEN_APPS.getValue());
                                allAppsView.setSelected(SwipeSettings.getEnableMode() == EnableMode.DESKTOP_AND_ALL_APPS.getValue());
                            }

                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                desktopOnlyView = dialog.findViewById(R.id.swipe_enable_swipe_for_desktop_only);
                                nonFullscreenView = dialog
                                        .findViewById(R.id.swipe_enable_swipe_for_swipe_for_desktop_and_non_fullscreen_apps);
                                allAppsView = dialog.findViewById(R.id.swipe_enable_swipe_for_desktop_and_all_apps);
                                View.OnClickListener ol = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Options are matched by view identity. Each mode choice
                                        // saves the mode, tracks it and dismisses the dialog; the
                                        // views are distinct, so at most one of these branches
                                        // runs.
                                        if (v == desktopOnlyView) {
                                            SwipeSettings.setEnableMode(EnableMode.DESKTOP_ONLY.getValue());
                                            SwipeTracker.trackEnableSwipeFor(EnableMode.DESKTOP_ONLY.getValue());
                                            dialog.dismiss();
                                        }
                                        if (v == nonFullscreenView) {
                                            SwipeSettings.setEnableMode(EnableMode.DESKTOP_AND_NON_FULLSCREEN_APPS.getValue());
                                            SwipeTracker.trackEnableSwipeFor(EnableMode.DESKTOP_AND_NON_FULLSCREEN_APPS.getValue());
                                            dialog.dismiss();
                                        }
                                        if (v == allAppsView) {
                                            SwipeSettings.setEnableMode(EnableMode.DESKTOP_AND_ALL_APPS.getValue());
                                            SwipeTracker.trackEnableSwipeFor(EnableMode.DESKTOP_AND_ALL_APPS.getValue());
                                            dialog.dismiss();
                                        }
                                        // The exception row is matched by id instead; it opens a
                                        // SelectPanel and leaves this dialog open.
                                        if (v.getId() == R.id.swipe_enable_swipe_for_add_exception) {
                                            SwipeTracker.trackAddExceptionClick();
                                            SelectPanel panel = (SelectPanel) inflater.inflate(
                                                    R.layout.swipe_layout_item_select_panel, null);
                                            panel.show(100, null);
                                        }
                                        // Runs after every click, so the selection marks update
                                        // even when the dialog stays open for the exception panel.
                                        refreshSelection();
                                    }
                                };
                                desktopOnlyView.setOnClickListener(ol);
                                nonFullscreenView.setOnClickListener(ol);
                                allAppsView.setOnClickListener(ol);
                                dialog.findViewById(R.id.swipe_enable_swipe_for_add_exception)
                                        .setOnClickListener(ol);
                                // Sets the initial marks once the views have been found and wired.
                                refreshSelection();
                            }
                        });

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Dismissal by a mode choice or by backing out both end here, so
                                // the enable-mode hint always catches up.
                                refreshLabels();
                            }
                        });
                        dialog.show();
                    }
                });

        // The listeners above fire only on later user taps, so assigning the hints here, before
        // the first refreshLabels, is early enough.
        triggerMethodHint = (TextView) findViewById(R.id.swipe_advanced_setting_trigger_method_hint);
        activeAreaHint = (TextView) findViewById(R.id.swipe_advanced_setting_active_area_position_hint);
        enableSwipeForHint = (TextView) findViewById(R.id.swipe_advanced_setting_enable_swipe_for_hint);
        refreshLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlays may still be showing if the activity is destroyed while the dialog is open;
        // they stay null if the dialog was never opened.
        if (bottomLeftCorner != null) {
            bottomLeftCorner.hide();
        }
        if (bottomRightCorner != null) {
            bottomRightCorner.hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only sets the overlays GONE rather than calling hide, and onResume sets them
        // VISIBLE again.
        if (bottomLeftCorner != null) {
            bottomLeftCorner.setVisibility(View.GONE);
        }
        if (bottomRightCorner != null) {
            bottomRightCorner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while this screen was in the background, so the hints are
        // rebuilt before the overlays are made visible again.
        refreshLabels();
        if (bottomLeftCorner != null) {
            bottomLeftCorner.setVisibility(View.VISIBLE);
        }
        if (bottomRightCorner != null) {
            bottomRightCorner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The hints are also refreshed whenever the activity becomes visible.
        refreshLabels();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The hints are refreshed again when the activity stops.
        refreshLabels();
    }

}
