/*
 * Hosts the shared locker view in a full-screen activity that can be opened from any context.
 * showLockerTop starts it in a new task that is cleared first and kept out of recents and history.
 * onCreate registers the instance with LockerActivityStack and moves the view returned by
 * LockerViewManager.getTopView into R.id.layout_root. onNewIntent attaches the current top view
 * again. hideLockerTop finishes registered instances by class, and Back sends the user home.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import org.zennolix.LockerActivityStack;
import org.zennolix.ActivityStyler;
import org.zennolix.DebugLog;
import org.zennolix.LockerNavigator;
import org.zennolix.LockerSdk;
import org.zennolix.LockerView;
import org.zennolix.LockerViewManager;

public class LockerTopActivity extends Activity {

    static String logTag = "showLockerTopActivity";

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required; combined with
     * CLEAR_TASK, any task already holding this activity is wiped before the new instance starts.
     */
    public static void showLockerTop() {
        DebugLog.log(logTag + " showLockerTopActivity");
        Intent intent = new Intent(LockerSdk.getInstance().getAppContext(), LockerTopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LockerSdk.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * This is static, so it finishes through LockerActivityStack. That works only for instances pushed
     * in onCreate.
     */
    public static void hideLockerTop() {
        DebugLog.log(logTag + " hideLockerTopActivity");
        LockerActivityStack.getInstance().finishByClass(LockerTopActivity.class);
    }

    LockerView lockerView = null;
    /**
     * Shared by every instance; makes the locker view fill layout_root.
     */
    public final static ViewGroup.LayoutParams fullSizeParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * A view can have only one parent, so the top view is detached from its current container
     * before being added here, and removeAllViews clears every child of that container, not just
     * the locker view. A null top view means there is nothing to show, so the activity closes
     * itself through hideLockerTop.
     */
    protected void attachLockerView(Intent intent) {
        lockerView = LockerViewManager.getInstance().getTopView();
        if (lockerView == null) {
            hideLockerTop();
        } else {
            ViewGroup viewParent = (ViewGroup) lockerView.getParent();
            if (viewParent != null) {
                viewParent.removeAllViews();
            }
            ViewGroup layoutRoot = (ViewGroup) findViewById(R.id.layout_root);
            if (layoutRoot == null) {
                finish();
            }
            layoutRoot.addView(lockerView, fullSizeParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStyler.applyStyle(this);
        super.setContentView(R.layout.activity_locker_top);
        // Pushing before attaching lets hideLockerTop find this instance even when
        // attachLockerView calls it during onCreate.
        LockerActivityStack.getInstance().push(this);
        attachLockerView(getIntent());
        DebugLog.log(logTag + " onCreate LockerTopActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lockerView != null) {
            ViewGroup vptl = (ViewGroup) lockerView.getParent();
            // The view is detached only if it still sits in this activity's own root, so a view
            // that another instance's attachLockerView has already taken over is left in place.
            if (vptl != null && vptl == findViewById(R.id.layout_root)) {
                vptl.removeAllViews();
            }
            lockerView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches super, so the key itself never finishes the activity;
        // all other keys get the default handling.
        boolean bRet = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (lockerView != null) {
                    LockerNavigator.goHome(LockerSdk.getInstance().getAppContext());
                } else {
                    LockerNavigator.goHome(LockerSdk.getInstance().getAppContext());
                }
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.log(logTag + " onCreate onNewIntent");
        // Reattaches from LockerViewManager rather than reading the intent, so a repeat launch
        // shows whichever view is currently the top view.
        attachLockerView(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(logTag + " onResume LockerTopActivity");
    }

}
