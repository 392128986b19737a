package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks from the first screen by touch, as a user on a 360 by 740 dp phone would: the consent
 * guide, the home screen, its SCAN, its drawer and its cards, and each screen that these open. On each screen
 * every control and every text that shows has a size, lies on the screen (scrolled to, where it
 * scrolls) and is the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private final List<String> faults = new ArrayList<>();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private Activity front;

    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsableByTouch() {
        // Animations move one frame each time the clock does, so endless ones cannot hold the walk.
        ShadowChoreographer.setPaused(true);
        PhoneBoostJobTest.runApps("com.example.heavy");
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        front = start;
        settle();
        check(start);
        Intent homeIntent = touch(start, start.findViewById(R.id.guide_btn));
        assertNotNull("START opens nothing " + faults, homeIntent);
        MainActivity home = (MainActivity) open(homeIntent);

        // SCAN, and the page of what the scan found.
        touch(home, home.findViewById(R.id.rl_scan));
        Intent found = null;
        for (int i = 0; i < 60 && found == null; i++) {
            settle();
            found = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the scan shows no result", found);
        show(home, found);

        // The drawer: a grid of rows, each item opens its screen.
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_navigation);
        DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        for (int row = 0; row < drawer.getAdapter().getItemCount(); row++) {
            drawer.scrollToPosition(row);
            settle();
            int items = clickable(drawer.findViewHolderForAdapterPosition(row).itemView).size();
            for (int item = 0; item < items; item++) {
                // A scan that an item started keeps the drawer shut until it ends.
                for (int i = 0; i < 60 && drawerLayout.getDrawerLockMode(GravityCompat.END) != DrawerLayout.LOCK_MODE_UNLOCKED; i++) {
                    settle();
                }
                show(home, shadowOf(home).getNextStartedActivity()); // that scan's result page
                touch(home, home.findViewById(R.id.rl_menu));
                drawer.scrollToPosition(row);
                settle();
                follow(home, clickable(drawer.findViewHolderForAdapterPosition(row).itemView).get(item));
                drawerLayout.closeDrawer(GravityCompat.END);
                settle();
            }
        }
        // The cards, on the panel that a swipe up opens over the scan header.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) home.findViewById(R.id.rl_three_main);
        ViewGroup cards = (ViewGroup) home.findViewById(R.id.rv_card);
        for (int i = 0; i < cards.getChildCount(); i++) {
            panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            settle();
            if (i == 0) {
                check(home, cards);
            }
            for (View control : clickable(cards.getChildAt(i))) {
                explore(home, control);
            }
        }
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    /** The controls that a touch goes to, leaving out the parts of another control. */
    private static List<View> clickable(View root) {
        List<View> found = new ArrayList<>();
        for (View view : controls(root)) {
            if (view.isClickable() && (found.isEmpty() || !within(view, found.get(found.size() - 1)))) {
                found.add(view);
            }
        }
        return found;
    }

    /** The controls that a touch goes to, leaving out those that hold another control. */
    private static List<View> innermost(View root) {
        List<View> taps = new ArrayList<>();
        for (View view : controls(root)) {
            if (view.isClickable()) {
                taps.add(view);
            }
        }
        List<View> found = new ArrayList<>();
        for (View view : taps) {
            boolean holdsOne = false;
            for (View other : taps) {
                holdsOne |= other != view && isAncestor(view, other);
            }
            if (!holdsOne) {
                found.add(view);
            }
        }
        return found;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Touches a control and checks the screen that it opens, if any. */
    private void follow(Activity from, View control) {
        show(from, scrollAndTouch(from, control));
    }

    private Intent scrollAndTouch(Activity from, View control) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        settle();
        return touch(from, control);
    }

    /**
     * Touches a control of the home screen and then, on the screen that it opens, each control in
     * turn (its tabs, lists, buttons and dialogs: the third touch), the way back last.
     */
    private void explore(Activity from, View control) {
        Intent next = scrollAndTouch(from, control);
        if (next == null || next.getComponent() == null || !Activity.class.isAssignableFrom(classOf(next))) {
            return;
        }
        Activity screen = open(next);
        // Its scan or animation runs to the end first, as a user waits for the controls it shows.
        for (int i = 0; i < 5; i++) {
            settle();
        }
        List<View> controls = innermost(screen.getWindow().getDecorView());
        List<View> ways = new ArrayList<>();
        for (View each : controls) {
            if (each.getParent() instanceof Toolbar) {
                ways.add(each);
            }
        }
        controls.removeAll(ways);
        controls.addAll(ways);
        for (View each : controls) {
            if (screen.isFinishing()) {
                break;
            }
            if (!visible(each) || !each.isAttachedToWindow()) {
                continue;
            }
            follow(screen, each);
            check(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                settle();
            }
        }
        screen.finish();
        front = from;
    }

    /** Opens and checks the screen of the app that this intent starts, if it starts one. */
    private void show(Activity from, Intent next) {
        if (next != null && next.getComponent() != null && Activity.class.isAssignableFrom(classOf(next))) {
            Activity screen = open(next);
            screen.finish();
            front = from;
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    private Activity open(Intent intent) {
        Activity screen = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
        front = screen;
        settle();
        check(screen);
        // A dialog that opens with the screen and closes by itself leaves the screen to check again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int i = 0; i < 3 && dialog.isShowing(); i++) {
                settle();
            }
            check(screen);
        }
        return screen;
    }

    /**
     * Runs the main thread for two seconds of its clock, a frame at a time, drawing the screen in
     * front and its dialog as the display would: drawers, panels and drawn animations move a step
     * each time they are drawn.
     */
    private void settle() {
        for (int i = 0; i < 125; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (front != null) {
                front.getWindow().getDecorView().draw(canvas);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
    }

    /** A tap on the middle of the view, through the window as the system delivers it. */
    private Intent touch(Activity activity, View view) {
        Rect shown = new Rect();
        if (!visible(view) || !view.getGlobalVisibleRect(shown)) {
            faults.add(name(activity, view) + " cannot be touched: it has no size or is off the screen");
            return null;
        }
        View root = activity.getWindow().getDecorView();
        View target = target(root, shown.centerX(), shown.centerY());
        if (!within(target, view)) {
            faults.add(name(activity, view) + " is covered by " + name(activity, target));
        }
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks each control and text that shows on the screen and on a dialog that it opened. */
    private void check(Activity screen) {
        check(screen, screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == screen) {
            check(screen, dialog.getWindow().getDecorView());
        }
    }

    private void check(Activity screen, View root) {
        for (View control : controls(root)) {
            if (!onCurrentPage(control)) {
                continue;
            }
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            settle();
            Rect shown = new Rect();
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(name(screen, control) + " is 0 px (" + control.getWidth() + "x" + control.getHeight() + ")");
            } else if (!control.getGlobalVisibleRect(shown) || shown.width() * 2 < Math.min(control.getWidth(), root.getWidth())) {
                faults.add(name(screen, control) + " is off the screen");
            } else if (control.isClickable() && !within(target(root, shown.centerX(), shown.centerY()), control)) {
                faults.add(name(screen, control) + " is covered by " + name(screen, target(root, shown.centerX(), shown.centerY())));
            }
        }
    }

    /** The visible views that take a touch and the texts that have words. */
    private static List<View> controls(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((view.isClickable() && view.isEnabled())
                || (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private static boolean visible(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pages of a pager that are not the one showing, and a sliding panel while it is down, are only
     * reached by a swipe.
     */
    private static boolean onCurrentPage(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof ViewPager && v.getLeft() != parent.getScrollX()) {
                return false;
            }
            if (parent instanceof SlidingUpPanelLayout && ((ViewGroup) parent).indexOfChild(v) == 1
                    && ((SlidingUpPanelLayout) parent).getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The view that a touch at this window point goes to: the topmost one there that takes touches,
     * or that is painted over what lies under it and stays there (a light that sweeps across does not).
     */
    private static View target(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect box = new Rect();
        if (!view.getGlobalVisibleRect(box) || !box.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() || (view.getBackground() != null && view.getAnimation() == null) ? view : null;
    }

    /** Whether the touch goes to the view, to a control inside it, or to nothing that covers it. */
    private static boolean within(View target, View view) {
        if (target == null) {
            return !view.isClickable();
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        // A text inside a control, such as a button's label, is touched through the control.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == target) {
                return true;
            }
        }
        return false;
    }

    private static String name(Activity screen, View view) {
        if (view == null) {
            return screen.getClass().getSimpleName() + ": nothing";
        }
        String label = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                label += " id/" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        for (View text : controls(view)) {
            if (text instanceof TextView) {
                label += " \"" + ((TextView) text).getText() + "\"";
                break;
            }
        }
        return screen.getClass().getSimpleName() + ": " + label;
    }
}
