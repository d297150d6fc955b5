/*
 * Drives SettingsActivity's preference screen through its list rows and edit dialogs, against the
 * server started by startServer. Entering the user and then the password, or a new server address,
 * starts a sign-in on background threads. The tests wait for its database writes, then check the
 * SetInfo, regions and RegulatoryMan tables and the result toast. signInThreadsEnded compares live
 * threads with a snapshot, so that snapshot has to be taken before enter is called.
 */
package com.valnero.www.agriplat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(); // the preference list is bound from a posted message
        return activity;
    }

    /** Taps the preference's row in the settings list, as a person would. */
    private void tap(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Items that are not Preference objects are skipped; a key with no row fails the test with
        // AssertionError instead of doing nothing.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // performItemClick with the rendered row takes the same click path as a touch,
                // which opens the preference's dialog.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Opens the preference's edit dialog, types the value and presses OK. */
    private void enter(SettingsActivity activity, String key, String value) {
        tap(activity, key);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditTextPreference) activity.findPreference(key)).getEditText().setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the sign-in threads started since then, and says whether all of them ended. */
    private static boolean signInThreadsEnded(Set<Thread> before) throws InterruptedException {
        boolean ended = true;
        // Only new threads with the default "Thread-" name are waited on, each for up to 10
        // seconds; any thread still alive after its wait makes the result false.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
                ended &= !t.isAlive();
            }
        return ended;
    }

    @Test
    public void enteringUserAndPasswordSignsInAndDownloadsRegionsAndInspectors() throws Exception {
        startServer();
        SettingsActivity activity = open();
        SQLiteDatabase db = db();
        String address = "127.0.0.1:" + server.port();
        assertEquals(address, activity.findPreference("server_preference").getSummary());

        // Taking the snapshot before the entries makes the sign-in threads they start count as
        // new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        enter(activity, "user_preference", "inspector");
        assertEquals("inspector", activity.findPreference("user_preference").getSummary());
        assertEquals("inspector", prefs.getString("user_preference", null));
        enter(activity, "pw_preference", "123456");
        assertEquals("123456", prefs.getString("pw_preference", null));

        // Sign-in runs off the main thread, so the test polls until inspectors appear in
        // RegulatoryMan before reading the other tables.
        waitFor(() -> count("from RegulatoryMan") > 0);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Expects exactly one SetInfo row, holding the typed server, user and password plus the
        // region, user and department codes filled in by sign-in.
        Cursor c = db.rawQuery("select ServerURL, UserID, UserPW, RegionID, usercode, depcode from SetInfo", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(address, c.getString(0));
        assertEquals("inspector", c.getString(1));
        assertEquals("123456", c.getString(2));
        assertEquals("441900", c.getString(3));
        assertEquals("001", c.getString(4));
        assertEquals("DG01", c.getString(5));
        c.close();
        Set<String> regions = new HashSet<>();
        c = db.rawQuery("select regionid from regions", null);
        while (c.moveToNext())
            regions.add(c.getString(0));
        c.close();
        assertEquals(new HashSet<>(Arrays.asList("441900", "441901", "441902")), regions);
        assertEquals("DG01", row("select UserID, DepCode from RegulatoryMan where UserID='inspector'").get(1));
        assertTrue(signInThreadsEnded(before));
    }

    @Test
    public void wrongPasswordSignsNobodyIn() throws Exception {
        startServer();
        SettingsActivity activity = open();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        enter(activity, "user_preference", "inspector");
        // 654321 differs from the 123456 that signs in successfully in the first test, so nothing
        // may be stored.
        enter(activity, "pw_preference", "654321");
        assertTrue(signInThreadsEnded(before));
        // Running the main looper after the threads end lets the failure toast they posted appear.
        idle();
        assertEquals(0, count("from SetInfo"));
        assertEquals(0, count("from regions"));
        assertEquals(0, count("from RegulatoryMan"));
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingTheServerSignsInThere() throws Exception {
        startServer();
        String address = "127.0.0.1:" + server.port();
        // The stored settings already hold the user and password, but point at port 1, and both
        // SetInfo rows start on that address.
        prefs.edit().putString("server_preference", "127.0.0.1:1")
                .putString("user_preference", "inspector").putString("pw_preference", "123456").commit();
        db().execSQL("insert into SetInfo (UserID,ServerURL) values ('inspector','127.0.0.1:1'),('other','127.0.0.1:1')");
        SettingsActivity activity = open();
        enter(activity, "server_preference", address);
        assertEquals(address, activity.findPreference("server_preference").getSummary());
        assertEquals(address, prefs.getString("server_preference", null));
        waitFor(() -> count("from RegulatoryMan") > 0);
        assertEquals(address, row("select ServerURL from SetInfo where UserID='inspector'").get(0));
        assertEquals("127.0.0.1:1", row("select ServerURL from SetInfo where UserID='other'").get(0));
    }

    @Test
    public void updateShowsTheVersionAndReportsNoUpdate() {
        SettingsActivity activity = open();
        // The update row's summary shows version 1.0, and tapping it reports by toast that this is
        // already the newest version.
        assertEquals("1.0", activity.findPreference("pref_update").getSummary());
        tap(activity, "pref_update");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
