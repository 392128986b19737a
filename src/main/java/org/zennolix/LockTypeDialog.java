package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;

import com.lorbevik.applock.Iterface.IPop;

/** Choice between the lock types, listed in LOCK_TYPE order (pattern, PIN). */
public class LockTypeDialog extends OptionPopDialog {

    public LockTypeDialog(Context context, IPop listener, int currentType) {
        super(context, context.getResources().getStringArray(R.array.lock_type_options), listener, currentType);
    }
}
