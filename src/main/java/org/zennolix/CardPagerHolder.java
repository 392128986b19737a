/*
 * Shows several cards inside one card as swipeable pages with a row of dot indicators. On its
 * first call, refreshContent builds one view per card in the PagerCardData, using the matching
 * holder for each card type, and caches them in pageViews. The inner adapter serves those cached
 * views to the ViewPager. Swiping calls selectPoint, which lights the matching dot and copies the
 * current page's card type onto the pager data. rootView must be inflated before refreshContent
 * runs, since every lookup goes through it.
 */
package org.zennolix;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvidex.security.view.card.model.BaseCardData;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerHolder extends BaseCard<PagerCardData> {
    private ViewPager pager;

    /**
     * Page views in card order. The adapter's count and positions index this list directly, so it
     * is filled once and never reordered.
     */
    private List<View> pageViews = new ArrayList<View>();

    public CardPagerHolder(Context context, PagerCardData data) {
        super(context, data);
    }

    /**
     * Builds a standalone view for one inner card by creating its holder, inflating with no parent
     * and then filling it. For a card type not listed it returns null.
     */
    private View createCardView(BaseCardData cardData) {
        View cardView = null;

        switch (cardData.getCardType()) {
            case GeneralCard: {
                GeneralCardData generalCardData = (GeneralCardData) cardData;
                GeneralCardView generalCardView = new GeneralCardView(context,
                        generalCardData, null);
                cardView = generalCardView.getView(null);
            }
            break;
            case ScanWeekCard: {
                ScanWeekCardData scanWeekCardData = (ScanWeekCardData) cardData;
                ScanTimesCardHolder scanWeekCardHolder = new ScanTimesCardHolder(
                        context, scanWeekCardData);
                cardView = scanWeekCardHolder.getView(null);
                scanWeekCardHolder.refreshContent();
            }
            break;
            case ScanSummerCard: {
                ScanSummerCardData scanSummerCardData = (ScanSummerCardData) cardData;
                BaseCard<ScanSummerCardData> scanSummerCardHolder = new ScanStateCardHolder(
                        context, scanSummerCardData);
                cardView = scanSummerCardHolder.getView(null);
                scanSummerCardHolder.refreshContent();
            }
            break;
            case RatingCard: {
                final RatingCardData ratingCardData = (RatingCardData) cardData;
                BaseCard<RatingCardData> ratingCardHolder = new RatingCardHolder(
                        context, ratingCardData);
                cardView = ratingCardHolder.getView(null);
                ratingCardHolder.refreshContent();
            }
            break;
            case IgnoreCard: {
                IgnoreCardData ignoreCardData = (IgnoreCardData) cardData;
                IgnoreCardHolder ignoreCardHolder = new IgnoreCardHolder(context, ignoreCardData);
                cardView = ignoreCardHolder.getView(null);
                ignoreCardHolder.refreshContent();
                break;
            }
            default:
                break;
        }

        return cardView;
    }

    /**
     * Precondition: pos must be a valid index into data.getCards(), otherwise get throws. The loop
     * stops at the first missing dot, so a layout with fewer dots than pages leaves the remaining
     * pages unmarked.
     */
    private void selectPoint(int pos) {
        // The pager data's own card type follows the page in view; for example, selecting page 2
        // gives it the type of the third inner card.
        data.setCardType(data.getCards().get(pos).getCardType());
        LinearLayout pointLayout = (LinearLayout)rootView.findViewById(R.id.ll_point);

        for(int i = 0; i < pageViews.size(); i ++) {
            ImageView imageView = (ImageView)pointLayout.getChildAt(i);
            if(imageView == null) {
                break;
            }
            if(i == pos) {
                imageView.setImageResource(R.drawable.selected_point);
            } else {
                imageView.setImageResource(R.drawable.unselected_point);
            }
        }
    }

    private void setupPager() {
        if(pager == null) {
            pager = (ViewPager)rootView.findViewById(R.id.item_viewpager);
        }

        // Pages are built only while the cache is empty, so later refreshes reuse them and cards
        // added to data afterwards are not shown. The data must hold at least one card, because
        // selectPoint(0) reads the first one.
        if(pageViews.size() == 0) {
            for(BaseCardData cardData : data.getCards()) {
                View cardView = createCardView(cardData);
                pageViews.add(cardView);
            }
            selectPoint(0);
            pager.setAdapter(new CardPagerAdapter());
        }

        // Set on every call, replacing the previous listener; only onPageSelected moves the dot indicator.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.item_card_viewpager, parent, false);
    }

    @Override
    public void refreshContent() {
        setupPager();
    }

    /**
     * Adapter over the shared pageViews list. Each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    class CardPagerAdapter extends PagerAdapterBase {
        private CardPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the cached view without discarding it, so instantiateItem can add the same
            // instance again when the page comes back.
            container.removeView(pageViews.get(position));
            //object为instantiateItem返回的值
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
