/*
 * Plays a scripted guide inside a dimming overlay. A hand image slides over a list of five rows
 * that ignores touch, and the list scrolls. The hand then taps the fifth row, after which the list
 * collapses to a single row with a switch showing "Off", the hand moves onto it, and the switch
 * flips to "On". onFinishInflate wires the views and starts the script, which runs as a chain of
 * delayed posts and animator end actions; most steps check the dismissed flag so a button tap
 * halts the chain. The button click fades and spins the panel away, resets the hand and list, and
 * finishes the host when the context is an Activity.
 */
package com.dh.smart.defender.at.v;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.zennolix.AnimatorHelper;
import org.zennolix.DensityUtil;
import org.zennolix.ViewAnimation;

/**
 * <p/>
 * 无障碍气泡弹窗View。
 */

public class PermissionToastView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout maskLayout;
    private LinearLayout animLayout;
    private Button gotItButton;
    private RecyclerView animRecyclerView;
    private ImageView handView;

    private ViewAnimation slideLeftAnimator;
    private ViewAnimation slideBackAnimator;
    private ViewAnimation finalAnimator;

    private ToastLayoutManager layoutManager;
    private ToastAdapter adapter;
    /**
     * Set only in onClick. Delayed steps read it and return early, because runnables already
     * posted stay queued after dismissal.
     */
    private boolean dismissed;

    public PermissionToastView(Context context) {
        this(context, null);
    }

    public PermissionToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionToastView(Context context, AttributeSet attrs, int defStyle) {
        // Only the superclass setup runs here; children are available only after inflation, so all
        // wiring happens in onFinishInflate.
        super(context, attrs, defStyle);
    }


    private void bindViews() {
        maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);
        animLayout = (LinearLayout) findViewById(R.id.animLayout);
        gotItButton = (Button) findViewById(R.id.gotItBtn);
        animRecyclerView = (RecyclerView) findViewById(R.id.animRecyclerView);
        handView = (ImageView) findViewById(R.id.handView);
    }

    private void startGuideAnimation() {
        // Timeline: 300 ms after inflation the hand slides and the list scrolls; 600 ms later the
        // hand slides back, and its end action starts the tap sequence.
        animRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                slideHand();
                animRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissed) {
                            return;
                        }
                        slideBack();
                    }
                }, 600);
            }
        }, 300);
    }

    private void slideHand() {
        // offset is the difference of two dimension resources in pixels; the hand moves left by
        // that amount, and the same value becomes the scroller's step distance.
        int offset = (int) (getResources().getDimension(R.dimen.set_item_width) - getResources().getDimension(R.dimen.dp_66));
        slideLeftAnimator = AnimatorHelper.animate(handView)
                .translationXBy(-offset)
                .setDuration(500)
                .setInterpolator(new LinearInterpolator());
        slideLeftAnimator.start();
        // Must be set before smoothScrollToPosition, because ToastLayoutManager builds each
        // SlowScroller from the value current at that call.
        layoutManager.setScrollOffset(offset);
        // RecyclerView hands this call to its layout manager, so ToastLayoutManager's override
        // runs.
        animRecyclerView.smoothScrollToPosition(4);
    }

    private void slideBack() {
        // contentWidth is the list width minus the hand width minus 20 dp. For a 600 px list, an
        // 80 px hand and density 2, that is 600 - 80 - 40 = 480, so the hand goes to translationX
        // -240.
        int contentWidth = animRecyclerView.getWidth() - handView.getWidth() - DensityUtil.dpToPx(getContext(), 20);
        slideBackAnimator = AnimatorHelper.animate(handView)
                .translationX(-contentWidth / 2)
                .translationY(0)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The tap begins only after the slide-back animation ends.
                        pressToggle();
                    }
                });
        slideBackAnimator.start();
    }

    private void pressToggle() {
        // findViewByPosition returns null when row 4 is not currently laid out, and then the rest
        // of the script is skipped.
        View item = layoutManager.findViewByPosition(4);
        if (item != null) {
            // The row shows its pressed state for 500 ms, then is released, and after another 500
            // ms the list collapses.
            item.setPressed(true);
            item.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.setPressed(false);
                    item.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dismissed) {
                                return;
                            }
                            // With a single row, bindHolder gives position 0 the full layout with
                            // a switch in the "Off" state.
                            adapter.setItemCount(1);
                            // The vertical target is hand height minus list height plus half a
                            // row. With an 80 px hand, a 400 px list and a 100 px row, that is
                            // -270, which moves the hand up toward the remaining row.
                            finalAnimator = AnimatorHelper.animate(handView)
                                    .translationX(0)
                                    .translationY(handView.getHeight() - animRecyclerView.getHeight() + item.getHeight() / 2)
                                    .setDuration(500)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Row 0 is looked up at the end of the move, after
                                            // setItemCount has rebound the list; if the row is not
                                            // laid out, the switch is left unchanged.
                                            View view = layoutManager.findViewByPosition(0);
                                            if (view != null) {
                                                ToastViewHolder holder = (ToastViewHolder) animRecyclerView.getChildViewHolder(view);
                                                // Only this holder's views change; any later rebind
                                                // of row 0 would reset them to "Off".
                                                holder.switchButton.setImageResource(R.drawable.toggle_open);
                                                holder.subtitleView.setText("On");
                                            }
                                        }
                                    });
                            finalAnimator.start();
                        }
                    }, 500);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Set before the cancels so that runnables still queued return at their dismissed check.
        dismissed = true;
        if (slideLeftAnimator != null) {
            slideLeftAnimator.cancel();
        }
        if (slideBackAnimator != null) {
            slideBackAnimator.cancel();
        }
        if (finalAnimator != null) {
            finalAnimator.cancel();
        }
        // The mask fades over 600 ms alongside the panel's shrink-and-rotate.
        AnimatorHelper.animate(maskLayout).alpha(0.0F).setDuration(600L).start();
        AnimatorHelper.animate(animLayout)
                .scaleX(0)
                .scaleY(0)
                .rotation(-90)
                .offsetX(getWidth() / 2)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs when the panel animation ends: it hides the mask, returns the hand
                        // and list to their starting state, and closes the host screen.
                        maskLayout.setVisibility(GONE);
                        handView.setTranslationX(0);
                        handView.setTranslationY(0);
                        animRecyclerView.scrollToPosition(0);
                        // Only a context that is itself an Activity is finished; any other context
                        // leaves the host open.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                })
                .setDuration(600L)
                .start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // Setup order: child views, button click, layout manager, touch blocker, adapter, and only
        // then the script, which needs all of them.
        gotItButton.setOnClickListener(this);
        layoutManager = new ToastLayoutManager(getContext());
        animRecyclerView.setLayoutManager(layoutManager);
        // Intercepting every event while onTouchEvent does nothing makes the list ignore the
        // user's touches, so only the script scrolls it.
        animRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // Five rows, so that position 4, the row the hand taps, exists.
        adapter = new ToastAdapter(5);
        animRecyclerView.setAdapter(adapter);
        startGuideAnimation();
    }

    static class ToastAdapter extends RecyclerView.Adapter {
        private int itemCount;

        ToastAdapter(int count) {
            this.itemCount = count;
        }

        /**
         * Inflated with attachToRoot false, because RecyclerView attaches item views itself.
         */
        public ToastViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ToastViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.accessibility_toast_item, parent, false));
        }

        /**
         * notifyDataSetChanged rebinds the visible rows, which is how the single switch row
         * replaces the five rows.
         */
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
            notifyDataSetChanged();
        }

        public void bindHolder(ToastViewHolder holder, int position) {
            // The item count is checked before the position. With one row, position 0 gets the
            // full layout with a switch; with five rows, position 4 gets the content without a
            // switch, and the other rows show blurred images, item1 at even positions and item2 at
            // odd ones.
            if (getItemCount() == 1) {
                holder.imageView.setVisibility(GONE);
                holder.contentLayout.setVisibility(VISIBLE);
                holder.titleView.setVisibility(VISIBLE);
                holder.subtitleView.setVisibility(VISIBLE);
                holder.switchButton.setVisibility(VISIBLE);
                holder.subtitleView.setText("Off");
                holder.switchButton.setImageResource(R.drawable.toggle_close);
            } else if (position == 4) {
                holder.imageView.setVisibility(GONE);
                holder.contentLayout.setVisibility(VISIBLE);
                holder.titleView.setVisibility(VISIBLE);
                holder.subtitleView.setVisibility(VISIBLE);
                holder.switchButton.setVisibility(GONE);
                holder.subtitleView.setText("Off");
                holder.switchButton.setImageResource(R.drawable.toggle_close);
            } else {
                holder.imageView.setVisibility(VISIBLE);
                holder.contentLayout.setVisibility(GONE);
                holder.titleView.setVisibility(GONE);
                holder.subtitleView.setVisibility(GONE);
                holder.switchButton.setVisibility(GONE);
                holder.imageView.setImageResource(
                        position % 2 == 0 ? R.drawable.toast_blur_item1 : R.drawable.toast_blur_item2);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ToastViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    static class ToastViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private LinearLayout contentLayout;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView switchButton;

        public ToastViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setClickable(true);
        }

        private void bindViews(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.realLayout);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            subtitleView = (TextView) itemView.findViewById(R.id.subTitleTextView);
            switchButton = (ImageView) itemView.findViewById(R.id.switchButton);
        }

    }

    /**
     * Routes smooth scrolls through SlowScroller with the offset last passed to setScrollOffset.
     */
    static class ToastLayoutManager extends LinearLayoutManager {
        private int scrollOffset = 0;

        public ToastLayoutManager(Context context) {
            super(context);
        }

        public void setScrollOffset(int offset) {
            scrollOffset = offset;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // A new scroller per call captures the current scrollOffset.
            SlowScroller scroller = new SlowScroller(scrollOffset);
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    /**
     * Skips the usual target search. Each seek step asks the list to scroll by a fixed distance,
     * and the scroll stops once the target row is laid out, because onTargetFound leaves the
     * action unchanged and the base class then stops.
     */
    static class SlowScroller extends RecyclerView.SmoothScroller {
        private final float distance;

        public SlowScroller(float offset) {
            distance = offset;
        }

        private LinearInterpolator interpolator = new LinearInterpolator();

        @Override
        protected void onStart() {
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        }

        @Override
        protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
            // With no children there is nothing to scroll, so the scroller stops instead of
            // repeating.
            if (getChildCount() == 0) {
                stop();
                return;
            }
            // dx is 0 and dy is the distance, so the list scrolls along its vertical axis; a
            // distance of 120 moves it 120 px over 500 ms at constant speed.
            action.update(0, (int) distance, 500, interpolator);
        }

        @Override
        protected void onStop() {
        }
    }
}
