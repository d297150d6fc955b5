package com.valnero.www.agriplat;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Host-side setup shared by the tests: Fresco's native folder, the server stand-in, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PlatformServer server;
    protected SharedPreferences prefs;

    @Before
    public void setUpHost() {
        // Robolectric leaves nativeLibraryDir null, which Fresco's SoLoader can't take
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                System.getProperty("java.io.tmpdir");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** Starts the server stand-in on a free port and points the settings at it. */
    protected void startServer() throws Exception {
        server = PlatformServer.start(0, new File("stubs/stubserver/data.json"));
        prefs.edit().putString("server_preference", "127.0.0.1:" + server.port()).commit();
    }

    /** Signs the stand-in's inspector in, as the settings screen does. */
    protected SetInfo signIn() throws Exception {
        startServer();
        prefs.edit().putString("user_preference", "inspector").putString("pw_preference", "123456").commit();
        WebServiceOP op = new WebServiceOP("127.0.0.1:" + server.port(), RuntimeEnvironment.getApplication());
        SetInfo info = op.GetUser("inspector", "123456", "001");
        op.DownLoadRegion(info.RegionID);
        op.DownLoadRegulatory(info.depcode);
        return info;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds, for work that worker threads hand back. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        fail("condition not reached");
    }
}
