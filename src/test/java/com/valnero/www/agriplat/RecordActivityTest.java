package com.valnero.www.agriplat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        String checkid = UUID.randomUUID().toString();
        db.execSQL("insert into [Check] (CheckID,UnitCode,CheckedUnit,FarmerCode,FarmerName,GetDate,CheckType,Checker,Latitude,Longitude,GeneralUserCode,RegionName,Accompany,isupload) values ('"
                + checkid + "','P0001','" + unit + "','F0001','" + farmer + "','" + getdate + "',1,'检查员甲',23.0205,113.7518,'inspector','莞城街道','陪同人',0)");
        String sampleid = UUID.randomUUID().toString();
        db.execSQL("insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('"
                + sampleid + "','" + checkid + "','菜心','种植产品执法抽查','2公斤',1,'ZF-01',0,2.5,6.0,'无',12.5)");
        String recordid = UUID.randomUUID().toString();
        db.execSQL("insert into CheckItem (CheckItemID,CheckID,CheckContent,CheckRecord,IsUpload) values ('"
                + recordid + "','" + checkid + "','监管巡查','台账齐全',0)");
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
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = File.createTempFile(prefix, ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getAbsolutePath();
    }

    static int count(String sql, String... args) {
        Cursor cursor = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static String unitAt(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.checkedunit)).getText().toString();
    }

    private static void setDate(RecordActivity activity, int field, int year, int month, int day) {
        click(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsTodaysChecksWithCountsAndDeletesOne() throws Exception {
        String kept = seedCheck(today() + " 08:30:00", "东莞菜场", "张三");
        String deleted = seedCheck(today() + " 10:00:00", "南城农场", "李四");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.lvrecord);
        EditText stat = activity.findViewById(R.id.txtstat);

        assertEquals(2, list.getAdapter().getCount());
        assertTrue(stat.getText().toString(), stat.getText().toString().contains("种植产品执法抽查:2例;"));
        assertTrue(stat.getText().toString(), stat.getText().toString().contains("监管巡查:2例;"));

        pick(list, unitAt(list, 0).equals("南城农场") ? 0 : 1);
        click(activity, R.id.btndelrecord);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("东莞菜场", unitAt(list, 0));
        assertTrue(stat.getText().toString().contains("种植产品执法抽查:1例;"));
        assertEquals(0, count("select count(*) from [check] where checkid=?", deleted));
        assertEquals(0, count("select count(*) from checkitem where checkid=?", deleted));
        assertEquals(4, count("select count(*) from filelink")); // only the kept check's four photos remain
        assertEquals(2, count("select count(*) from checkitem where checkid=?", kept));
    }

    @Test
    public void viewShowsTheCheckItsPhotosAndItemsAndMapGetsLatitudeFirst() throws Exception {
        seedCheck(today() + " 09:00:00", "东莞菜场", "张三");
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        pick((ListView) records.findViewById(R.id.lvrecord), 0);
        click(records, R.id.btnviewrecord);
        Intent view = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordViewActivity.class.getName(), view.getComponent().getClassName());

        RecordViewActivity activity = Robolectric.buildActivity(RecordViewActivity.class, view).setup().get();
        assertEquals("东莞菜场", ((TextView) activity.findViewById(R.id.txtchecked)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.txtfarmer)).getText().toString());
        assertEquals(today() + " 09:00:00", ((TextView) activity.findViewById(R.id.txtcheckdate)).getText().toString());
        assertEquals("检查员甲", ((TextView) activity.findViewById(R.id.txtchecker)).getText().toString());
        assertEquals("陪同人", ((TextView) activity.findViewById(R.id.txtpt)).getText().toString());
        assertEquals(4, ((ListView) activity.findViewById(R.id.lvzzphoto)).getAdapter().getCount()); // 2 of the check, 1 per item
        ListView items = activity.findViewById(R.id.lvcheckitem);
        assertEquals(3, items.getAdapter().getCount()); // header + 2 items
        ArrayList<String> ways = new ArrayList<>();
        for (int i = 1; i < 3; i++)
            ways.add(((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.checkway)).getText().toString());
        assertTrue(ways.toString(), ways.containsAll(Arrays.asList("定量", "定性")));

        click(activity, R.id.btnmap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Arrays.asList("23.0205", "113.7518"), map.getStringArrayListExtra("latlng"));
        assertEquals("张三", map.getStringExtra("unit"));
    }

    @Test
    public void uploadAsksFirstAndViewOrDeleteNeedAPickedRecord() throws Exception {
        seedCheck(today() + " 09:00:00", "东莞菜场", "张三");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        click(activity, R.id.btnviewrecord);
        click(activity, R.id.btndelrecord);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, count("select count(*) from [check]"));

        click(activity, R.id.btnuploadrecord);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.btnuploadrecord);
        confirm();
        assertEquals(UploadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dateRangeListsAndCountsOnlyChecksFromBeginDayToTheWholeEndDay() throws Exception {
        seedCheck("2024-03-09 23:59:59", "前一天", "");
        seedCheck("2024-03-10 00:00:00", "首日零点", "");
        seedCheck("2024-03-11 23:30:00", "末日深夜", "");
        seedCheck("2024-03-12 00:00:00", "后一天", "");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        setDate(activity, R.id.edtbdaterecord, 2024, 3, 10);
        setDate(activity, R.id.edtedaterecord, 2024, 3, 11);
        assertEquals("2024-03-10", ((EditText) activity.findViewById(R.id.edtbdaterecord)).getText().toString());
        assertEquals("2024-03-11", ((EditText) activity.findViewById(R.id.edtedaterecord)).getText().toString());

        ListView list = activity.findViewById(R.id.lvrecord);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("末日深夜", unitAt(list, 0));
        assertEquals("首日零点", unitAt(list, 1));
        String stat = ((EditText) activity.findViewById(R.id.txtstat)).getText().toString();
        assertTrue(stat, stat.contains("种植产品执法抽查:2例;") && stat.contains("监管巡查:2例;"));

        // a range with no check lists nothing and shows no counts
        setDate(activity, R.id.edtbdaterecord, 2024, 4, 1);
        setDate(activity, R.id.edtedaterecord, 2024, 4, 30);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(((EditText) activity.findViewById(R.id.txtstat)).getText().toString().contains("例"));
    }
}
