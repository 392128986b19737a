/*
 * Share card fed by ShareSummaryCardData, the type that CardDataFactory.createStatisticCard
 * builds. Its OK button reports through ResultEvents rather than MainPageEvents, then shares the
 * cached share_app.png image.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;

import dr.security.drlibrary.LibConstants;

/**
 * Share card built from ShareSummaryCardData; its numbers are bound once, at inflation.
 */
public class ShareSummaryCardHolder extends BaseCard<ShareSummaryCardData> {

    public ShareSummaryCardHolder(final Context context, ShareSummaryCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void setupListeners() {
    }

    /**
     * The numbers are set here rather than in refreshContent, so calling refreshContent again only
     * re-attaches the click listener and leaves the text as it was. Score fills tv_virus, total
     * fills tv_private, and time, formatted as number plus unit, fills tv_junk.
     */
    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.item_card_share, parent, false);

        ((TextView)rootView.findViewById(R.id.tv_virus)).setText(data.getScore() + "");
        ((TextView)rootView.findViewById(R.id.tv_private)).setText(data.getTotal() + "");
        ((TextView)rootView.findViewById(R.id.tv_junk)).setText(
                AppUtils.formatSizeText(data.getTime()) + AppUtils.getUnitSuffix(data.getTime()));
    }

    @Override
    public void refreshContent() {
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.SHARE);
                // Literal values for title, message and subject; only shareSubject comes from
                // resources.
                String title = "title";
                String message = "message";
                String subject = "subject";
                String shareSubject = context.getString(R.string.share_title);
                AppUtils.shareImage(context,
                        new java.io.File(AppManager.getInstance().getFileHelper().getCachedFilePath("share_app.png")),
                        message, title, subject, shareSubject);

                setupListeners();
            }
        });
    }
}
