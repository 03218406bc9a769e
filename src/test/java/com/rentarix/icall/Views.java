package com.rentarix.icall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Finding and tapping what a person sees, and waiting for what the app does in the background. */
public final class Views {

    private Views() {
    }

    /** The visible view showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Whether the box of the setting row showing the title is ticked. */
    public static boolean ticked(Activity activity, String title) {
        View row = (View) withText(activity.getWindow().getDecorView(), title).getParent().getParent();
        return ((CheckBox) row.findViewById(R.id.ccp_preference_checkbox)).isChecked();
    }

    /** Taps the text shown on the activity (its list row or nearest clickable ancestor) and lets the app work. */
    public static void tap(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppRunner.visibleTexts(activity), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                AppRunner.idle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle();
    }

    /** Starts the activity that the given one started last. */
    public static Activity next(Activity activity) throws Exception {
        return AppRunner.start(shadowOf(activity).getNextStartedActivity());
    }

    /** Lets the app work, its clock running too, until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 10; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppRunner.idle();
        }
        fail("condition not met");
    }

    /** Logs out on the "me" tab's settings screen and gives the login screen it opens. */
    public static Activity logout(Activity main) throws Exception {
        main.findViewById(R.id.layoutIhu).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.layoutExit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        return next(settings);
    }
}
