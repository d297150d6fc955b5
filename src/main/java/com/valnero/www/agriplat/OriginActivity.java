/*
 * Browses the local ProducingRegion rows with PRType=2, filtered by the region picked in one
 * spinner (a substring match on the region's Path) and by CheckNum in a second spinner, and shows
 * at most 100 rows plus a total count. query() is the single refresh point: spinner selections,
 * the finished download, deletions and returns from the edit screen all end in it. Tapping a list
 * row stores that row's code and name in prcode and prname, and the delete, edit, view and map
 * buttons act on that stored row and do nothing while prcode is empty. Download runs on a worker
 * thread and hands control back to the UI thread through handler.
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

public class OriginActivity extends AppCompatActivity {
    private static final String TAG = "OriginActivity";
    @BindView(R.id.btnback)
    ImageButton btnback;
    /**
     * Id of the region chosen in sprregion, used as a LIKE substring against regions.Path in query
     * and in the download cleanup, and passed to the add screen.
     */
    String regionid = "";
    /**
     * Kept in the same order as the spinner's labels, so position n in sprregion maps to
     * regionslist.get(n); this is how the listener turns a position back into an id.
     */
    List<Regions> regionslist = null;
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
    private DBHelper databaseHelper;
    private SQLiteDatabase db;
    private SharedPreferences sp;//参数配置
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the download thread
     * run on the UI thread.
     */
    private Handler handler = null;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    @BindView(R.id.btnupload)
    ImageButton btnupload;
    @BindView(R.id.btnview)
    ImageButton btnview;
    @BindView(R.id.txtstat)
    EditText txtstat;
    @BindView(R.id.btnunitmap)
    ImageButton btnunitmap;
    /**
     * Code (column 0, the _id alias) of the last tapped list row; empty means no row is selected,
     * and each row-specific button checks length()==0 before acting.
     */
    String prcode = "";
    String prname="";

    /**
     * Posted back to the UI thread after a download finishes; reloads the list and hides the
     * progress bar that was shown when the download began.
     */
    Runnable runnableUnit = new Runnable() {
        @Override
        public void run() {
            query();
            mpropressbar.setVisibility(View.GONE);//取消进度条
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_origin);
            ButterKnife.bind(this);
            databaseHelper = new DBHelper(this);
            // This one writable database is shared by every query and delete in the class,
            // including the statements run on the download thread.
            db = databaseHelper.getWritableDatabase();
            sp = PreferenceManager.getDefaultSharedPreferences(this);//实例化参数配置
            handler = new Handler();
            // Must follow ButterKnife.bind and the database open, since it fills the spinners from
            // db and attaches listeners to the bound views.
            initView();
        }catch (Exception ex){
            Log.e(TAG, "onCreate: "+ex.getMessage());
        }
    }
    @OnClick({R.id.btnback, R.id.btnadd, R.id.btndownload,R.id.btndelete
            ,R.id.btnupload,R.id.btnview,R.id.btnunitmap})
    public void onViewClicked(View view) {
        Bundle bundle;
        Cursor cursor;
        switch (view.getId()) {
            case R.id.btnback:
                finish();
                break;
            case R.id.btnadd://新增记录
                Intent intent=new Intent(this,OriginEditActivity.class);
                bundle=new Bundle();
                bundle.putString("regionid",regionid);
                intent.putExtras(bundle);
                // Request code 1 is shared with the edit button; onActivityResult refreshes the
                // list for it.
                startActivityForResult(intent,1);//打开编辑
                break;
            case R.id.btndownload:
                // Without a connection the download is skipped with a toast and the progress bar
                // is never shown.
                if(!PublicFun.isNetworkConnected(this)){
                    Toast toast = Toast.makeText(this,"请先连接网络",Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                mpropressbar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    // The server address comes from the "server_preference" setting, with the
                    // given host used when the setting is absent.
                    WebServiceOP serviceOP=new WebServiceOP(sp.getString("server_preference", "www.server.example"),OriginActivity.this);
                    @Override
                    public void run() {
                        try {
                            // 清除本地已上传的产地记录后重新下载
                            String ssql="delete from ProducingRegion where PRCode in (select pr.PRCode from ProducingRegion as pr " +
                                    "left join regions as r on pr.regionid=r.regionid where pr.isupload=1 and pr.PRType=2 and r.Path like ?)";
                            // Removes only PRType 2 rows already marked uploaded (isupload=1)
                            // whose region Path contains regionid, so DownloadPR can bring in the
                            // server copies; rows not yet uploaded stay. A failure here is ignored
                            // and the download still runs.
                            db.execSQL(ssql, new Object[]{"%"+regionid+"%"});
                        }catch (Exception ex){}
                        serviceOP.DownloadPR("",regionid);
                        // Posted only after DownloadPR returns on this worker thread, so the list
                        // is reloaded once, with the downloaded rows in place.
                        handler.post(runnableUnit);
                    }
                }).start();
                break;
            case R.id.btndelete://删除
                if(prcode.length()==0) break;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定要删除此单位记录吗？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The record and its filelink rows (keyed by the same code in ckid)
                            // are deleted together; prcode is then cleared so the row buttons stay
                            // idle until another row is tapped.
                            db.execSQL("delete from ProducingRegion where PRCode=?", new Object[]{prcode});
                            db.execSQL("delete from filelink where ckid=?", new Object[]{prcode});//删除附件关系
                            prcode = "";
                            query();
                        } catch (Exception ex) {
                            Toast.makeText(OriginActivity.this,"删除失败"+ex.getMessage(), Toast.LENGTH_LONG).show();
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
                break;
            case R.id.btnupload://修改
                if(prcode.length()==0) break;
                // Opens the same editor as the add button, but passes prcode instead of regionid,
                // so the editor gets an existing record code.
                Intent intentb=new Intent(this,OriginEditActivity.class);
                Bundle bundleb=new Bundle();
                bundleb.putString("prcode",prcode);
                intentb.putExtras(bundleb);
                startActivityForResult(intentb,1);//打开编辑
                break;
            case R.id.btnview:
                if(prcode.length()==0) break;
                Intent intent2=new Intent(this,WebActivity.class);
                Bundle bundleview=new Bundle();
                bundleview.putString("params",prcode);
                bundleview.putInt("type",3);
                intent2.putExtras(bundleview);
                startActivity(intent2);
                break;
            case R.id.btnunitmap://定位地图
                Intent intentmap;
                if(prcode.length()==0) break;
                // Column 0 is Latitude and column 1 Longitude, the same order in which they are
                // placed in the latlng list for MapActivity.
                cursor = db.query("ProducingRegion", new String[]{"Latitude", "Longitude"}, "PRCode=?", new String[]{prcode}, null, null,null);
                cursor.moveToFirst();
                // Missing coordinates: the text "null" (downloaded) or SQL NULL (registered
                // before any fix), which String.valueOf turns into "null" too.
                if(String.valueOf(cursor.getString(0)).equals("null")||String.valueOf(cursor.getString(1)).equals("null"))
                {
                    Toast toast = Toast.makeText(this,"产地没有坐标信息",Toast.LENGTH_LONG);
                    toast.show();
                    cursor.close();
                    break;
                }
                intentmap=new Intent(this,MapActivity.class);
                Bundle bundlemap=new Bundle();
                ArrayList<String> list=new ArrayList<String>();
                list.add(cursor.getString(0));
                list.add(cursor.getString(1));
                bundlemap.putStringArrayList("latlng", list);
                bundlemap.putString("unit",prname);
                intentmap.putExtras(bundlemap);
                startActivity(intentmap);
                cursor.close();
                break;
        }
    }

    /**
     * Fills both spinners, then on each list tap records the tapped row's _id (column 0) and
     * PRName (column 2).
     */
    private void initView()
    {
        bindregion();//绑定地区
        bindjg();//绑定监管
        lvunitlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter hands back its Cursor moved to this position, so these column
                // indexes follow the projection used in query.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                prcode=cursor.getString(0);
                prname=cursor.getString(2);
            }
        });
    }
    /**
     * Loads every region ordered by regionid into regionslist and the spinner labels, and
     * preselects the first id so regionid is set before the spinner reports any selection; each
     * reported selection swaps in that entry's id and requeries.
     */
    private void bindregion()//绑定地区
    {
        sprregion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                regionid = regionslist.get(position).RegionID;
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        Cursor cursor = db.query("regions", new String[]{"regionid","names"}, null, null, null, null, "regionid");
        regionslist = new ArrayList<Regions>();
        List<String> regnames=new ArrayList<String>();
        // 获取 Cursor 中的数据
        cursor.moveToFirst();
        //默认第一行为选中
        if (cursor.getCount() > 0) regionid = cursor.getString(0);
        while (!cursor.isAfterLast()) {
            Regions region=new Regions();
            region.RegionID=cursor.getString(0);
            region.Names=cursor.getString(1);
            regionslist.add(region);
            regnames.add(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, regnames);
        sprregion.setAdapter(arrayAdapter);//默认选中第一行
    }
    /**
     * Three fixed choices whose positions 0, 1 and 2 query reads as all rows, CheckNum > 0 and
     * CheckNum = 0, so reordering this list changes which filter each label applies.
     */
    private void bindjg()//绑定监管登记
    {
        List<String> jg=new ArrayList<String>();
        jg.add("全部");
        jg.add("有监管登记");
        jg.add("无监管登记");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, jg);
        sprjg.setAdapter(arrayAdapter);//默认选中第一行
        sprjg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    /**
     * Runs two queries with the same join and filter: a row query capped at 100 by the limit text
     * at the end of the selection, and an uncapped count for txtstat. Example: 250 matching rows
     * show 100 in the list and 250 in the count.
     */
    private void query()
    {
        Cursor cursor=null;
        Cursor cursorstat=null;
        SimpleCursorAdapter sca;
        try {
            switch (sprjg.getSelectedItemPosition()) {
                case 0:// 全部
                    // SQLiteDatabase.query puts the selection right after WHERE, and with no
                    // group, having or order arguments the trailing "limit 0,100" ends the
                    // statement. Rows with no matching region have a NULL Path, which LIKE never
                    // matches, so they are left out.
                    cursor = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid",
                            new String[]{"pr.PRCode as _id","r.names as rname", "pr.PRName","pr.Address","CheckNum"},
                            "PRType=2 and r.Path like ? limit 0,100", new String[]{"%" + regionid + "%"}, null, null, null);
                    cursorstat = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid",
                            new String[]{"count(pr.PRCode) as nums"},
                            "PRType=2 and r.Path like ?", new String[]{"%" + regionid + "%"}, null, null, null);
                    break;
                case 1: // 有监管登记
                    cursor = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid",
                            new String[]{"pr.PRCode as _id","r.names as rname", "pr.PRName","pr.Address","CheckNum"},
                            "PRType=2 and r.Path like ? and pr.CheckNum > 0 limit 0,100", new String[]{"%" + regionid + "%"}, null, null, null);
                    cursorstat = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid",
                            new String[]{"count(pr.PRCode) as nums"},
                            "PRType=2 and r.Path like ? and pr.CheckNum > 0", new String[]{"%" + regionid + "%"}, null, null, null);
                    break;
                case 2: //无监管登记
                    cursor = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid",
                            new String[]{"pr.PRCode as _id","r.names as rname", "pr.PRName","pr.Address","CheckNum"},
                            "PRType=2 and r.Path like ? and pr.CheckNum = 0 limit 0,100", new String[]{"%" + regionid + "%"}, null, null, null);
                    cursorstat = db.query("ProducingRegion as pr left join regions as r on pr.regionid=r.regionid",
                            new String[]{"count(pr.PRCode) as nums"},
                            "PRType=2 and r.Path like ? and pr.CheckNum = 0", new String[]{"%" + regionid + "%"}, null, null, null);
                    break;
            }

            // SimpleCursorAdapter needs a column named _id, hence PRCode is aliased; the five
            // columns map in order to the five views of layout_farmer.
            sca=new SimpleCursorAdapter(this,R.layout.layout_farmer,cursor,
                    new String[]{"_id", "rname","PRName","Address","CheckNum"},
                    new int[]{R.id.farmercode, R.id.region,R.id.glebel,R.id.farmername,R.id.checknum});
            lvunitlist.setAdapter(sca);
            cursorstat.moveToFirst();
            txtstat.setText("果蔬产地数："+cursorstat.getString(0));
            cursorstat.close();
        }catch (Exception ex){
            Log.e(TAG, "query: "+ex.getMessage());
        }
    }

    /**
     * Add and edit both launch with request code 1; the list is reloaded whatever the result code,
     * including a cancelled edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            query();
        }
    }
}
