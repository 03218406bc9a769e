package com.rentarix.icall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab of the main screen, as a logged-in user sees it, and the screens its rows open. */
public final class MePage {

    private MePage() {
    }

    /** Starts the app, logs the user in and opens the "me" tab; gives the main screen. */
    public static Activity open(String phone) throws Exception {
        Activity main = Accounts.loginToMain(phone, Accounts.PASSWORD);
        main.findViewById(R.id.laucher_tab_top).findViewById(3).performClick();
        AppRunner.idle();
        return main;
    }

    /** Taps the view and starts the screen it opens. */
    public static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        AppRunner.idle();
        return Views.next(from);
    }

    /** The app's process starts again from its launcher; gives the screen it comes to. */
    public static Activity restart() throws Exception {
        return AppRunner.launch(Accounts.restart());
    }

    /** Comes back to the screen, left for another one: it resumes and refills from what was stored since. */
    public static void back(Activity to) {
        new Instrumentation().callActivityOnPause(to); // Robolectric doesn't pause it when another starts
        new Instrumentation().callActivityOnResume(to);
        AppRunner.idle();
    }

    /** Taps, through its clickable parent, the view under root (a dialog's or popup's) that shows the text. */
    public static void click(View root, String text) {
        View v = Views.withText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle();
    }

    /** The activity's action-bar menu (its action views, left to right). */
    public static ActionMenuView menu(Activity a) {
        return menu(a.getWindow().getDecorView());
    }

    private static ActionMenuView menu(View v) {
        if (v instanceof ActionMenuView) {
            return (ActionMenuView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ActionMenuView m = menu(((ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** What the popup window shown last holds. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
