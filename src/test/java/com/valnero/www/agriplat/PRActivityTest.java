/*
 * Robolectric tests for the producing-enterprise list and its editor, checked against the local
 * ProducingRegion and FileLink tables and the server's pr and filelink rows. The list is started
 * with a unittype extra: an empty string gives the general screen and 豆芽 gives the sprout screen.
 * Each screen lists, downloads and adds only its own kind. Every test signs in first. The editor
 * is opened from the list's click, so it receives the list's intent, and its result is handed back
 * through receiveResult and idle. A save needs both a unit photo and at least one certificate,
 * which are stored as FileLink rows with different FileType and IsOnly values.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Producing enterprises: PRActivity (from btnfarm / btndy) and its editor FarmEditActivity. */
public class PRActivityTest extends AppTestBase {

    /** Starts the list as MainActivity's btnfarm ("") or btndy ("豆芽") does. */
    private static PRActivity startPR(String unittype) {
        // The unittype value sets the title, which rows are listed, and the produce class the
        // editor preselects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PRActivity.class).putExtra("unittype", unittype);
        return Robolectric.buildActivity(PRActivity.class, intent).setup().get();
    }

    /** Clicks add (or edit) and starts the editor with the intent the list sent. */
    private static FarmEditActivity openEditor(PRActivity pr, int button) {
        // btnadd opens a new unit with regionid and unittype extras; btnupload opens the selected
        // unit with a farmid extra.
        return clickAndStartActivity(pr, button, FarmEditActivity.class);
    }

    /**
     * Only the name varies; the other fields are fixed so that duplicate-name tests can refill the
     * form.
     */
    private static void fill(FarmEditActivity edit, String name) {
        setText(edit, R.id.edtname, name);
        setText(edit, R.id.edtlinkman, "王大明");
        setText(edit, R.id.edttele, "13900000001");
        setText(edit, R.id.edtaddress, "东莞市某路1号");
        setText(edit, R.id.edtarea, "20");
        setText(edit, R.id.edtout, "6");
        setText(edit, R.id.edtsell, "东莞");
        setText(edit, R.id.edtproduce, "菜心");
    }

    /** Fills the editor, takes the unit photo and one certificate, saves and waits for it to close. */
    private static void register(FarmEditActivity edit, String name) throws Exception {
        fill(edit, name);
        // The unit photo and one certificate are both needed, or the save is refused before
        // anything is written.
        takePhoto(edit, R.id.btnpersionphoto);
        takePhoto(edit, R.id.btnxcphoto);
        click(edit, R.id.btnok);
        // Saving is asynchronous, so the helper waits until the editor is closing.
        waitFor(edit::isFinishing);
    }

    @Test
    public void downloadListsFiltersAndCountsTheEnterprises() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        // An empty unittype gives the general enterprise title.
        assertEquals("生产企业信息", text(pr, R.id.txttile));
        assertEquals("生产企业数：0", statText(pr));

        download(pr);
        // Three rows arrive as uploaded, but only P0001 is listed. P0002 is a 豆芽 unit, and P0003
        // is shown on the origin screen.
        assertEquals(3, count("from ProducingRegion where IsUpload=1"));
        assertEquals(Collections.singletonList("P0001"), listed(unitList(pr)));
        assertEquals("生产企业数：1", statText(pr));

        // filters: with / without a supervision record (checks done), then another region
        db().execSQL("update ProducingRegion set CheckNum=2 where PRCode='P0001'");
        select(pr, R.id.sprjg, 1);
        assertEquals(Collections.singletonList("P0001"), listed(unitList(pr)));
        select(pr, R.id.sprjg, 2);
        assertEquals("生产企业数：0", statText(pr));
        select(pr, R.id.sprjg, 0);
        select(pr, R.id.sprregion, 2); // 南城街道: P0002 is there, but a 豆芽 unit
        assertEquals("生产企业数：0", statText(pr));
    }

    @Test
    public void deleteRemovesTheEnterpriseAndItsFileLinks() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        download(pr);
        // A certificate link (FileType 1, IsOnly 0) for P0001, so the delete is seen to remove
        // links as well.
        db().execSQL("insert into FileLink (FileID,CKID,FilePath,IsUpload,FileType,IsOnly) values ('L1','P0001','/x.jpg',1,1,0)");

        tapRow(unitList(pr), "P0001");
        click(pr, R.id.btndelete);
        // Nothing is removed before the dialog is confirmed.
        confirmLatestDialog();

        assertEquals(0, count("from ProducingRegion where PRCode='P0001'"));
        assertEquals(0, count("from FileLink where CKID='P0001'"));
        // Deleting P0001 leaves P0002 in place.
        assertEquals(1, count("from ProducingRegion where PRCode='P0002'"));
        assertEquals("生产企业数：0", statText(pr));
        click(pr, R.id.btnunitmap); // the deleted enterprise is no longer selected
        assertNull(shadowOf(pr).getNextStartedActivity());
    }

    @Test
    public void viewOpensTheEnterprisePageOnline() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        download(pr);
        tapRow(unitList(pr), "P0001");
        click(pr, R.id.btnview);
        Intent web = nextStartedActivity(pr, WebActivity.class);
        assertEquals("P0001", web.getStringExtra("params"));
        // Type 2 selects the enterprise page; origins use 3.
        assertEquals(2, web.getIntExtra("type", 0));
    }

    @Test
    public void mapShowsTheStoredPositionOrSaysThereIsNone() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        download(pr);
        tapRow(unitList(pr), "P0001");
        click(pr, R.id.btnunitmap);
        Intent map = nextStartedActivity(pr, MapActivity.class);
        // Latitude, then longitude, as stored for P0001.
        assertEquals(Arrays.asList("23.0453", "113.7525"), map.getStringArrayListExtra("latlng"));
        assertEquals("莞城蔬菜基地", map.getStringExtra("unit"));

        // a unit registered before any fix came has no position
        FarmEditActivity edit = openEditor(pr, R.id.btnadd);
        register(edit, "东城菜场");
        // Result code 1 is what the editor sets on success; idle lets the list reload so the new
        // unit can be tapped.
        shadowOf(pr).receiveResult(edit.getIntent(), 1, null);
        idle();
        // The code is generated on save, so it is looked up by name.
        tapRow(unitList(pr), row("select PRCode from ProducingRegion where PRName='东城菜场'").get(0));
        click(pr, R.id.btnunitmap);
        assertEquals("企业没有坐标信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pr).getNextStartedActivity());
    }

    @Test
    public void addRegistersTheEnterpriseWithPhotoCertificateAndPosition() throws Exception {
        signIn();
        assertTrue(gpsStoppedAfterLeaving(FarmEditActivity.class));
        PRActivity pr = startPR("");
        FarmEditActivity edit = openEditor(pr, R.id.btnadd);
        // regionid is the list's current region and becomes the row's RegionID.
        assertEquals("441900", edit.getIntent().getStringExtra("regionid"));
        // The fix comes before saving, so its coordinates are stored with the unit.
        feedFix(edit, 23.05, 113.75, "广东省东莞市莞城街道");
        fill(edit, "东城菜场");
        String photo = takePhoto(edit, R.id.btnpersionphoto);
        String cert = takePhoto(edit, R.id.btnxcphoto);

        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(edit).getResultCode());

        String code = row("select PRCode from ProducingRegion where PRName='东城菜场'").get(0);
        // PRType 1 marks an enterprise. ProduceType is 蔬菜 on the general screen, LinkMan comes
        // from fill, the position comes from the fix, and IsUpload stays 0 because the new unit is
        // only saved locally.
        assertEquals(Arrays.asList("1", "441900", "蔬菜", "王大明", "23.05", "113.75", "0"),
                row("select PRType, RegionID, ProduceType, LinkMan, Latitude, Longitude, IsUpload from ProducingRegion where PRCode=?", code));
        // The unit photo is the single FileType 0 link (IsOnly 1).
        assertEquals(Arrays.asList(photo, "0", "1"), row("select FilePath, FileType, IsOnly from FileLink where CKID=? and FileType=0", code));
        // Certificates are FileType 1 with IsOnly 0, so one unit can have several.
        assertEquals(Arrays.asList(cert, "1", "0"), row("select FilePath, FileType, IsOnly from FileLink where CKID=? and FileType=1", code));

        shadowOf(pr).receiveResult(edit.getIntent(), 1, null);
        idle();
        assertEquals(Collections.singletonList(code), listed(unitList(pr)));
    }

    @Test
    public void editLoadsFromTheServerSavesAndUploads() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        download(pr);
        tapRow(unitList(pr), "P0001");
        FarmEditActivity edit = openEditor(pr, R.id.btnupload);
        assertEquals("P0001", edit.getIntent().getStringExtra("farmid"));
        // maintable appears only after the server data is loaded, so the fields are read after
        // that.
        waitFor(() -> edit.findViewById(R.id.maintable).getVisibility() == View.VISIBLE);
        assertEquals("莞城蔬菜基地", text(edit, R.id.edtname));
        assertEquals("陈大海", text(edit, R.id.edtlinkman));
        assertEquals("12", text(edit, R.id.edtout));
        assertEquals("无公害", selected(edit, R.id.sprtype));

        // P0001 has no photo nor certificate on the server yet: saving asks for both
        setText(edit, R.id.edtlinkman, "陈小海");
        String photo = takePhoto(edit, R.id.btnpersionphoto);
        String cert = takePhoto(edit, R.id.btnxcphoto);
        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // After the save the row holds the new contact and is marked uploaded.
        assertEquals(Arrays.asList("陈小海", "1"), row("select LinkMan, IsUpload from ProducingRegion where PRCode='P0001'"));
        assertEquals("陈小海", serverRow("pr", "prcode", "P0001").getString("linkman"));
        // The server holds a filelink for each photo, keyed by its path: the certificate with
        // filetype 1 and the unit photo with filetype 0, both under P0001.
        JSONObject link = serverRow("filelink", "fpath", cert);
        assertEquals("P0001", link.getString("ckid"));
        assertEquals(1, link.getInt("filetype"));
        link = serverRow("filelink", "fpath", photo);
        assertEquals("P0001", link.getString("ckid"));
        assertEquals(0, link.getInt("filetype"));
        // No local link is left waiting for upload.
        assertEquals(0, count("from FileLink where IsUpload=0"));
    }

    @Test
    public void aUnitAlreadyKnownLocallyOrOnTheServerIsRefused() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        select(pr, R.id.sprregion, 1); // 莞城街道, where P0001 is

        // not yet downloaded: the server's P0001 is found after saving is asked
        FarmEditActivity edit = openEditor(pr, R.id.btnadd);
        fill(edit, "莞城蔬菜基地");
        takePhoto(edit, R.id.btnpersionphoto);
        takePhoto(edit, R.id.btnxcphoto);
        click(edit, R.id.btnok);
        // The server check runs while the progress bar is shown, and a hidden bar means the answer
        // has come. The editor stays open, and the server's P0001 is kept locally as a single row.
        waitUntilProgressBarHidden(edit);
        assertEquals("单位已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(Collections.singletonList("P0001"), row("select PRCode from ProducingRegion where PRName='莞城蔬菜基地'"));
        assertEquals(1, count("from ProducingRegion where PRName='莞城蔬菜基地'"));

        // now a local row: refused at once, with no server round
        ShadowToast.reset();
        FarmEditActivity again = openEditor(pr, R.id.btnadd);
        fill(again, "莞城蔬菜基地");
        takePhoto(again, R.id.btnpersionphoto);
        takePhoto(again, R.id.btnxcphoto);
        click(again, R.id.btnok);
        // The local match refuses at once: the bar never shows, and no photo link is written.
        assertEquals("单位已经存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.mpropressbar).getVisibility());
        assertEquals(1, count("from ProducingRegion where PRName='莞城蔬菜基地'"));
        assertEquals(0, count("from FileLink"));
    }

    @Test
    public void eachUnitTypeListsDownloadsAndAddsItsOwnKind() throws Exception {
        signIn();
        // uploaded rows the server no longer has: a download clears only those of its own kind
        db().execSQL("insert into ProducingRegion (PRCode,PRName,RegionID,PRType,ProduceType,IsUpload,CheckNum) values ('OLDDY','旧豆芽场','441901',1,'豆芽',1,0)");
        db().execSQL("insert into ProducingRegion (PRCode,PRName,RegionID,PRType,ProduceType,IsUpload,CheckNum) values ('OLDVEG','旧菜场','441901',1,'蔬菜',1,0)");

        PRActivity sprouts = startPR("豆芽");
        assertEquals("豆芽生产企业信息", text(sprouts, R.id.txttile));
        // Before any download, the sprout screen lists only the 豆芽 row.
        assertEquals(Collections.singletonList("OLDDY"), listed(unitList(sprouts)));
        download(sprouts);
        // The download replaces OLDDY with the server's sprout unit P0002.
        assertEquals(Collections.singletonList("P0002"), listed(unitList(sprouts)));
        assertEquals("生产企业数：1", statText(sprouts));
        // The vegetable row that the server lacks survives a sprout download.
        assertEquals(1, count("from ProducingRegion where PRCode='OLDVEG'"));

        // The general screen shows OLDVEG and P0001 but neither sprout unit. The list is sorted
        // because its order is not fixed.
        assertEquals(Arrays.asList("OLDVEG", "P0001"), sorted(listed(unitList(startPR("")))));

        // a unit added from the 豆芽 screen is a 豆芽 unit and is listed there only
        FarmEditActivity edit = openEditor(sprouts, R.id.btnadd);
        // The unittype is passed on to the editor, which preselects 豆芽 as the produce class.
        assertEquals("豆芽", edit.getIntent().getStringExtra("unittype"));
        assertEquals("豆芽", selected(edit, R.id.sprproduceclass));
        register(edit, "东城豆芽场");
        String code = row("select PRCode from ProducingRegion where PRName='东城豆芽场'").get(0);
        // The saved unit takes the produce class of the screen it was added from.
        assertEquals("豆芽", row("select ProduceType from ProducingRegion where PRCode=?", code).get(0));
        shadowOf(sprouts).receiveResult(edit.getIntent(), 1, null);
        idle();
        assertTrue(listed(unitList(sprouts)).contains(code));
        // The new sprout unit does not appear on the general screen.
        assertEquals(Arrays.asList("OLDVEG", "P0001"), sorted(listed(unitList(startPR("")))));
    }

    @Test
    public void certificateAndPhotoDeletesRemoveThemAndSavingNeedsBoth() throws Exception {
        signIn();
        PRActivity pr = startPR("");
        FarmEditActivity edit = openEditor(pr, R.id.btnadd);
        fill(edit, "东城菜场");
        takePhoto(edit, R.id.btnpersionphoto);
        String first = takePhoto(edit, R.id.btnxcphoto);
        String second = takePhoto(edit, R.id.btnxcphoto);
        ListView certs = (ListView) edit.findViewById(R.id.lvzzphoto);
        // The certificate list holds the paths in the order they were taken.
        assertEquals(Arrays.asList(first, second), Arrays.asList(certs.getAdapter().getItem(0), certs.getAdapter().getItem(1)));

        // the delete on the first row removes that certificate, not the other
        certs.getChildAt(0).findViewById(R.id.btnphotodelete).performClick();
        idle();
        assertEquals(1, certs.getAdapter().getCount());
        assertEquals(second, certs.getAdapter().getItem(0));
        certs.getChildAt(0).findViewById(R.id.btnphotodelete).performClick();
        idle();
        assertEquals(0, certs.getAdapter().getCount());

        click(edit, R.id.btnok);
        // The unit photo is still there, so only the missing certificate is reported.
        assertEquals("请拍摄单位证照", ShadowToast.getTextOfLatestToast());

        click(edit, R.id.btndelpersionphoto);
        click(edit, R.id.btnok);
        // With both the photo and the certificates gone, the photo message is shown, so the photo
        // is checked before the certificates.
        assertEquals("请拍摄单位图片", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // A refused save writes no row.
        assertEquals(0, count("from ProducingRegion"));
    }
}
