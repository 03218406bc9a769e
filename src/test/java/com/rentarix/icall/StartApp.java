package com.rentarix.icall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.rentarix.icall.consult.util.SCConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.BackendServer;

/**
 * The README's start command: starts the backend stand-in, then the app as Android starts it (the manifest's
 * application, then its launcher intent), prints the activity that comes up with its texts and saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("server.port", 8090));
        Application app = RuntimeEnvironment.getApplication();
        String address = "http://127.0.0.1:" + server.getPort() + "/";
        SCConfig.putString(SCConfig.KEY_CONSULT_ADDRESS, address);
        SCConfig.putString(SCConfig.KEY_FILE_ADDRESS, address);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = AppRunner.launch(launch);
        System.out.println("Activity: " + activity.getClass().getName());
        for (String text : AppRunner.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        File picture = new File("target/screen.png");
        AppRunner.screenshot(activity, picture);
        System.out.println("Screen: " + picture.getAbsolutePath());
        server.stop();
    }
}
