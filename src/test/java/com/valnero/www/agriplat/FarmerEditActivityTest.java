package com.valnero.www.agriplat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, registering a new farmer and editing one kept on the server. */
public class FarmerEditActivityTest extends AppTestBase {
    private FarmerActivity list;
    private Intent addIntent;

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps each authority's roots in a static cache; Robolectric gives every test
        // a new external files folder, so the roots of an earlier test would refuse the new photo
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static SQLiteDatabase db() {
        return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static int rows(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private FarmerActivity openList() {
        list = Robolectric.buildActivity(FarmerActivity.class, new Intent(RuntimeEnvironment.getApplication(), FarmerActivity.class)).setup().get();
        return list;
    }

    /** Opens the form from the farmer list's add button, with the extras that button passes. */
    private FarmerEditActivity openAdd(String expectedRegion) {
        click(openList(), R.id.btnfarmeradd);
        addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(FarmerEditActivity.class.getName(), addIntent.getComponent().getClassName());
        assertEquals(expectedRegion, addIntent.getStringExtra("regionid"));
        return Robolectric.buildActivity(FarmerEditActivity.class, addIntent).setup().get();
    }

    /** Takes a photo: the camera writes a real JPEG into the file the activity chose. */
    private static File takePhoto(FarmerEditActivity activity) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(activity, R.id.btncamrinfo);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = ReflectionHelpers.getField(activity, "imageFile");
        assertEquals(file.getName(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        return file;
    }

    /** A GPS fix; the address is what the location client's own Geocoder answers (none if null). */
    private static void fix(FarmerEditActivity activity, double latitude, double longitude, String address) {
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "locationClient"), "geocoder");
        Address answer = new Address(Locale.CHINA);
        answer.setAddressLine(0, address);
        shadowOf(geocoder).setFromLocation(address == null ? Collections.<Address>emptyList() : Collections.singletonList(answer));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** Types a unit name, presses Enter and taps the listed unit with this name. */
    private static void pickUnit(FarmerEditActivity activity, String search, String unitName) {
        EditText unit = activity.findViewById(R.id.edtunit);
        unit.setText(search);
        unit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        tapUnit(activity, unitName);
    }

    private static void tapUnit(FarmerEditActivity activity, String unitName) {
        ListView units = activity.findViewById(R.id.lvunit);
        assertEquals(View.VISIBLE, units.getVisibility());
        for (int i = units.getHeaderViewsCount(); i < units.getAdapter().getCount(); i++) {
            if (((Cursor) units.getAdapter().getItem(i)).getString(2).equals(unitName)) {
                units.performItemClick(null, i, units.getAdapter().getItemId(i));
                idle();
                assertEquals(View.GONE, units.getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.maintable).getVisibility());
                assertEquals(unitName, text(activity, R.id.edtunit));
                return;
            }
        }
        fail("unit not listed: " + unitName);
    }

    private static void seedUnits() {
        db().execSQL("insert into ProducingRegion (PRCode,PRName,RegionID,RegionName,PRType) values"
                + " ('P0001','莞城蔬菜基地','441901','莞城街道',1),('P0002','南城豆芽场','441902','南城街道',1)");
    }

    private JSONObject serverRow(String table, String column, String value) {
        for (JSONObject row : server.rows(table))
            if (value.equals(row.optString(column)))
                return row;
        fail(table + " has no " + column + "=" + value);
        return null;
    }

    @Test
    public void addsAFarmerWithPhotoPositionAndPickedUnit() throws Exception {
        signIn();
        FarmerEditActivity activity = openAdd("441900");
        fix(activity, 23.0461, 113.7531, "广东省东莞市莞城街道东正路");
        fix(activity, 23.1, 113.1, null); // a later fix without an address is not taken
        File photo = takePhoto(activity);
        type(activity, R.id.edtname, "赵小明");
        type(activity, R.id.edttele, "13700000000");
        type(activity, R.id.edtaddress, "莞城街道西湖路1号");
        ((RadioButton) activity.findViewById(R.id.sexwoman)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.sprtype)).setSelection(1); // 果农
        idle();

        // no unit kept locally yet: Enter finds none, the download button brings the city's units
        EditText unit = activity.findViewById(R.id.edtunit);
        unit.setText("莞城");
        unit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("平台无此产地信息，请打开网络刷新同步数据", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btngetunit);
        waitFor(() -> activity.findViewById(R.id.mpropressbar).getVisibility() == View.GONE);
        tapUnit(activity, "莞城蔬菜基地");

        click(activity, R.id.btnok);
        waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        Cursor farmer = db().rawQuery("select FarmerCode,GlebelInfo,RegionID,Sex,FarmerType,Tele,NowAdress,IsUpload,CheckNum,Latitude,Longitude"
                + " from Farmer where FarmerName='赵小明'", null);
        assertEquals(1, farmer.getCount());
        farmer.moveToFirst();
        String code = farmer.getString(0);
        assertEquals("莞城蔬菜基地", farmer.getString(1));
        assertEquals("441901", farmer.getString(2));
        assertEquals("女", farmer.getString(3));
        assertEquals(2, farmer.getInt(4));
        assertEquals("13700000000", farmer.getString(5));
        assertEquals("莞城街道西湖路1号", farmer.getString(6));
        assertEquals(0, farmer.getInt(7));
        assertEquals(0, farmer.getInt(8));
        assertEquals(23.0461, farmer.getDouble(9), 1e-9);
        assertEquals(113.7531, farmer.getDouble(10), 1e-9);
        farmer.close();
        assertEquals(1, rows("select * from FileLink where CKID=? and FilePath=? and IsUpload=0 and FileType=0 and IsOnly=1",
                code, photo.getAbsolutePath()));

        // back on the list, the new farmer is shown
        shadowOf(list).receiveResult(addIntent, 1, null);
        idle();
        ListView farmers = list.findViewById(R.id.lvfarmerlist);
        assertEquals(1, farmers.getAdapter().getCount());
        assertEquals(code, ((Cursor) farmers.getAdapter().getItem(0)).getString(0));
    }

    @Test
    public void editsAFarmerLoadedFromTheServerAndUploadsIt() throws Exception {
        signIn();
        openList();
        click(list, R.id.btnfarmerdownload);
        waitFor(() -> list.findViewById(R.id.mpropressbar).getVisibility() == View.GONE);
        ListView farmers = list.findViewById(R.id.lvfarmerlist);
        for (int i = 0; i < farmers.getAdapter().getCount(); i++)
            if (((Cursor) farmers.getAdapter().getItem(i)).getString(0).equals("F0001"))
                farmers.performItemClick(null, i, farmers.getAdapter().getItemId(i));
        idle();
        click(list, R.id.btnedit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("F0001", edit.getStringExtra("farmercode"));

        FarmerEditActivity activity = Robolectric.buildActivity(FarmerEditActivity.class, edit).setup().get();
        waitFor(() -> activity.findViewById(R.id.maintable).getVisibility() == View.VISIBLE);
        assertEquals("陈大海", text(activity, R.id.edtname));
        assertEquals("13800000001", text(activity, R.id.edttele));
        assertEquals("莞城蔬菜基地", text(activity, R.id.edtunit));
        assertEquals("2017-01-01", text(activity, R.id.edtbdate));
        assertTrue(((RadioButton) activity.findViewById(R.id.havedutyyes)).isChecked());

        type(activity, R.id.edttele, "13900000009");
        type(activity, R.id.edtaddress, "莞城街道新址8号");
        File photo = takePhoto(activity); // the stand-in holds no photo of F0001
        click(activity, R.id.btnok);
        waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JSONObject uploaded = serverRow("farmer", "farmerguid", "F0001");
        assertEquals("13900000009", uploaded.getString("tele"));
        assertEquals("莞城街道新址8号", uploaded.getString("nowadress"));
        assertEquals("陈大海", uploaded.getString("farmername"));
        assertEquals("莞城蔬菜基地", uploaded.getString("glebelinfo"));
        assertEquals("SceneCheck/" + photo.getName(), serverRow("filelink", "ckid", "F0001").getString("filepath"));
        assertEquals(1, rows("select * from Farmer where FarmerCode='F0001' and Tele='13900000009' and IsUpload=1"));
        assertEquals(0, rows("select * from FileLink where IsUpload=0"));
    }

    @Test
    public void saveRefusesAnIncompleteForm() throws Exception {
        FarmerEditActivity activity = openAdd("");
        String[] expected = {"请拍照", "请填写姓名", "请填写联系电话", "请选择生产基地", "请拍照"};
        for (int step = 0; step < expected.length; step++) {
            if (step == 1)
                takePhoto(activity);
            if (step == 2)
                type(activity, R.id.edtname, "赵小明");
            if (step == 3) {
                type(activity, R.id.edttele, "13700000000");
                type(activity, R.id.edtunit, "莞城蔬菜基地"); // typed, not picked from the list
            }
            if (step == 4)
                click(activity, R.id.btndelphoto);
            click(activity, R.id.btnok);
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        assertEquals(0, rows("select * from Farmer"));
        assertEquals(0, rows("select * from FileLink"));
    }

    @Test
    public void duplicateFarmerIsRefusedLocallyAndAfterTheServerCheck() throws Exception {
        signIn();
        seedUnits();
        db().execSQL("insert into Farmer (FarmerCode,FarmerName,GlebelInfo,RegionID,IsUpload) values ('L1','赵小明','莞城蔬菜基地','441901',0)");
        FarmerEditActivity activity = openAdd("441900");
        takePhoto(activity);
        type(activity, R.id.edttele, "13700000000");

        // same name, unit and region as a local row: refused at once, the server is not asked
        type(activity, R.id.edtname, "赵小明");
        pickUnit(activity, "莞城", "莞城蔬菜基地");
        click(activity, R.id.btnok);
        assertEquals("种植户已经存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.mpropressbar).getVisibility());
        assertEquals(1, rows("select * from Farmer"));

        // not local, but the server has 陈大海 at 莞城蔬菜基地: it is downloaded and the new one refused
        ShadowToast.reset();
        type(activity, R.id.edtname, "陈大海");
        click(activity, R.id.btnok);
        waitFor(() -> activity.findViewById(R.id.mpropressbar).getVisibility() == View.GONE);
        assertEquals("种植户已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, rows("select * from Farmer where FarmerName='陈大海'"));
        assertEquals(1, rows("select * from Farmer where FarmerCode='F0001' and IsUpload=1"));

        // the same name at another unit is a different farmer: saved
        pickUnit(activity, "南城", "南城豆芽场");
        click(activity, R.id.btnok);
        waitFor(activity::isFinishing);
        assertEquals(1, rows("select * from Farmer where FarmerName='陈大海' and GlebelInfo='南城豆芽场' and RegionID='441902' and IsUpload=0"));
        assertEquals(3, rows("select * from Farmer"));
    }
}
