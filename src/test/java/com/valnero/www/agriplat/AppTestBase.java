package com.valnero.www.agriplat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host-side setup shared by the tests (Fresco's native folder, a device with storage and location,
 * the server stand-in, waiting) and what the screen tests do alike: clicks, typing, list rows,
 * dialogs, photos, GPS fixes, database and server rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PlatformServer server;
    protected SharedPreferences prefs;

    @Before
    public void setUpHost() throws Exception {
        // Robolectric leaves nativeLibraryDir null, which Fresco's SoLoader can't take
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                System.getProperty("java.io.tmpdir");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // a device with its storage mounted (Robolectric's default is "removed"): the camera writes there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically, and each test has its own files folder
        ((Map<?, ?>) field(FileProvider.class, null, "sCache")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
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

    /** The row the server stand-in holds with this value in this column. */
    protected JSONObject serverRow(String table, String column, String value) {
        for (JSONObject row : server.rows(table))
            if (value.equals(row.optString(column)))
                return row;
        fail(table + " has no " + column + "=" + value);
        return null;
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

    // ---- screens ----

    /** Waits until the screen's worker is done: it hides the progress bar (mpropressbar) then. */
    protected static void waitUntilProgressBarHidden(Activity activity) throws Exception {
        waitFor(() -> activity.findViewById(R.id.mpropressbar).getVisibility() == View.GONE);
    }

    /** The list of a unit screen (producing enterprises, origins, dealers). */
    protected static ListView unitList(Activity listScreen) {
        return (ListView) listScreen.findViewById(R.id.lvunitlist);
    }

    /** Presses a unit screen's download button and waits until the download is done. */
    protected static void download(Activity listScreen) throws Exception {
        click(listScreen, R.id.btndownload);
        waitUntilProgressBarHidden(listScreen);
    }

    /** The intent of the activity the screen started last, which must be one of this class. */
    protected static Intent nextStartedActivity(Activity screen, Class<? extends Activity> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the button and starts the activity of this class that the screen asked for, as the system would. */
    protected static <T extends Activity> T clickAndStartActivity(Activity screen, int buttonId, Class<T> started) {
        click(screen, buttonId);
        return Robolectric.buildActivity(started, nextStartedActivity(screen, started)).setup().get();
    }

    /** Opens the add screen for a region, leaves it (destroy), and says whether GPS fixes are no longer asked for. */
    protected static boolean gpsStoppedAfterLeaving(Class<? extends Activity> addScreen) {
        Robolectric.buildActivity(addScreen, new Intent().putExtra("regionid", "441900")).setup().destroy();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(manager).getLocationUpdateListeners().isEmpty();
    }

    // ---- views ----

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    protected static Object selected(Activity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the field and presses Enter, as a search field is used. */
    protected static void setTextAndPressEnter(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The count line a list screen shows under its list (txtstat). */
    protected static String statText(Activity activity) {
        return text(activity, R.id.txtstat);
    }

    /** The codes (column 0, _id) the list shows, in order. */
    protected static List<String> listed(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            codes.add(((Cursor) list.getAdapter().getItem(i)).getString(0));
        return codes;
    }

    /** Taps the list row of the given code, as a person would. */
    protected static void tapRow(ListView list, String code) {
        tapRow(list, listed(list).indexOf(code));
    }

    /** Taps the list row at this position. */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static List<String> sorted(List<String> codes) {
        Collections.sort(codes);
        return codes;
    }

    /** Presses OK on the latest support AlertDialog. */
    protected static void confirmLatestDialog() {
        pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses Cancel on the latest support AlertDialog. */
    protected static void declineLatestDialog() {
        pressLatestDialogButton(DialogInterface.BUTTON_NEGATIVE);
    }

    private static void pressLatestDialogButton(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    // ---- the app's database ----

    protected static SQLiteDatabase db() {
        return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The first row of a query, as strings (empty when there is none). */
    protected static List<String> row(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        List<String> values = new ArrayList<>();
        if (c.moveToFirst())
            for (int i = 0; i < c.getColumnCount(); i++)
                values.add(c.getString(i));
        c.close();
        return values;
    }

    /** How many rows there are "from ... where ...". */
    protected static int count(String fromWhere, String... args) {
        return Integer.parseInt(row("select count(*) " + fromWhere, args).get(0));
    }

    // ---- camera and location ----

    /** Clicks a camera button, lets the camera write a real JPEG where the screen asked, returns its path. */
    protected static String takePhoto(Activity activity, int buttonId) throws Exception {
        click(activity, buttonId);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // a screen that can't take the photo says why in a toast
        assertEquals(ShadowToast.getTextOfLatestToast(), MediaStore.ACTION_IMAGE_CAPTURE, camera == null ? null : camera.getAction());
        File file = (File) field(activity, "imageFile");
        assertEquals(file.getName(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return file.getAbsolutePath();
    }

    /**
     * Gives the screen's location client one GPS fix (5 m); its own geocoder answers the address
     * line, or no address at all when it is null.
     */
    protected static void feedFix(Activity activity, double latitude, double longitude, String addressLine) throws Exception {
        Geocoder geocoder = (Geocoder) field(field(activity, "locationClient"), "geocoder");
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addressLine);
        shadowOf(geocoder).setFromLocation(addressLine == null ? Collections.<Address>emptyList() : Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** A private field of the object. */
    protected static Object field(Object target, String name) throws Exception {
        return field(target.getClass(), target, name);
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
