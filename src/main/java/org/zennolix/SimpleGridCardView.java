/*
 * Renders a card that shows an optional description and a two-column grid of app icons taken from
 * the card data. refreshContent finds the views, sets the text, attaches the icon adapter, the
 * layout manager and a spacing decoration, and wires the card click. IconAdapter reads data.apps
 * for its size and its icons. GridSpacingDecoration uses the same list to decide which cells get
 * gaps.
 */
package org.zennolix;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.view.card.model.SimpleGridCardData;
import com.dh.smart.defender.R;

public class SimpleGridCardView extends BaseCard<SimpleGridCardData> {
    RecyclerView iconList;

    public SimpleGridCardView(Context context, SimpleGridCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.grid_simple_card, parent, false);
    }

    @Override
    public void refreshContent() {
        // Views are looked up on each refresh rather than in bindViews, which is empty.
        iconList = (RecyclerView) rootView.findViewById(R.id.result_icon);
        TextView descTextView = (TextView) rootView.findViewById(R.id.result_desc);
        // The layout may lack result_desc, and the description may be null; either way the text is
        // left as it is.
        if (descTextView != null && data.description != null) {
            descTextView.setText(data.description);
        }
        iconList.setVisibility(View.VISIBLE);
        // Two columns, so the first four positions form a 2×2 block that the spacing decoration
        // handles case by case.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        iconList.setAdapter(new IconAdapter());
        iconList.setLayoutManager(layoutManager);
        // Both gaps come from dimension resources and are cut to int pixels. Example: 8.6 px
        // becomes 8.
        iconList.addItemDecoration(new GridSpacingDecoration(
                (int) context.getResources().getDimension(R.dimen.gridview_item_gap),
                (int) context.getResources().getDimension(R.dimen.gridview_item_gap_top)));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.getClickType()) {
                }
            }
        });
    }

    // Sets the offsets of the 2-column grid cells for each item on every layout pass.
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * gap is the outer offset: the left offset of the first column and the top offset of the
         * first row.
         */
        private int gap;
        /**
         * gapTop is the inner offset: the left offset of the second column and the top offset of
         * later rows.
         */
        private int gapTop;

        private GridSpacingDecoration(int gap, int gapTop) {
            this.gap = gap;
            this.gapTop = gapTop;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: with 4 apps, positions 0 to 3 get their offsets on every layout pass.
            if (parent.getChildLayoutPosition(view) < data.apps.size()) {
                // Example with gap 8 and gapTop 4: position 0 gets left 8, top 8; position 1 gets
                // left 4, top 8; position 2 gets left 8, top 4; position 3 and later get left 4,
                // top 4.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = gap;
                    outRect.top = gap;
                } else if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.left = gapTop;
                    outRect.top = gap;
                } else if (parent.getChildLayoutPosition(view) == 2) {
                    outRect.left = gap;
                    outRect.top = gapTop;
                } else {
                    outRect.left = gapTop;
                    outRect.top = gapTop;
                }
            }
        }
    }

    /**
     * Adapter that binds data.apps to icon cells, one cell per app, and uses a single view type.
     */
    class IconAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return data.apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof IconViewHolder) {
                // An app whose icon comes back null shows the default_trojan_icon drawable
                // instead.
                if (data.apps.get(position).getAppIcon(context) != null) {
                    ((IconViewHolder) viewHolder).imageView.setImageDrawable(data.apps.get(position).getAppIcon(context));
                } else {
                    ((IconViewHolder) viewHolder).imageView.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell is inflated without attaching it, since RecyclerView adds it to the parent
            // itself.
            View view = inflater.inflate(R.layout.item_gridview, parent, false);
            return new IconViewHolder(view);
        }

        /**
         * Holds the cell's image view, found once per cell so that binding skips the lookup.
         */
        class IconViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public IconViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_image);

            }
        }

    }
}
