package org.zennolix;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

/**
 * Home-screen share card: the totals of viruses, privacy items and junk handled so far. The
 * result-page share card is ShareSummaryCardData.
 */
public class ShareCardData extends BaseHomeCardData {
    private int virusCount;
    private int privacyCount;
    private long junkSize;

    public ShareCardData(int virusCount, int privacyCount, long junkSize) {
        this.virusCount = virusCount;
        this.privacyCount = privacyCount;
        this.junkSize = junkSize;
    }

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.ShareCard;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public int getPrivacyCount() {
        return privacyCount;
    }

    public long getJunkSize() {
        return junkSize;
    }
}
