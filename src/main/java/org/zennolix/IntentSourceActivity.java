package org.zennolix;

import android.content.Intent;
import android.os.Bundle;

import com.dh.smart.defender.at.act.MainActivity;
import com.ixvidex.security.constant.Constant;

/**
 * Base of the screens that a flow can open from several places (home, cards, pushes, pop-ups).
 * The opener's code comes in the {@link Constant.ProcessKey#ProcessTypeSource} extra and is kept in
 * {@link #processType}; -1 when the extra is absent.
 */
public abstract class IntentSourceActivity extends BaseCheckActivity {

    protected int processType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSourceIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onSourceIntent(intent);
    }

    /**
     * Reads the source code of the intent that opened or reused this screen.
     */
    protected void onSourceIntent(Intent intent) {
        if (intent != null) {
            processType = intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1);
        }
    }

    /**
     * Leaves the screen. A flow that began outside the home screen (a push, the notification bar,
     * a pop-up over another app, the one-tap shortcut), or a screen that is the root of its task,
     * opens the home screen first, so leaving never drops the user out of the app.
     */
    protected void finishFromSource() {
        if (isOutsideSource(processType) || isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
            startActivity(intent);
        }
        finish();
    }

    static boolean isOutsideSource(int type) {
        return type == Constant.ProcessKey.ProcessTypeFromSource.frompush
                || type == Constant.ProcessKey.ProcessTypeFromSource.persistPush
                || type == Constant.ProcessKey.ProcessTypeFromSource.notifyAuto
                || type == Constant.ProcessKey.ProcessTypeFromSource.oneTap
                || type == Constant.ProcessKey.ProcessTypeFromSource.fromDialog;
    }
}
