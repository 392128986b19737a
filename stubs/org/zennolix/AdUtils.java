/*
 * Stand-in for the ad network SDK's helpers that the full-screen AdActivity uses: a request id and
 * the skip panel, which closes the screen when the config allows skipping.
 */
package org.zennolix;

import android.app.Activity;
import android.view.View;

import java.util.UUID;

public class AdUtils {

    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public static void setupSkipPanel(final Activity activity, View panel, AdConfig config) {
        if (panel == null) {
            return;
        }
        if (config == null || !config.skipEnabled) {
            panel.setVisibility(View.GONE);
            return;
        }
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
