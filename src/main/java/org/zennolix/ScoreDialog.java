/*
 * Shows a rating prompt with five stars, a rate button that opens the market listing, a refuse
 * button that opens the feedback screen, and a close icon. Star clicks only store the rating and
 * redraw the stars; the rating leaves the dialog only in the rate button's event. Every path
 * closes through the overridden dismiss, which stores the current time under "score_time" and logs
 * event "0", so close, refuse and rate each log their own event plus "0". onCreate inflates and
 * binds the views, and show applies the rating, sizes the window and resets the ScoreManager's
 * valid actions.
 */
package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.FeedbackActivity;

/**
 * Scoring prompt dialog
 *
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {

    private final String logTag = "ScoreDialog";

    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;
    private View refuseView;
    private View rateView;
    private ImageView dismissView;
    private Window window;
    private int starDefaultRes = 0;
    private int starPressedRes = 0;
    private LinearLayout rateImageLayout;
    /**
     * Defaults to 5. Calling setRating before show changes the starting stars, because show passes
     * this value to updateStars.
     */
    private int rating = 5;
    private Context context;

    public ScoreDialog(Context context) {
        super(context, R.style.upgrade_dialog_style);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    private void bindViews(View view) {
        star1View = (ImageView) view.findViewById(R.id.star_1);
        star2View = (ImageView) view.findViewById(R.id.star_2);
        star3View = (ImageView) view.findViewById(R.id.star_3);
        star4View = (ImageView) view.findViewById(R.id.star_4);
        star5View = (ImageView) view.findViewById(R.id.star_5);
        star1View.setOnClickListener(this);
        star2View.setOnClickListener(this);
        star3View.setOnClickListener(this);
        star4View.setOnClickListener(this);
        star5View.setOnClickListener(this);

        dismissView = (ImageView) view.findViewById(R.id.iv_dismiss);
        refuseView = view.findViewById(R.id.score_refuse);
        rateView = view.findViewById(R.id.score_rate);
        rateImageLayout = (LinearLayout) view.findViewById(R.id.rate_img);
        refuseView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        dismissView.setOnClickListener(this);
        starDefaultRes = R.drawable.icon_star_default;
        starPressedRes = R.drawable.icon_star_pressed;
        // Width is the screen width less 80dp, and height keeps a 572:152 ratio. For 1000px: 1000
        // × 152 / 572 = 265.
        int width = DimensUtils.getScreenWidth() - DimensUtils.dpToPx(80);
        int height = width * 152/572;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        rateImageLayout.setLayoutParams(params);
    }

    /**
     * The first star is always drawn pressed, so any i of 1 or less (0 or negative included) shows
     * one star while rating keeps i as given. Values above 5 show five stars.
     */
    private void updateStars(int i) {
        rating = i;
        star1View.setImageResource(starPressedRes);
        star2View.setImageResource(i >= 2 ? starPressedRes : starDefaultRes);
        star3View.setImageResource(i >= 3 ? starPressedRes : starDefaultRes);
        star4View.setImageResource(i >= 4 ? starPressedRes : starDefaultRes);
        star5View.setImageResource(i >= 5 ? starPressedRes : starDefaultRes);
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public void dismiss() {
        // Runs on every close, including the back key and outside touches, since cancelling a
        // Dialog goes through dismiss.
        PrefsUtil.putLong(context, "score_time", System.currentTimeMillis());
        ResultEvents.onScoreDialogClick("0");
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_1:
                updateStars(1);
                break;
            case R.id.star_2:
                updateStars(2);
                break;
            case R.id.star_3:
                updateStars(3);
                break;
            case R.id.star_4:
                updateStars(4);
                break;
            case R.id.star_5:
                updateStars(5);
                break;
            case R.id.iv_dismiss:
                ResultEvents.onScoreDialogClick("2");
                dismiss();
                break;
            case R.id.score_refuse:
                // Written here and again by dismiss below.
                PrefsUtil.putLong(context, "score_time", System.currentTimeMillis());
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                ResultEvents.onScoreDialogClick("1");
                dismiss();
                break;
            case R.id.score_rate:
                // Marks that the user has already rated.
                PrefsUtil.putBoolean(context, "IS_ALREADY_SCORE", true);
                MarketUtils.openMarket(context, "com.dh.smart.defender");
                // The chosen rating from 1 to 5 is sent as a string event.
                ResultEvents.onScoreDialogClick(rating+"");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        // Allows outside-touch cancel, overriding the false set in the constructor.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_score, null);
        setContentView(view);
        bindViews(view);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, which calls onCreate on the first show, so the star views already
        // exist.
        updateStars(rating);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Window width is the screen width less 40dp, and the height wraps the content.
        layoutParams.width = DimensUtils.getScreenWidth() - DimensUtils.dpToPx(40);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ResultEvents.onScoreDialogShow();
        ScoreManager.getInstance(App.getAppContext()).resetValidActions();
    }
}
