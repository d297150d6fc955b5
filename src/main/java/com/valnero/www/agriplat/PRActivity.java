/*
 * Lists producing-region units (PRType=1) from the local SQLite database, filtered by region, by a
 * supervision-registration choice and by the unit type passed in the intent. onCreate binds the
 * views, opens the database, reads unittype and then calls initView. initView fills two spinners
 * whose selection listeners call query(), which rebuilds the list adapter and the count. Clicking
 * a list row stores that unit's PRCode and name in prcode and prname, and the delete, edit, view
 * and map buttons act on that stored unit. Download clears matching local rows on a worker thread,
 * fetches from the web service, then uses the handler to requery on the main thread.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PRActivity extends AppCompatActivity {
    private final static String TAG="PRActivity";
    @BindView(R.id.btnback)     ImageButton btnback;
    @BindView(R.id.txttile)     TextView    txttile;
    @BindView(R.id.sprregion)   Spinner     sprregion;
    @BindView(R.id.sprjg)       Spinner     sprjg;
    @BindView(R.id.btndownload) ImageButton btndownload;
    @BindView(R.id.mpropressbar)   ProgressBar mpropressbar;
    @BindView(R.id.lvunitlist)  ListView    lvunitlist;
    @BindView(R.id.btnadd)      ImageButton btnadd;
    @BindView(R.id.btndelete)   ImageButton btndelete;
    @BindView(R.id.btnupload)   ImageButton btnupload;
    @BindView(R.id.btnunitmap)  ImageButton btnunitmap;
    /**
     * Shows the number of units returned by the last query.
     */
    @BindView(R.id.txtstat)     EditText    txtstat;
    @BindView(R.id.btnview)     ImageButton btnview;


    /**
     * Opened writable in onCreate. The main thread uses it for queries and deletes, and the
     * download thread also uses it for its delete.
     */
    private SQLiteDatabase db;
    private DBHelper databaseHelper;

    /**
     * regionid is the RegionID of the selected region. Every filter matches it as a substring of
     * r.Path with LIKE '%id%'. unittype comes from the intent. When it is empty, the filters take
     * every ProduceType except '豆芽'.
     */
    String regionid="",unittype="";
    /**
     * Built in the same order as the region spinner's entries, so spinner position i is index i
     * here.
     */
    List<Regions> regionslist=null;

    private SharedPreferences sp = null;
    private Handler handler=null;

    /**
     * PRCode of the last clicked list row. An empty string means nothing is selected, and the
     * delete, edit, view and map buttons then do nothing. It is cleared after a successful delete.
     */
    String  prcode       ="";
    private String prname       ="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr);
        // Binding must follow setContentView, because it looks up the layout's views.
        ButterKnife.bind(this);

        //数据库
        databaseHelper=new DBHelper(this);
        db = databaseHelper.getWritableDatabase();

        Intent iin=getIntent();
        Bundle bundle = iin.getExtras();
        // Used in the title and in every query and delete filter.
        unittype = bundle.getString("unittype");

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Created on the main thread, so runnableUnit, posted from the download thread, runs there
        // and can touch views.
        handler=new Handler();
        // Runs last, because the spinner listeners it installs call query(), which needs db and
        // unittype.
        initView();
    }

    private void initView() {
        txttile.setText(unittype+"生产企业信息");
        bindregion();
        bindjg();

        lvunitlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list's adapter is a SimpleCursorAdapter, so the item is its Cursor moved to
                // row i. Column 0 is _id (PRCode) and column 2 is PRName, following query's
                // projection.
                Cursor c = (Cursor) adapterView.getItemAtPosition(i);
                 prcode = c.getString(0);
                 prname = c.getString(2);

            }
        });
    }

    @OnClick({R.id.btnback, R.id.btnadd, R.id.btndownload, R.id.btndelete, R.id.btnupload,R.id.btnview, R.id.btnunitmap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:
               finish();
               break;
            case R.id.btnadd:
                // Account settings are looked up by the user_preference value. A depid holding the
                // text "null" blocks adding until the account info is saved again.
                String depid=databaseHelper.getSetInfo(sp.getString("user_preference", "")).depid;
                if(depid.equals("null")){
                    Toast.makeText(this, "请重新保存账号信息", Toast.LENGTH_LONG).show();
                }else{
                    Intent fintent = new Intent(this, FarmEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("regionid", regionid);
                    bundle.putString("unittype",unittype);
                    fintent.putExtras(bundle);
                    // Request code 1 makes onActivityResult requery when the edit screen returns.
                    startActivityForResult(fintent, 1);
                }
                break;
            case R.id.btndownload:
                if (!PublicFun.isNetworkConnected(this)) {
                    Toast.makeText(this, "请先连接网络", Toast.LENGTH_LONG).show();
                } else {
                    // Shown here and hidden by runnableUnit once the download thread has finished.
                    mpropressbar.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {

                        // Built when the Runnable is created on the main thread. The server comes
                        // from server_preference, falling back to a default host.
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.server.example"), PRActivity.this);

                        @Override
                        public void run() {
                            //清空本地
                            try {
                                String ssql = "";
                                Object[] args;
                                // Only rows flagged isupload=1 that match the current region and
                                // type filter are removed, so rows with other flag values survive
                                // the download. Any failure of the delete is ignored.
                                if (unittype.length() > 0) {
                                    ssql = "delete from ProducingRegion where PRCode in (select PRCode from ProducingRegion as pr left join regions as r on pr.regionid=r.regionid " +
                                            "where pr.isupload=1 and PRType=1 and r.Path like ? and ProduceType =?)";
                                    args = new Object[]{"%" + regionid + "%", unittype};
                                } else {
                                    ssql = "delete from ProducingRegion where PRCode in (select PRCode from ProducingRegion as pr left join regions as r on pr.regionid=r.regionid " +
                                            "where pr.isupload=1 and PRType=1 and r.Path like ? and ProduceType !='豆芽')";
                                    args = new Object[]{"%" + regionid + "%"};
                                }
                                db.execSQL(ssql, args);
                            } catch (Exception e) {
                            }

                            // Runs even if the delete above failed. Posting runnableUnit
                            // afterwards refreshes the list and hides the progress bar.
                            serviceOP.DownloadPR("", regionid);
                            handler.post(runnableUnit);
                        }
                    }).start();
                }
                break;

            case R.id.btndelete:
                // After confirmation, deletes the unit's row and the filelink rows whose ckid
                // equals its code, clears the selection and requeries. A failure only shows a
                // toast.
                if (prcode.length() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定要删除此单位记录吗？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                db.execSQL("delete from ProducingRegion where PRCode=?", new Object[]{prcode});
                                db.execSQL("delete from filelink where ckid=?", new Object[]{prcode});
                                prcode = "";
                                query();
                            } catch (Exception e) {
                                Toast.makeText(PRActivity.this, "删除失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;
            case R.id.btnupload://编辑
                // Edit opens the same screen as add, but passes farmid=prcode instead of regionid
                // and unittype.
                if (prcode.length() != 0) {
                    Intent intentb = new Intent(this, FarmEditActivity.class);
                    Bundle bundleb = new Bundle();
                    bundleb.putString("farmid", prcode);
                    intentb.putExtras(bundleb);
                    startActivityForResult(intentb, 1);
                }
                break;

            case R.id.btnview://查看
                // Opens WebActivity with the selected code as params and type 2.
                if (prcode.length() != 0) {
                    Intent intent = new Intent(this, WebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("params", prcode);
                    bundle.putInt("type", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btnunitmap:
                if (prcode.length() != 0) {
                    Cursor cc=db.query("ProducingRegion", new String[]{"Latitude", "Longitude"}, "PRCode=?", new String[]{prcode}, null, null,null);
                    // The row is expected to exist for the selected code. Coordinates stored as
                    // the text "null" (downloaded) or left NULL (registered before any fix) mean
                    // the enterprise has none.
                    cc.moveToFirst();
                    // String.valueOf turns a SQL NULL, which getString returns as Java null, into
                    // "null". One text comparison therefore covers both cases described above.
                    if(String.valueOf(cc.getString(0)).equals("null") || String.valueOf(cc.getString(1)).equals("null")){
                        Toast.makeText(this,"企业没有坐标信息", Toast.LENGTH_LONG).show();
                    }else{
                        Intent intentmap = new Intent(this, MapActivity.class);
                        Bundle bundlemap=new Bundle();
                        ArrayList<String> sl=new ArrayList<String>();
                        // Latitude goes first and longitude second, the order in which MapActivity
                        // receives them under "latlng".
                        sl.add(cc.getString(0));//纵坐标
                        sl.add(cc.getString(1));//横坐标
                        bundlemap.putStringArrayList("latlng",sl);
                        bundlemap.putString("unit",prname);
                        intentmap.putExtras(bundlemap);
                        startActivity(intentmap);
                    }
                    cc.close();
                }
                break;
        }
    }
    /**
     * Posted by the download thread and run on the main thread through the handler.
     */
    Runnable runnableUnit = new Runnable() {
        @Override
        public void run() {
            query();
            mpropressbar.setVisibility(View.GONE);
        }
    };

    private void bindregion() {
        sprregion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes regionslist, because the spinner's adapter was built from the
                // same cursor rows in the same order.
                regionid=regionslist.get(i).RegionID;
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Regions are ordered by regionid. The first one becomes the default regionid before any
        // selection event fires.
        Cursor cc = db.query("regions", new String[]{"regionid", "names"}, null, null, null, null, "regionid");
        regionslist = new ArrayList<Regions>();
        List<String> regnames = new ArrayList<String>();
        cc.moveToFirst();
        if(cc.getCount()>0) regionid=cc.getString(0);
        while (!cc.isAfterLast()) {
            Regions region = new Regions();
            region.RegionID = cc.getString(0);
            region.Names = cc.getString(1);
            regionslist.add(region);
            regnames.add(cc.getString(1));
            cc.moveToNext();
        }
        cc.close();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, regnames);
        sprregion.setAdapter(arrayAdapter);
    }

    private void bindjg() {
        List<String> jg=new ArrayList<String>();
        // Positions 0, 1 and 2 match query's cases: all units, CheckNum > 0 and CheckNum = 0.
        jg.add("全部");
        jg.add("有监管登记");
        jg.add("无监管登记");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, jg);
        sprjg.setAdapter(arrayAdapter);
        sprjg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void query() {
        Cursor cc=null;
        try {

            // Each selection ends with "limit 0,100", which follows the WHERE text and caps the
            // list at 100 rows. The cursor's _id alias is the id column SimpleCursorAdapter needs.
            switch (sprjg.getSelectedItemPosition()) {
                case 0://全部
                    if (unittype.length() > 0) {
                        cc = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid", new String[]{"pr.PRCode as _id", "r.names as rname", "pr.PRName", "pr.LinkMan", "CheckNum"},
                                "PRType=1 and r.Path like ? and ProduceType =? limit 0,100", new String[]{"%" + regionid + "%", unittype}, null, null, null);

                    } else {
                        cc = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid", new String[]{"pr.PRCode as _id", "r.names as rname", "pr.PRName", "pr.LinkMan", "CheckNum"},
                                "PRType=1 and r.Path like ? and ProduceType !=? limit 0,100", new String[]{"%" + regionid + "%", "豆芽"}, null, null, null);
                    }
                    break;
                case 1:
                    if (unittype.length() > 0) {
                        cc = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid", new String[]{"pr.PRCode as _id", "r.names as rname", "pr.PRName", "pr.LinkMan", "CheckNum"},
                                "PRType=1 and r.Path like ? and pr.CheckNum > 0 and ProduceType =? limit 0,100", new String[]{"%" + regionid + "%",unittype}, null, null, null);

                    } else {
                        cc = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid", new String[]{"pr.PRCode as _id", "r.names as rname", "pr.PRName", "pr.LinkMan", "CheckNum"},
                                "PRType=1 and r.Path like ? and pr.CheckNum > 0 and ProduceType !=? limit 0,100", new String[]{"%" + regionid + "%", "豆芽"}, null, null, null);
                    }
                    break;
                case 2:
                    if (unittype.length() > 0) {
                        cc = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid", new String[]{"pr.PRCode as _id", "r.names as rname", "pr.PRName", "pr.LinkMan", "CheckNum"},
                                "PRType=1 and r.Path like ? and pr.CheckNum = 0 and ProduceType =? limit 0,100", new String[]{"%" + regionid + "%",unittype}, null, null, null);
                    } else {
                        cc = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid", new String[]{"pr.PRCode as _id", "r.names as rname", "pr.PRName", "pr.LinkMan", "CheckNum"},
                                "PRType=1 and r.Path like ? and pr.CheckNum = 0 and ProduceType !=? limit 0,100", new String[]{"%" + regionid + "%", "豆芽"}, null, null, null);
                    }
                    break;
            }
            // The from and to arrays pair up by position: _id to farmercode, rname to region,
            // PRName to glebel, LinkMan to farmername and CheckNum to checknum.
            SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.layout_farmer, cc,
                    new String[]{"_id", "rname", "PRName", "LinkMan", "CheckNum"},
                    new int[]{R.id.farmercode, R.id.region, R.id.glebel, R.id.farmername,R.id.checknum});
            lvunitlist.setAdapter(mAdapter);

            // Counts only the rows the cursor returned, so with the 100-row limit this shows at
            // most 100.
            txtstat.setText("生产企业数：" + cc.getCount());

        }catch (Exception e){
            // Failures are only logged. The list keeps its previous adapter and count.
            Log.i(TAG, "query: "+e.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and resultCode is not checked, so returning from add or
        // edit always refreshes, even after a cancel.
        switch (requestCode){
            case 1:
                query();
                break;
        }
    }

}
