package com.valnero.www.agriplat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the producing-enterprise and origin tests do alike: clicks, list rows, photos, fixes, rows. */
public abstract class UnitScreenTestBase extends AppTestBase {

    @Before
    public void grantLocationAndMountStorage() throws Exception {
        // a device with its storage mounted (Robolectric's default is "removed")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically, and each test has its own files folder
        ((Map<?, ?>) field(FileProvider.class, null, "sCache")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Object selected(Activity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    protected static List<String> sorted(List<String> codes) {
        Collections.sort(codes);
        return codes;
    }

    /** The row the server stand-in holds with this value in this column. */
    protected JSONObject serverRow(String table, String column, String value) {
        for (JSONObject row : server.rows(table))
            if (value.equals(row.optString(column)))
                return row;
        return null;
    }

    protected static void confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The codes (column _id) the unit list shows, in order. */
    protected static List<String> listed(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            codes.add(((Cursor) list.getAdapter().getItem(i)).getString(0));
        return codes;
    }

    /** Taps the list row of the given unit code. */
    protected static void tapRow(ListView list, String code) {
        int position = listed(list).indexOf(code);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static SQLiteDatabase db() {
        return new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /** The first row of a query, as strings. */
    protected static List<String> row(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        List<String> values = new ArrayList<>();
        if (c.moveToFirst())
            for (int i = 0; i < c.getColumnCount(); i++)
                values.add(c.getString(i));
        c.close();
        return values;
    }

    protected static int count(String sql, String... args) {
        return Integer.parseInt(row("select count(*) " + sql, args).get(0));
    }

    /** Clicks a camera button, lets the camera write a real JPEG where the screen asked, returns it. */
    protected static String takePhoto(Activity activity, int buttonId) throws Exception {
        click(activity, buttonId);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = (File) field(activity, "imageFile");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return file.getAbsolutePath();
    }

    /** Gives the screen's location client one GPS fix, with an address from its geocoder. */
    protected static void feedFix(Activity activity, double latitude, double longitude) throws Exception {
        Geocoder geocoder = (Geocoder) field(field(activity, "locationClient"), "geocoder");
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "广东省东莞市莞城街道");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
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

    protected static Object field(Object target, String name) throws Exception {
        return field(target.getClass(), target, name);
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
