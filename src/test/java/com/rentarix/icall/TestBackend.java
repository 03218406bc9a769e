package com.rentarix.icall;

import android.app.Application;

import com.rentarix.icall.consult.util.SCConfig;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The backend stand-in for tests: started once in the test JVM on a free port, with the app's server setting pointed at it. */
public final class TestBackend {

    private static BackendServer server;
    /** The application of the test that last set SCConfig up. */
    private static Application app;

    private TestBackend() {
    }

    /**
     * Call before the app first sends a request (SCRequest reads the setting once). SCConfig keeps the prefs of the
     * JVM's first test, so once in each test its keys are set as on a fresh install pointed at the stand-in.
     */
    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            String address = "http://127.0.0.1:" + server.getPort() + "/";
            SCConfig.removeKey(SCConfig.KEY_PRIVATE_CLOUD);
            SCConfig.removeKey(SCConfig.KEY_ICALL_ADDRESS);
            SCConfig.putString(SCConfig.KEY_CONSULT_ADDRESS, address);
            SCConfig.putString(SCConfig.KEY_FILE_ADDRESS, address);
        }
        return server;
    }
}
