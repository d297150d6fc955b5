/*
 * Drives CheckActivity through whole inspections in Robolectric and then reads what a save wrote
 * to the app's SQLite tables ([Check], CheckItem, FileLink, Farmer). Each test first calls signIn
 * so the local server has supplied the user, regions and regulatory data, then open(), then a GPS
 * fix, and only then fills in the form through clicks, typed text, list taps, photos and signature
 * strokes. Every helper works on the activity field that open() sets, so open() must run before
 * them. The check projects sit in a list with a header at position 0, so the helpers take a
 * project index 0-7 and add one to it.
 */
package com.valnero.www.agriplat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckActivityTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private CheckActivity activity;

    /**
     * setup() runs the activity through create, start and resume, so the settings that signIn
     * wrote, including the server address, must already be in place.
     */
    private void open() {
        activity = Robolectric.buildActivity(CheckActivity.class, new Intent(app, CheckActivity.class)).setup().get();
    }

    /**
     * Opens the signature pad with the button, draws one stroke on the pad view and presses the
     * pad's OK, so the pad has something drawn on it before OK saves it.
     */
    private void sign(int button, int pad, int ok) {
        click(activity, button);
        View view = activity.findViewById(pad);
        // All three events share down time t, and their event times rise by 0, 50 and 90 ms, so
        // they form one gesture from (20,20) through (120,60) to (160,80).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 160, 80, 0));
        click(activity, ok);
    }

    /** The view the list shows at this position (a header, if any, is position 0). */
    private View shownRow(int list, int position) {
        // Idles first so that a list that has just been opened or refilled has laid out its rows.
        ListView lv = activity.findViewById(list);
        idle();
        // getChildAt counts only the rows on screen, so the first visible position is subtracted.
        // For example, position 5 with first visible position 2 gives child 3.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Ticks a project row (index 0-7) and/or opens it; the list has a header at position 0. */
    private void tickProject(int index) {
        // checkitemsel is the tick box. For example, tickProject(4) taps the row at list position
        // 5.
        shownRow(R.id.lvcheckitem, index + 1).findViewById(R.id.checkitemsel).performClick();
        idle();
    }

    /**
     * checkiteminfo opens the project's own form: a sample form or a record form, depending on the
     * project.
     */
    private void openProject(int index) {
        shownRow(R.id.lvcheckitem, index + 1).findViewById(R.id.checkiteminfo).performClick();
        idle();
    }

    /**
     * The photo taken here is the FileLink row that the first test expects for the record item.
     */
    private void record(int index, String text) throws Exception {
        openProject(index);
        setText(activity, R.id.edtckrecord, text);
        takePhoto(activity, R.id.btncamrinfo);
        click(activity, R.id.btnrecordok);
    }

    /** Opens the sample form of the open project and returns the code it proposes. */
    private String addSample(String name) throws Exception {
        // The code is read before anything is typed because the form proposes it as soon as it
        // opens. The amount "2" is later found stored as "2亩".
        click(activity, R.id.btnadd);
        String code = text(activity, R.id.edtscode);
        setText(activity, R.id.edtsname, name);
        setText(activity, R.id.edtsnum, "2");
        takePhoto(activity, R.id.btnscamr);
        click(activity, R.id.btncksample);
        return code;
    }

    private void chooseFirstInspector() {
        click(activity, R.id.btn_checker);
        // Position 1 is the first inspector, because this list also has its header at position 0.
        shownRow(R.id.lvchecker, 1).findViewById(R.id.checkersel).performClick();
        click(activity, R.id.btnsetchecker);
    }

    /**
     * Besides checking the refusal toast, it proves that no [Check] row was written, so every
     * refusal happens before anything is inserted.
     */
    private void assertSaveRefused(String message) {
        click(activity, R.id.btnok);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("from [Check]"));
    }

    /** The first column of the query's first row, which must be there. */
    private static String value(String sql, String... args) {
        // The SQL is the assertion message, so a failure names the query that found nothing.
        List<String> row = row(sql, args);
        assertFalse(sql, row.isEmpty());
        return row.get(0);
    }

    @Test
    public void savesACheckWithFarmerSampleRecordPhotosAndSignatures() throws Exception {
        signIn();
        open();
        // The fix is used both for the latitude shown on screen and, as the saved row shows later,
        // for the position that is stored.
        feedFix(activity, 23.0453, 113.7525, "广东省东莞市莞城街道西湖路8号");
        assertEquals("23.0453", text(activity, R.id.txtLatitude));

        // unit: nothing local yet, so download, then pick it in 莞城街道
        select(activity, R.id.regions, 1);
        // Enter searches only the local units. There are none before a download, so the toast asks
        // the user to sync. btngetunit then fetches units from the server.
        setTextAndPressEnter(activity, R.id.edtChecked, "莞城蔬菜");
        assertEquals("平台无此产地信息，请打开网络刷新同步数据", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btngetunit);
        final ListView units = activity.findViewById(R.id.lvunit);
        // A count of 2 means the header plus the one unit that was found.
        waitFor(() -> units.getAdapter().getCount() == 2);
        assertFalse(units.getAdapter().isEnabled(0)); // the header row is no unit
        tapRow(units, 1);
        assertEquals("莞城蔬菜基地", text(activity, R.id.edtChecked));

        // farmer: downloaded, then picked
        setTextAndPressEnter(activity, R.id.edtFarmer, "陈大海");
        click(activity, R.id.btngetfarmer);
        final ListView farmers = activity.findViewById(R.id.lvfarmer);
        waitFor(() -> farmers.getAdapter().getCount() == 2);
        assertFalse(farmers.getAdapter().isEnabled(0));
        tapRow(farmers, 1);
        // Picking the farmer does not yet change CheckNum. The save at the end raises it to 1.
        assertEquals("0", value("select CheckNum from Farmer where FarmerCode='F0001'"));

        chooseFirstInspector();
        // The name shown begins with a space.
        assertEquals(" 张建国", text(activity, R.id.edtChecker));

        click(activity, R.id.btn_checkinfo);
        // Project 0 takes a sample and project 4 a record. btnckinfo leaves the sample form and
        // btnckitem closes the project list.
        tickProject(0);
        tickProject(4);
        openProject(0);
        assertEquals("ZF00101", addSample("菜心"));
        click(activity, R.id.btnckinfo);
        record(4, "现场检查，台账齐全");
        click(activity, R.id.btnckitem);

        // The returned paths are matched later against FilePath in FileLink.
        String person = takePhoto(activity, R.id.btnpersionphoto);
        String site = takePhoto(activity, R.id.btnxcphoto);
        sign(R.id.btnsign, R.id.signview, R.id.btnsignok);
        sign(R.id.btnptsign, R.id.ptsignview, R.id.btnptsignok);

        // map pick: the point comes back as [lat, lng] and is shown; the saved position stays the fix
        click(activity, R.id.btnmap);
        Intent map = nextStartedActivity(activity, MapActivity.class);
        // The map returns its point as a String array, latitude first.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latlng", new String[]{"23.05", "113.76"}));
        idle();
        assertEquals("23.05", text(activity, R.id.txtLatitude));
        assertEquals("113.76", text(activity, R.id.txtLongitude));

        click(activity, R.id.btnok);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Check is bracketed because CHECK is an SQL keyword.
        Cursor check = db().rawQuery("select CheckID,UnitCode,CheckedUnit,FarmerCode,FarmerName,GeneralUserCode,RegionName,Latitude,Longitude from [Check]", null);
        assertEquals(1, check.getCount());
        check.moveToFirst();
        String checkId = check.getString(0);
        // The stored Latitude and Longitude are the fix's 23.0453/113.7525, not the 23.05/113.76
        // picked on the map.
        assertEquals("P0001|莞城蔬菜基地|F0001|陈大海|inspector|莞城街道|23.0453|113.7525",
                check.getString(1) + "|" + check.getString(2) + "|" + check.getString(3) + "|" + check.getString(4) + "|"
                        + check.getString(5) + "|" + check.getString(6) + "|" + check.getString(7) + "|" + check.getString(8));
        check.close();

        // CheckWay=1 marks the sample item. The record item is found by its record text.
        String sampleItem = value("select CheckItemID from CheckItem where CheckID=? and CheckContent='种植产品执法抽查'"
                + " and SampleName='菜心' and CreateCode='ZF00101' and SampleBaseNum='2亩' and CheckWay=1", checkId);
        String recordItem = value("select CheckItemID from CheckItem where CheckID=? and CheckContent='现场执法'"
                + " and CheckRecord='现场检查，台账齐全'", checkId);
        assertEquals(2, count("from CheckItem"));
        assertEquals(1, count("from FileLink where CKID=? and FileType=0", sampleItem));
        assertEquals(1, count("from FileLink where CKID=? and FileType=0", recordItem));
        assertEquals(1, count("from FileLink where CKID=? and FilePath=? and FileType=0", checkId, person));
        assertEquals(1, count("from FileLink where CKID=? and FilePath=? and FileType=0", checkId, site));
        String sign = value("select FilePath from FileLink where CKID=? and FileType=4", checkId);
        String ptsign = value("select FilePath from FileLink where CKID=? and FileType=5", checkId);
        assertTrue(sign, sign.contains("/sign") && new File(sign).length() > 0);
        assertTrue(ptsign, ptsign.contains("/ptsign") && new File(ptsign).length() > 0);
        // Six links: the sample photo, the record photo, the person and site photos (FileType 0),
        // and the two signatures (FileType 4 and 5).
        assertEquals(6, count("from FileLink"));
        assertEquals("1", value("select CheckNum from Farmer where FarmerCode='F0001'"));
    }

    @Test
    public void saveRefusesUntilEachPartIsGivenThenAsksAboutTheMissingFarmer() throws Exception {
        signIn();
        // This unit is seeded directly in the database so that the search finds it without a
        // download.
        db().execSQL("insert into ProducingRegion (PRCode,PRName,RegionID,RegionName,PRType)"
                + " values ('P9001','东城果园','441900','东莞市',1)");
        open();
        // With no fix yet, the very first refusal is about the network and GPS. The refusals that
        // follow show the order of checks: position, unit, content, inspector, person photo, site
        // photo.
        assertSaveRefused("请确认手机联网、GPRS已打开");
        feedFix(activity, 23.0453, 113.7525, "广东省东莞市莞城街道西湖路8号");
        assertSaveRefused("请填写被检单位");
        setTextAndPressEnter(activity, R.id.edtChecked, "果园");
        tapRow(activity.findViewById(R.id.lvunit), 1);
        assertSaveRefused("请填写检查内容");

        // two record projects: each keeps its own text; one ticked but empty still blocks saving
        click(activity, R.id.btn_checkinfo);
        tickProject(4);
        tickProject(5);
        record(4, "现场执法记录");
        openProject(5);
        EditText recordText = activity.findViewById(R.id.edtckrecord);
        // The same EditText that showed project 4's record text is empty for project 5, so each
        // project keeps its own text.
        assertEquals("", recordText.getText().toString());
        click(activity, R.id.btnrecordok);
        assertEquals("请填写记录内容", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btnckrecordback);
        click(activity, R.id.btnckitem);
        // Project 5 is ticked but has no record, which blocks saving with the same content
        // message.
        assertSaveRefused("请填写检查内容");
        click(activity, R.id.btn_checkinfo);
        record(5, "巡查记录");
        openProject(4);
        // Reopening project 4 restores its saved text.
        assertEquals("现场执法记录", recordText.getText().toString());
        click(activity, R.id.btnckrecordback);
        click(activity, R.id.btnckitem);

        assertSaveRefused("请选择检查人员");
        chooseFirstInspector();
        assertSaveRefused("请对种植户拍照");
        takePhoto(activity, R.id.btnpersionphoto);
        assertSaveRefused("请对现场情况拍照");
        takePhoto(activity, R.id.btnxcphoto);

        // Once everything is given except a farmer, save asks for confirmation. Cancel closes the
        // dialog without writing a row.
        click(activity, R.id.btnok);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定不选择种植户吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(0, count("from [Check]"));

        click(activity, R.id.btnok);
        confirmLatestDialog();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("P9001", value("select UnitCode from [Check]"));
        // Both record projects are saved as check items.
        assertEquals(2, count("from CheckItem where CheckContent in ('现场执法','监管巡查')"));

        // a second check on the same screen keeps the region; no farmer is stored as empty text
        SystemClock.sleep(2000); // Robolectric's clock, past the location client's scan span
        // A new fix is needed for the second check on the same screen.
        feedFix(activity, 23.0461, 113.7533, "广东省东莞市莞城街道西湖路9号");
        click(activity, R.id.btn_checkinfo);
        tickProject(5);
        record(5, "复查记录");
        click(activity, R.id.btnckitem);
        takePhoto(activity, R.id.btnpersionphoto);
        takePhoto(activity, R.id.btnxcphoto);
        click(activity, R.id.btnok);
        confirmLatestDialog();
        // Both checks carry the region still chosen in the spinner, and both store FarmerCode and
        // FarmerName as empty text rather than NULL.
        assertEquals(2, count("from [Check] where RegionName=? and FarmerCode='' and FarmerName=''", (String) selected(activity, R.id.regions)));
    }

    @Test
    public void sampleCodesFollowTodaysLastCodeOfTheProject() throws Exception {
        signIn();
        // Judging by the codes asserted below, "009" is the middle part of each sample code:
        // prefix, then 009, then a two-digit sequence.
        prefs.edit().putString("code_preference", "009").commit();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = day.format(new Date());
        // 86400000 ms is 24 hours, so c0 falls on yesterday in the same GetDate format.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        SQLiteDatabase db = db();
        db.execSQL("insert into [Check] (CheckID,GetDate) values ('c1','" + today + "'),('c0','" + yesterday + "')");
        // Only i1 counts for project 1. i0 is project 1's but is from yesterday, and i2 is from
        // today but belongs to another project. So the next code follows LX00907.
        db.execSQL("insert into CheckItem (CheckItemID,CheckID,CheckContent,CreateCode) values"
                + " ('i1','c1','种植产品例行抽检','LX00907'),('i0','c0','种植产品例行抽检','LX00920'),('i2','c1','畜禽产品例行抽检','LX00915')");
        open();
        feedFix(activity, 23.0453, 113.7525, "广东省东莞市莞城街道西湖路8号");

        click(activity, R.id.btn_checkinfo);
        tickProject(1);
        openProject(1);
        // LX00907 plus one gives LX00908, and the next sample gives LX00909.
        assertEquals("LX00908", addSample("菜心"));
        assertEquals("LX00909", addSample("芥兰"));
        click(activity, R.id.btnckinfo);
        tickProject(0);
        openProject(0);
        // Project 0 has no codes today, so its sequence starts at 01.
        assertEquals("ZF00901", addSample("生菜"));
    }
}
