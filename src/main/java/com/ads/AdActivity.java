/*
 * Shows one already-loaded ad full screen in its own activity. The ad object is passed from the
 * static caller to the new instance through an in-memory map keyed by a generated request id,
 * while the ad index and a serialized config travel as intent extras. launch stores a weak
 * reference under the id and starts the activity. onCreate takes and removes that entry, reads the
 * extras back, and finishes at once if any piece is missing. Once the ad is shown, its image view
 * redraws a blurred copy into a background view whenever its image changes, and a skip panel is
 * built from the config.
 */
package com.ads;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.CallbackImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.zennolix.AdConfig;
import org.zennolix.AdConstants;
import org.zennolix.AdData;
import org.zennolix.AdLoader;
import org.zennolix.AdUtils;
import org.zennolix.BlurHelper;
import org.zennolix.LoadedAd;
import org.zennolix.Logger;
import org.zennolix.LoggerFactory;
import org.zennolix.Serializer;

public class AdActivity extends Activity {

    private static final Logger logger = LoggerFactory.getLogger(AdConstants.AD_ACTIVITY_LOG_NAME);

    public static final String EXTRA_REQUEST_ID = AdConstants.KEY_REQUEST_ID;

    public static final String EXTRA_AD_INDEX = AdConstants.KEY_AD_INDEX;

    public static final String EXTRA_CONFIG= AdConstants.KEY_CONFIG;

    /**
     * Maps a request id to the ad waiting for its activity; entries are removed only by
     * takePendingAd. Weak references let the ad be collected before onCreate runs, and the screen
     * then closes without showing anything.
     */
    private static final HashMap<String, WeakReference<AdData>> pendingAds = new HashMap<>();

    /**
     * Returns the generated id even if building or starting the intent threw, because the
     * exception is swallowed, so the result does not show whether the screen opened.
     */
    public static String launch(Context context, AdData ad, int adIndex, AdConfig config) {
        final String requestId = AdUtils.generateRequestId();

        try {
            final Intent intent = new Intent(context, AdActivity.class);
            // NEW_TASK lets callers start the activity from a non-activity context such as a
            // service or the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_REQUEST_ID, requestId);
            intent.putExtra(EXTRA_AD_INDEX, adIndex);
            intent.putExtra(EXTRA_CONFIG, Serializer.toBytes(config));

            // The entry is stored before startActivity so it already exists when onCreate looks it
            // up.
            pendingAds.put(requestId, new WeakReference<>(ad));

            context.startActivity(intent);

        } catch (Exception e) {
        }

        return requestId;

    }

    public static String getRequestId(Intent intent) {
        if (intent != null)
            return intent.getStringExtra(EXTRA_REQUEST_ID);
        return null;
    }

    /**
     * Reading an entry also removes it. If the activity is recreated with the same intent, the
     * second onCreate gets null and finishes.
     */
    private static AdData takePendingAd(String requestId) {
        WeakReference<AdData> weakRef =  pendingAds.get(requestId);

        pendingAds.remove(requestId);

        return weakRef != null ? weakRef.get() : null;
    }

    /**
     * A default of 0 doubles as the missing marker, because onCreate rejects index 0.
     */
    public static int getAdIndex(Intent intent) {
        if (intent != null)
            return  intent.getIntExtra(EXTRA_AD_INDEX, 0);
        return 0;
    }

    public static AdConfig getConfig(Intent intent) {
        AdConfig config;

        if (intent != null)
            config = Serializer.fromBytes(intent.getByteArrayExtra(EXTRA_CONFIG), AdConfig.class);
        else
            config= new AdConfig();
        return config;
    }

    private int adIndex;

    private String requestId;

    private AdConfig config;

    private AdData ad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        requestId = getRequestId(intent);
        ad = takePendingAd(requestId);
        adIndex = getAdIndex(intent);
        config = getConfig(intent);
        // Falls back to a default config when deserializing the extra yields null, so later code
        // always has one.
        if (config == null)
            config = new AdConfig();

        LoadedAd loadedAd = AdLoader.getLoadedAd(ad);

        // Any missing piece closes the screen before a layout is set, so nothing is drawn for an
        // incomplete launch.
        if (requestId == null || adIndex == 0 || ad == null || loadedAd == null) {
            finish();
            return;
        }

        setContentView(R.layout.ad_activity_show_as);

        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);

        AdLoader.showAd(this, loadedAd, new AdLoader.AdRequest.AdRequestBuilder(this, "")
                .setContainer(adContainer)
                .setAdViewConfig(AdLoader.getAdViewConfig(this, adIndex))
                .build(), false);

        // blur bg
        final Context appContext = getApplicationContext();
        final ImageView imageView = (ImageView) findViewById(R.id.ad_image_view);
        final ImageView blurView = (ImageView) findViewById(R.id.ad_image_view_blur);

        // Blurring is wired only when the layout supplies a CallbackImageView and a blur target.
        if (imageView instanceof CallbackImageView && blurView != null) {

            ((CallbackImageView) imageView).setImageCallback(new CallbackImageView.ImageCallback() {

                // Reads the view's current drawable instead of the callback argument, so resource
                // and drawable updates share one path. Non-bitmap or null drawables leave the blur
                // view unchanged.
                void updateBlur() {
                    final Drawable drawable = imageView.getDrawable();

                    if (drawable instanceof BitmapDrawable) {
                        BlurHelper.with(appContext).radius(16).sampling(8).from(((BitmapDrawable) drawable).getBitmap()).into(blurView);
                    }
                }

                @Override
                public void onImageResource(@DrawableRes int resId) {
                    updateBlur();
                }

                @Override
                public void onImageDrawable(@Nullable Drawable drawable) {
                    updateBlur();
                }
            });
        }

        // skip
        AdUtils.setupSkipPanel(this, findViewById(R.id.ad_skip_close_panel), config);
    }

    /**
     * These lifecycle overrides only call the superclass; no ad cleanup happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
