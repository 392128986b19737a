/*
 * Forwards straight to StartPageActivity with the first_launch extra set to false, then finishes
 * itself so it does not stay on the back stack.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dh.smart.defender.R;

import org.zennolix.RegisteredActivity;

public class WrapperActivity extends RegisteredActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, StartPageActivity.class);
        intent.putExtra("first_launch", false);
        startActivity(intent);
        // Zero as the exit animation leaves this activity's exit unanimated while the start page
        // fades in.
        overridePendingTransition(R.anim.activity_fade_in, 0);
        finish();
    }
}
