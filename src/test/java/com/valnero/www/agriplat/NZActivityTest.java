/*
 * Every test signs in first. The list tests seed FMCorporation rows with insertDealer, download
 * the server's dealers, and check which FarmIDs are listed and what the count label says as the
 * supervision and region spinners filter them. The edit-screen tests start NZEditActivity with the
 * intent the list passes, or with one built by editIntent, and fill it through fillForm and the
 * photo buttons. They then check the saved FMCorporation and FileLink rows and the rows the test
 * server received. The tests fix the order of the validation messages, and check duplicates twice:
 * first against local rows, then after a server look-up.
 */
package com.valnero.www.agriplat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Farm-input dealers: the list screen (NZActivity) and its add/edit screen (NZEditActivity). */
public class NZActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the add button passes the signed-in region 441900.
        signIn();
    }

    // ---- helpers ----

    private NZActivity startList() {
        // MainActivity's btnnz starts the list with no extras
        return Robolectric.buildActivity(NZActivity.class, new Intent(RuntimeEnvironment.getApplication(), NZActivity.class)).setup().get();
    }

    /**
     * Latitude and longitude are bound as text; callers pass the string "null" for a dealer
     * without a position, which the map button then refuses.
     */
    private void insertDealer(String farmid, String name, String regionid, int isupload, int checknum, String lat, String lng) {
        db().execSQL("insert into FMCorporation (FarmID,Names,RegionID,LinkMan,IsUpload,CheckNum,Latitude,Longitude) values (?,?,?,?,?,?,?,?)",
                new Object[]{farmid, name, regionid, "联系人", isupload, checknum, lat, lng});
    }

    /**
     * Fills every text field the save check asks for, leaving only the photos to supply.
     */
    private static void fillForm(NZEditActivity edit, String name) {
        setText(edit, R.id.edtname, name);
        setText(edit, R.id.edtlinkman, "刘文");
        setText(edit, R.id.edttele, "13900000001");
        setText(edit, R.id.edtaddress, "莞城街道新风路1号");
        setText(edit, R.id.edtlicense, "914419000000000009");
        setText(edit, R.id.edtcort, "农药经营许可证44190100009");
        setText(edit, R.id.edtproduce, "化肥");
    }

    private static Intent editIntent(String key, String value) {
        // the bundle that NZActivity's btnadd (regionid) and btnupload (farmid) pass
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NZEditActivity.class);
        intent.putExtra(key, value);
        return intent;
    }

    // ---- the list ----

    @Test
    public void downloadReplacesUploadedDealersThenFiltersAndCounts() throws Exception {
        insertDealer("N0009", "已撤销农资店", "441901", 1, 0, "null", "null");   // downloaded earlier, gone from the server
        insertDealer("L0001", "本地农资店", "441902", 0, 2, "null", "null");     // registered here, not sent yet
        NZActivity activity = startList();
        // Both seeded dealers are listed and counted before any download.
        assertEquals("农资单位数：2", statText(activity));

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the download is refused at once; the saved network info is put
        // back so the real download below works.
        shadowOf(network).setActiveNetworkInfo(null);
        click(activity, R.id.btndownload);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden after the refusal.
        assertEquals(View.GONE, activity.findViewById(R.id.mpropressbar).getVisibility());
        shadowOf(network).setActiveNetworkInfo(connected);

        download(activity);
        // N0009 is gone, L0001 is kept and N0001 and N0002 come from the server; sorting is needed
        // because the list order is not fixed.
        assertEquals(Arrays.asList("L0001", "N0001", "N0002"), sorted(listed(unitList(activity))));
        assertEquals("农资单位数：3", statText(activity));
        // a downloaded dealer is the server's copy, like downloaded farmers and producing regions:
        // the next download replaces it, and the upload does not send it back
        assertEquals(2, count("from FMCorporation where FarmID in ('N0001','N0002') and IsUpload=1"));

        select(activity, R.id.sprjg, 1);   // 有监管登记: CheckNum > 0
        assertEquals(Collections.singletonList("L0001"), listed(unitList(activity)));
        assertEquals("农资单位数：1", statText(activity));
        select(activity, R.id.sprjg, 2);   // 无监管登记
        // Both downloaded dealers carry no supervision registration.
        assertEquals(Arrays.asList("N0001", "N0002"), sorted(listed(unitList(activity))));
        // Resetting the supervision filter first lets the region filter act alone.
        select(activity, R.id.sprjg, 0);
        select(activity, R.id.sprregion, 2);   // 南城街道
        assertEquals(Arrays.asList("L0001", "N0002"), sorted(listed(unitList(activity))));
        assertEquals("农资单位数：2", statText(activity));
    }

    @Test
    public void rowButtonsActOnTheTappedDealer() throws Exception {
        insertDealer("L0002", "无坐标农资店", "441901", 0, 0, "null", "null");
        // A file link for L0002, so the test can check that delete removes it too.
        db().execSQL("insert into FileLink (FileID,CKID,FilePath,FileType,IsOnly) values ('f1','L0002','/x.jpg',0,1)");
        NZActivity activity = startList();
        download(activity);

        // nothing tapped yet: the row buttons do nothing
        for (int id : new int[]{R.id.btnview, R.id.btnunitmap, R.id.btnupload, R.id.btndelete})
            click(activity, id);
        // With no row tapped, the row buttons start nothing and open no dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        tapRow(unitList(activity), "N0001");
        click(activity, R.id.btnview);
        // The view button opens WebActivity with the tapped FarmID as params.
        Intent web = nextStartedActivity(activity, WebActivity.class);
        assertEquals("N0001", web.getStringExtra("params"));
        assertEquals(4, web.getIntExtra("type", 0));

        click(activity, R.id.btnunitmap);
        Intent map = nextStartedActivity(activity, MapActivity.class);
        // The downloaded row's position is passed as latitude and longitude strings, with the
        // dealer's name as unit.
        assertEquals(Arrays.asList("23.0432", "113.7487"), map.getStringArrayListExtra("latlng"));
        assertEquals("莞城农资经营部", map.getStringExtra("unit"));

        click(activity, R.id.btnupload);
        Intent edit = nextStartedActivity(activity, NZEditActivity.class);
        // The upload button opens the edit screen with farmid, unlike btnadd, which passes
        // regionid.
        assertEquals("N0001", edit.getStringExtra("farmid"));

        tapRow(unitList(activity), "L0002");
        click(activity, R.id.btnunitmap);
        // Coordinates stored as the text "null" count as none: a toast, and no map is started.
        assertEquals("单位没有坐标信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.btndelete);
        // Declining keeps the row; confirming below removes the dealer and its file links.
        declineLatestDialog();
        assertEquals(1, count("from FMCorporation where FarmID='L0002'"));
        click(activity, R.id.btndelete);
        confirmLatestDialog();
        assertEquals(0, count("from FMCorporation where FarmID='L0002'"));
        assertEquals(0, count("from FileLink where CKID='L0002'"));
        // The list and its count are reloaded after the delete.
        assertEquals(Arrays.asList("N0001", "N0002"), sorted(listed(unitList(activity))));
        assertEquals("农资单位数：2", statText(activity));
        click(activity, R.id.btnunitmap); // the deleted dealer is no longer selected
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- the add and edit screen ----

    @Test
    public void addRegistersTheDealerWithPhotosAndPosition() throws Exception {
        // The base helper's check on NZEditActivity must pass before this test opens the form.
        assertTrue(gpsStoppedAfterLeaving(NZEditActivity.class));
        NZActivity list = startList();
        click(list, R.id.btnadd);
        // btnadd starts the screen for a result, so the request is read with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("441900", intent.getStringExtra("regionid"));
        NZEditActivity edit = Robolectric.buildActivity(NZEditActivity.class, intent).setup().get();

        // The position is fed before anything else, and its coordinates are the ones saved.
        feedFix(edit, 23.0301, 113.7602, "东莞市莞城街道新风路1号");
        fillForm(edit, "新风农资店");
        takePhoto(edit, R.id.btnunitphoto);
        takePhoto(edit, R.id.btnzzphoto);
        takePhoto(edit, R.id.btnzzphoto);
        takePhoto(edit, R.id.btnzzphoto);
        // the delete button on the first certificate's row drops that one
        ListView certs = edit.findViewById(R.id.lvzzphoto);
        assertEquals(3, certs.getAdapter().getCount());
        // The two later paths are read before the delete, because positions shift after it.
        List<String> kept = Arrays.asList((String) certs.getAdapter().getItem(1), (String) certs.getAdapter().getItem(2));
        // Builds row 0's view and clicks its delete button, as a tap on that row would.
        certs.getAdapter().getView(0, null, certs).findViewById(R.id.btnphotodelete).performClick();
        idle();
        assertEquals(2, certs.getAdapter().getCount());

        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        // Result code 1 is the same code the list receives below.
        assertEquals(1, shadowOf(edit).getResultCode());

        Cursor row = db().rawQuery("select FarmID,RegionID,LinkMan,Tel,Address,Licence,BusinessCert,Production,CorType,WorkMode,IsUpload,Latitude,Longitude"
                + " from FMCorporation where Names='新风农资店'", null);
        assertTrue(row.moveToFirst());
        String farmid = row.getString(0);
        // RegionID comes from the intent and the texts from fillForm; CorType 1, WorkMode 零售 and
        // IsUpload 0 are saved with no spinner changed, and the position is the one fed above.
        assertEquals(Arrays.asList("441900", "刘文", "13900000001", "莞城街道新风路1号", "914419000000000009",
                "农药经营许可证44190100009", "化肥", "1", "零售", "0", "23.0301", "113.7602"),
                Arrays.asList(row.getString(1), row.getString(2), row.getString(3), row.getString(4), row.getString(5),
                        row.getString(6), row.getString(7), row.getString(8), row.getString(9), row.getString(10),
                        row.getString(11), row.getString(12)));
        // Exactly one unit photo is linked, as FileType 0 and IsOnly 1.
        assertEquals(1, count("from FileLink where CKID=? and FileType=0 and IsOnly=1", farmid));
        // Both kept certificates are linked as FileType 1; the deleted one is not.
        assertEquals(2, count("from FileLink where CKID=? and FileType=1 and FilePath in (?,?)", farmid, kept.get(0), kept.get(1)));

        // back in the list, the result reloads it
        shadowOf(list).receiveResult(intent, 1, null);
        idle();
        assertTrue(listed(unitList(list)).contains(farmid));
        // The count is 1 because this test made no download.
        assertEquals("农资单位数：1", statText(list));
    }

    @Test
    public void addAsksForEachFieldAndPhotoAndRefusesDuplicates() throws Exception {
        // A hand-made intent with region 441901, which the duplicate checks below compare against.
        NZEditActivity edit = Robolectric.buildActivity(NZEditActivity.class, editIntent("regionid", "441901")).setup().get();
        click(edit, R.id.btnok);
        assertEquals("请填写单位名称", ShadowToast.getTextOfLatestToast());
        // asks[i] is the toast once fields 0 to i hold text: each fill moves the check to the next
        // field, and after the last field it asks for the unit photo.
        int[] fields = {R.id.edtname, R.id.edtlinkman, R.id.edttele, R.id.edtaddress, R.id.edtlicense, R.id.edtcort, R.id.edtproduce};
        String[] asks = {"请填写联系人", "请填写联系电话", "请填写单位地址", "请填写营业执照", "请填写许可证号", "请填写经营产品", "请拍摄单位图片"};
        for (int i = 0; i < fields.length; i++) {
            setText(edit, fields[i], "x");
            click(edit, R.id.btnok);
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
        }
        takePhoto(edit, R.id.btnunitphoto);
        click(edit, R.id.btnok);
        // With a unit photo but no certificate, the certificate is asked for.
        assertEquals("请拍摄单位证照", ShadowToast.getTextOfLatestToast());
        // btndelphoto removes the unit photo; with only a certificate the unit photo is asked for
        // again, so it is checked before the certificate.
        click(edit, R.id.btndelphoto);
        takePhoto(edit, R.id.btnzzphoto);
        click(edit, R.id.btnok);
        assertEquals("请拍摄单位图片", ShadowToast.getTextOfLatestToast());
        takePhoto(edit, R.id.btnunitphoto);

        // the same name in the same region, here: refused at once
        insertDealer("L0003", "本地农资店", "441901", 0, 0, "null", "null");
        setText(edit, R.id.edtname, "本地农资店");
        click(edit, R.id.btnok);
        assertEquals("单位已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // the same name in the same region on the server: refused after the look-up
        setText(edit, R.id.edtname, "莞城农资经营部");
        click(edit, R.id.btnok);
        // The server look-up finds the same name in region 441901, stores that dealer locally and
        // refuses the save, writing no photo links.
        waitUntilProgressBarHidden(edit);
        assertEquals("单位已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(1, count("from FMCorporation where Names='莞城农资经营部'"));
        assertEquals(0, count("from FileLink"));
    }

    @Test
    public void editLoadsTheDealerFromTheServerSavesAndUploadsIt() throws Exception {
        NZActivity list = startList();
        download(list);
        tapRow(unitList(list), "N0002");
        click(list, R.id.btnupload);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        NZEditActivity edit = Robolectric.buildActivity(NZEditActivity.class, intent).setup().get();
        waitFor(() -> edit.findViewById(R.id.maintable).getVisibility() == View.VISIBLE);
        assertEquals("南城农资批发部", text(edit, R.id.edtname));
        assertEquals("邓丽华", text(edit, R.id.edtlinkman));
        assertEquals("13800000022", text(edit, R.id.edttele));
        assertEquals("种子、饲料", text(edit, R.id.edtproduce));
        // Position 1 stands for CorType 2; in the add test the untouched spinner at position 0
        // saved CorType 1.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sprtype)).getSelectedItemPosition());   // CorType 2

        setText(edit, R.id.edtlinkman, "邓志明");
        setText(edit, R.id.edtlicense, "农药经营许可证44190200002");
        takePhoto(edit, R.id.btnunitphoto);
        takePhoto(edit, R.id.btnzzphoto);
        click(edit, R.id.btnok);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The local row keeps CorType 2, has the new contact and IsUpload 1.
        assertEquals(1, count("from FMCorporation where FarmID='N0002' and LinkMan='邓志明' and CorType=2 and IsUpload=1"));
        JSONObject sent = serverRow("fmc", "farmid", "N0002");
        assertEquals("邓志明", sent.getString("linkman"));
        assertEquals("农药经营许可证44190200002", sent.getString("licence"));
        int photos = 0, certs = 0;
        // Counts the server's file links for N0002: filetype "0" for unit photos, anything else as
        // a certificate.
        for (JSONObject link : server.rows("filelink"))
            if (link.getString("ckid").equals("N0002")) {
                if (link.getString("filetype").equals("0"))
                    photos++;
                else
                    certs++;
            }
        assertEquals(1, photos);
        assertEquals(1, certs);

        // a dealer the server does not know: the screen says so and closes
        NZEditActivity missing = Robolectric.buildActivity(NZEditActivity.class, editIntent("farmid", "N9999")).setup().get();
        waitFor(missing::isFinishing);
        assertEquals("获取数据失败！请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
