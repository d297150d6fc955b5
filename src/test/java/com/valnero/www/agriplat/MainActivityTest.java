/*
 * Checks the home screen under Robolectric. On first launch, with no stored user, it requests
 * permissions and then opens settings; with a user stored in preferences it only requests
 * permissions. Each module button is clicked in turn and the started intent's target and extras
 * are compared. The exit button is pressed with System.exit blocked so the test JVM survives, and
 * Robolectric's record of the process kill is checked.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Clicks the view and returns the next intent the activity started, or null if it started
     * none.
     */
    private Intent clickAndGetStarted(MainActivity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensSettingsAndEachButtonOpensItsModule() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request starts before settings, so the two intents are read in that
        // order.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // ids and screens are parallel arrays, and ids[i] must open screens[i]; btnfarm and btndy
        // both open PRActivity and differ only in the unittype extra.
        int[] ids = {R.id.btncheck, R.id.btnrecord, R.id.btnfarmer, R.id.btnfarm, R.id.btnPR, R.id.btnnz, R.id.btndy, R.id.btnmsg, R.id.btnset};
        Class<?>[] screens = {CheckActivity.class, RecordActivity.class, FarmerActivity.class, PRActivity.class,
                OriginActivity.class, NZActivity.class, PRActivity.class, WorkInfoActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Intent started = clickAndGetStarted(activity, ids[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (ids[i] == R.id.btnfarm)
                assertEquals("", started.getStringExtra("unittype"));
            if (ids[i] == R.id.btndy)
                assertEquals("豆芽", started.getStringExtra("unittype"));
        }
        Intent browser = clickAndGetStarted(activity, R.id.btngrid);
        // The grid button opens an https address with ACTION_VIEW rather than an activity of the
        // app.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void signedInHomeStaysAndExitEndsTheProcess() {
        // A stored user name makes the home screen skip settings after the permission request.
        prefs.edit().putString("user_preference", "inspector").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Null means nothing else was started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // System.exit would end the test JVM too: refuse it, and see that killProcess was asked
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission check and refuses only exit, putting the status in
        // the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.btnexit).performClick();
        } finally {
            // Restored in finally so later tests run under the previous manager even if the click
            // throws.
            System.setSecurityManager(previous);
            idle();
        }
        // ShadowProcess records killProcess calls, so this shows the exit button asked for this
        // process to be killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
