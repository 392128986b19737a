package org.zennolix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dh.smart.defender.R;

/**
 * Full-screen start-page ad shown when the app comes back from the background; the close button
 * dismisses it.
 */
public class StartDialog extends Dialog {

    public StartDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_start);
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.fl_start_ad);
        AdvertisementManager.getInstance().showCompactNativeAd("start_page", adContainer,
                R.layout.start_full_ad_content_layout, null, true);
        findViewById(R.id.iv_start_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
