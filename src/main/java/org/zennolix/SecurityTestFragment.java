/*
 * Plays a timed five-step security check on screen and reports completion to the hosting
 * AllCheckActivity. onCreateView builds a hidden blank row followed by five labelled rows. onStart
 * spins the scanner icon, starts the wave animation and posts stepRunnable. Every 600–1199 ms that
 * runnable marks the previous row done, highlights the current one and scrolls the list. After the
 * last row it stops reposting and reports step 0. currentStep is never reset, so a stop followed
 * by a start resumes from the stored step. onStop and onDestroy cancel the animations and any
 * pending step.
 */
package org.zennolix;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.w.AllCheckActivity;
import com.dh.smart.defender.at.v.HomeWaveView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SecurityTestFragment extends Fragment {
    ImageView scannerIcon;
    HomeWaveView waveView;
    LinearLayout resultContainer;
    ScrollView scrollView;

    ObjectAnimator rotateAnimator;

    //step
    private int currentStep;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            // currentStep > 4 means rows 0 through 4 have all been shown as running. This final
            // call only closes row 4 and finishes, without reposting.
            if (currentStep > 4) {
                CheckItemHolder holder = (CheckItemHolder) itemViews.get(4).getTag();
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                finishCheck();
            } else {
                // For step n > 0, row n-1 is marked complete: spinner hidden, text dimmed, icon
                // shown.
                if (currentStep != 0 && itemViews.get(currentStep - 1) != null) {
                    //上一个步骤完成
                    CheckItemHolder holder = (CheckItemHolder) itemViews.get(currentStep - 1).getTag();
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.check_text_dark));
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                //当前步骤正在做
                if (itemViews.get(currentStep) != null) {
                    // Row n becomes the running row with white text and a visible spinner. Indices
                    // match itemViews, which excludes the blank row.
                    CheckItemHolder holder = (CheckItemHolder) itemViews.get(currentStep).getTag();
                    holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.white));
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                //判定scrollView滚动距离
                if (currentStep <= 4) {
                    // Scrolls 48 dp per step; for example, step 3 scrolls to 144 dp, converted to
                    // pixels for the current density.
                    scrollView.smoothScrollTo(0,DensityUtil.dpToPx(getActivity(),currentStep*48));
                }
                currentStep++;
                // Clearing pending posts before reposting leaves at most one queued step, even if
                // run() was also posted from onStart.
                removeStepCallbacks();
                Random random = new Random();
                // nextInt(600) yields 0–599, so the next step comes after 600–1199 ms.
                handler.postDelayed(this, random.nextInt(600)+600);
            }
        }
    };

    /**
     * Must run after onCreate, because addCheckItems fills itemViews, which onCreate allocates.
     */
    private  View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_securitytest, null);
        scannerIcon = (ImageView) view.findViewById(R.id.iv_scanner);
        waveView = (HomeWaveView) view.findViewById(R.id.big_circle);
        resultContainer = (LinearLayout) view.findViewById(R.id.rl_security);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        addCheckItems();
        return view;
    }

    private void startRotation() {
        // One linear full turn per second, repeated until stopRotation cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(scannerIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void stopRotation() {
        // onStop and onDestroy both call this, and the check skips cancelling when nothing is
        // running.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Reports step index 0 with an empty string. The cast assumes the host activity is an
     * AllCheckActivity.
     */
    private void finishCheck() {
        removeStepCallbacks();
        if(getActivity()!=null){
            ((AllCheckActivity)getActivity()).onCheckStepDone(0,"");
        }
    }

    private void removeStepCallbacks() {
        // Any exception from removeCallbacks is swallowed, so the lifecycle methods that call this
        // never fail here.
        try {
            handler.removeCallbacks(stepRunnable);
        } catch (Exception e) {
        }
    }

    //先放一个不可见的空白item
    private void addCheckItems() {
        // Clearing first means a recreated view does not keep rows from the previous one, so
        // itemViews indices 0–4 always match the current rows.
        itemViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View idleView = inflater.inflate(R.layout.layout_check_text_item, null);
        CheckItemHolder idleHolder = new CheckItemHolder();
        idleHolder.progressBar = (ProgressBar) idleView.findViewById(R.id.pr_loading);
        idleHolder.textView = (TextView) idleView.findViewById(R.id.tv_loading);
        idleHolder.iconView = (ImageView) idleView.findViewById(R.id.iv_loading);
        idleHolder.iconView.setVisibility(View.INVISIBLE);
        idleHolder.textView.setVisibility(View.INVISIBLE);
        idleHolder.progressBar.setVisibility(View.INVISIBLE);
        idleView.setTag(idleHolder);
        // The blank row goes into the container but not into itemViews, so check row i is child
        // i+1 of resultContainer.
        resultContainer.addView(idleView);
        for (int i = 0; i < 5; i++) {
            View view = inflater.inflate(R.layout.layout_check_text_item, null);
            CheckItemHolder holder = new CheckItemHolder();

            holder.progressBar = (ProgressBar) view.findViewById(R.id.pr_loading);
            holder.textView = (TextView) view.findViewById(R.id.tv_loading);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_loading);
            view.setTag(holder);
            // Row 0 starts white with its spinner and icon left as inflated. Rows 1–4 start dark
            // with both hidden until stepRunnable reaches them.
            if(i==0){
                holder.textView.setText(getResources().getString(R.string.obtain_information));
                holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.white));
            }else if(i==1){
                holder.textView.setText(getResources().getString(R.string.check_encryt));
                holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.check_text_dark));
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else if(i==2){
                holder.textView.setText(getResources().getString(R.string.check_dns));
                holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.check_text_dark));
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else if(i==3){
                holder.textView.setText(getResources().getString(R.string.check_arp));
                holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.check_text_dark));
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else if(i==4){
                holder.textView.setText(getResources().getString(R.string.check_ssl));
                holder.textView.setTextColor(ColorUtils.getColor(getContext(), R.color.check_text_dark));
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
            itemViews.add(view);
            resultContainer.addView(view);
        }
    }

    /**
     * Allocated in onCreate and refilled by addCheckItems. stepRunnable indexes it by currentStep.
     */
    private List<View> itemViews;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemViews = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onStop cleanup so no animation or queued step outlives the fragment.
        stopRotation();
        removeStepCallbacks();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRotation();
        waveView.startAnimation(1000,100, ColorUtils.getColor(getActivity(),R.color.main_page_circle_white_color3),1.0f);
        // The first step runs on the next main-loop turn rather than after a random delay.
        handler.post(stepRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRotation();
        waveView.stopAnimation();
        // Drops the queued step but keeps currentStep, so progress is frozen while stopped.
        removeStepCallbacks();
    }

    /**
     * Stored as each row's tag so stepRunnable can reach a row's widgets from its view alone.
     */
    public final class CheckItemHolder {
        public ProgressBar progressBar;
        public TextView textView;
        public ImageView iconView;
    }
}
