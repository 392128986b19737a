/*
 * Shows result cards in a RecyclerView and builds a dedicated card view for each position from its
 * card data type. setCards replaces the list and raises viewTypeOffset, so view types never repeat
 * across lists and onCreateViewHolder can recover the position from the type. Binding only asks
 * the card to refresh itself. setCardCallbacks must run before holders are created, or the charger
 * and general cards are built without its listeners.
 */
package org.zennolix;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.view.card.model.BaseCardData;
import com.ixvidex.security.view.card.model.CommonCardData;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.ixvidex.security.view.card.model.SimpleCardData;
import com.ixvidex.security.view.card.model.SimpleGridCardData;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;

public class ProcessResultAdapter extends RecyclerView.Adapter {

    private final String logTag = "ProcessResultAdapter";

    /**
     * The adapter's own copy of the cards. setCards clears and refills it instead of keeping the
     * caller's list.
     */
    final List<BaseCardData> cards = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    SmartChargerCardView.FlipEndListener fastChargerCallback;
    GeneralCardView.GeneralCardListener generalCardCallback;
    private Handler handler = new Handler();
    // Added to the position to form the view type, so holders built for an earlier list are not reused.
    private int viewTypeOffset = 0;

    /**
     * A null initial list leaves the adapter empty.
     */
    public ProcessResultAdapter(Context context, List<BaseCardData> initCards) {
        this.context = context;
        if (initCards != null) {
            cards.addAll(initCards);
        }
    }

    // Only the last card gets the extra margins
    private void applyLastItemMargin(View view, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left_right_margin = (int) context.getResources().getDimension(R.dimen.result_last_item_margin_top);
        int margin = (int) context.getResources().getDimension(R.dimen.result_last_item_margin_top);
        // The same dimension resource supplies the side margins and the top and bottom margins, so
        // all four are equal. Other positions keep the margins the view already had.
        if (position == cards.size() - 1) {
            layoutParams.setMargins(left_right_margin, margin, left_right_margin, margin);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * A null list is logged with size 0 and otherwise ignored, so the current cards stay.
     */
    public void setCards(List<BaseCardData> data) {
        ALog.d(logTag, 4, "Ad_DataSet size " + (data == null ? 0 : data.size()));
        if (data != null) {
            // The offset grows by the old list's size. Example: with 5 cards shown, setCards with
            // 3 sets the offset to 5, so the new types are 5 to 7 and no holder built for types 0
            // to 4 matches them.
            viewTypeOffset += cards.size();
            cards.clear();
            cards.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public void setCardCallbacks(SmartChargerCardView.FlipEndListener fastChargerCallback, GeneralCardView.GeneralCardListener generalCardCallback) {
        this.fastChargerCallback = fastChargerCallback;
        this.generalCardCallback = generalCardCallback;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    // Every position gets its own view type so each card builds its own view
    @Override
    public int getItemViewType(int position) {
        return viewTypeOffset + position;
    }

    /**
     * The position is not used, because the card has held its data since creation and only needs
     * to redraw.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CardViewHolder) holder).cardView.refreshContent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        layoutInflater = LayoutInflater.from(context);
        // The view type is the offset plus the position, so the position indexes cards directly.
        final int position = viewType - viewTypeOffset;
        // Example: with an offset of 5, view type 7 gives position 2. This only holds for types
        // produced by getItemViewType for the current list.
        final BaseCardData data = cards.get(position);
        BaseCard cardView = null;
        // Each card type maps to one view class and one data class, so the cast must match what
        // getCardType reports. Only GeneralCard and FastCharger receive the adapter's callbacks,
        // taken as they stand when the holder is created.
        switch (data.getCardType()) {
            case CommonCard:
                cardView = new CommonCardView(context, (CommonCardData) data);
                break;
            case PagerCard:
                cardView = new CardPagerHolder(context, (PagerCardData) data);
                break;
            case GeneralCard:
                cardView = new GeneralCardView(context, (GeneralCardData) data, generalCardCallback);
                break;
            case AppLock:
                cardView = new AppLockCard(context, (AppLockCardData) data);
                break;
            case FuncitonCard:
                cardView = new FunctionCardView(context, (FunctionCardData) data);
                break;
            case FastCharger:
                cardView = new SmartChargerCardView(context, (FastChargerCardData) data, fastChargerCallback);
                break;
            case ScanSummerCard:
                cardView = new ScanStateCardHolder(context, (ScanSummerCardData) data);
                break;
            case ScanWeekCard:
                cardView = new ScanTimesCardHolder(context, (ScanWeekCardData) data);
                break;
            case SimpleCard:
                cardView = new SimpleCardHolder(context, (SimpleCardData) data);
                break;
            case AdCard:
                cardView = new AdCardView(context, (AdCardData) data);
                break;
            case AdvertiseMent:
                cardView = new AdCard(context, (AdvertiseCardData) (data));
                break;
            case Battery:
                cardView = new BatteryCardView(context, ((BatteryCardData) data));
                break;
            case SimpleGridCard:
                cardView = new SimpleGridCardView(context, (SimpleGridCardData) data);
                break;
            case ShareCard:
                cardView = new ShareSummaryCardHolder(context, (ShareSummaryCardData) data);
                break;
            case RatingCard:
                cardView = new RatingCardHolder(context, (RatingCardData) data);
                break;
            case IgnoreCard:
                cardView = new IgnoreCardHolder(context, (IgnoreCardData) data);
                break;
            default:
                break;
        }
        // The card builds its own view against the parent. The holder keeps the card and its data
        // so that binding can call refreshContent.
        View view = cardView.getView(parent);
        CardViewHolder holder = new CardViewHolder(view, cardView, data);
        // The position comes from viewType, because each position has its own type.
        applyLastItemMargin(view, position);
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Pairs the built view with its card object and data; onBindViewHolder reaches the card
     * through this holder.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public BaseCard cardView;
        public BaseCardData cardData;

        public CardViewHolder(View itemView, BaseCard card, BaseCardData data) {
            super(itemView);
            cardView = card;
            cardData = data;
        }
    }
}
