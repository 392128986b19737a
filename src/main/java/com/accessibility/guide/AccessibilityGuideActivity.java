package com.accessibility.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.dh.smart.defender.at.App;
import com.dh.smart.defender.R;

/**
 * Guide to switching on the app's accessibility service: opens the system accessibility settings
 * with a hint of what to turn on, then closes.
 */
public class AccessibilityGuideActivity extends Activity {

    /**
     * True where the system has an accessibility settings screen to open.
     */
    public static boolean isSupported() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        return intent.resolveActivity(App.getAppContext().getPackageManager()) != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            Toast.makeText(this, R.string.swipe_accessibility_guide, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
