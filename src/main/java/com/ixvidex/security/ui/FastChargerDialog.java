/*
 * Runs a cleaning flow inside a dialog as a chain of view animations, each step started by the end
 * of the one before. Tapping the clean button fades out the first panel and loads running apps,
 * keeping up to nine. Their icons load on a background thread, then the handler fills a
 * three-column grid. The cleaning panel fades in and BatteryUtils.clean runs. The grid cells slide
 * out in diagonal waves, and the cleaned panel shows the remaining time. A bounce animation ends
 * in dismiss. The cancel area records a check time and dismisses at once.
 */
package com.ixvidex.security.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.view.BatteryGridManager;
import com.dh.smart.defender.R;
import com.dr.avl.entity.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.AppUtils;
import org.zennolix.BatteryCleaner;
import org.zennolix.BatteryUtils;
import org.zennolix.RunningAppInfo;
import org.zennolix.IconUtils;
import org.zennolix.PrefsUtil;
import org.zennolix.ResultEvents;

/**
 * 快速充电弹窗
 */

public class FastChargerDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor's context, used for resources, icons, preferences and the adapter; other
     * calls use Dialog.getContext.
     */
    private Context context = null;

    private LinearLayout cleanLayout;
    private LinearLayout cleaningLayout;
    private LinearLayout cleanedLayout;
    private LinearLayout contentLayout;

    private RelativeLayout cancelLayout;

    private Button cleanButton;
    private TextView appNumText;
    private TextView timeText;

    private RecyclerView appList;

    private AppAdapter adapter;

    private ImageView finishedImage;

    /**
     * Total number of running apps found, not capped at nine. It drives the count text and decides
     * whether the last grid cell becomes the count tile.
     */
    private int extraCount;

    /**
     * Must be set before the clean button is tapped, because onClick calls it without a null
     * check.
     */
    private CleanListener cleanListener;

    /**
     * These animations are created in onClick, so showResult and runClean, which start them,
     * depend on a clean tap having happened first.
     */
    private AlphaAnimation fadeOutCleaning;
    private AlphaAnimation fadeInCleaning;

    private AlphaAnimation fadeInCleaned;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     * Message 0 from the icon thread lands there, so showResult updates views on that thread, not
     * the worker.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showResult();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Filled by loadApps; fillApps copies at most nine of these into apps.
     */
    List<String> packageNames = new ArrayList<>();
    private List<AppInfo> apps = new ArrayList<>();

    public FastChargerDialog(Context context){
        super(context,R.style.dialog_fast_charger_style);
        this.context = context;
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        cleanLayout = (LinearLayout) findViewById(R.id.ll_clean);
        cleaningLayout = (LinearLayout) findViewById(R.id.ll_cleaning);
        cleanedLayout = (LinearLayout) findViewById(R.id.ll_cleaned);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        appNumText = (TextView) findViewById(R.id.tv_app_num);
        appList = (RecyclerView) findViewById(R.id.recyclerView);
        finishedImage = (ImageView) findViewById(R.id.iv_finished);
        timeText = (TextView) findViewById(R.id.tv_time);

        cancelLayout.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
    }

    private void loadApps(){
        BatteryUtils.loadApps(getContext(), new BatteryUtils.AppLoadCallback() {
            @Override
            public void onLoaded(List<RunningAppInfo> list) {
                // The button is disabled on the first tap, so this list is filled once per dialog.
                for(RunningAppInfo appInfo : list){
                    FastChargerDialog.this.packageNames.add(appInfo.getPackageName());
                }

                fillApps();
            }

        });
    }

    private void fillApps() {
        if (packageNames != null && packageNames.size() > 0) {
            for (int i = 0; i < packageNames.size(); i++) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(packageNames.get(i));
                // Ends equal to packageNames.size(). With 14 names, extraCount is 14 while apps
                // holds the first 9.
                extraCount = i+1;
                // Keeps indexes 0 to 8, three rows of three.
                if(i < 9)
                    apps.add(appInfo);
            }
        }
        // Reached even with no names; then the grid is empty and showResult still runs.
        loadIcons();
    }

    private void loadIcons(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The adapter is created only in showResult, after this loop finishes, so the grid
                // binds icons that are already loaded.
                for(int i=0;i<apps.size();i++){
                    apps.get(i).setAppIcon(apps.get(i).getPackageName(),
                            IconUtils.loadIcon(context,apps.get(i).getPackageName()));
                }
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void showResult(){
        // Shows extraCount plus 8, then a space; 14 apps give "22 ".
        appNumText.setText((extraCount+8)+" ");
        int spacing = (int) context.getResources().getDimension(R.dimen.fast_charger_item_gap);
        BatteryGridManager layoutManager = new BatteryGridManager(context,3);
        appList.setLayoutManager(layoutManager);
        // showResult runs once per clean, so the decoration is added only once.
        appList.addItemDecoration(new SpaceDecoration(spacing));
        adapter = new AppAdapter(context);
        appList.setAdapter(adapter);
        cleaningLayout.setVisibility(View.VISIBLE);
        // When fadeInCleaning starts it hides the first panel, and when it ends it starts
        // runClean.
        cleaningLayout.startAnimation(fadeInCleaning);

    }

    private void runClean(){
        BatteryUtils.clean(getContext(), new BatteryCleaner.CleanCallback() {
            @Override
            public void onCleaned() {
                // The clean time is saved to preferences before the visual steps begin.
                PrefsUtil.putLong(context,"battery_clean_time",System.currentTimeMillis());
                // Cells slide out while the cleaning panel fades out; the end of fadeOutCleaning
                // shows the result panel.
                animateCleanItems();
                cleaningLayout.startAnimation(fadeOutCleaning);
            }
        });
    }

    private void playDismissAnimation(){
        // Keyframes 1, 1.15, 1.0, 1.09, 1 over 800 ms make a double bounce on both axes.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cleanedLayout, "scaleX", 1, 1.15f,1.0f, 1.09f,1);
        ObjectAnimator scaleYAnimator  = ObjectAnimator.ofFloat(cleanedLayout, "scaleY", 1, 1.15f,1.0f, 1.09f,1);
        scaleXAnimator.setDuration(800);
        scaleYAnimator.setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The dialog closes 500 ms after the bounce ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },500);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void animateCleanItems() {
        int number = apps.size();
        // Rows needed for the items in three columns, rounded up; 7 apps give 3 rows.
        int i = (number + 2) / 3;
        int j = i - 1;
        // Row index plus column index runs from 0 to rows + 1, so there are rows + 2 diagonals; 3
        // rows give 5.
        j = 3 + j;
        for (int k = 0; k < j; k++) {
            animateRow(k, 0, i, number);
        }
    }

    public void animateRow(int row, int column, int i, int number) {
        // Here row is the diagonal number k and column is the grid row r. With c = k - r as the
        // grid column, 2r + k equals the child index 3r + c, and the check below keeps only 0 ≤ c
        // ≤ 2. For example, k = 2 animates children 2, 4 and 6.
        int mulRow = column * 2 + row;
        if (column < i) {
            if (mulRow >= column * 3 && mulRow < (column + 1) * 3) {
                // getChildAt indexes attached child views, so a position with no attached view,
                // such as one past the last app, is skipped.
                if(appList != null && appList.getChildAt(mulRow) != null) {
                    final View view = appList.getChildAt(mulRow);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Shifts the cell left by twice its width while fading it to transparent.
                    ObjectAnimator moveRight = ObjectAnimator.ofFloat(view,
                            "translationX",
                            view.getTranslationX(),
                            view.getTranslationX() - view.getWidth() * 2);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
                    // Each diagonal starts 150 ms after the one before, so with 5 diagonals the
                    // last wave begins at 600 ms.
                    animatorSet.setStartDelay(row * 150);
                    animatorSet.setDuration(300);
                    animatorSet.playTogether(moveRight, alpha);
                    if (mulRow == number - 1) {
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    animatorSet.start();
                }
            }
            // Recurses over grid rows 0 to rows - 1 for this diagonal.
            animateRow(row, column + 1, i, number);
        }
    }

    public void setCleanListener(CleanListener listener){
        this.cleanListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fast_charger);

        // initViews must run after setContentView, since it looks views up by id in the inflated
        // layout.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // All four fades are built on every tap before the switch, because the later steps of the
        // chain read the three that are stored in fields.
        AlphaAnimation fadeOutClean = new AlphaAnimation(1.0f, 0.0f);
        fadeOutClean.setDuration(500);
        fadeOutClean.setFillAfter(true);

        fadeOutCleaning = new AlphaAnimation(1.0f, 0.0f);
        fadeOutCleaning.setDuration(500);
        fadeOutCleaning.setFillAfter(true);

        fadeInCleaning = new AlphaAnimation(0.0f, 1.0f);
        fadeInCleaning.setDuration(300);
        fadeInCleaning.setFillAfter(true);

        fadeInCleaned = new AlphaAnimation(0.0f, 1.0f);
        fadeInCleaned.setDuration(500);
        fadeInCleaned.setFillAfter(true);

        fadeOutClean.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Step one: once the first panel has faded out, loading the apps starts the rest
                // of the chain.
                loadApps();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInCleaning.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cleanLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runClean();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutCleaning.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                List times = BatteryUtils.getRemainingTime(getContext());
                // The remaining-time list is read as hours at index 0 and minutes at index 1.
                String time = times.get(0)+"H"+times.get(1)+"Mins ";
                timeText.setText(time);
                // Replaces the cleaning panel with the cleaned panel, which then fades in.
                cleaningLayout.setVisibility(View.GONE);
                cleanedLayout.setVisibility(View.VISIBLE);
                cleanedLayout.startAnimation(fadeInCleaned);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInCleaned.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cleaned panel stays for 1 s before the dismiss bounce.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playDismissAnimation();
                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        switch (v.getId()){
            case R.id.btn_clean:
                // Disabling the button stops a second tap from restarting the chain and appending
                // to the app list again.
                cleanButton.setEnabled(false);
                cleanButton.setClickable(false);
                cleanLayout.startAnimation(fadeOutClean);
                // The listener is told when the chain starts, not when cleaning finishes.
                cleanListener.onClean();
                ResultEvents.onResultSafeDialogClick("0");
                break;
            case R.id.rl_cancel:
                // Cancel skips the cleaning chain entirely.
                AppUtils.updateCheckTime();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Lists the outer apps list, at most nine entries, and reads extraCount for the last cell.
     */
    public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context = null;
        /**
         * Keeps only the most recently inflated item view.
         */
        private View itemView;

        private final LayoutInflater inflater;

        public AppAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // View types are itemType ordinals: NORMAL is 0 and LAST is 1.
            if(viewType == FastChargerDialog.itemType.NORMAL.ordinal()){
                itemView = inflater.inflate(R.layout.item_fast_charger,parent,false);
                holder = new ItemHolder(itemView);
            }else{
                itemView = inflater.inflate(R.layout.item_fast_charger_more,parent,false);
                holder = new MoreHolder(itemView);
            }

            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ItemHolder){
                ((ItemHolder) holder).iconView.setImageDrawable(apps.get(position).getAppIcon(context));
            }else if(holder instanceof MoreHolder){
                ((MoreHolder) holder).countText.setText("+"+extraCount);
            }
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public int getItemViewType(int position) {

            // When some apps do not fit, the last position uses the "more" layout, which shows
            // +extraCount instead of an icon. With 9 apps shown of more this gives 8 icons and one
            // count tile.
            return position == apps.size() -1 && extraCount > apps.size() ? FastChargerDialog.itemType.LAST.ordinal() : FastChargerDialog.itemType.NORMAL.ordinal();
        }

        class MoreHolder extends RecyclerView.ViewHolder {
            private TextView countText;

            public MoreHolder(View itemView) {
                super(itemView);
                countText = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;

            public ItemHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.item_battery_img);
            }
        }


    }

    /**
     * Half the gap goes around every item, and the same half is set as RecyclerView padding.
     * Neighbouring cells end up a full gap apart, and edge cells a full gap from the border; a 16
     * px dimension gives 8 px on each side.
     */
    public class SpaceDecoration extends RecyclerView.ItemDecoration{

        private int space;

        public SpaceDecoration(int space){
            this.space = space / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Padding is set only while it differs, so later offset queries leave it alone.
            // clipToPadding false keeps children from being clipped at the padding.
            if(parent.getPaddingLeft() != space){
                parent.setPadding(space,space,space,space);
                parent.setClipToPadding(false);
            }
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }


    public enum itemType {
        NORMAL, LAST;
    }

    /**
     * Called once, when the clean button is tapped.
     */
    public interface CleanListener {
        void onClean();
    }
}
