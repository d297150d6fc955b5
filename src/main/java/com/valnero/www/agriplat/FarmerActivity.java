/*
 * Shows the farmers stored in the local SQLite database as a filtered list, and lets the user add,
 * edit, delete, download, view online or map the row last tapped. The region spinner, the two text
 * fields and the supervision-status spinner all feed query(). query() runs again on every filter
 * change, on the Enter key, on return from the edit screen and when a download finishes. Tapping a
 * row saves its code and name in farmercode and farmername, and the delete, edit, info and map
 * buttons do nothing while farmercode is empty. Downloads run on a worker thread and post
 * runnableFarmer back through handler.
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
import android.view.KeyEvent;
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

public class FarmerActivity extends AppCompatActivity {
    private static final String TAG = "FarmerActivity";
    @BindView(R.id.btnfarmerclose)
    ImageButton btnfarmerclose;
    @BindView(R.id.farmerregion)
    Spinner farmerregion;
    @BindView(R.id.farmerunit)
    EditText farmerunit;
    @BindView(R.id.farmerfarmername)
    EditText farmerfarmername;
    @BindView(R.id.farmerjg)
    Spinner farmerjg;
    @BindView(R.id.lvfarmerlist)
    ListViewForScrollView lvfarmerlist;
    @BindView(R.id.btnfarmeradd)
    ImageButton btnfarmeradd;
    @BindView(R.id.btnfarmerdownload)
    ImageButton btnfarmerdownload;
    @BindView(R.id.btnfarmerdelete)
    ImageButton btnfarmerdelete;
    @BindView(R.id.btnfarmerinfo)
    ImageButton btnfarmerinfo;
    @BindView(R.id.btnfarmermap)
    ImageButton btnfarmermap;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    /**
     * Id of the chosen region, matched as a substring of Regions.path by query() and by the
     * download delete, and passed to the add screen. bindregion sets it to the first region, and
     * it stays empty when the regions table has no rows, so "%%" then matches every non-null path.
     */
    String regionid = "";
    @BindView(R.id.txtstat)
    EditText txtstat;
    @BindView(R.id.btnedit)
    ImageButton btnedit;

    /**
     * Same order as the spinner's name list, so the spinner position in onItemSelected indexes
     * straight into it.
     */
    List<Regions> regionslist = null;
    /*创建数据库服务*/
    private DBHelper databaseHelper;
    /**
     * Opened once in onCreate and shared by every query, delete and click handler here.
     */
    private SQLiteDatabase db = null;
    /**
     * Created on the main thread, so anything posted to it, such as runnableFarmer, runs where
     * views may be touched.
     */
    private Handler handler = null;
    private SharedPreferences sp;
    /**
     * Code of the last tapped row, or "" when none is chosen or after a delete.
     */
    String farmercode = "";
    String farmername = "";
    // 下载完成后刷新列表并隐藏进度条
    Runnable runnableFarmer = new Runnable() {
        @Override
        public void run() {
            query();
            //隐藏进度条
            mpropressbar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer);
        // 用注解进行绑定初始化控件
        ButterKnife.bind(this);
        // The database must be open before initView, because bindregion reads the regions table at
        // once.
        databaseHelper = new DBHelper(FarmerActivity.this);
        db = databaseHelper.getWritableDatabase();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();
        // 初始化数据
        initView();
        // 查询数据库
        query();
    }

    /**
     * One try covers every listener, so an exception in bindregion or bindjg is only logged, and
     * the listeners after it are never attached.
     */
    private void initView() {
        try {
            // 绑定登记片区spinner
            bindregion();
            // 绑定监管spinner
            bindjg();
            // 添加监听事件
            // 地块名称
            farmerunit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // The key action is not checked, so each delivered Enter event, down or up,
                    // runs query(). Returning true consumes the key so it does not reach the text
                    // field.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        query();
                        handled = true;
                    }
                    return handled;
                }
            });
            // 种植户名
            farmerfarmername.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        query();
                        handled = true;
                    }
                    return handled;
                }
            });
            // listview
            lvfarmerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With a SimpleCursorAdapter the item is the shared cursor moved to that row;
                    // columns 0 and 1 are farmercode (aliased _id) and farmername from query()'s
                    // projection.
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    farmercode = cursor.getString(0);
                    farmername = cursor.getString(1);
                }
            });
        } catch (Exception ex) {
            Log.i(TAG, "initView: " + ex.getMessage());
        }
    }

    /**
     * 按钮事件
     */
    @OnClick({R.id.btnfarmerclose, R.id.btnfarmeradd, R.id.btnfarmerdownload, R.id.btnfarmerdelete, R.id.btnedit, R.id.btnfarmerinfo, R.id.btnfarmermap})
    public void onViewClicked(View view) {
        // Every bound button routes here, and the switch picks the action by view id.
        switch (view.getId()) {
            case R.id.btnfarmerclose:
                //返回
                finish();
                break;
            case R.id.btnfarmeradd:
                //新增农户信息，带着参数到达农户信息录入页面
                try {
                    Intent fintent = new Intent(FarmerActivity.this, FarmerEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("regionid", regionid);
                    fintent.putExtras(bundle);
                    // Request code 1 makes onActivityResult refresh the list when the edit screen
                    // closes.
                    startActivityForResult(fintent, 1);
                } catch (Exception ex) {

                }
                break;
            case R.id.btnfarmerdownload:
                //下载
                if (!PublicFun.isNetworkConnected(this)) {
                    Toast.makeText(FarmerActivity.this, "请先连接网络", Toast.LENGTH_LONG).show();
                } else {
                    // The bar is hidden again only by runnableFarmer, after the download thread
                    // ends.
                    mpropressbar.setVisibility(View.VISIBLE);
                    //删除本地符合查询条件且isupload=1的数据
                    String ssql = "delete from farmer where farmercode in (select f.farmercode from Farmer as f left join Regions as r on f.RegionID=r.regionid where isupload=1 and r.path like ? and GlebelInfo like ? and farmername like ?)";
                    db.execSQL(ssql, new Object[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"});
                    //下载农户信息,在后台线程中进行信息下载，下载完成再执行runnableFarmer
                    new Thread(new Runnable() {
                        // Built when the Runnable object is created, on the main thread. The
                        // server host comes from the "server_preference" setting, with a built-in
                        // default.
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.farmplatform.example"), FarmerActivity.this);

                        @Override
                        public void run() {
                            serviceOP.DownloadFarmer(farmerfarmername.getText().toString(), farmerunit.getText().toString(), regionid);
                            // handler belongs to the main thread, so the refresh and the hiding of
                            // the progress bar run there.
                            handler.post(runnableFarmer);
                        }
                    }).start();
                }
                break;
            case R.id.btnfarmerdelete:
                //删除农户信息
                if (farmercode.length() != 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定要删除此农户记录吗？");
                    builder.setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        //删除数据库符合条件的记录
                                        db.execSQL("delete from farmer where farmercode=?", new Object[]{farmercode});
                                        //删除关联的文件链接记录
                                        db.execSQL("delete from filelink where ckid=?", new Object[]{farmercode});
                                        // Clearing the code makes the delete, edit, info and map
                                        // buttons ignore clicks until another row is tapped.
                                        farmercode = "";
                                        //执行查询
                                        query();
                                    } catch (Exception ex) {
                                        Toast.makeText(FarmerActivity.this, "删除失败" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    builder.setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();//取消弹出框
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.btnedit:
                //编辑农户资料
                if (farmercode.length() != 0) {
                    try {
                        Intent fintent = new Intent(FarmerActivity.this, FarmerEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("farmercode", farmercode);
                        fintent.putExtras(bundle);
                        startActivityForResult(fintent, 1);
                    } catch (Exception ex) {

                    }
                }
                break;
            case R.id.btnfarmerinfo:
                //在线查看农户信息
                if (farmercode.length() != 0) {
                    // WebActivity gets the farmer code as "params" and type 1.
                    Intent intent = new Intent(FarmerActivity.this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("params", farmercode);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btnfarmermap:
                // 查看地图
                if (farmercode.length() != 0) {
                    // Reads the coordinates from the table at click time, not from the list
                    // cursor.
                    Cursor cursor = db.query("Farmer", new String[]{"Latitude", "Longitude"}, "farmercode=?", new String[]{farmercode}, null, null, null);
                    cursor.moveToFirst();
                    // Coordinates stored as the text "null" (downloaded) or as SQL NULL (registered
                    // before any fix) mean the farmer has no position. The map opens only when both
                    // latitude and longitude are present.
                    if (String.valueOf(cursor.getString(0)).equals("null") || String.valueOf(cursor.getString(1)).equals("null")) {
                        Toast.makeText(FarmerActivity.this, "种植户没有坐标信息", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intentmap = new Intent(FarmerActivity.this, MapActivity.class);
                        Bundle bundlemap = new Bundle();
                        ArrayList<String> list = new ArrayList<String>();
                        // Latitude is stored first and longitude second in "latlng", and the
                        // farmer's name travels as "unit".
                        list.add(cursor.getString(0));
                        list.add(cursor.getString(1));
                        bundlemap.putStringArrayList("latlng", list);
                        bundlemap.putString("unit", farmername);
                        intentmap.putExtras(bundlemap);
                        startActivity(intentmap);
                    }
                    // Closed on both branches, after any values have been copied into the intent.
                    cursor.close();
                }
                break;
        }
    }

    /**
     * Fills the region spinner from the regions table in regionid order and keeps regionslist in
     * step with it. regionid is set to the first row at once, so queries filter by a region before
     * the spinner reports any selection. With an empty table moveToFirst fails, isAfterLast is
     * true, the loop is skipped and the spinner stays empty.
     */
    private void bindregion() {
        //实现spinner的OnItemSelectedListener接口
        farmerregion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                regionid = regionslist.get(position).RegionID;
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Cursor cursor = db.query("regions", new String[]{"regionid", "names"}, null, null, null, null, "regionid");
        regionslist = new ArrayList<Regions>();
        List<String> regnames = new ArrayList<String>();
        cursor.moveToFirst();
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
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, regnames);
        farmerregion.setAdapter(arrayAdapter);
    }

    /**
     * The order of these five entries must match the case numbers in query(): 0 all, 1 CheckNum >
     * 0, 2 CheckNum = 0, 3 and 4 filtered by CheckWay.
     */
    private void bindjg() {
        //监管状态
        List<String> jg = new ArrayList<String>();
        jg.add("全部");
        jg.add("有监管登记");
        jg.add("无监管登记");
        jg.add("定量检测");
        jg.add("定性检测");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, jg);
        farmerjg.setAdapter(arrayAdapter);
        farmerjg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // 查询数据库数据
    private void query() {
        Cursor cursor = null;
        Cursor cursorstat = null;
        try {
            // Each case builds a list cursor and a count cursor with the same filters. Only the
            // list adds "limit 0,100", which lands after the WHERE condition: with 250 matches the
            // list shows 100 rows and txtstat shows 250.
            switch (farmerjg.getSelectedItemPosition()) {
                case 0:
                    cursor = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"farmercode as _id", "farmername", "GlebelInfo", "CheckNum", "r.Names as regionname"}, "r.path like ? and GlebelInfo like ? and farmername like ? limit 0,100", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"}, null, null, null);
                    cursorstat = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"count(farmercode) as farmernum"}, "r.path like ? and GlebelInfo like ? and farmername like ?", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"}, null, null, null);
                    break;
                case 1:
                    cursor = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"farmercode as _id", "farmername", "GlebelInfo", "CheckNum", "r.Names as regionname"}, "r.path like ? and GlebelInfo like ? and farmername like ? and f.CheckNum > 0 limit 0,100", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"}, null, null, null);
                    cursorstat = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"count(farmercode) as farmernum"}, "r.path like ? and GlebelInfo like ? and farmername like ? and f.CheckNum > 0", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"}, null, null, null);
                    break;
                case 2:
                    cursor = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"farmercode as _id", "farmername", "GlebelInfo", "CheckNum", "r.Names as regionname"}, "r.path like ? and GlebelInfo like ? and farmername like ? and f.CheckNum = 0 limit 0,100", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"}, null, null, null);
                    cursorstat = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"count(farmercode) as farmernum"}, "r.path like ? and GlebelInfo like ? and farmername like ? and f.CheckNum = 0", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%"}, null, null, null);
                    break;
                case 3:
                case 4:
                    // Status 3 (定量检测) keeps farmers with a check item of CheckWay 1, status 4
                    // (定性检测) those with one of CheckWay 2.
                    String checkway = String.valueOf(farmerjg.getSelectedItemPosition() - 2);
                    String checked = " and f.farmercode in (select c.FarmerCode from [Check] as c join CheckItem as i on i.CheckID=c.CheckID where i.CheckWay=?)";
                    cursor = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"farmercode as _id", "farmername", "GlebelInfo", "CheckNum", "r.Names as regionname"}, "r.path like ? and GlebelInfo like ? and farmername like ?" + checked + " limit 0,100", new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%", checkway}, null, null, null);
                    cursorstat = db.query("Farmer as f left join Regions as r on f.RegionID=r.regionid", new String[]{"count(farmercode) as farmernum"}, "r.path like ? and GlebelInfo like ? and farmername like ?" + checked, new String[]{"%" + regionid + "%", "%" + farmerunit.getText().toString() + "%", "%" + farmerfarmername.getText().toString() + "%", checkway}, null, null, null);
                    break;
            }
            //创建SimpleCursorAdapter适配器将数据绑定到ListView
            SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.layout_farmer, cursor, new String[]{"_id", "regionname", "GlebelInfo", "FarmerName", "CheckNum"}, new int[]{R.id.farmercode, R.id.region, R.id.glebel, R.id.farmername, R.id.checknum});
            // 装载适配器
            lvfarmerlist.setAdapter(mAdapter);
            // A count query always returns exactly one row, so moveToFirst lands on the total.
            cursorstat.moveToFirst();
            // 统计数量
            txtstat.setText("种植户数：" + cursorstat.getString(0));
            cursorstat.close();
        } catch (Exception e) {
            Log.i(TAG, "query: " + e.getMessage());
        }

    }

    /**
     * Add and edit both use request code 1, and resultCode is not checked, so the list is reloaded
     * even when the edit screen was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //请求页面代码
        if (requestCode == 1) {
            query();
        }
    }
}
