package org.zennolix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.lorbevik.applock.constant.Constant;

/**
 * Base activity that registers itself with the activity stack
 * and reads a common intent extra.
 */
public class RegisteredActivity extends BaseActivity {

    /** Value of the {@link Constant#EXTRA_LOCK_TYPE} extra, or -1 if absent. */
    public int lockType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so subclasses should call
        // setContentView only after this returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LockerActivityStack.getInstance().push(this);
        readIntentExtras(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the push in onCreate, so the stack drops this activity once it is destroyed.
        LockerActivityStack.getInstance().remove(this);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            // Stays -1 when the intent or the extra is absent.
            lockType = intent.getIntExtra(Constant.EXTRA_LOCK_TYPE, -1);
        }
    }
}
