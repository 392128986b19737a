/*
 * Shows a RecyclerView list of running processes held in ProcessInfoWrapper entries, each row with
 * an icon, an app name and a check that toggles the wrapper's selected flag. The adapter reports
 * one more row than the list holds, and bindItem draws that trailing row with its icon, name and
 * check hidden. After enableEntranceAnimation, rebinding slides each of the first nine rows
 * horizontally, each starting 50 ms after the one before it. Items come in through addItems and
 * leave through removeItem, and the selected flags on the shared wrappers carry the user's
 * choices.
 */
package org.zennolix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.AppEntity;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;

public class CoolingAppAdapter extends RecyclerView.Adapter {

    private List<AppEntity.ProcessInfoWrapper> processInfos;
    private Context context;

    /**
     * Set only by enableEntranceAnimation and never cleared here, so every later bind of an early
     * row starts the slide again.
     */
    boolean animateEntrance = false;

    public CoolingAppAdapter(Context context) {
        this.context = context;
    }

    public CoolingAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cooling_app_item, parent, false);
        return new CoolingAppViewHolder(v);
    }

    /**
     * Needs addItems to have run first so the list exists; notifyItemRemoved lets the RecyclerView
     * animate the single removal.
     */
    public void removeItem(int position) {
        processInfos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Creates the list on first use and appends to it. It does not notify the RecyclerView, so new
     * rows show only after a later notify call, such as the one in enableEntranceAnimation.
     */
    public void addItems(List<AppEntity.ProcessInfoWrapper> processInfoWrappers) {
        if (processInfos == null) {
            processInfos = new ArrayList<AppEntity.ProcessInfoWrapper>();
        }
        processInfos.addAll(processInfoWrappers);
    }

    public void animateSlideIn(final CoolingAppViewHolder holder) {
        // Animates the row's X from 0 to minus the screen width minus 16 dp, which moves it fully
        // past the left edge. For a 1080 px screen at density 3 the end value is -1080 - 48 =
        // -1128.
        ValueAnimator animator = ValueAnimator.ofInt(0, -ScreenUtils.getScreenWidth(App.getAppContext()) - ScreenUtils.dpToPx(App.getAppContext(), 16));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                holder.itemView.setX((int) animation.getAnimatedValue());
            }
        });

        // Half a second for the whole slide.
        animator.setDuration(500);
        animator.start();
    }

    public void bindItem(final CoolingAppViewHolder holder, int position) {
        // Positions at or past the list size are the extra trailing row from getItemCount. Its
        // views are hidden rather than removed, so the row still takes up space.
        if(position >= processInfos.size()){
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.checkView.setVisibility(View.INVISIBLE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // Reset because a recycled holder may still be offset from an earlier slide.
            holder.itemView.setTranslationX(0);
            final AppEntity.ProcessInfoWrapper info = processInfos.get(position);
            RunningAppInfo processInfo = info.processInfo;
            holder.iconView.setImageDrawable(info.appIcon);
            holder.nameView.setText(processInfo.getAppName());

            if (info.selected) {
                holder.checkView.setBackgroundResource(R.drawable.clean_check_true);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.clean_check_false);
            }

            // The same toggle is attached to the check, name, icon and whole row, so a tap
            // anywhere flips the wrapper's selected flag and repaints only this check. Listeners
            // are replaced on every bind, so a recycled holder acts on its current item.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.selected = !info.selected;
                    if (info.selected) {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.selected = !info.selected;
                    if (info.selected) {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.selected = !info.selected;
                    if (info.selected) {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.selected = !info.selected;
                    if (info.selected) {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkView.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });
            if (animateEntrance) {
                // Rows are staggered by 50 ms each up to 400 ms: position 8 starts at 400 ms,
                // while position 9 would need 450 ms and gets no animation.
                int delay = position * 50;
                if (delay > 400) {
                    return;
                }
                ALog.d("cooladapter", 2, "" + position);

                // Created while binding, so it posts to the looper of the binding thread, which
                // for a RecyclerView is the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSlideIn(holder);
                    }
                }, position * 50);
            }
        }
    }

    /**
     * True for both a missing and an empty list, while getItemCount still reports one row for an
     * empty list.
     */
    public boolean isEmpty() {
        return processInfos == null || processInfos.size() == 0;
    }

    public void enableEntranceAnimation() {
        animateEntrance = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row when a list exists and returns 0 only before the first addItems, so an
        // empty list gives a count of 1.
        return processInfos == null ? 0 : processInfos.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CoolingAppViewHolder) viewHolder, position);
    }

    static class CoolingAppViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        ImageView checkView;


        public CoolingAppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.cooling_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.cooling_app_name);
            checkView = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
