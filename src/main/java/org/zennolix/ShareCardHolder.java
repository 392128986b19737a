/*
 * Shows the virus, privacy and junk totals from ShareCardData and shares a cached image when the
 * OK button is tapped. The junk size is formatted as number plus unit, joined into one text.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;

import dr.security.drlibrary.LibConstants;

public class ShareCardHolder extends BaseCard<ShareCardData> {
    public ShareCardHolder(Context context, ShareCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void inflateView(final ViewGroup parent) {
        rootView = inflater.inflate(R.layout.main_item_card_share, parent, false);
    }

    @Override
    public void refreshContent() {
        ((TextView)rootView.findViewById(R.id.tv_virus)).setText(data.getVirusCount() + "");
        ((TextView)rootView.findViewById(R.id.tv_private)).setText(data.getPrivacyCount() + "");
        ((TextView)rootView.findViewById(R.id.tv_junk)).setText(
                AppUtils.formatSizeText(data.getJunkSize()) + AppUtils.getUnitSuffix(data.getJunkSize()));

        rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPageEvents.reportCardClick(LibConstants.AnalyseMainCardEnum.SHARE);
                // Title, message and subject are fixed literal strings, passed in the order
                // message, title, subject. Only the last argument, from R.string.share_title, is
                // localized.
                String title = "title";
                String message = "message";
                String subject = "subject";
                String sharesubject = context.getString(R.string.share_title);
                // The image file is resolved by name through the app's file helper. This holder
                // does not create it, so sharing relies on share_app.png already being at the
                // cached path.
                AppUtils.shareImage(context,
                        new java.io.File(AppManager.getInstance().getFileHelper().getCachedFilePath("share_app.png")),
                        message, title, subject, sharesubject);
                setupListeners();
            }
        });

    }
}
