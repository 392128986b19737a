/*
 * Shows the popup that PopViewManager currently holds, full screen. The screen closes when the
 * user taps outside the popup's content or presses cancel, ok or back. bindDialog runs on create
 * and again on onNewIntent, so a reused activity swaps in the newer popup; it finishes at once
 * when no popup is held. onDestroy clears the manager's current popup, so a later bindDialog finds
 * none until another one is set.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import org.zennolix.BasePopup;
import org.zennolix.PopViewManager;
import org.zennolix.Analytics;
import org.zennolix.BaseActivity;

public class PopActivity extends BaseActivity {
    ViewGroup container;
    private View contentView;
    private BasePopup dialog;

    /**
     * bind dialog
     */
    void bindDialog() {
        // Removing the old views first keeps a second call from stacking popups.
        container.removeAllViews();
        dialog = PopViewManager.getInstance(App.getAppContext()).getCurrentPop();
        if (dialog == null) {
            finish();
        } else {
            contentView = dialog.getView();
            container.addView(contentView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;

            // A tap on the outer view closes the screen. The empty listener below makes the inner
            // content consume its own taps, so they do not reach the outer view.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Cancel logs the popup type, then calls onDismiss before finishing. If onDismiss
            // throws, finish is skipped and the popup stays up.
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logEvent("dialog_click_cancle",dialog.getPopType());
                    try {
                        dialog.onDismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Ok works the same way as cancel but calls onShow.
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logEvent("dialog_click", dialog.getPopType());
                    try {
                        dialog.onShow();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        container = (ViewGroup) findViewById(R.id.root);
        bindDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the popup is cleared here, a relaunch with nothing new set finishes straight
        // away in bindDialog.
        dialog = null;
        PopViewManager.getInstance(App.getAppContext()).setCurrentPop((BasePopup) null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and is still passed on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindDialog();
    }
}
