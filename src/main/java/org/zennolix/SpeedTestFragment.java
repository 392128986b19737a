/*
 * Shows a live download-speed gauge for the connected Wi-Fi network. onCreate builds a
 * SpeedTester; onStart starts it with this fragment as the callback, and onStop stops it. Each
 * onProgress or onSuccess result is turned into a KB/s figure and formatted as KB/s or MB/s. The
 * result is posted to the main handler, which updates the labels and turns the needle from the
 * angle of the previous speed. Only a success result is also reported to AllCheckActivity as step
 * 2. lastSpeed is shared between consecutive needle moves.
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
import android.widget.TextView;

import com.ixvidex.security.Iface.TestSpeedCallback;
import com.ixvidex.security.entity.TestSpeedResult;
import com.ixvidex.security.mgr.NetWiFiManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.w.AllCheckActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SpeedTestFragment extends Fragment implements TestSpeedCallback {

    private TextView speedValue;
    private TextView speedCurrent;
    private TextView speedUnit;
    private ImageView needleView;
    private TextView ssidText;

    private ObjectAnimator needleAnimator;


    private long lastSpeed;
    private Handler handler = new Handler(Looper.getMainLooper());
    private SpeedTester speedTester;

    private View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_speedtest, null);
        speedValue = (TextView) view.findViewById(R.id.tv_speed);
        speedCurrent = (TextView) view.findViewById(R.id.tv_current_speed);
        needleView = (ImageView) view.findViewById(R.id.iv_pointer);
        ssidText = (TextView) view.findViewById(R.id.tv_ssid);
        speedUnit = (TextView) view.findViewById(R.id.tv_current_speed_unit);
        ssidText.setText(NetWiFiManager.getInstance(getActivity()).getConnectedWifi().getSsid());
        // Plays the needle sweep as soon as the view is built, before any speed result arrives.
        playIntroAnimation();
        return view;
    }

    private void rotateNeedleTo(long speed) {
        // Starting from the angle of lastSpeed makes each move continue from where the needle last
        // stopped. lastSpeed is updated after the animator starts.
        float start = speedToAngle(lastSpeed);
        float end = speedToAngle(speed);
        needleAnimator = ObjectAnimator.ofFloat(needleView, "rotation", start, end);
        needleAnimator.setDuration(500);
        needleAnimator.setRepeatCount(0);
        needleAnimator.setInterpolator(new LinearInterpolator());
        needleAnimator.start();

        lastSpeed = speed;
    }

    //将速度(KB/s)分段映射为指针角度
    private long speedToAngle(long speed) {
        long angle = 0;
        if (0 <= speed && speed < 50) {
            angle = (long) (0.9 * speed) + -70;
        } else if (50 <= speed && speed < 150) {
            angle = (long) (0.5 * (speed - 50)) + -25;
        } else if (150 <= speed && speed < 200) {
            angle = (speed - 150) + 20;
        } else if (200 <= speed && speed < 1024) {
            angle = (long) (0.055 * (speed - 200)) + 70;
        } else if (1024 <= speed) {
            angle = (long) (0.0045 * (speed - 1024)) + 110;
        }
        return angle;
    }

    private void playIntroAnimation() {
        // Keyframes swing to 70 and back, then settle at -70, which is speedToAngle(0), the angle
        // for the initial lastSpeed of 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(needleView, "rotation", 0, 70, 0, -70);
        animator.setDuration(1000);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void showSpeedResult(final TestSpeedResult result) {
        // The time difference is divided by 1000 with integer truncation and clamped to at least
        // 1, so a fast first result never divides by zero.
        long time = Math.max(1, (result.curTime - result.startTime) / 1000);
        // Example: downloadedSize 3145728 with time 2 gives 3145728 / 2 / 1024 = 1536.
        final long speed = result.downloadedSize / time / 1024;
        //速度保存保存一位小数
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

        // Locale.US makes the separator a dot and, without grouping, 1000 MB/s and up stay
        // readable by Double.parseDouble; one decimal place is kept.
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        format.setMinimumIntegerDigits(1);
        format.setMaximumIntegerDigits(4);
        // 1536 / 1024 = 1.5, formatted as "1.5" and parsed back, so convertSpeed keeps one decimal
        // place.
        final double convertSpeed = Double.parseDouble(format.format(speed / 1024d));
        // UI changes are posted to the main-looper handler, so they run on the main thread
        // whichever thread delivers the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String speedString;
                // Below 900 the whole KB/s value is shown. From 900 up the MB/s value is used; for
                // example, 950 becomes 0.9 MB/s.
                if (speed < 900) {
                    speedString = speed + App.getInstance().getResources().getString(R.string.flow_ks);
                } else {
                    speedString = convertSpeed + App.getInstance().getResources().getString(R.string.flow_ms);
                }
                speedValue.setText(speedString);
                if (speed < 900) {
                    speedCurrent.setText(String.valueOf(speed));
                    speedUnit.setText(App.getInstance().getResources().getString(R.string.flow_ks));
                } else {
                    speedCurrent.setText(String.valueOf(convertSpeed));
                    speedUnit.setText(App.getInstance().getResources().getString(R.string.flow_ms));
                }
                // The needle is always driven by the KB/s value, whichever unit the labels show.
                rotateNeedleTo(speed);
                // Passes the same display text to the host as the step-2 result, provided the
                // fragment is still attached.
                if (getActivity() != null) {
                    ((AllCheckActivity) getActivity()).onCheckStepDone(2, String.valueOf(speedString));
                }
            }
        });

    }

    /**
     * Same speed computation and display as showSpeedResult, but it does not report to the
     * activity, so only the final result completes the step.
     */
    public void showProgressResult(final TestSpeedResult result) {
        long time = Math.max(1, (result.curTime - result.startTime) / 1000);
        final long speed = result.downloadedSize / time / 1024;

        //速度保存保存一位小数
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        format.setMinimumIntegerDigits(1);
        format.setMaximumIntegerDigits(4);
        final double convertSpeed = Double.parseDouble(format.format(speed / 1024d));
        handler.post(new Runnable() {
            @Override
            public void run() {
                String speedString;
                if (speed < 900) {
                    speedString = speed + App.getInstance().getResources().getString(R.string.flow_ks);
                } else {
                    speedString = convertSpeed + App.getInstance().getResources().getString(R.string.flow_ms);
                }
                speedValue.setText(String.valueOf(speedString));
                if (speed < 900) {
                    speedCurrent.setText(String.valueOf(speed));
                    speedUnit.setText(App.getInstance().getResources().getString(R.string.flow_ks));
                } else {
                    speedCurrent.setText(String.valueOf(convertSpeed));
                    speedUnit.setText(App.getInstance().getResources().getString(R.string.flow_ms));
                }
                rotateNeedleTo(speed);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speedTester = new SpeedTester(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending post from this handler, so no queued update touches
        // the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a test each time the fragment becomes visible, reporting through the
        // TestSpeedCallback methods below.
        if (speedTester != null) {
            speedTester.startTest(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (speedTester != null) {
            // Stops the tester whenever the fragment leaves the screen; onStart starts a new test
            // on return.
            speedTester.stopTest();
        }
    }


    @Override
    public void onProgress(Object obj) {
        // Progress results update the labels and needle without completing the step.
        showProgressResult((TestSpeedResult) obj);
    }

    @Override
    public void onSuccess(Object obj) {
        // Only a successful result reaches showSpeedResult, which reports step 2 to the host.
        showSpeedResult((TestSpeedResult) obj);
    }

    @Override
    public void onError(IOException e) {

    }

    @Override
    public void onCancel() {

    }
}
