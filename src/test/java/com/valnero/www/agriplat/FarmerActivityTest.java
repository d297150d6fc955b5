/*
 * Tests the farmer list screen against the app's SQLite database, and against the local server for
 * downloads. Each test seeds its own regions and Farmer rows with SQL, opens the screen as the
 * main screen would, and then reads the listed codes (cursor column 0) and the count line. The
 * filters are the region and supervision spinners and the unit and name fields, which combine with
 * each other. Delete, view online and map all act on the row last tapped, and with no row tapped
 * they do nothing. A download replaces the chosen region's farmers that were already sent and
 * keeps those that were not.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, the farmer list: list, filter, count, download, delete, view online, map. */
public class FarmerActivityTest extends AppTestBase {

    /**
     * The rows go in the order the farmerregion spinner lists them: the city at index 0, then the
     * two streets at 1 and 2.
     */
    private static void seedRegions() {
        db().execSQL("insert into regions values ('441900','东莞市',0,'441900'),('441901','莞城街道',1,'441900/441901'),"
                + "('441902','南城街道',2,'441900/441902')");
    }

    /**
     * Opens its own database. The overload that takes a database lets the 120-row loop reuse one
     * connection.
     */
    private static void seedFarmer(String code, String name, String unit, String region, int checkNum, int isUpload, String lat, String lng) {
        seedFarmer(db(), code, name, unit, region, checkNum, isUpload, lat, lng);
    }

    private static void seedFarmer(SQLiteDatabase db, String code, String name, String unit, String region, int checkNum, int isUpload, String lat, String lng) {
        // With bound arguments, the text "null" is stored as a string while a Java null becomes
        // SQL NULL. The map test needs both cases.
        db.execSQL("insert into Farmer (FarmerCode,FarmerName,GlebelInfo,RegionID,CheckNum,IsUpload,Latitude,Longitude) values (?,?,?,?,?,?,?,?)",
                new Object[]{code, name, unit, region, checkNum, isUpload, lat, lng});
    }

    private static FarmerActivity open() {
        // MainActivity's btnfarmer starts it with no extras
        return Robolectric.buildActivity(FarmerActivity.class, new Intent(RuntimeEnvironment.getApplication(), FarmerActivity.class)).setup().get();
    }

    private static ListView farmerList(FarmerActivity activity) {
        return (ListView) activity.findViewById(R.id.lvfarmerlist);
    }

    @Test
    public void downloadsTheChosenRegionsFarmersAndListsAndCountsThem() throws Exception {
        // The local copy has IsUpload=1, so the download for region 441901 should remove it.
        signIn();
        // a local copy already sent (isupload=1) is replaced by the server's; an unsent one stays
        seedFarmer("OLD1", "旧户", "莞城蔬菜基地", "441901", 0, 1, "null", "null");
        seedFarmer("NEW1", "新户", "莞城蔬菜基地", "441901", 0, 0, "null", "null");
        FarmerActivity activity = open();
        assertEquals("东莞市", selected(activity, R.id.farmerregion));
        // Before any download, the count covers the two seeded farmers.
        assertEquals("种植户数：2", statText(activity));

        select(activity, R.id.farmerregion, 1); // 莞城街道
        click(activity, R.id.btnfarmerdownload);
        waitUntilProgressBarHidden(activity);
        // After downloading the street, the list holds F0001 from the server plus the unsent NEW1.
        // OLD1 is gone, and F0002, which belongs to the other street, has not been fetched yet.
        assertEquals(Arrays.asList("F0001", "NEW1"), sorted(listed(farmerList(activity))));
        assertEquals("种植户数：2", statText(activity));
        assertEquals(0, count("from Farmer where FarmerCode='F0002' or FarmerCode='OLD1'"));
        // The downloaded farmer is stored as already sent (IsUpload=1), with its coordinates as
        // text.
        assertEquals(1, count("from Farmer where FarmerCode='F0001' and FarmerName='陈大海' and GlebelInfo='莞城蔬菜基地'"
                + " and RegionID='441901' and IsUpload=1 and Latitude='23.0451' and Longitude='113.7521'"));
        ListView list = activity.findViewById(R.id.lvfarmerlist);
        View row = list.getAdapter().getView(listed(list).indexOf("F0001"), null, list);
        assertEquals("陈大海", ((TextView) row.findViewById(R.id.farmername)).getText().toString());
        // The row shows the region's name rather than its code, looked up from the downloaded
        // regions.
        assertEquals("莞城街道", ((TextView) row.findViewById(R.id.region)).getText().toString());

        select(activity, R.id.farmerregion, 0); // 东莞市: the whole city
        click(activity, R.id.btnfarmerdownload);
        waitUntilProgressBarHidden(activity);
        // The city covers both streets, so this download adds F0002.
        assertEquals(Arrays.asList("F0001", "F0002", "NEW1"), sorted(listed(farmerList(activity))));
        assertEquals("种植户数：3", statText(activity));

        // The name filter narrows the list and the count together.
        setTextAndPressEnter(activity, R.id.farmerfarmername, "林");
        assertEquals(Arrays.asList("F0002"), listed(farmerList(activity)));
        assertEquals("种植户数：1", statText(activity));
    }

    @Test
    public void filtersBySupervisionRegionUnitAndNameAndCountsBeyondTheListLimit() {
        seedRegions();
        seedFarmer("A", "陈大海", "莞城蔬菜基地", "441901", 2, 1, "null", "null");
        seedFarmer("B", "林秀英", "南城豆芽场", "441902", 0, 1, "null", "null");
        seedFarmer("C", "何国华", "莞城蔬菜基地", "441901", 0, 1, "null", "null");
        FarmerActivity activity = open();
        assertEquals(Arrays.asList("A", "B", "C"), sorted(listed(farmerList(activity))));

        select(activity, R.id.farmerjg, 1); // 有监管登记: CheckNum > 0
        assertEquals(Arrays.asList("A"), listed(farmerList(activity)));
        assertEquals("种植户数：1", statText(activity));
        select(activity, R.id.farmerjg, 2); // 无监管登记: CheckNum = 0
        assertEquals(Arrays.asList("B", "C"), sorted(listed(farmerList(activity))));
        assertEquals("种植户数：2", statText(activity));
        // 定量检测 / 定性检测: farmers with a check item of CheckWay 1 / 2, each counted once
        db().execSQL("insert into [Check] (CheckID,FarmerCode) values ('k1','B'),('k2','C')");
        // B has two CheckWay 1 items but is listed and counted once.
        db().execSQL("insert into CheckItem (CheckItemID,CheckID,CheckWay) values ('i1','k1',1),('i2','k1',1),('i3','k2',2)");
        select(activity, R.id.farmerjg, 3);
        assertEquals(Arrays.asList("B"), listed(farmerList(activity)));
        assertEquals("种植户数：1", statText(activity));
        select(activity, R.id.farmerjg, 4);
        assertEquals(Arrays.asList("C"), listed(farmerList(activity)));
        // Index 0 lifts the supervision filter before the text filters are tried.
        select(activity, R.id.farmerjg, 0);

        setTextAndPressEnter(activity, R.id.farmerunit, "莞城");
        assertEquals(Arrays.asList("A", "C"), sorted(listed(farmerList(activity))));
        // The name filter works together with the unit filter that is still set, which leaves only
        // C.
        setTextAndPressEnter(activity, R.id.farmerfarmername, "何");
        assertEquals(Arrays.asList("C"), listed(farmerList(activity)));
        // The street at index 2 has no farmer whose unit matches 莞城, so the count falls to 0.
        select(activity, R.id.farmerregion, 2); // 南城街道
        assertEquals(0, listed(farmerList(activity)).size());
        assertEquals("种植户数：0", statText(activity));

        // the list shows at most 100 rows, the count counts them all
        SQLiteDatabase db = db();
        // These 120 farmers and B are in 441902, which makes 121 in the region that is still
        // chosen.
        for (int i = 0; i < 120; i++)
            seedFarmer(db, "N" + i, "南城户" + i, "南城豆芽场", "441902", 0, 1, "null", "null");
        // Clearing both text fields leaves only the region filter, so 121 rows match: 100 are
        // listed and all 121 are counted.
        setTextAndPressEnter(activity, R.id.farmerunit, "");
        setTextAndPressEnter(activity, R.id.farmerfarmername, "");
        assertEquals(100, listed(farmerList(activity)).size());
        assertEquals("种植户数：121", statText(activity));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheTappedFarmerAndItsPhotoLinks() {
        seedRegions();
        seedFarmer("A", "陈大海", "莞城蔬菜基地", "441901", 0, 1, "null", "null");
        seedFarmer("B", "林秀英", "南城豆芽场", "441902", 0, 1, "null", "null");
        db().execSQL("insert into FileLink (FileID,CKID,FilePath,FileType,IsOnly) values ('L1','A','/a.jpg',0,1),('L2','B','/b.jpg',0,1)");
        FarmerActivity activity = open();

        click(activity, R.id.btnfarmerdelete); // no row tapped: nothing asked
        assertNull(ShadowDialog.getLatestDialog());

        tapRow(farmerList(activity), "A");
        click(activity, R.id.btnfarmerdelete);
        // Cancel leaves both farmers in place.
        declineLatestDialog();
        assertEquals(2, count("from Farmer"));

        click(activity, R.id.btnfarmerdelete);
        // Confirming deletes farmer A and the FileLink rows whose CKID is A's code. B's link
        // stays.
        confirmLatestDialog();
        assertEquals(0, count("from Farmer where FarmerCode='A'"));
        assertEquals(0, count("from FileLink where CKID='A'"));
        assertEquals(1, count("from FileLink where CKID='B'"));
        assertEquals(Arrays.asList("B"), listed(farmerList(activity)));
        assertEquals("种植户数：1", statText(activity));
        click(activity, R.id.btnfarmermap); // the deleted farmer is no longer selected
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void viewOnlineOpensTheFarmersWebPage() {
        seedRegions();
        seedFarmer("A", "陈大海", "莞城蔬菜基地", "441901", 0, 1, "null", "null");
        FarmerActivity activity = open();
        // With no row tapped, no page is opened.
        click(activity, R.id.btnfarmerinfo);
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapRow(farmerList(activity), "A");
        click(activity, R.id.btnfarmerinfo);
        Intent web = nextStartedActivity(activity, WebActivity.class);
        // The web page is asked for with type 1 and the farmer's code as params.
        assertEquals(1, web.getIntExtra("type", 0));
        assertEquals("A", web.getStringExtra("params"));
    }

    @Test
    public void mapShowsTheStoredPositionLatitudeFirstOrSaysThereIsNone() {
        seedRegions();
        seedFarmer("A", "陈大海", "莞城蔬菜基地", "441901", 0, 1, "23.0451", "113.7521");
        seedFarmer("B", "林秀英", "南城豆芽场", "441902", 0, 1, "null", "null");
        // registered before any fix: no coordinates at all
        seedFarmer("C", "黄小明", "南城豆芽场", "441902", 0, 0, null, null);
        FarmerActivity activity = open();

        tapRow(farmerList(activity), "A");
        click(activity, R.id.btnfarmermap);
        Intent map = nextStartedActivity(activity, MapActivity.class);
        // The stored coordinates go to the map as a string list, latitude first, along with the
        // farmer's name.
        assertEquals(Arrays.asList("23.0451", "113.7521"), map.getStringArrayListExtra("latlng"));
        assertEquals("陈大海", map.getStringExtra("unit"));

        tapRow(farmerList(activity), "B");
        click(activity, R.id.btnfarmermap);
        // B's coordinates are the text "null" and C's are SQL NULL. Both are refused with the same
        // toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("种植户没有坐标信息", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the check at the end prove that C raised its own toast, not
        // that B's toast is still there.
        ShadowToast.reset();
        tapRow(farmerList(activity), "C");
        click(activity, R.id.btnfarmermap);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("种植户没有坐标信息", ShadowToast.getTextOfLatestToast());
    }
}
