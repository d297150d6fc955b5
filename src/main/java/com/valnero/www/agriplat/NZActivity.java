/*
 * Lists units from the local FMCorporation table, filtered by a region spinner and a check-count
 * spinner, and acts on whichever row the user tapped last. onCreate opens the writable database
 * and preferences, then initView fills both spinners; every spinner selection calls query, which
 * rebuilds the list adapter and the count text. A row tap stores farmid and fmname, which the
 * delete, edit, view and map buttons read, and those buttons do nothing while farmid is empty.
 * Download runs on a worker thread and posts runnableUnit through handler to requery on the UI
 * thread, and results from request code 1 also requery.
 */
package com.valnero.www.agriplat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnero.www.agriplat.myui.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class NZActivity extends AppCompatActivity {
    private static final String TAG = "NZActivity";

    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.sprregion)
    Spinner sprregion;
    @BindView(R.id.sprjg)
    Spinner sprjg;
    @BindView(R.id.lvunitlist)
    ListViewForScrollView lvunitlist;
    @BindView(R.id.btnadd)
    ImageButton btnadd;
    @BindView(R.id.btndownload)
    ImageButton btndownload;
    @BindView(R.id.btndelete)
    ImageButton btndelete;
    @BindView(R.id.btnupload)
    ImageButton btnupload;
    @BindView(R.id.btnview)
    ImageButton btnview;
    @BindView(R.id.btnunitmap)
    ImageButton btnunitmap;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    @BindView(R.id.txtstat)
    EditText txtstat;
    /**
     * Selected region id, empty until bindregion reads the first row. It is matched as a substring
     * of regions.Path with LIKE '%id%', so a region matches its own rows and any region whose Path
     * contains its id.
     */
    String regionid = "";
    /**
     * Built in the same loop and order as the region spinner's names, so a spinner position
     * indexes this list directly.
     */
    List<Regions> regionslist = null;
    private DBHelper databaseHelper;
    private SQLiteDatabase db;
    private SharedPreferences sp;
    /**
     * Created on the UI thread in onCreate, so runnables posted to it from the download thread run
     * on the main thread.
     */
    private Handler handler = null;
    /**
     * FarmID of the last tapped row; empty means nothing is selected, and it is reset to empty
     * after a delete.
     */
    String farmid = "";
    /**
     * Name column of the tapped row, passed to the map screen as the unit label.
     */
    private String fmname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nz);
        // Binding must happen before initView, which sets adapters and listeners on the bound
        // spinners and list.
        ButterKnife.bind(this);
        databaseHelper = new DBHelper(this);
        // One database handle is shared by the UI handlers and the download worker thread.
        db = databaseHelper.getWritableDatabase();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();
        initView();
    }

    /**
     * All seven buttons route here, and the switch on the view id picks the action.
     */
    @OnClick({R.id.btnback, R.id.btnadd, R.id.btndownload, R.id.btndelete, R.id.btnupload, R.id.btnview, R.id.btnunitmap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:
                finish();
                break;
            case R.id.btnadd:
                // Adding passes only the current regionid and no farmid; request code 1 makes
                // onActivityResult refresh the list on return.
                Intent fintent = new Intent(this, NZEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("regionid", regionid);
                fintent.putExtras(bundle);
                startActivityForResult(fintent, 1);
                break;
            case R.id.btndownload:
                if (!PublicFun.isNetworkConnected(NZActivity.this)) {
                    Toast.makeText(NZActivity.this, "请先连接网络", Toast.LENGTH_LONG).show();
                } else {
                    mpropressbar.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        // Server address comes from the server_preference setting, with a built-in
                        // default when the preference is unset.
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "agri.example"), NZActivity.this);

                        @Override
                        public void run() {
                            // Only rows already uploaded (isupload=1) in the selected region
                            // subtree are removed before the download for the same region, so rows
                            // created locally and not yet uploaded survive the reload.
                            String ssql = "delete from FMCorporation where farmid in (select farmid from FMCorporation as fmc left join regions as r on fmc.regionid=r.regionid where fmc.isupload=1 and r.Path like ?)";//仅删除已上传的
                            db.execSQL(ssql, new Object[]{"%" + regionid + "%"});
                            serviceOP.DownLoadFMCorporation("", regionid, "");
                            // Returns to the main thread, where runnableUnit requeries and hides
                            // the progress bar shown above.
                            handler.post(runnableUnit);
                        }
                    }).start();
                }
                break;
            case R.id.btndelete:
                if (farmid.length() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定要删除此单位记录吗？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Removes the unit and its photo links, which are keyed by ckid
                                // equal to the unit id; clearing farmid then forces a new
                                // selection before the other buttons act again.
                                db.execSQL("delete from FMCorporation where farmid=?", new Object[]{farmid});
                                db.execSQL("delete from filelink where ckid=?", new Object[]{farmid});//照片关联表
                                farmid = "";
                                query();
                            } catch (Exception e) {
                                // Any database error leaves the list unchanged and shows the
                                // exception message.
                                Toast.makeText(NZActivity.this, "删除失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.btnupload:
                if (farmid.length() != 0) {
                    // Editing passes farmid instead of regionid and uses the same request code 1,
                    // so the list refreshes after editing too.
                    Intent intentb = new Intent(this, NZEditActivity.class);
                    Bundle bundleb = new Bundle();
                    bundleb.putString("farmid", farmid);
                    intentb.putExtras(bundleb);
                    startActivityForResult(intentb, 1);
                }
                break;
            case R.id.btnview:
                if (farmid.length() != 0) {
                    Intent intent = new Intent(this, WebActivity.class);
                    Bundle bundleview = new Bundle();
                    bundleview.putString("params", farmid);
                    bundleview.putInt("type", 4);
                    intent.putExtras(bundleview);
                    startActivity(intent);
                }
                break;
            case R.id.btnunitmap:
                if (farmid.length() != 0) {
                    // Reads the selected unit's coordinates, at most one row because FarmID is
                    // matched exactly.
                    Cursor cursor = db.query("FMCorporation", new String[]{"Latitude", "Longitude"}, "FarmID=?", new String[]{farmid}, null, null, null);
                    cursor.moveToFirst();
                    // Coordinates stored as the literal text "null" count as missing; if either
                    // one is missing a toast is shown instead of opening the map.
                    if (cursor.getString(0).equals("null") || cursor.getString(1).equals("null")) {
                        Toast.makeText(NZActivity.this, "单位没有坐标信息", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intentmap = new Intent(this, MapActivity.class);
                        Bundle bundlemap = new Bundle();
                        // The map screen receives latitude first, then longitude, in one string
                        // list.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(cursor.getString(0));
                        list.add(cursor.getString(1));
                        bundlemap.putStringArrayList("latlng", list);
                        bundlemap.putString("unit", fmname);
                        intentmap.putExtras(bundlemap);
                        startActivity(intentmap);
                    }
                    // Closed on both branches, after the strings have been copied out.
                    cursor.close();
                }
                break;
        }
    }

    private void initView() {
        bindregion();
        bindjg();
        // Column 0 is FarmID aliased as _id and column 2 is fmc.Names, following the projection
        // order in query.
        lvunitlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                farmid = cursor.getString(0);
                //查询单位名称，在地图中显示
                fmname = cursor.getString(2);
            }
        });
    }

    private void bindregion() {
        // The listener is attached before the adapter is set, so the spinner's initial selection
        // of position 0 also runs query.
        sprregion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps into regionslist because the list and the adapter names share one
                // order.
                regionid = regionslist.get(position).RegionID;
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Ordered by regionid, so the first region in that order becomes the default regionid.
        Cursor cursor = db.query("regions", new String[]{"regionid", "names"}, null, null, null, null, "regionid");
        regionslist = new ArrayList<>();
        List<String> regnames = new ArrayList<>();
        cursor.moveToFirst();
        // With an empty regions table regionid stays empty, and '%%' then matches any non-null
        // Path.
        if (cursor.getCount() > 0) {
            regionid = cursor.getString(0);
        }
        while (!cursor.isAfterLast()) {
            Regions region = new Regions();
            region.RegionID = cursor.getString(0);
            region.Names = cursor.getString(1);
            regionslist.add(region);
            regnames.add(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, regnames);
        sprregion.setAdapter(arrayAdapter);

    }

    private void bindjg() {
        List<String> jg = new ArrayList<>();
        // Positions 0, 1 and 2 here are the cases 0, 1 and 2 in query: all units, CheckNum above
        // 0, and CheckNum 0 or null.
        jg.add("全部");
        jg.add("有监管登记");
        jg.add("无监管登记");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, jg);
        sprjg.setAdapter(arrayAdapter);

        // Changing this filter requeries with the current regionid and keeps the region choice.
        sprjg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void query() {
        Cursor cursor = null;
        try {
            // Example: rows with CheckNum 3, 0 and null show all three at position 0, one row at
            // position 1, and two rows at position 2.
            switch (sprjg.getSelectedItemPosition()) {
                case 0:
                    // FarmID is aliased to _id because SimpleCursorAdapter needs that column; the
                    // limit text appended to the selection caps the list at the first 100 rows.
                    cursor = db.query("FMCorporation as fmc left join regions as r on fmc.regionid=r.regionid",
                            new String[]{"fmc.FarmID as _id", "r.names as rname", "fmc.Names", "fmc.LinkMan", "fmc.CheckNum"},
                            "r.Path like ? limit 0,100", new String[]{"%" + regionid + "%"}, null, null, null);
                    break;
                case 1:
                    cursor = db.query("FMCorporation as fmc left join regions as r on fmc.regionid=r.regionid",
                            new String[]{"fmc.FarmID as _id", "r.names as rname", "fmc.Names", "fmc.LinkMan", "fmc.CheckNum"},
                            "r.Path like ? and fmc.CheckNum > 0 limit 0,100", new String[]{"%" + regionid + "%"}, null, null, null);
                    break;
                case 2:
                    cursor = db.query("FMCorporation as fmc left join regions as r on fmc.regionid=r.regionid",
                            new String[]{"fmc.FarmID as _id", "r.names as rname", "fmc.Names", "fmc.LinkMan", "fmc.CheckNum"},
                            "r.Path like ? and (fmc.CheckNum = 0 or fmc.CheckNum is null) limit 0,100", new String[]{"%" + regionid + "%"}, null, null, null);
                    break;
            }

            // Column names map by position to view ids: _id to farmercode, rname to region, Names
            // to glebel, LinkMan to farmername and CheckNum to checknum.
            SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.layout_farmer,
                    cursor, new String[]{"_id", "rname", "Names", "LinkMan", "CheckNum"},
                    new int[]{R.id.farmercode, R.id.region, R.id.glebel, R.id.farmername, R.id.checknum});

            lvunitlist.setAdapter(mAdapter);
            // The count is the cursor's row count, so it never exceeds 100 even when more units
            // match.
            txtstat.setText("农资单位数：" + cursor.getCount());
        } catch (Exception e) {
            // Failures are only logged, and the list keeps its previous adapter.
            Log.e(TAG, "query: " + e.getMessage());
        }
    }

    /**
     * Runs on the UI thread through handler after a download, refreshing the list and hiding the
     * progress bar.
     */
    Runnable runnableUnit = new Runnable() {
        @Override
        public void run() {
            query();
            mpropressbar.setVisibility(View.GONE);
        }
    };

    //重写onActivityResult方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is not checked, so returning by cancel from add or edit also refreshes
        // the list.
        if (requestCode == 1) {
            query();
        }
    }

}
