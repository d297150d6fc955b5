/*
 * Runs UploadActivity against the server from startServer and checks what reaches it and what is
 * marked uploaded afterwards. seedUnits and seedCheck fill the six upload tables with rows whose
 * isupload is 0, and notUploaded counts them. The rows the server received are read back per kind
 * through server.rows and serverRow, and photo files are fetched back over HTTPS for a
 * byte-for-byte comparison. A second test stops the server first and requires that no row in any
 * table is marked uploaded.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.valnero.www.agriplat.RecordActivityTest.seedCheck;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadActivityTest extends AppTestBase {

    /** A farmer, a producing enterprise and a dealer registered on the device and not yet uploaded. */
    private static void seedUnits() {
        SQLiteDatabase db = db();
        // Values are bound as arguments, so the text needs no quoting; IsUpload is fixed at 0 in
        // the SQL itself.
        db.execSQL("insert into Farmer (FarmerCode,FarmerName,IdentityCard,Tele,GlebelInfo,sex,regionid,InVillage,NowAdress,HaveDuty,DutyCode,ContractBegin,ContractEnd,ContractArea,FormerCrop,FarmerType,SellStyle,CropRecord,IsUpload,Latitude,Longitude,CheckNum) values "
                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,0)", new Object[]{"F9001", "新农户", "441900199001010011", "13800000001", "南城菜地",
                "男", "441902", "南城村", "南城路1号", 0, "", "2024-01-01", "2024-12-31", "3亩", "水稻", 1, "自销", "", "23.01", "113.74"});
        db.execSQL("insert into ProducingRegion (PRCode,PRName,RegionID,PRType,Address,LinkMan,Telephone,Area,EmployeeNum,FarmKind,SellRegion,Produce,ProduceType,IsUpload,Latitude,Longitude,CheckNum,ProducingRegionType) values (?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,0,?)",
                new Object[]{"P9001", "新农场", "441901", 1, "莞城路2号", "王五", "13800000002", "50亩", "10", "蔬菜", "本地", "菜心", "", "23.02", "113.75", 1});
        db.execSQL("insert into FMCorporation (FarmID,Names,RegionID,CorType,LinkMan,Tel,Address,Production,Licence,BusinessCert,WorkMode,IsUpload,CheckNum,Latitude,Longitude) values (?,?,?,?,?,?,?,?,?,?,?,0,0,?,?)",
                new Object[]{"N9001", "新农资店", "441901", 1, "赵六", "13800000003", "莞城路3号", "化肥", "L-1", "B-1", "零售", "23.03", "113.76"});
    }

    private static int notUploaded() {
        int rows = 0;
        for (String table : new String[]{"Farmer", "ProducingRegion", "FMCorporation", "[Check]", "CheckItem", "FileLink"})
            rows += count("from " + table + " where isupload = 0 or isupload is null");
        return rows;
    }

    private static List<String> keys(List<JSONObject> rows, String key) {
        List<String> values = new ArrayList<>();
        // optString returns an empty string for a missing key, so a row without the key adds ""
        // instead of throwing.
        for (JSONObject row : rows)
            values.add(row.optString(key));
        return values;
    }

    private byte[] fetch(String name) throws Exception {
        // Reads the file back from the server's upload folder by its bare file name, the same name
        // the posted link row carries after SceneCheck/.
        InputStream in = new URL("https://127.0.0.1:" + server.port() + "/dongguan/uploadfile/" + name).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1.
        for (int len; (len = in.read(buffer)) != -1; )
            out.write(buffer, 0, len);
        in.close();
        return out.toByteArray();
    }

    private static UploadActivity startAndWaitUntilDone() throws Exception {
        // RecordActivity starts it with a plain intent; it uploads by itself a second later
        final UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, new Intent()).setup().get();
        // Waits until the activity finishes by itself, then expects the completion toast; the
        // failing-upload test requires the same toast.
        waitFor(() -> activity.isFinishing());
        assertEquals("上传完毕", ShadowToast.getTextOfLatestToast());
        return activity;
    }

    @Test
    public void uploadsFilesUnitsChecksAndItemsThenMarksThemUploaded() throws Exception {
        startServer();
        String checkid = seedCheck("2024-03-10 09:00:00", "东莞菜场", "张三");
        seedUnits();
        // 3 units, 1 check, 2 items and 4 photo links are all waiting to be uploaded.
        assertEquals(3 + 1 + 2 + 4, notUploaded());

        startAndWaitUntilDone();

        // The server keeps each kind of posted row under its own name; farmer rows carry the
        // farmer code as farmerguid.
        assertTrue(keys(server.rows("farmer"), "farmerguid").contains("F9001"));
        assertTrue(keys(server.rows("pr"), "prcode").contains("P9001"));
        assertTrue(keys(server.rows("fmc"), "farmid").contains("N9001"));
        assertEquals(1, server.rows("check").size());
        JSONObject check = server.rows("check").get(0);
        assertEquals(checkid, check.getString("checkid"));
        // Latitude is sent as xpos and Longitude as ypos, as the same strings.
        assertEquals("23.0205", check.getString("xpos"));
        assertEquals("113.7518", check.getString("ypos"));
        assertEquals(2, server.rows("checkitem").size());
        assertEquals(checkid, server.rows("checkitem").get(0).getString("checkid"));

        // each photo: its link row under SceneCheck/ and the file itself
        List<JSONObject> links = server.rows("filelink");
        assertEquals(4, links.size());
        Cursor local = db().rawQuery("select fileid, filepath from filelink", null);
        for (local.moveToFirst(); !local.isAfterLast(); local.moveToNext()) {
            File file = new File(local.getString(1));
            // Each local link is matched to its posted row by fileid, then the stored file is
            // fetched and compared with the local one.
            JSONObject link = serverRow("filelink", "fileid", local.getString(0));
            assertEquals("SceneCheck/" + file.getName(), link.getString("filepath"));
            assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(file.getName()));
        }
        // After a successful run, every seeded row in all six tables is marked uploaded.
        assertEquals(0, notUploaded());
    }

    @Test
    public void anUploadThatFailsLeavesEveryRowNotUploaded() throws Exception {
        startServer();
        seedCheck("2024-03-10 09:00:00", "东莞菜场", "张三");
        seedUnits();
        server.stop(); // the server can't be reached
        server = null;

        startAndWaitUntilDone();

        // Marked tables are collected rather than asserted one at a time, so a failure message
        // names every table that was marked.
        List<String> marked = new ArrayList<>();
        for (String table : new String[]{"FileLink", "Farmer", "ProducingRegion", "FMCorporation", "[Check]", "CheckItem"})
            if (count("from " + table + " where isupload = 1") > 0)
                marked.add(table);
        assertEquals("tables marked uploaded though nothing reached the server", "[]", marked.toString());
    }
}
