/*
 * Robolectric tests for the origin list and its editor, checked against the local ProducingRegion
 * and FileLink tables and a server reached through AppTestBase helpers. Every test signs in first,
 * and most then download the server's rows so that P0003 can be tapped and acted on. The editor is
 * always opened by clicking a button on the list, so it receives the list's own intent. Its result
 * goes back through receiveResult followed by idle, which lets the list reload before the next
 * assertion. Photos taken in the editor become FileLink rows keyed by the origin's code in CKID.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Origins: OriginActivity (from MainActivity's btnPR, no extras) and its editor OriginEditActivity. */
public class OriginActivityTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the list and its spinners
     * are ready before any click; no extras are added.
     */
    private static OriginActivity startOrigins() {
        return Robolectric.buildActivity(OriginActivity.class).setup().get();
    }

    /** Clicks add (or edit) and starts the editor with the intent the list sent. */
    private static OriginEditActivity openEditor(OriginActivity origins, int button) {
        // The button picks the mode: btnadd opens a new origin with a regionid extra, and
        // btnupload opens the selected one with a prcode extra.
        return clickAndStartActivity(origins, button, OriginEditActivity.class);
    }

    /**
     * Only the name varies, so the duplicate-name tests can reuse this; the area, farmer count and
     * yearly output read back as 150, 25 and 500 in the add test.
     */
    private static void fill(OriginEditActivity edit, String name) {
        setText(edit, R.id.edtname, name);
        setText(edit, R.id.edtaddress, "东莞市某路2号");
        setText(edit, R.id.edtarea, "150");
        setText(edit, R.id.edtfarmernum, "25");
        setText(edit, R.id.edtsell, "广东");
        setText(edit, R.id.edtproduce, "荔枝");
        setText(edit, R.id.edtyearout, "500");
    }

    /** Fills the editor, takes the photo, saves and waits for it to close. */
    private static void register(OriginEditActivity edit, String name) throws Exception {
        fill(edit, name);
        // The photo must be taken before btnok: saving without it is refused, as the last test
        // shows.
        takePhoto(edit, R.id.btncamro);
        click(edit, R.id.btnok);
        // Saving finishes asynchronously, so the helper waits until the editor is closing before
        // the caller checks the database.
        waitFor(edit::isFinishing);
    }

    @Test
    public void downloadListsFiltersAndCountsTheOrigins() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        // The local table is empty before any download, so the count starts at zero.
        assertEquals("果蔬产地数：0", statText(origins));

        download(origins);
        // Three rows arrive marked as uploaded, but only P0003 is listed and counted on this
        // screen.
        assertEquals(3, count("from ProducingRegion where IsUpload=1"));
        assertEquals(Collections.singletonList("P0003"), listed(unitList(origins)));
        assertEquals("果蔬产地数：1", statText(origins));

        // filters: with / without a supervision record (checks done), then another region
        db().execSQL("update ProducingRegion set CheckNum=2 where PRCode='P0003'");
        select(origins, R.id.sprjg, 1);
        assertEquals(Collections.singletonList("P0003"), listed(unitList(origins)));
        assertEquals("果蔬产地数：1", statText(origins));
        select(origins, R.id.sprjg, 2);
        assertEquals("果蔬产地数：0", statText(origins));
        select(origins, R.id.sprjg, 0);
        select(origins, R.id.sprregion, 2); // 南城街道
        assertEquals("果蔬产地数：0", statText(origins));
    }

    @Test
    public void deleteRemovesTheOriginAndItsFileLinks() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        download(origins);
        // A photo link (FileType 0, IsOnly 1) for P0003, so the delete can be seen to remove links
        // as well as the row.
        db().execSQL("insert into FileLink (FileID,CKID,FilePath,IsUpload,FileType,IsOnly) values ('L1','P0003','/x.jpg',1,0,1)");

        tapRow(unitList(origins), "P0003");
        click(origins, R.id.btndelete);
        // Nothing is removed until the confirmation dialog is accepted.
        confirmLatestDialog();

        assertEquals(0, count("from ProducingRegion where PRCode='P0003'"));
        assertEquals(0, count("from FileLink where CKID='P0003'"));
        // The other two downloaded rows remain; only the selected code is deleted.
        assertEquals(2, count("from ProducingRegion"));
        assertEquals("果蔬产地数：0", statText(origins));
        click(origins, R.id.btnunitmap); // the deleted origin is no longer selected
        assertNull(shadowOf(origins).getNextStartedActivity());
    }

    @Test
    public void viewOpensTheOriginPageOnline() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        download(origins);
        tapRow(unitList(origins), "P0003");
        click(origins, R.id.btnview);
        // The web screen gets the code as params and type 3; the enterprise screen sends type 2
        // for its own pages.
        Intent web = nextStartedActivity(origins, WebActivity.class);
        assertEquals("P0003", web.getStringExtra("params"));
        assertEquals(3, web.getIntExtra("type", 0));
    }

    @Test
    public void mapShowsTheStoredPositionOrSaysThereIsNone() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        download(origins);
        tapRow(unitList(origins), "P0003");
        click(origins, R.id.btnunitmap);
        Intent map = nextStartedActivity(origins, MapActivity.class);
        // Latitude comes before longitude, both as strings taken from the downloaded row.
        assertEquals(Arrays.asList("23.0487", "113.7589"), map.getStringArrayListExtra("latlng"));
        assertEquals("莞城菜心产地", map.getStringExtra("unit"));

        // an origin registered before any fix came has no position
        OriginEditActivity edit = openEditor(origins, R.id.btnadd);
        register(edit, "东城荔枝园");
        // Result code 1 is what the editor sets on a successful save, as the add test checks; idle
        // lets the list reload so the new row can be tapped.
        shadowOf(origins).receiveResult(edit.getIntent(), 1, null);
        idle();
        // The code is generated on save, so it is looked up by name.
        tapRow(unitList(origins), row("select PRCode from ProducingRegion where PRName='东城荔枝园'").get(0));
        click(origins, R.id.btnunitmap);
        assertEquals("产地没有坐标信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(origins).getNextStartedActivity());
    }

    @Test
    public void addRegistersTheOriginWithPhotoAndPosition() throws Exception {
        signIn();
        assertTrue(gpsStoppedAfterLeaving(OriginEditActivity.class));
        OriginActivity origins = startOrigins();
        OriginEditActivity edit = openEditor(origins, R.id.btnadd);
        // regionid is the list's current region; the saved row later carries the same value in
        // RegionID.
        assertEquals("441900", edit.getIntent().getStringExtra("regionid"));
        // The fix arrives before saving, so 23.02 and 113.76 are stored as Latitude and Longitude.
        feedFix(edit, 23.02, 113.76, "广东省东莞市莞城街道");
        fill(edit, "东城荔枝园");
        select(edit, R.id.sprguan, 2);  // 市外
        select(edit, R.id.sprkind, 1);  // 水果产地
        select(edit, R.id.sprtype, 2);  // 有机
        String photo = takePhoto(edit, R.id.btncamro);

        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(edit).getResultCode());

        String code = row("select PRCode from ProducingRegion where PRName='东城荔枝园'").get(0);
        // Traced from the inputs: PRType 2 marks an origin; sprguan at index 2 stores GuanInOut 2;
        // sprkind at index 1 stores ProducingRegionType 2; FarmKind holds the spinner's text
        // rather than an index; IsUpload stays 0 because an added origin is only saved locally.
        assertEquals(Arrays.asList("2", "441900", "东莞市某路2号", "150", "25", "荔枝", "500", "2", "2", "有机", "23.02", "113.76", "0"),
                row("select PRType, RegionID, Address, Area, EmployeeNum, Produce, YearOutput, GuanInOut, ProducingRegionType,"
                        + " FarmKind, Latitude, Longitude, IsUpload from ProducingRegion where PRCode=?", code));
        // A single unit photo is FileType 0 with IsOnly 1.
        assertEquals(Arrays.asList(photo, "0", "1"), row("select FilePath, FileType, IsOnly from FileLink where CKID=?", code));

        shadowOf(origins).receiveResult(edit.getIntent(), 1, null);
        idle();
        assertEquals(Collections.singletonList(code), listed(unitList(origins)));
        assertEquals("果蔬产地数：1", statText(origins));
    }

    @Test
    public void editLoadsFromTheServerSavesAndUploads() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        download(origins);
        tapRow(unitList(origins), "P0003");
        OriginEditActivity edit = openEditor(origins, R.id.btnupload);
        assertEquals("P0003", edit.getIntent().getStringExtra("prcode"));
        // maintable becomes visible only once the server's data has been loaded, so the fields are
        // read after that point.
        waitFor(() -> edit.findViewById(R.id.maintable).getVisibility() == View.VISIBLE);
        assertEquals("莞城菜心产地", text(edit, R.id.edtname));
        assertEquals("200", text(edit, R.id.edtarea));
        assertEquals("800", text(edit, R.id.edtyearout));
        assertEquals("露地", text(edit, R.id.edtModel));
        assertEquals("市内", selected(edit, R.id.sprguan));
        assertEquals("蔬菜产地", selected(edit, R.id.sprkind));
        assertEquals("无公害", selected(edit, R.id.sprtype));

        // P0003 has no photo on the server yet: saving asks for one
        setText(edit, R.id.edtaddress, "莞城街道博厦路7号");
        String photo = takePhoto(edit, R.id.btncamro);
        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("莞城街道博厦路7号", "1", "1", "1"),
                row("select Address, GuanInOut, ProducingRegionType, IsUpload from ProducingRegion where PRCode='P0003'"));
        JSONObject uploaded = serverRow("pr", "prcode", "P0003");
        assertEquals("莞城街道博厦路7号", uploaded.getString("address"));
        assertEquals(2, uploaded.getInt("prtype"));
        JSONObject link = serverRow("filelink", "fpath", photo);
        assertEquals("P0003", link.getString("ckid"));
        // No local file link is left waiting for upload.
        assertEquals(0, count("from FileLink where IsUpload=0"));
    }

    @Test
    public void anOriginAlreadyKnownLocallyOrOnTheServerIsRefused() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        select(origins, R.id.sprregion, 1); // 莞城街道, where P0003 is

        // not yet downloaded: the server's P0003 is found after saving is asked
        OriginEditActivity edit = openEditor(origins, R.id.btnadd);
        fill(edit, "莞城菜心产地");
        takePhoto(edit, R.id.btncamro);
        click(edit, R.id.btnok);
        // The server check runs while the progress bar is shown, and a hidden bar means the answer
        // has come. The editor stays open, and the server's P0003 is now stored locally under that
        // name.
        waitUntilProgressBarHidden(edit);
        assertEquals("产地已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(Collections.singletonList("P0003"), row("select PRCode from ProducingRegion where PRName='莞城菜心产地'"));

        // now a local row: refused at once, with no server round
        ShadowToast.reset();
        OriginEditActivity again = openEditor(origins, R.id.btnadd);
        fill(again, "莞城菜心产地");
        takePhoto(again, R.id.btncamro);
        click(again, R.id.btnok);
        // No wait is needed here: the local match refuses before the progress bar appears, and no
        // photo link is written.
        assertEquals("产地已经存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.mpropressbar).getVisibility());
        assertEquals(1, count("from ProducingRegion where PRName='莞城菜心产地'"));
        assertEquals(0, count("from FileLink"));

        // a producing enterprise (PRType 1) of the same name is no origin: accepted
        register(openEditor(origins, R.id.btnadd), "莞城蔬菜基地");
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        // Both a PRType 1 and a PRType 2 row of that name are expected, so the duplicate check
        // compares only rows of the origin type.
        assertEquals(Arrays.asList("1", "2"), row("select min(PRType), max(PRType) from ProducingRegion where PRName='莞城蔬菜基地'"));
    }

    @Test
    public void deletedPhotoMustBeRetakenBeforeSaving() throws Exception {
        signIn();
        OriginActivity origins = startOrigins();
        OriginEditActivity edit = openEditor(origins, R.id.btnadd);
        fill(edit, "东城荔枝园");
        takePhoto(edit, R.id.btncamro);
        // With the photo deleted, saving is refused and nothing is written; after a retake only
        // the new photo is linked.
        click(edit, R.id.btndelphoto);
        click(edit, R.id.btnok);
        assertEquals("请拍摄产地图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("from ProducingRegion"));

        String photo = takePhoto(edit, R.id.btncamro);
        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals(Collections.singletonList(photo), row("select FilePath from FileLink"));
    }
}
