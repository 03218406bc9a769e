/*
 * Runs activities under Robolectric. start builds and sets up an activity from its intent, then
 * calls idle; launch follows activities that finish through the intents they started. idle drains
 * the main looper while waiting on the app's thread pool, and visibleTexts and screenshot read the
 * resulting window.
 */
package com.rentarix.icall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.core.pool.ThreadPoolManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Drives the app under Robolectric as Android would: starts activities from intents and follows the ones they start. */
public final class AppRunner {

    private AppRunner() {
    }

    /** Lets posted work and the project's pool threads finish (at least a second, longer while the pool is busy). */
    public static void idle() {
        // Runs at least 50 rounds (about one second at 20 ms each) and at most 250 (about five
        // seconds). It goes past 50 only while the pool has active threads.
        for (int i = 0; i < 250 && (i < 50 || poolBusy()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interruption, idle returns at once and skips the final looper drain.
                return;
            }
        }
        // A last drain runs any work that the final pool tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean poolBusy() {
        try {
            // Reads ThreadPoolManager's private mPool field by reflection. Any failure counts as
            // not busy, so idle falls back to its minimum wait.
            Field pool = ThreadPoolManager.class.getDeclaredField("mPool");
            pool.setAccessible(true);
            return ((ThreadPoolExecutor) pool.get(ThreadPoolManager.getInstance())).getActiveCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the activity the intent names, then follows each activity that finishes after starting another. */
    public static Activity launch(Intent intent) throws Exception {
        Activity activity = start(intent);
        // An activity that finished after starting another is replaced by the one it started. The
        // loop stops at an activity that stays open, or at one that finished without starting
        // anything.
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component; its class is loaded by name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** The texts a person sees on the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty EditText contributes its hint, which is what appears on screen.
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = tv.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view has zero size, so 360 by 640 pixels is used instead.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 360;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
