/*
 * Drives the farmer registration and editing screen under Robolectric, started from the farmer
 * list's add or edit button so it receives the same extras the list sends. Most tests sign in,
 * feed GPS positions and photos through the base-class helpers, fill the form and press OK. They
 * then check the Farmer and FileLink tables in the local database and, for edits, the rows the
 * test server received. The list and addIntent fields are set by openList and openAdd and are read
 * again when the list gets the add screen's result, so openAdd must run before that result is
 * delivered.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, registering a new farmer and editing one kept on the server. */
public class FarmerEditActivityTest extends AppTestBase {
    /**
     * The last list built by openList; the add test hands the edit screen's result back to this
     * same instance.
     */
    private FarmerActivity list;
    /**
     * The intent the list used to start the add screen, kept so receiveResult can match the result
     * to that request.
     */
    private Intent addIntent;

    private FarmerActivity openList() {
        // setup() takes the list through create, start and resume, so its first load has run when
        // this returns.
        list = Robolectric.buildActivity(FarmerActivity.class, new Intent(RuntimeEnvironment.getApplication(), FarmerActivity.class)).setup().get();
        return list;
    }

    /** Opens the form from the farmer list's add button, with the extras that button passes. */
    private FarmerEditActivity openAdd(String expectedRegion) {
        click(openList(), R.id.btnfarmeradd);
        // The region extra is 441900 in the signed-in tests and empty in the validation test,
        // which never signs in.
        addIntent = nextStartedActivity(list, FarmerEditActivity.class);
        assertEquals(expectedRegion, addIntent.getStringExtra("regionid"));
        // Building from the captured intent gives the form exactly the extras the list sent, not
        // hand-made ones.
        return Robolectric.buildActivity(FarmerEditActivity.class, addIntent).setup().get();
    }

    /** A GPS fix, then two seconds on the clock: past the location client's scan span (one second). */
    private static void feedFixAndWait(FarmerEditActivity activity, double latitude, double longitude, String address) throws Exception {
        feedFix(activity, latitude, longitude, address);
        // Advancing the main looper's clock runs the delayed callbacks, so the activity has
        // handled the position before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** Types a unit name, presses Enter and taps the listed unit with this name. */
    private static void pickUnit(FarmerEditActivity activity, String search, String unitName) {
        setTextAndPressEnter(activity, R.id.edtunit, search);
        tapUnit(activity, unitName);
    }

    /**
     * Finds the unit by name in the visible result list, clicks that row, then checks that the
     * list closes, the form table shows again and the unit field holds the name; the test fails if
     * no row matches.
     */
    private static void tapUnit(FarmerEditActivity activity, String unitName) {
        ListView units = activity.findViewById(R.id.lvunit);
        assertEquals(View.VISIBLE, units.getVisibility());
        assertFalse(units.getAdapter().isEnabled(0)); // the header row is no unit
        // Starting at the header count skips the header row, so i is an adapter position that
        // performItemClick accepts; column 2 of each row's cursor is the name compared.
        for (int i = units.getHeaderViewsCount(); i < units.getAdapter().getCount(); i++) {
            if (((Cursor) units.getAdapter().getItem(i)).getString(2).equals(unitName)) {
                units.performItemClick(null, i, units.getAdapter().getItemId(i));
                // Lets the click's posted work finish before the visibility checks.
                idle();
                assertEquals(View.GONE, units.getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.maintable).getVisibility());
                assertEquals(unitName, text(activity, R.id.edtunit));
                return;
            }
        }
        fail("unit not listed: " + unitName);
    }

    /**
     * Seeds two producing regions locally so a unit search finds them without a download; their
     * regions 441901 and 441902 show up later in the saved farmer rows.
     */
    private static void seedUnits() {
        db().execSQL("insert into ProducingRegion (PRCode,PRName,RegionID,RegionName,PRType) values"
                + " ('P0001','莞城蔬菜基地','441901','莞城街道',1),('P0002','南城豆芽场','441902','南城街道',1)");
    }

    @Test
    public void addsAFarmerWithPhotoPositionAndPickedUnit() throws Exception {
        signIn();
        // The base helper's check on FarmerEditActivity must pass before the form is opened here.
        assertTrue(gpsStoppedAfterLeaving(FarmerEditActivity.class));
        FarmerEditActivity activity = openAdd("441900");
        feedFixAndWait(activity, 23.0461, 113.7531, "广东省东莞市莞城街道东正路");
        feedFixAndWait(activity, 23.1, 113.1, null); // a later fix without an address is not taken
        // The returned path is matched later against the FileLink row.
        String photo = takePhoto(activity, R.id.btncamrinfo);
        setText(activity, R.id.edtname, "赵小明");
        setText(activity, R.id.edttele, "13700000000");
        setText(activity, R.id.edtaddress, "莞城街道西湖路1号");
        ((RadioButton) activity.findViewById(R.id.sexwoman)).setChecked(true);
        select(activity, R.id.sprtype, 1); // 果农

        // no unit kept locally yet: Enter finds none, the download button brings the city's units
        setTextAndPressEnter(activity, R.id.edtunit, "莞城");
        // The toast appears because no producing region is stored locally yet.
        assertEquals("平台无此产地信息，请打开网络刷新同步数据", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btngetunit);
        // Waiting here lets the download finish before the unit list is read.
        waitUntilProgressBarHidden(activity);
        tapUnit(activity, "莞城蔬菜基地");

        click(activity, R.id.btnok);
        // waitFor polls until the activity finishes, which a successful save leads to.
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
        // Type 2 comes from spinner position 1 chosen above, and 女 from the sexwoman radio button.
        assertEquals(2, farmer.getInt(4));
        assertEquals("13700000000", farmer.getString(5));
        assertEquals("莞城街道西湖路1号", farmer.getString(6));
        // IsUpload 0 means the row is kept locally and not yet sent; CheckNum starts at 0.
        assertEquals(0, farmer.getInt(7));
        assertEquals(0, farmer.getInt(8));
        // The first position, not 23.1 and 113.1, is what was saved, so the later position without
        // an address was ignored.
        assertEquals(23.0461, farmer.getDouble(9), 1e-9);
        assertEquals(113.7531, farmer.getDouble(10), 1e-9);
        farmer.close();
        // Exactly one link ties the photo path to the new farmer code, flagged as not uploaded,
        // with FileType 0 and IsOnly 1.
        assertEquals(1, count("from FileLink where CKID=? and FilePath=? and IsUpload=0 and FileType=0 and IsOnly=1", code, photo));

        // back on the list, the new farmer is shown
        shadowOf(list).receiveResult(addIntent, 1, null);
        // Runs the list's reload after result code 1 for the add request, before the adapter is
        // read.
        idle();
        ListView farmers = list.findViewById(R.id.lvfarmerlist);
        // Only the new farmer is listed, because this test saved nothing else and downloaded
        // nothing.
        assertEquals(1, farmers.getAdapter().getCount());
        assertEquals(code, ((Cursor) farmers.getAdapter().getItem(0)).getString(0));
    }

    @Test
    public void editsAFarmerLoadedFromTheServerAndUploadsIt() throws Exception {
        signIn();
        openList();
        // The download fills the local list with the server's farmers, F0001 among them.
        click(list, R.id.btnfarmerdownload);
        waitUntilProgressBarHidden(list);
        ListView farmers = list.findViewById(R.id.lvfarmerlist);
        tapRow(farmers, "F0001");
        click(list, R.id.btnedit);
        // btnedit passes the code of the tapped row.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("F0001", edit.getStringExtra("farmercode"));
        // Changing the server row after the list download but before the form opens shows that the
        // form loads the farmer from the server: the sexwoman button is checked below although the
        // local row was downloaded earlier.
        serverRow("farmer", "farmerguid", "F0001").put("sex", "女");

        FarmerEditActivity activity = Robolectric.buildActivity(FarmerEditActivity.class, edit).setup().get();
        // The form shows its table only when loading is done, so the checks wait for that.
        waitFor(() -> activity.findViewById(R.id.maintable).getVisibility() == View.VISIBLE);
        assertEquals("陈大海", text(activity, R.id.edtname));
        assertEquals("13800000001", text(activity, R.id.edttele));
        assertEquals("莞城蔬菜基地", text(activity, R.id.edtunit));
        assertEquals("2017-01-01", text(activity, R.id.edtbdate));
        assertTrue(((RadioButton) activity.findViewById(R.id.havedutyyes)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.sexwoman)).isChecked());

        // 女 back to 男 and 有 to 无: both choices are written
        ((RadioButton) activity.findViewById(R.id.sexman)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.havedutyno)).setChecked(true);
        setText(activity, R.id.edttele, "13900000009");
        setText(activity, R.id.edtaddress, "莞城街道新址8号");
        String photo = takePhoto(activity, R.id.btncamrinfo); // the stand-in holds no photo of F0001
        click(activity, R.id.btnok);
        waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Unchanged fields, the name and the unit, must also come back intact from the upload.
        JSONObject uploaded = serverRow("farmer", "farmerguid", "F0001");
        assertEquals("13900000009", uploaded.getString("tele"));
        assertEquals("莞城街道新址8号", uploaded.getString("nowadress"));
        assertEquals("陈大海", uploaded.getString("farmername"));
        assertEquals("莞城蔬菜基地", uploaded.getString("glebelinfo"));
        assertEquals("男", uploaded.getString("sex"));
        assertEquals(0, uploaded.getInt("haveduty"));
        // The server's file link stores SceneCheck/ plus the photo's file name, not the path on
        // the device.
        assertEquals("SceneCheck/" + new File(photo).getName(), serverRow("filelink", "ckid", "F0001").getString("filepath"));
        // The local row holds the new values and IsUpload 1, marking it as sent.
        assertEquals(1, count("from Farmer where FarmerCode='F0001' and Tele='13900000009' and Sex='男' and HaveDuty=0 and IsUpload=1"));
        // No file link is left waiting for upload.
        assertEquals(0, count("from FileLink where IsUpload=0"));
    }

    @Test
    public void saveRefusesAnIncompleteForm() throws Exception {
        // Without signIn the add button passes an empty region.
        FarmerEditActivity activity = openAdd("");
        // expected[step] is the toast after that step's change: photo first, then name, phone and
        // a picked unit, then the photo again once it is deleted.
        String[] expected = {"请拍照", "请填写姓名", "请填写联系电话", "请选择生产基地", "请拍照"};
        for (int step = 0; step < expected.length; step++) {
            if (step == 1)
                takePhoto(activity, R.id.btncamrinfo);
            if (step == 2)
                setText(activity, R.id.edtname, "赵小明");
            if (step == 3) {
                setText(activity, R.id.edttele, "13700000000");
                setText(activity, R.id.edtunit, "莞城蔬菜基地"); // typed, not picked from the list
            }
            if (step == 4)
                click(activity, R.id.btndelphoto);
            click(activity, R.id.btnok);
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
            // A refused save leaves the screen open.
            assertFalse(activity.isFinishing());
        }
        // No refused save wrote a farmer or a file link.
        assertEquals(0, count("from Farmer"));
        assertEquals(0, count("from FileLink"));
    }

    @Test
    public void duplicateFarmerIsRefusedLocallyAndAfterTheServerCheck() throws Exception {
        signIn();
        // Local units let pickUnit work without a download.
        seedUnits();
        // L1 is a local, not uploaded farmer with the same name, unit and region the form is about
        // to use.
        db().execSQL("insert into Farmer (FarmerCode,FarmerName,GlebelInfo,RegionID,IsUpload) values ('L1','赵小明','莞城蔬菜基地','441901',0)");
        FarmerEditActivity activity = openAdd("441900");
        takePhoto(activity, R.id.btncamrinfo);
        setText(activity, R.id.edttele, "13700000000");

        // same name, unit and region as a local row: refused at once, the server is not asked
        setText(activity, R.id.edtname, "赵小明");
        pickUnit(activity, "莞城", "莞城蔬菜基地");
        click(activity, R.id.btnok);
        assertEquals("种植户已经存在", ShadowToast.getTextOfLatestToast());
        // The progress bar stays hidden because no server request was made.
        assertEquals(View.GONE, activity.findViewById(R.id.mpropressbar).getVisibility());
        assertEquals(1, count("from Farmer"));

        // not local, but the server has 陈大海 at 莞城蔬菜基地: it is downloaded and the new one refused
        ShadowToast.reset();
        setText(activity, R.id.edtname, "陈大海");
        click(activity, R.id.btnok);
        waitUntilProgressBarHidden(activity);
        assertEquals("种植户已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The server's 陈大海 is now stored as F0001 with IsUpload 1 and is the only row of that
        // name, so the refused form added none.
        assertEquals(1, count("from Farmer where FarmerName='陈大海'"));
        assertEquals(1, count("from Farmer where FarmerCode='F0001' and IsUpload=1"));

        // the same name at another unit is a different farmer: saved
        pickUnit(activity, "南城", "南城豆芽场");
        click(activity, R.id.btnok);
        waitFor(activity::isFinishing);
        // Region 441902 comes from the picked unit, not from the list's 441900.
        assertEquals(1, count("from Farmer where FarmerName='陈大海' and GlebelInfo='南城豆芽场' and RegionID='441902' and IsUpload=0"));
        // The three rows are L1, the downloaded F0001 and the new farmer.
        assertEquals(3, count("from Farmer"));
    }
}
