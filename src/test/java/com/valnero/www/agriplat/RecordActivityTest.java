/*
 * Drives RecordActivity and RecordViewActivity with Robolectric against checks written straight
 * into the app database by seedCheck, which the upload tests also reuse. Each seeded check has one
 * sample item, one record item and four photo links, so list counts, per-content tallies in the
 * stats field and FileLink totals can be predicted exactly. The tests cover listing by date,
 * deleting with its cascade, viewing a check and its map intent, the confirmation before upload,
 * and the database upgrade from version 9.
 */
package com.valnero.www.agriplat;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordActivityTest extends AppTestBase {

    /** A saved check as CheckActivity's save writes it: the [Check] row, a sample item and a record item, with photos. */
    static String seedCheck(String getdate, String unit, String farmer) throws Exception {
        // Every seeded [Check] row has isupload 0, so each check counts as not yet uploaded.
        SQLiteDatabase db = db();
        String checkid = UUID.randomUUID().toString();
        // getdate must be 'yyyy-MM-dd HH:mm:ss' text, since the list filters on it by day; unit
        // and farmer are pasted into the statement, so they must not contain a single quote.
        db.execSQL("insert into [Check] (CheckID,UnitCode,CheckedUnit,FarmerCode,FarmerName,GetDate,CheckType,Checker,Latitude,Longitude,GeneralUserCode,RegionName,Accompany,isupload) values ('"
                + checkid + "','P0001','" + unit + "','F0001','" + farmer + "','" + getdate + "',1,'检查员甲',23.0205,113.7518,'inspector','莞城街道','陪同人',0)");
        String sampleid = UUID.randomUUID().toString();
        // The sample item has SampleName, CheckWay 1 and the content 种植产品执法抽查, which the stats
        // field tallies once per seeded check.
        db.execSQL("insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('"
                + sampleid + "','" + checkid + "','菜心','种植产品执法抽查','2公斤',1,'ZF-01',0,2.5,6.0,'无',12.5)");
        String recordid = UUID.randomUUID().toString();
        // The record item leaves SampleName and CheckWay unset and is tallied under 监管巡查.
        db.execSQL("insert into CheckItem (CheckItemID,CheckID,CheckContent,CheckRecord,IsUpload) values ('"
                + recordid + "','" + checkid + "','监管巡查','台账齐全',0)");
        // Each item gets one photo and the check gets two (FileType 0 and 4), so every check has
        // four FileLink rows, the number the delete and upload tests rely on.
        link(db, sampleid, photo("sample"), 0);
        link(db, recordid, photo("record"), 0);
        link(db, checkid, photo("person"), 0);
        link(db, checkid, photo("sign"), 4);
        return checkid;
    }

    private static void link(SQLiteDatabase db, String ckid, String path, int type) {
        db.execSQL("insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" + UUID.randomUUID() + "','" + ckid + "','" + path + "',0," + type + ")");
    }

    /** A small real JPEG file in the app's pictures folder, as the camera leaves it. */
    static String photo(String prefix) throws Exception {
        // getExternalFilesDir can name a folder that does not exist yet; mkdirs creates it,
        // because createTempFile fails on a missing directory.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // createTempFile adds a unique part to the prefix, so photos from several seeded checks
        // never overwrite each other.
        File file = File.createTempFile(prefix, ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getAbsolutePath();
    }

    private static String today() {
        // Uses the same pattern as the date part of GetDate, in the default time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static String unitAt(ListView list, int position) {
        // Renders the row with a null convertView and reads its checkedunit text, so a row can be
        // found by unit name.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.checkedunit)).getText().toString();
    }

    private static void setDate(RecordActivity activity, int field, int year, int month, int day) {
        click(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here but DatePickerDialog expects 0-based: setDate(a, f, 2024, 3, 10)
        // calls updateDate(2024, 2, 10), and the field then reads 2024-03-10.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void upgradeKeepsTheChecksOfAnOlderCheckTable() {
        // Builds an old database file by hand at the path the app opens, with a three-column
        // [Check] table and one row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("AgriPlat.db"), null);
        old.execSQL("create table [Check] (CheckID char(45) primary key, UnitCode char(45), GetDate datetime)");
        old.execSQL("insert into [Check] values ('C1','P0001','2024-03-10 08:00:00')");
        // Version 9 makes the app's next open run its upgrade; closing releases the file before
        // count reopens it.
        old.setVersion(9);
        old.close();
        // Passes only if the upgrade kept row C1 with its UnitCode and added a ConvertCoord column
        // that reads 0 for that row.
        assertEquals(1, count("from [Check] where CheckID='C1' and UnitCode='P0001' and ConvertCoord=0"));
    }

    @Test
    public void listsTodaysChecksWithCountsAndDeletesOne() throws Exception {
        // Both checks are dated today, so the default list shows them; two sample items and two
        // record items give the 2例 tallies.
        String kept = seedCheck(today() + " 08:30:00", "东莞菜场", "张三");
        String deleted = seedCheck(today() + " 10:00:00", "南城农场", "李四");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.lvrecord);
        EditText stat = activity.findViewById(R.id.txtstat);

        assertEquals(2, list.getAdapter().getCount());
        assertTrue(stat.getText().toString(), stat.getText().toString().contains("种植产品执法抽查:2例;"));
        assertTrue(stat.getText().toString(), stat.getText().toString().contains("监管巡查:2例;"));

        // The row to delete is picked by unit name, because this test does not fix which row comes
        // first.
        tapRow(list, unitAt(list, 0).equals("南城农场") ? 0 : 1);
        click(activity, R.id.btndelrecord);
        confirmLatestDialog();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("东莞菜场", unitAt(list, 0));
        assertTrue(stat.getText().toString().contains("种植产品执法抽查:1例;"));
        // The cascade also removes both items and all four links of the deleted check, including
        // the links keyed by item ids.
        assertEquals(0, count("from [check] where checkid=?", deleted));
        assertEquals(0, count("from checkitem where checkid=?", deleted));
        assertEquals(4, count("from filelink")); // only the kept check's four photos remain
        assertEquals(2, count("from checkitem where checkid=?", kept));
        click(activity, R.id.btnviewrecord); // the deleted record is no longer picked
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void viewShowsTheCheckItsPhotosAndItemsAndMapGetsLatitudeFirst() throws Exception {
        seedCheck(today() + " 09:00:00", "东莞菜场", "张三");
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        tapRow((ListView) records.findViewById(R.id.lvrecord), 0);
        click(records, R.id.btnviewrecord);
        // The intent the list started is replayed to build RecordViewActivity, so the view reads
        // the check exactly as the list passes it.
        Intent view = nextStartedActivity(records, RecordViewActivity.class);

        RecordViewActivity activity = Robolectric.buildActivity(RecordViewActivity.class, view).setup().get();
        assertEquals("东莞菜场", text(activity, R.id.txtchecked));
        assertEquals("张三", text(activity, R.id.txtfarmer));
        assertEquals(today() + " 09:00:00", text(activity, R.id.txtcheckdate));
        assertEquals("检查员甲", text(activity, R.id.txtchecker));
        assertEquals("陪同人", text(activity, R.id.txtpt));
        assertEquals(4, ((ListView) activity.findViewById(R.id.lvzzphoto)).getAdapter().getCount()); // 2 of the check, 1 per item
        ListView items = activity.findViewById(R.id.lvcheckitem);
        assertEquals(3, items.getAdapter().getCount()); // header + 2 items
        ArrayList<String> ways = new ArrayList<>();
        // Row 0 is the header, so rows 1 and 2 are read; the two items show different checking
        // ways, in either order.
        for (int i = 1; i < 3; i++)
            ways.add(((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.checkway)).getText().toString());
        assertTrue(ways.toString(), ways.containsAll(Arrays.asList("定量", "定性")));

        click(activity, R.id.btnmap);
        Intent map = nextStartedActivity(activity, MapActivity.class);
        // latlng lists Latitude then Longitude as strings, and the unit extra carries the farmer
        // name, not the checked unit.
        assertEquals(Arrays.asList("23.0205", "113.7518"), map.getStringArrayListExtra("latlng"));
        assertEquals("张三", map.getStringExtra("unit"));
    }

    @Test
    public void uploadAsksFirstAndViewOrDeleteNeedAPickedRecord() throws Exception {
        seedCheck(today() + " 09:00:00", "东莞菜场", "张三");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        // With no row picked, view and delete do nothing: no activity starts, no dialog opens and
        // the check stays.
        click(activity, R.id.btnviewrecord);
        click(activity, R.id.btndelrecord);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, count("from [check]"));

        // Upload asks first: declining starts nothing, and confirming starts UploadActivity.
        click(activity, R.id.btnuploadrecord);
        declineLatestDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.btnuploadrecord);
        confirmLatestDialog();
        assertEquals(UploadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dateRangeListsAndCountsOnlyChecksFromBeginDayToTheWholeEndDay() throws Exception {
        // The checks sit one second before, at the start of, late in and just after the two-day
        // range, so both ends of the filter are probed.
        seedCheck("2024-03-09 23:59:59", "前一天", "");
        seedCheck("2024-03-10 00:00:00", "首日零点", "");
        seedCheck("2024-03-11 23:30:00", "末日深夜", "");
        seedCheck("2024-03-12 00:00:00", "后一天", "");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        setDate(activity, R.id.edtbdaterecord, 2024, 3, 10);
        setDate(activity, R.id.edtedaterecord, 2024, 3, 11);
        assertEquals("2024-03-10", text(activity, R.id.edtbdaterecord));
        assertEquals("2024-03-11", text(activity, R.id.edtedaterecord));

        ListView list = activity.findViewById(R.id.lvrecord);
        assertEquals(2, list.getAdapter().getCount());
        // Newest comes first: the 23:30 check on the end day precedes the midnight check on the
        // begin day, and the two checks outside the range are left out.
        assertEquals("末日深夜", unitAt(list, 0));
        assertEquals("首日零点", unitAt(list, 1));
        String stat = statText(activity);
        assertTrue(stat, stat.contains("种植产品执法抽查:2例;") && stat.contains("监管巡查:2例;"));

        // a range with no check lists nothing and shows no counts
        setDate(activity, R.id.edtbdaterecord, 2024, 4, 1);
        setDate(activity, R.id.edtedaterecord, 2024, 4, 30);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(statText(activity).contains("例"));
    }
}
