/*
 * Turns a list of home card data into views through two adapters: HomeCardAdapter for a
 * RecyclerView and the nested HomeCardListAdapter for list views. Both choose a BaseCard
 * implementation from the data's card type, take its view, and call refreshContent when binding,
 * so the card object fills in the content, not the adapter. The RecyclerView adapter gives each
 * position its own view type and turns recycling off, so every card keeps its own holder and view.
 */
package org.zennolix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvidex.security.view.card.model.BaseHomeCardData;
import com.ixvidex.security.view.card.model.HomeGeneralCardData;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

public class HomeCardAdapter extends RecyclerView.Adapter {

    /**
     * Read without a null check in getItemCount and onCreateViewHolder, so it must hold a list
     * before the RecyclerView queries the adapter.
     */
    List<BaseHomeCardData> cards;
    private Context context;

    /**
     * Only the last card gets margins: the gap dimension on both sides and the top gap above and
     * below. Other cards keep the layout parameters their view already had. Needs context, which
     * onCreateViewHolder sets before calling this.
     */
    private void applyMargins(View view, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int margin = (int) context.getResources().getDimension(R.dimen.home_card_item_gap);
        int marginTop = (int) context.getResources().getDimension(R.dimen.home_card_item_gap_top);

        if(position == cards.size() -1){
            params.setMargins(margin, marginTop, margin, marginTop);
        }


        view.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, which is what lets
        // onCreateViewHolder use its type argument as an index into cards.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder homeCardViewHolder, int i) {
        // With recycling off, each holder stays tied to the card it was created for, and
        // refreshContent updates that card's view.
        homeCardViewHolder.setIsRecyclable(false);
        ((HomeCardViewHolder) homeCardViewHolder).cardView.refreshContent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is taken from the parent here and used afterwards by applyMargins.
        context = viewGroup.getContext();
        // i is the view type, which equals the position because of getItemViewType. This adapter
        // handles four types: function, share, score and general cards.
        BaseHomeCardData data = cards.get(i);
        BaseCard cardView = null;
        switch (data.getHomeCardType()) {
            case FunctionCard:
                cardView = new FunctionHomeCardView(context, (FunctionHomeCardData) data);
                break;
            case ShareCard:
                cardView = new ShareCardHolder(context, (ShareCardData) data);
                break;
            case ScoreCard:
                cardView = new RateCardHolder(context, (ScoreHomeCardData) data);
                break;
            case GeneralCard:
                cardView = new GeneralCardHolder(context, (HomeGeneralCardData) data);
                break;
        }
        View v = cardView.getView(viewGroup);
        applyMargins(v, i);
        return new HomeCardViewHolder(v, cardView, data);
    }

    public class HomeCardViewHolder extends RecyclerView.ViewHolder {

        public BaseCard cardView;
        public BaseHomeCardData cardData;

        public HomeCardViewHolder(View items, BaseCard cardView, BaseHomeCardData cardData) {
            super(items);
            this.cardView = cardView;
            this.cardData = cardData;
        }
    }

    /**
     * List view variant that handles twelve card types: the four of the RecyclerView adapter plus
     * process, app lock, wifi, cpu, notification, message lock, privacy and mix cards.
     */
    public static class HomeCardListAdapter extends BaseAdapter {

        List<BaseHomeCardData> cards = new ArrayList<>();
        private Context context;

        public HomeCardListAdapter(Context context, List<BaseHomeCardData> cards) {
            this.cards = cards;
            this.context = context;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int i) {
            return cards.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so an item's id changes when cards are inserted or removed before
            // it.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The convert view is not reused: every call builds a fresh card view
            View cardRoot = null;
            CardViewTag tag = null;
            if (cardRoot == null) {
                BaseCard cardView = null;
                BaseHomeCardData data = cards.get(i);
                switch (data.getHomeCardType()) {
                    case HomeProcessCard:
                        cardView = new ProcessCardHolder(context, (ProcessHomeCardData) data);
                        break;
                    case HomeAppLockerCard:
                        cardView = new AppLockCardView(context, (AppLockerHomeCardData) data);
                        break;
                    case HomeWifiCard:
                        cardView = new WifiCardHolder(context, (WifiHomeCardData) data);
                        break;
                    case HomeCpuCard:
                        cardView = new CpuCardView(context, (CpuHomeCardData) data);
                        break;
                    case HomeNotificationCard:
                        cardView = new NotificationCardHolder(context, (NotificationHomeCardData)data);
                        break;
                    case HomeMsgLockerCard:
                        cardView = new MsgLockerCardHolder(context, (MsgLockerHomeCardData)data);
                        break;
                    case HomePrivacyCard:
                        cardView = new PrivacyCardHolder(context, (PrivacyHomeCardData)data);
                        break;
                    case HomeMixCard:
                        cardView = new MixCardView(context, (MixHomeCardData) data);
                        break;
                    case FunctionCard:
                        cardView = new FunctionHomeCardView(context, (FunctionHomeCardData) data);
                        break;
                    case ShareCard:
                        cardView = new ShareCardHolder(context, (ShareCardData) data);
                        break;
                    case ScoreCard:
                        cardView = new RateCardHolder(context, (ScoreHomeCardData) data);
                        break;
                    case GeneralCard:
                        cardView = new GeneralCardHolder(context, (HomeGeneralCardData) data);
                        break;
                }

                cardRoot = cardView.getView(viewGroup);
                tag = new CardViewTag(cardRoot, cardView, data);
                cardRoot.setTag(tag);
            } else {
                tag = (CardViewTag) cardRoot.getTag();
            }
            // The newly built card is refreshed before its root view is returned.
            tag.card.refreshContent();
            return cardRoot;
        }

        /**
         * Keeps the root view, the card object and its data together in the view's tag.
         */
        class CardViewTag {
            public View rootView;
            public BaseCard card;
            public BaseHomeCardData data;

            public CardViewTag(View view, BaseCard card, BaseHomeCardData data) {
                rootView = view;
                this.card = card;
                this.data = data;
            }
        }
    }

}
