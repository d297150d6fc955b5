/*
 * Records one field inspection at a time and writes it to local SQLite tables with every row
 * marked as not yet uploaded. An inspection holds the inspected unit, an optional farmer, the
 * region and the inspectors. It also holds any of eight inspection projects, each with samples or
 * a written record, plus photos and two signatures. The screen is a set of stacked panels: a
 * button hides the main header and table and shows one list or form, and that panel's back or
 * confirm button brings them back. Panel input collects in the shared check object and in the
 * per-project stores checkitems1 to checkitems8. selprj loads one store into a working list and
 * the confirm buttons copy it back. A location listener keeps the check's coordinates current, and
 * photos and saving are refused while they are zero.
 */
package com.valnero.www.agriplat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.valnero.www.agriplat.Adapter.CheckItemAdapter;
import com.valnero.www.agriplat.Adapter.CheckerAdapter;
import com.valnero.www.agriplat.Adapter.PhotoAdapter;
import com.valnero.www.agriplat.Adapter.SampleAdapter;
import com.valnero.www.agriplat.bean.CheckItem;
import com.valnero.www.agriplat.bean.Checker;
import com.valnero.www.agriplat.bean.SampleInfo;
import com.valnero.www.agriplat.myui.LinePathView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The location client is started in onCreate and released in onDestroy. All form state lives in
 * fields of this activity, so the panels share it without passing data between screens.
 */
public class CheckActivity extends AppCompatActivity {
    /**
     * The inspection being edited. NewCheck replaces it with a new instance after every save, so
     * anything that holds one of its lists, such as the site photo adapter, must be rebuilt at
     * that point.
     */
    private Check check;
    private DBHelper databaseHelper;
    private final static String TAG = "CheckActivity";
    /**
     * Writable database opened in initview. Every lookup, every insert in SaveCheckInfo and the
     * rollback deletes go through it.
     */
    private SQLiteDatabase db;
    /**
     * Shared by bindunit, bindfarmer and bindchecker. Each of these replaces the cursor with a
     * fresh query result.
     */
    private Cursor cursor;
    private SimpleCursorAdapter munitAdapter;
    private SimpleCursorAdapter mfermerAdapter;
    /**
     * Inspectors loaded from RegulatoryMan by bindchecker. The CheckerSel flags set through
     * CheckerAdapter are read back when the inspector choice is confirmed.
     */
    private List<Checker> mcheckers;
    /**
     * Eight project entries in a fixed order. Entry k matches tag k in selprj, checkprjNo k+1 and
     * the store checkitems(k+1). itemsel marks a chosen project and a non-empty ItemInfo marks one
     * whose data was collected.
     */
    private List<CheckItem> prjlist;
    private CheckItemAdapter prjadapter;
    private SampleAdapter sampleAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Shows recordphotos, the working photo list for project 5 or 6.
     */
    private PhotoAdapter recordphotoAdapter;
    /**
     * Shows check.xcphoto. NewCheck recreates it because the new check brings a new list.
     */
    private PhotoAdapter xcphotoAdapter;
    /**
     * The file the camera app writes into. UseCamera sets it and onActivityResult reads it back,
     * so only one capture can be in flight at a time.
     */
    private File imageFile;
    private Uri photoUri;
    /**
     * The sample currently being entered in the sample form. Pressing add creates a new one so
     * that earlier samples already in samplelist are not overwritten.
     */
    private SampleInfo sampleInfo;

    /**
     * Working list shown by lvcksample for whichever sample-based project selprj opened last.
     * Confirming the sample list copies it into that project's store.
     */
    private List<SampleInfo> samplelist;
    /**
     * 1-based project number set by selprj, for example tag 2 gives 3. It stays null until a
     * project is opened.
     */
    private Integer checkprjNo;
    private SharedPreferences sp;

    /**
     * Per-project stores. Lists 1 to 4, 7 and 8 hold samples; entries 5 and 6 are single objects
     * holding a written record and its photos.
     */
    private List<SampleInfo> checkitems1 = new ArrayList<>();
    private List<SampleInfo> checkitems2 = new ArrayList<>();
    private List<SampleInfo> checkitems3 = new ArrayList<>();
    private List<SampleInfo> checkitems4 = new ArrayList<>();
    /**
     * Project 5 is stored as one record object instead of a list. Its picpath is given a fresh
     * list in bindcheckitem.
     */
    private SampleInfo checkitems5 = new SampleInfo();
    private SampleInfo checkitems6 = new SampleInfo();
    private List<SampleInfo> checkitems7 = new ArrayList<>();
    private List<SampleInfo> checkitems8 = new ArrayList<>();
    /**
     * Created in bindsample. selprj refills it from checkitems5 or checkitems6, and the record
     * confirm button copies it back.
     */
    private List<String> recordphotos = null;

    @BindView(R.id.btnsignclear)
    ImageButton btnsignclear;
    @BindView(R.id.btnptsignclear)
    ImageButton btnptsignclear;

    @BindView(R.id.btncamrinfo)
    ImageButton btncamrinfo;
    @BindView(R.id.btnrecordok)
    ImageButton btnrecordok;
    @BindView(R.id.btnckrecordback)
    ImageButton btnckrecordback;
    @BindView(R.id.edtckrecord)
    EditText edtckrecord;
    @BindView(R.id.btnmap)
    ImageButton btnmap;
    @BindView(R.id.signphoto)
    ImageView signphoto;
    private LocationClient locationClient = null;
    /**
     * Receives every location fix once the client is started in onCreate.
     */
    public BDLocationListener myListener = new MyBdlocationListener();
    /**
     * 定位结果
     */
    @BindView(R.id.txtLatitude)
    TextView txtLatitude;
    @BindView(R.id.txtLongitude)
    TextView txtLongitude;



    /**
     * These buttons are looked up with findViewById in the init methods instead of being bound by
     * ButterKnife.
     */
    ImageButton btnfarmerback;
    ImageButton btngetfarmer;

    ImageButton btnunitback;
    ImageButton btngetunit;

    ImageButton btnckitemback;
    ImageButton btnckitem;

    ImageButton btncheckerback;
    ImageButton btnsetchecker;

    EditText edtcheckitem;
    @BindView(R.id.mainheader)
    LinearLayout mainheader;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.maintable)
    ScrollView maintable;
    @BindView(R.id.progressbar)
    ProgressBar mprogressbar;
    /**
     * Name of the open project. It is copied into each new sample's checkcontent and also passed
     * to getLastCreateCode to continue the sample numbering.
     */
    private String checkprj = "";

    @BindView(R.id.sprsunit)
    Spinner sprsunit;
    @BindView(R.id.scheckway)
    Spinner scheckway;
    @BindView(R.id.ptsignview)
    LinePathView ptsignview;
    @BindView(R.id.signview)
    LinePathView signview;
    @BindView(R.id.ptmanphoto)
    ImageView ptmanphoto;
    @BindView(R.id.btnptsign)
    Button btnptsign;
    @BindView(R.id.btnsign)
    Button btnsign;

    /**
     * Asks for confirmation before closing. Nothing is saved here, so an unsaved inspection is
     * lost when the user answers yes.
     */
    @OnClick(R.id.btnclose)
    public void onCloseClicked() {
        AlertDialog.Builder builder =new AlertDialog.Builder(CheckActivity.this);
        builder.setMessage("请确认登记记录已经保存，是否现在退出？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    @BindView(R.id.formsample)
    RelativeLayout formsample;
    /**
     * Parallel to regnames. A spinner position indexes both lists.
     */
    List<Regions> regionslist=null;
    List<String> regnames=null;
    @BindView(R.id.regions)
    Spinner regions;

    /**
     * Region currently selected. It filters the unit and farmer queries and the downloads, and is
     * passed to the farmer registration screen.
     */
    String regionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before the layout is inflated so that any Fresco views in it can
        // be created.
        Fresco.initialize(this);
        setContentView(R.layout.activity_check);
        ButterKnife.bind(this);
        check= new Check();
        try {
            ButterKnife.bind(this);
            locationClient = new LocationClient(getApplicationContext());

            // Registering the listener before start ensures the first fix is delivered to
            // MyBdlocationListener.
            locationClient.registerLocationListener(myListener);    //注册监听函数
            initLocation();
            // Stopping a client that is already running before start makes it begin with the
            // options just set by initLocation.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.start();

            sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Created on the main thread, so the download threads can post runnableUnit and
            // runnableFarmer back to it and touch views safely.
            handler = new Handler();
            initview();
        }catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The order matters here. The database must be open before the region, unit, farmer and
     * inspector lists query it, and bindregion sets the default regionid used by the later
     * queries. bindsample creates samplelist and recordphotos, which selprj and the record form
     * depend on.
     */
    private void initview(){
        databaseHelper = new DBHelper(this);
        db = databaseHelper.getWritableDatabase();
        bindregion();
        initchecked();
        initfarmer();
        bindchecker();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Shows the timestamp of the new check; SaveCheckInfo later restamps it with the save
        // time.
        timedo.setText(sdf.format(check.getdate));
        bindcheckitem();
        bindsample();
        bindxcphoto();
        // Both signature pads get the same white background, pen width 20 and black ink. The clear
        // buttons apply the same settings again.
        signview.setBackColor(Color.WHITE);
        signview.setPaintWidth(20);
        signview.setPenColor(Color.BLACK);
        ptsignview.setBackColor(Color.WHITE);
        ptsignview.setPaintWidth(20);
        ptsignview.setPenColor(Color.BLACK);
        // Touching the main table lets the parent of scrollViewxc intercept touches again. This
        // undoes the request made when the site photo list is touched.
        maintable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                scrollViewxc.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }
    @OnClick(R.id.btnmap)
    public void onMapClicked() {
        Intent intent=new Intent(this,MapActivity.class);
        // Request code 1001 is handled at the end of onActivityResult, which reads a "latlng"
        // string array.
        startActivityForResult(intent,1001);
    }
    @BindView(R.id.lvchecker)
    ListView lvchecker;
    @OnClick(R.id.btn_checker)
    public void onCheckerClicked() {
        // Opens the inspector panel and hides the main form. The panel's back and confirm buttons
        // restore it.
        lvchecker.setVisibility(View.VISIBLE);
        mainheader.setVisibility(View.GONE);
        maintable.setVisibility(View.GONE);
    }

    @BindView(R.id.lvcheckitem)
    ListView lvcheckitem;
    @OnClick(R.id.btn_checkinfo)
    public void onCheckInfoClicked() {
        lvcheckitem.setVisibility(View.VISIBLE);
        mainheader.setVisibility(View.GONE);
        maintable.setVisibility(View.GONE);
    }
    @BindView(R.id.lvphoto)
    ListView lvphoto;
    @BindView(R.id.lvrecordphoto)
    ListView lvrecordphoto;
    @BindView(R.id.formcheckrecord)
    RelativeLayout formcheckrecord;
    @OnClick(R.id.btnckrecordback)
    public void onBtnckrecordbackClicked() {
        // Leaves the record form without saving it; the typed text and photos stay in the working
        // fields until selprj reloads them.
        formcheckrecord.setVisibility(View.GONE);
        lvcheckitem.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btncamrinfo)
    public void onBtncamrinfoClicked() {
        // Request code 3 routes the captured photo to recordphotos.
        UseCamera(3);
    }

    /**
     * Saves the record form for project 5 or 6. Both text and at least one photo are required
     * before the record is stored.
     */
    @OnClick(R.id.btnrecordok)
    public void onBtnrecordokClicked() {
        if (edtckrecord.getText().toString().equals("")) {
            Toast.makeText(this,"请填写记录内容",Toast.LENGTH_LONG).show();
            return;
        }else {
            if (recordphotos.size()<1){
                Toast.makeText(this,"请拍照",Toast.LENGTH_LONG).show();
                return;
            }else {
                // The photo paths are copied instead of sharing the list, because selprj clears
                // and refills recordphotos when another record project is opened.
                if (checkprjNo == 5) {
                    checkitems5.checkrecord = edtckrecord.getText().toString();
                    checkitems5.picpath.clear();
                    for (int i = 0; i < recordphotos.size(); i++) {
                        checkitems5.picpath.add(recordphotos.get(i));
                    }
                }
                if (checkprjNo == 6){
                    checkitems6.checkrecord = edtckrecord.getText().toString();
                    checkitems6.picpath.clear();
                    for (int i = 0; i < recordphotos.size(); i++) {
                        checkitems6.picpath.add(recordphotos.get(i));
                    }
                }
                // checkprjNo is 1-based, so project 5 marks prjlist entry 4 as collected.
                prjlist.get(checkprjNo - 1).ItemInfo = "已采集";
                prjadapter.notifyDataSetChanged();
                formcheckrecord.setVisibility(View.GONE);
                lvcheckitem.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Called with a view whose tag is an Integer from 0 to 7, the position in prjlist. It sets the
     * open project and loads that project's stored data into the matching working panel.
     */
    public void selprj(View v){
        Integer i=(Integer) v.getTag();
        // Stored 1-based, so tag 0 becomes checkprjNo 1.
        checkprjNo=i+1;
        switch (i){
            case 0:
                checkprj="种植产品执法抽查";
                break;
            case 1:
                checkprj="种植产品例行抽检";
                break;
            case 2:
                checkprj="畜禽产品执法抽查";
                break;
            case 3:
                checkprj="畜禽产品例行抽检";
                break;
            case 4:
                checkprj="现场执法";
                break;
            case 5:
                checkprj="监管巡查";
                break;
            case 6:
                checkprj="农资产品执法抽查";
                break;
            case 7:
                checkprj="农资产品例行抽检";
                break;
            default:
                break;
        }
        // Tags 4 and 5 are record projects that use edtckrecord and recordphotos. Every other tag
        // is a sample project that uses samplelist.
        if (i!=4 && i!=5) {
            // The working list is refilled from the stored samples, so returning to a project
            // shows what was confirmed there earlier.
            samplelist.clear();
            if (i == 0) samplelist.addAll(checkitems1);
            if (i == 1) samplelist.addAll(checkitems2);
            if (i == 2) samplelist.addAll(checkitems3);
            if (i == 3) samplelist.addAll(checkitems4);
            if (i == 6) samplelist.addAll(checkitems7);
            if (i == 7) samplelist.addAll(checkitems8);
            sampleAdapter.notifyDataSetChanged();
        }else{
            // Replaced with the stored photos of the chosen record project, so the two record
            // projects never share photos.
            recordphotos.clear();
            if(i==4) {
                // Sets the project name on the record, so the CheckItem row saved for it carries
                // that name in CheckContent.
                checkitems5.checkcontent = checkprj;
                edtckrecord.setText(checkitems5.checkrecord);
                for (int j = 0; j < checkitems5.picpath.size(); j++) {
                    recordphotos.add(checkitems5.picpath.get(j));
                }
            }
            else {
                checkitems6.checkcontent = checkprj;
                edtckrecord.setText(checkitems6.checkrecord);
                for (int j = 0; j < checkitems6.picpath.size(); j++) {
                    recordphotos.add(checkitems6.picpath.get(j));
                }
            }
            recordphotoAdapter.notifyDataSetChanged();
        }
    }
    @OnClick(R.id.btnpersionphoto)
    public void onBtnpersionphotoClicked() {
        // Request code 4 stores the result as the check's single person photo.
        UseCamera(4);
    }

    @BindView(R.id.persionphoto)
    ImageView persionphoto;
    @OnClick(R.id.btndelpersionphoto)
    public void onBtndelpersionphotoClicked() {
        // Clears only the stored path and the preview. onOKClicked then asks for a new photo,
        // while the file on disk is left in place.
        check.persionphoto="";
        persionphoto.setImageDrawable(null);
    }

    @BindView(R.id.btnxcphoto)
    Button btnxcphoto;
    @OnClick(R.id.btnxcphoto)
    public void onBtnxcphotoClicked() {
        // Request code 5 appends the result to check.xcphoto.
        UseCamera(5);
    }

    @BindView(R.id.btnok)
    Button btnok;
    /**
     * Validates the whole form in a fixed order and stops at the first problem with a prompt. The
     * order is location, unit, project contents, inspectors, person photo and site photos. A
     * missing farmer only asks for confirmation before saving.
     */
    @OnClick(R.id.btnok)
    public void onOKClicked() {

        // Zero coordinates mean no fix under 30 m has been received, or the last one was rejected
        // by the listener.
        if (check.latitude==0 || check.longitude==0){
            Toast.makeText(this,"请确认手机联网、GPRS已打开",Toast.LENGTH_LONG).show();
            return;
        }
        // Unit name and code are set together by a pick from the unit list or the farmer list.
        // Here each is compared with null and the empty literal.
        if (check.checkedunit==null || check.unitcode==null||check.checkedunit==""||check.unitcode==""){
            Toast.makeText(this,"请填写被检单位",Toast.LENGTH_LONG).show();
            edtChecked.requestFocus();
            return;
        }
        Integer icount=0;
        // Checks all eight projects: every selected project must have ItemInfo set, and at least
        // one must be selected.
        for (int i=0;i<8;i++){
            if (prjlist.get(i).itemsel==true){
                if (prjlist.get(i).ItemInfo==null||prjlist.get(i).ItemInfo==""){
                    Toast.makeText(this,"请填写检查内容",Toast.LENGTH_LONG).show();
                    edtcheckinfo.requestFocus();
                    return;
                }
            }
            if (prjlist.get(i).itemsel==true) icount+=1;
        }
        if (icount==0){
            Toast.makeText(this,"请填写检查内容",Toast.LENGTH_LONG).show();
            edtcheckinfo.requestFocus();
            return;
        }
        if (check.checker==null || check.checker==""){
            Toast.makeText(this,"请选择检查人员",Toast.LENGTH_LONG).show();
            edtChecker.requestFocus();
            return;
        }

        if (check.persionphoto==null || check.persionphoto==""){
            Toast.makeText(this,"请对种植户拍照",Toast.LENGTH_LONG).show();
            return;
        }

        if (check.xcphoto.size()==0){
            Toast.makeText(this,"请对现场情况拍照",Toast.LENGTH_LONG).show();
            return;
        }
        // The farmer is optional. Without one, the user confirms in a dialog and saving continues
        // from its positive button; "no" leaves the form unchanged.
        if (check.farmername==null || check.farmercode==null||check.farmername==""||check.farmercode==""){

            AlertDialog.Builder builder =new AlertDialog.Builder(CheckActivity.this);
            builder.setMessage("确定不选择种植户吗？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SaveCheckInfo();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }else{
            SaveCheckInfo();
        }

    }

    /**
     * Writes the check row, then one CheckItem row per saved sample or record with its FileLink
     * rows, then FileLink rows for the check's own photos and signatures. It finally increments
     * the farmer's check count. On any exception the rows written for this checkid are deleted
     * again.
     */
    private void SaveCheckInfo(){
        String sql;
        // Every child row is keyed to this id. The CheckItem rows use it as CheckID and the
        // check-level photos use it as CKID.
        String checkid = check.checkid;
        String generalusercode="";
        String checkitemid="";
        // The save time replaces the time the check was opened. The formatted text in timedo is
        // what goes into GetDate.
        check.getdate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timedo.setText(sdf.format(check.getdate));
        // Inspector codes are joined with "|". For example, the codes A and B give "A|B", and a
        // single code is stored alone.
        for (int i=0;i<check.generalusercode.size();i++){
            if (generalusercode==""){
                generalusercode = check.generalusercode.get(i);
            }else{
                generalusercode = generalusercode +"|" +check.generalusercode.get(i);
            }
        }
        // CheckType, Latitude and Longitude go in unquoted as numbers. isupload starts at 0 so the
        // row counts as not yet uploaded.
        sql = "insert into [Check] (CheckID,UnitCode,CheckedUnit,FarmerCode,FarmerName,GetDate,CheckType,Checker,Latitude,Longitude,GeneralUserCode,RegionName,Accompany,isupload) values ('" +
                checkid + "','" +
                sqlText(check.unitcode) + "','" +
                sqlText(check.checkedunit) + "','" +
                sqlText(check.farmercode) + "','" +
                sqlText(check.farmername) + "','" +
                timedo.getText() + "'," +
                check.checktype.toString() + ",'" +
                sqlText(edtChecker.getText()) + "'," +
                String.valueOf(check.latitude)+ ","+
                String.valueOf(check.longitude)+ ",'"+
                sqlText(generalusercode) + "','" +
                sqlText(check.regionname) + "','"+
                sqlText(check.accompany)+"',0)";
        try {
            db.execSQL(sql);
            // Samples are written only for selected projects. Each sample gets a new UUID as
            // CheckItemID, and each of its photos becomes a FileLink row with FileType 0 pointing
            // at that id.
            if (prjlist.get(0).itemsel==true) {
                for (int i = 0; i < checkitems1.size(); i++) {
                    SampleInfo sitem = checkitems1.get(i);
                    checkitemid = UUID.randomUUID().toString();
                    sql = "insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('" +
                            checkitemid + "','" +
                            checkid + "','" +
                            sqlText(sitem.samplename) + "','" +
                            sitem.checkcontent + "','" +
                            sqlText(sitem.samplenum + sitem.sampleunit) + "'," +
                            sitem.checkway.toString() + ",'" +
                            sqlText(sitem.createcode) + "',0," +
                            sitem.weight + "," +
                            sitem.price + ",'" +
                            sqlText(sitem.memo) + "'," +
                            sitem.fee + ")";
                    db.execSQL(sql);
                    for (int j = 0; j < sitem.picpath.size(); j++) {
                        sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                                UUID.randomUUID().toString() + "','" +
                                checkitemid + "','" +
                                sitem.picpath.get(j) + "',0,0)";
                        db.execSQL(sql);
                    }
                }
            }

            // Same layout as the first project, using the second project's samples.
            if (prjlist.get(1).itemsel==true) {
                for (int i = 0; i < checkitems2.size(); i++) {
                    SampleInfo sitem = checkitems2.get(i);
                    checkitemid = UUID.randomUUID().toString();
                    sql = "insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('" +
                            checkitemid + "','" +
                            checkid + "','" +
                            sqlText(sitem.samplename) + "','" +
                            sitem.checkcontent + "','" +
                            sqlText(sitem.samplenum + sitem.sampleunit) + "'," +
                            sitem.checkway.toString() + ",'" +
                            sqlText(sitem.createcode) + "',0," +
                            sitem.weight + "," +
                            sitem.price + ",'" +
                            sqlText(sitem.memo) + "'," +
                            sitem.fee + ")";
                    db.execSQL(sql);
                    for (int j = 0; j < sitem.picpath.size(); j++) {
                        sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                                UUID.randomUUID().toString() + "','" +
                                checkitemid + "','" +
                                sitem.picpath.get(j) + "',0,0)";
                        db.execSQL(sql);
                    }
                }
            }

            if (prjlist.get(2).itemsel==true) {
                for (int i = 0; i < checkitems3.size(); i++) {
                    SampleInfo sitem = checkitems3.get(i);
                    checkitemid = UUID.randomUUID().toString();
                    sql = "insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('" +
                            checkitemid + "','" +
                            checkid + "','" +
                            sqlText(sitem.samplename) + "','" +
                            sitem.checkcontent + "','" +
                            sqlText(sitem.samplenum + sitem.sampleunit) + "'," +
                            sitem.checkway.toString() + ",'" +
                            sqlText(sitem.createcode) + "',0," +
                            sitem.weight + "," +
                            sitem.price + ",'" +
                            sqlText(sitem.memo) + "'," +
                            sitem.fee + ")";
                    db.execSQL(sql);
                    for (int j = 0; j < sitem.picpath.size(); j++) {
                        sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                                UUID.randomUUID().toString() + "','" +
                                checkitemid + "','" +
                                sitem.picpath.get(j) + "',0,0)";
                        db.execSQL(sql);
                    }
                }
            }

            if (prjlist.get(3).itemsel==true) {
                for (int i = 0; i < checkitems4.size(); i++) {
                    SampleInfo sitem = checkitems4.get(i);
                    checkitemid = UUID.randomUUID().toString();
                    sql = "insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('" +
                            checkitemid + "','" +
                            checkid + "','" +
                            sqlText(sitem.samplename) + "','" +
                            sitem.checkcontent + "','" +
                            sqlText(sitem.samplenum + sitem.sampleunit) + "'," +
                            sitem.checkway.toString() + ",'" +
                            sqlText(sitem.createcode) + "',0," +
                            sitem.weight + "," +
                            sitem.price + ",'" +
                            sqlText(sitem.memo) + "'," +
                            sitem.fee + ")";
                    db.execSQL(sql);
                    for (int j = 0; j < sitem.picpath.size(); j++) {
                        sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                                UUID.randomUUID().toString() + "','" +
                                checkitemid + "','" +
                                sitem.picpath.get(j) + "',0,0)";
                        db.execSQL(sql);
                    }
                }
            }

            // Record projects write a single CheckItem with only the content name and the record
            // text. Their photos are linked the same way as sample photos.
            if (prjlist.get(4).itemsel==true) {
                SampleInfo sitem = checkitems5;
                checkitemid = UUID.randomUUID().toString();
                sql = "insert into CheckItem (CheckItemID,CheckID,CheckContent,CheckRecord,IsUpload) values ('" +
                        checkitemid + "','" +
                        checkid + "','" +
                        sitem.checkcontent + "','" +
                        sqlText(sitem.checkrecord) + "',0)";
                db.execSQL(sql);
                for (int j = 0; j < sitem.picpath.size(); j++) {
                    sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                            UUID.randomUUID().toString() + "','" +
                            checkitemid + "','" +
                            sitem.picpath.get(j) + "',0,0)";
                    db.execSQL(sql);
                }
            }

            if(prjlist.get(5).itemsel==true) {
                SampleInfo sitem = checkitems6;
                checkitemid = UUID.randomUUID().toString();
                sql = "insert into CheckItem (CheckItemID,CheckID,CheckContent,CheckRecord,IsUpload) values ('" +
                        checkitemid + "','" +
                        checkid + "','" +
                        sitem.checkcontent + "','" +
                        sqlText(sitem.checkrecord) + "',0)";
                db.execSQL(sql);
                for (int j = 0; j < sitem.picpath.size(); j++) {
                    sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                            UUID.randomUUID().toString() + "','" +
                            checkitemid + "','" +
                            sitem.picpath.get(j) + "',0,0)";
                    db.execSQL(sql);
                }
            }
            // Project 7 follows the same sample layout.
            if (prjlist.get(6).itemsel==true) {
                for (int i = 0; i < checkitems7.size(); i++) {
                    SampleInfo sitem = checkitems7.get(i);
                    checkitemid = UUID.randomUUID().toString();
                    sql = "insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('" +
                            checkitemid + "','" +
                            checkid + "','" +
                            sqlText(sitem.samplename) + "','" +
                            sitem.checkcontent + "','" +
                            sqlText(sitem.samplenum + sitem.sampleunit) + "'," +
                            sitem.checkway.toString() + ",'" +
                            sqlText(sitem.createcode) + "',0," +
                            sitem.weight + "," +
                            sitem.price + ",'" +
                            sqlText(sitem.memo) + "'," +
                            sitem.fee + ")";
                    db.execSQL(sql);
                    for (int j = 0; j < sitem.picpath.size(); j++) {
                        sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                                UUID.randomUUID().toString() + "','" +
                                checkitemid + "','" +
                                sitem.picpath.get(j) + "',0,0)";
                        db.execSQL(sql);
                    }
                }
            }
            if (prjlist.get(7).itemsel==true) {
                for (int i = 0; i < checkitems8.size(); i++) {
                    SampleInfo sitem = checkitems8.get(i);
                    checkitemid = UUID.randomUUID().toString();
                    sql = "insert into CheckItem (CheckItemID,CheckID,SampleName,CheckContent,SampleBaseNum,CheckWay,CreateCode,IsUpload,Weight,Price,memo,fee) values ('" +
                            checkitemid + "','" +
                            checkid + "','" +
                            sqlText(sitem.samplename) + "','" +
                            sitem.checkcontent + "','" +
                            sqlText(sitem.samplenum + sitem.sampleunit) + "'," +
                            sitem.checkway.toString() + ",'" +
                            sqlText(sitem.createcode) + "',0," +
                            sitem.weight + "," +
                            sitem.price + ",'" +
                            sqlText(sitem.memo) + "'," +
                            sitem.fee + ")";
                    db.execSQL(sql);
                    for (int j = 0; j < sitem.picpath.size(); j++) {
                        sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                                UUID.randomUUID().toString() + "','" +
                                checkitemid + "','" +
                                sitem.picpath.get(j) + "',0,0)";
                        db.execSQL(sql);
                    }
                }
            }
            // The person photo is linked directly to the check rather than to a CheckItem.
            // onOKClicked has already ensured it is set.
            sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                    UUID.randomUUID().toString() + "','" +
                    checkid + "','" +
                    check.persionphoto + "',0,0)";
            db.execSQL(sql);

            for (int i = 0; i < check.xcphoto.size(); i++) {
                sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                        UUID.randomUUID().toString() + "','" +
                        checkid + "','" +
                        check.xcphoto.get(i) + "',0,0)";
                db.execSQL(sql);
            }

            // Signature files are linked with their own file types: 4 for the inspector signature
            // and 5 for the other party's signature.
            if (check.signphoto!=null && check.signphoto!=""){
                sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                        UUID.randomUUID().toString() + "','" +
                        checkid + "','" +
                        check.signphoto + "',0,4)";
                db.execSQL(sql);
            }

            if (check.ptsignphoto!=null && check.ptsignphoto!=""){
                sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType) values ('" +
                        UUID.randomUUID().toString() + "','" +
                        checkid + "','" +
                        check.ptsignphoto + "',0,5)";
                db.execSQL(sql);
            }

            Toast.makeText(this,"保存成功",Toast.LENGTH_LONG).show();
            // The farmer count goes up only when a farmer was chosen.
            if (check.farmercode!=null && check.farmercode!=""){
                sql = "update farmer set checknum = checknum + 1 where farmercode='" + sqlText(check.farmercode) + "'";
                db.execSQL(sql);
            }
            // A fresh check is started only after every insert has succeeded; a failure leaves the
            // form as it is so the user can retry.
            NewCheck();
        } catch (Exception e) {
            Toast.makeText(this,"保存失败！" + e.getMessage(),Toast.LENGTH_LONG).show();
            sql="delete from FileLink where ckid='"+checkitemid+"'";
            db.execSQL(sql);
            sql="delete from checkitem where checkid='"+checkid+"'";
            db.execSQL(sql);
            sql="delete from FileLink where ckid='"+checkid+"'";
            db.execSQL(sql);
            sql="delete from [check] where checkid='"+checkid+"'";
            db.execSQL(sql);
        }
    }

    /* 文本写入SQL字符串常量前，单引号加倍转义；null写作空文本 */
    private static String sqlText(Object value) {
        // Non-string values go through String.valueOf first, so for example the text ab'c becomes
        // ab''c and a Float 2.5 becomes 2.5.
        return value == null ? "" : String.valueOf(value).replace("'", "''");
    }

    /**
     * Starts the next check and keeps the region, the unit, the inspectors, the accompany value and
     * the other party's signature. This lets consecutive checks at the same unit reuse them. The
     * farmer, projects, samples, records, photos and the inspector signature are cleared.
     */
    private void NewCheck(){
        String unitcode= check.unitcode;
        String checkedunit = check.checkedunit;
        String regionname = check.regionname;
        String checker  = check.checker;
        String accompany = check.accompany;
        String ptsignphoto =check.ptsignphoto;
        // A copy is taken because the old check is about to be replaced, and the new check then
        // gets its own list built from it.
        List<String> generalusercode = new ArrayList<String>(check.generalusercode);
        
        check=new Check();
        check.unitcode = unitcode;
        check.checkedunit = checkedunit;
        check.regionname = regionname;
        check.generalusercode = new ArrayList<String>(generalusercode);
        check.checker = checker;
        check.accompany = accompany;
        check.ptsignphoto = ptsignphoto;

        edtFarmer.setText("");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Shows the time of the new Check instance, which SaveCheckInfo restamps when it is saved.
        timedo.setText(sdf.format(check.getdate));
        edtcheckinfo.setText("");
        // Every project is deselected and its collected marker cleared, so onOKClicked requires
        // fresh project contents.
        for (int i=0;i<8;i++) {
            prjlist.get(i).itemsel = false;
            prjlist.get(i).ItemInfo = "";
        }
        prjadapter.notifyDataSetChanged();

        checkitems1.clear();
        checkitems2.clear();
        checkitems3.clear();
        checkitems4.clear();
        // The record projects get new objects instead of being cleared, so the earlier record's
        // text and photo list are not reused.
        checkitems5 = new SampleInfo();
        checkitems6 = new SampleInfo();
        checkitems7.clear();
        checkitems8.clear();

        persionphoto.setImageBitmap(null);
        // A new adapter is needed because the new check has its own xcphoto list, and the old
        // adapter would keep showing the previous check's photos.
        xcphotoAdapter = new PhotoAdapter(check.xcphoto,R.layout.photoitem,this,handler);
        lvxcphoto.setAdapter(xcphotoAdapter);

        signphoto.setImageBitmap(null);
        // Only the inspector pad is cleared; the other party's pad and its preview stay, matching
        // the kept ptsignphoto path.
        signview.clear();
    }

    @BindView(R.id.timedo)
    TextView timedo;
    @BindView(R.id.edtsname)
    EditText edtsname;
    @BindView(R.id.edtsnum)
    EditText edtsnum;
    @BindView(R.id.edtscode)
    EditText edtscode;
    @BindView(R.id.edtweight)
    EditText edtweight;
    @BindView(R.id.edtsprice)
    EditText edtsprice;
    @BindView(R.id.edtfee)
    EditText edtfee;
    @BindView(R.id.edtmemo)
    EditText edtmemo;
    @BindView(R.id.scrollViewxc)
    ScrollView scrollViewxc;
    @BindView(R.id.lvxcphoto)
    ListView lvxcphoto;
    /**
     * Handles the buttons of the sample form and of both signature forms. Each form hides the main
     * header and table while it is open.
     */
    @OnClick({R.id.btnsclose, R.id.btnscamr, R.id.btncksample, R.id.btnsign,R.id.btnsignback, R.id.btnsignclear, R.id.btnsignok, R.id.btnptsign, R.id.btnptsignback, R.id.btnptsignclear, R.id.btnptsignok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnptsign:
                mainheader.setVisibility(View.GONE);
                maintable.setVisibility(View.GONE);
                formptsign.setVisibility(View.VISIBLE);
                break;
            case R.id.btnsign:
                mainheader.setVisibility(View.GONE);
                maintable.setVisibility(View.GONE);
                formsign.setVisibility(View.VISIBLE);
                break;
            case R.id.btnsclose:
                formsample.setVisibility(View.GONE);
                lvcksample.setVisibility(View.VISIBLE);
                break;
            case R.id.btnscamr:
                UseCamera(2);
                break;
            case R.id.btncksample:
                // Name, amount and sample code are required. Weight, price and fee are optional.
                if (edtsname.getText().toString().equals("")||edtsnum.getText().toString().equals("")
                        ||edtscode.getText().toString().equals("")){
                            Toast.makeText(this,"请填写完整",Toast.LENGTH_LONG).show();
                            return;
                }
                // At least one sample photo, taken through request code 2, is required.
                if (sampleInfo.picpath.size()==0){
                    Toast.makeText(this,"请对样品拍照",Toast.LENGTH_LONG).show();
                    return;
                }

                sampleInfo.samplename=edtsname.getText().toString();
                sampleInfo.samplenum=edtsnum.getText().toString();
                sampleInfo.sampleunit=sprsunit.getSelectedItem().toString();
                // Spinner position 0 is stored as check way 1 and position 1 as 2. The value is
                // saved unquoted in CheckWay.
                sampleInfo.checkway=scheckway.getSelectedItemPosition()+1;
                sampleInfo.createcode=edtscode.getText().toString();
                // An empty optional field leaves whatever value SampleInfo already holds.
                if (!edtweight.getText().toString().equals(""))
                    sampleInfo.weight=Float.parseFloat(edtweight.getText().toString());
                if (!edtsprice.getText().toString().equals(""))
                    sampleInfo.price=Float.parseFloat(edtsprice.getText().toString());
                if (!edtfee.getText().toString().equals(""))
                    sampleInfo.fee=Float.parseFloat(edtfee.getText().toString());
                sampleInfo.memo=edtmemo.getText().toString();
                // Adds the sample only to the working list. It reaches checkitems1 to 8 when the
                // sample list is confirmed.
                samplelist.add(sampleInfo);

                sampleAdapter.notifyDataSetChanged();
                formsample.setVisibility(View.GONE);
                lvcksample.setVisibility(View.VISIBLE);
                break;

            case R.id.btnsignback:
                formsign.setVisibility(View.GONE);
                maintable.setVisibility(View.VISIBLE);
                mainheader.setVisibility(View.VISIBLE);
                break;
            case R.id.btnsignclear:
                // After clearing, the background, width and pen colour are applied again so the
                // pad matches the setup in initview.
                signview.clear();
                signview.setBackColor(Color.WHITE);
                signview.setPaintWidth(20);
                signview.setPenColor(Color.BLACK);
                break;
            case R.id.btnsignok:
                // Saves only when the pad has been drawn on. Otherwise the user is told no
                // signature exists and the form stays open.
                if (signview.getTouched()){
                    try {
                        // A millisecond timestamp keeps successive signature files from colliding.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                        String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        String imagename =dir + "/sign"+timeStamp + ".jpg";
                        check.signphoto = imagename;
                        signview.save(imagename,true,10,270);
                        // The preview is decoded from the saved file at 200 by 100 rather than
                        // taken from the pad.
                        signphoto.setImageBitmap(PublicFun.decodeSampledBitmap(imagename,200,100));
                        formsign.setVisibility(View.GONE);
                        maintable.setVisibility(View.VISIBLE);
                        mainheader.setVisibility(View.VISIBLE);
                    }catch (Exception ex) {
                        Log.e(TAG, "onViewClicked: ",ex);
                    }
                }
                else Toast.makeText(this,"您没有签名~",Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnptsignback:
                formptsign.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
                break;
            case R.id.btnptsignclear:
                ptsignview.clear();
                ptsignview.setBackColor(Color.WHITE);
                ptsignview.setPaintWidth(20);
                ptsignview.setPenColor(Color.BLACK);
                break;
            case R.id.btnptsignok:
                // Same flow for the other party's signature; its path goes into ptsignphoto and
                // survives NewCheck.
                if (ptsignview.getTouched()){
                    try {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                        String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        String imagename =dir + "/ptsign"+timeStamp + ".jpg";
                        check.ptsignphoto = imagename;
                        ptsignview.save(imagename,true,10,270);
                        ptmanphoto.setImageBitmap(PublicFun.decodeSampledBitmap(imagename,200,100));
                        formptsign.setVisibility(View.GONE);
                        maintable.setVisibility(View.VISIBLE);
                        mainheader.setVisibility(View.VISIBLE);
                    }catch (Exception ex) {
                        Log.e(TAG, "onViewClicked: ",ex);
                    }
                }
                else Toast.makeText(this,"您没有签名~",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @BindView(R.id.formsign)
    RelativeLayout formsign;
    @BindView(R.id.formptsign)
    RelativeLayout formptsign;

    /**
     * Requests high-accuracy fixes every 1000 ms with GPS on and addresses included, in the bd09ll
     * coordinate system. The coordinates stored on the check are therefore in bd09ll.
     */
    private  void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setPriority(2);
        locationClient.setLocOption(option);
    }

    /**实现定位回调监听
     *
     */
    private class MyBdlocationListener implements BDLocationListener {
        /**
         * Runs on every periodic fix. A fix without an address changes nothing. A fix with a
         * radius under 30 m updates both the display and the check, and any other fix zeroes them,
         * which blocks photos and saving.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取定位结果
            if (location.getAddrStr() != null) {
                // For example, radius 12.5 is accepted, while 30 or 45 makes the coordinates zero
                // until a better fix arrives.
                if (location.getRadius()<30f) {
                    txtLatitude.setText(Double.toString(location.getLatitude()));
                    txtLongitude.setText(Double.toString(location.getLongitude()));
                    check.latitude = location.getLatitude();
                    check.longitude = location.getLongitude();
                }
                else {
                    txtLatitude.setText("");
                    txtLongitude.setText("");
                    check.latitude = 0;
                    check.longitude = 0;
                }
            }
        }
    }

    /**
     * Fills the region spinner from the regions table sorted by regionid. The first row becomes
     * the default region until the user picks another one.
     */
    private void bindregion(){
        regions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The spinner position indexes regionslist, which has the same order as the names
                // the spinner shows.
                regionid = regionslist.get(i).RegionID;
                check.regionname = regionslist.get(i).Names;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Cursor cursor=db.query("regions",new String[]{"regionid","names"},null,null,null,null,"regionid");
        regionslist=new ArrayList<Regions>();
        regnames=new ArrayList<String>();
        cursor.moveToFirst();
        // The default id is taken before the loop, which advances the cursor.
        if (cursor.getCount()>0) regionid=cursor.getString(0);
        while (!cursor.isAfterLast()) {
            Regions region=new Regions();
            region.RegionID=cursor.getString(0);
            region.Names=cursor.getString(1);
            regionslist.add(region);
            regnames.add(cursor.getString(1));
            cursor.moveToNext();
        }
        ArrayAdapter<String> ad1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, regnames);
        regions.setAdapter(ad1);
        check.regionname=regnames.get(0);
    }

    /* 获取被检单位*/

    @BindView(R.id.edtChecked)
    EditText edtChecked;
    @BindView(R.id.edtChecker)
    EditText edtChecker;
    @BindView(R.id.lvunit)
    ListView lvunit;

    private  Handler handler = null;
    /**
     * Sets up unit lookup. Enter in the unit field searches the local unitinfo table. The download
     * button fetches units from the server on a background thread and then searches again.
     */
    private void initchecked(){
        edtChecked.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
                    // An empty field does nothing, and the key event is passed on by returning
                    // false.
                    if (edtChecked.getText().length()>0) {
                        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtChecked.getWindowToken(),0);
                        bindunit();
                        if (munitAdapter.getCount()==0){
                            Toast.makeText(CheckActivity.this,"平台无此产地信息，请打开网络刷新同步数据",Toast.LENGTH_LONG).show();
                        }
                        lvunit.setVisibility(View.VISIBLE);
                        mainheader.setVisibility(View.GONE);
                        maintable.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
        View viewu= LayoutInflater.from(this).inflate(R.layout.layout_listunit_heard,null);
        // The header is added as not selectable, so taps on it do not reach the item click
        // listener.
        lvunit.addHeaderView(viewu, null, false);
        lvunit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Column 0 is _id, which becomes the unit code, and column 2 is PRName, which
                // becomes the unit name.
                Cursor cursor1= (Cursor) adapterView.getItemAtPosition(i);
                edtChecked.setText(cursor1.getString(2));
                check.unitcode=cursor1.getString(0);
                check.checkedunit=cursor1.getString(2);
                lvunit.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }
        });

        btnunitback=(ImageButton) findViewById(R.id.btnunit_back);
        btnunitback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvunit.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }
        });

        btngetunit=(ImageButton) findViewById(R.id.btngetunit);
        btngetunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressbar.setVisibility(View.VISIBLE);
                // The network calls run off the main thread. Only the final runnableUnit, posted
                // through handler, touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The server address comes from the server_preference setting, with a
                            // default used when it is not set.
                            WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.server.example"),CheckActivity.this);
                            serviceOP.DownloadPR(edtChecked.getText().toString(),regionid);
                            serviceOP.DownLoadFMCorporation(edtChecked.getText().toString(),regionid,"");
                            // Reached only if both downloads finish without throwing. On an
                            // exception the progress bar stays visible.
                            handler.post(runnableUnit);
                        }catch (Exception ex){
                            Log.e(TAG, "run: " + ex.getMessage());
                        }
                    }
                }).start();
            }
        });
    }
    /**
     * Runs on the main thread after a download and queries the local table again to show the
     * results.
     */
    Runnable runnableUnit = new Runnable() {
        @Override
        public void run() {
            bindunit();
            mprogressbar.setVisibility(View.GONE);
            if (munitAdapter.getCount()==0){
                Toast.makeText(CheckActivity.this,"下载完毕,无此单位信息请登记",Toast.LENGTH_LONG).show();
            }
        }
    };


    private void bindunit(){
        try {
            // Lists units of the current region whose name contains the typed text; for example,
            // typing abc matches any name with abc in it. _id is included because
            // SimpleCursorAdapter needs that column.
            cursor = db.query("unitinfo", new String[]{"_id", "RegionName", "PRName"},
                    "RegionID=? and PRName like ?", new String[]{regionid, "%" + edtChecked.getText().toString() + "%"}, null, null, "PRName");

            munitAdapter = new SimpleCursorAdapter(this, R.layout.unitinfo, cursor, new String[]{"_id", "RegionName", "PRName"}, new int[]{R.id.prid, R.id.region, R.id.prname});
            lvunit.setAdapter(munitAdapter);
        }catch (Exception e){
            Log.i(TAG, "bindunit err: " + e.getMessage());
        }
    }

    /*获取种植户信息*/

    @BindView(R.id.lvfarmer)
    ListView lvfarmer;
    @BindView(R.id.edtFarmer)
    EditText edtFarmer;
    /**
     * Sets up farmer lookup the same way as unit lookup. A pick also fills the unit from the
     * farmer's record, and a download that finds nothing offers to register a new farmer.
     */
    private void initfarmer(){
        edtFarmer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
                    if (edtFarmer.getText().length()>0) {
                        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtFarmer.getWindowToken(),0);
                        bindfarmer();
                        if (mfermerAdapter.getCount()==0){
                            Toast.makeText(CheckActivity.this,"平台无此农户信息，请打开网络刷新同步数据",Toast.LENGTH_LONG).show();
                        }
                        lvfarmer.setVisibility(View.VISIBLE);
                        mainheader.setVisibility(View.GONE);
                        maintable.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });

        // The header is inflated against lvfarmer without attaching it, so its layout parameters
        // resolve for a list row.
        View viewf= LayoutInflater.from(this).inflate(R.layout.layout_farmer_header,lvfarmer,false);
        lvfarmer.addHeaderView(viewf, null, false);
        lvfarmer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Column 0 is the farmer code, 1 the name, 2 the GlebelInfo text that becomes the
                // unit name, and 3 the producing region code that becomes the unit code.
                Cursor cursor1= (Cursor) adapterView.getItemAtPosition(i);
                edtFarmer.setText(cursor1.getString(1));
                edtChecked.setText(cursor1.getString(2));
                check.farmercode=cursor1.getString(0);
                check.farmername=cursor1.getString(1);
                check.checkedunit = cursor1.getString(2);
                check.unitcode = cursor1.getString(3);
                lvfarmer.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }
        });

        btnfarmerback=(ImageButton) findViewById(R.id.btnfarmerback);
        btnfarmerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvfarmer.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }
        });
        btngetfarmer=(ImageButton) findViewById(R.id.btngetfarmer);
        btngetfarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mprogressbar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    // This field is initialized when the Runnable is built inside onClick, so it
                    // is created on the main thread. Only DownloadFarmer runs on the new thread.
                    WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.server.example"),CheckActivity.this);
                    @Override
                    public void run() {
                        serviceOP.DownloadFarmer(edtFarmer.getText().toString(),edtChecked.getText().toString(),regionid );
                        handler.post(runnableFarmer);
                    }
                }).start();
            }
        });
    }
    /**
     * After a farmer download, refreshes the local list. If it is still empty, offers to register
     * the farmer; the edit screen is started with request code 1, and its result reruns
     * bindfarmer.
     */
    Runnable runnableFarmer=new Runnable() {
        @Override
        public void run() {
            bindfarmer();
            mprogressbar.setVisibility(View.GONE);
            if (mfermerAdapter.getCount()==0){
                AlertDialog.Builder builder =new AlertDialog.Builder(CheckActivity.this);
                builder.setMessage("种植户不存在，是否现在登记？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            Intent fintent=new Intent(CheckActivity.this,FarmerEditActivity.class);
                            Bundle  bundle=new Bundle();
                            bundle.putString("regionid",regionid);
                            fintent.putExtras(bundle);
                            startActivityForResult(fintent,1);
                        } catch (Exception e) {
                        }
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    };

    /**
     * Farmers are joined to Producingregion on the unit name and region, so PRCode can be read as
     * the unit code. The left join keeps farmers without a match, and PRCode is then null.
     */
    private void bindfarmer(){
        try {
            // The four arguments bind in order. The first regionid fills the ? in the join text,
            // the second fills f.RegionID, and then come the unit and farmer name patterns.
            cursor = db.query("Farmer as f left join Producingregion as pr on f.GlebelInfo = pr.[PRName] and pr.RegionID = ?", new String[]{"FarmerCode as _id", "FarmerName", "GlebelInfo", "pr.PRCode"},
                    "f.RegionID=? and f.GlebelInfo like ? and f.FarmerName like ?", new String[]{regionid, regionid, "%" + edtChecked.getText().toString() + "%", "%" + edtFarmer.getText().toString() + "%"}, null, null, "FarmerName");
            mfermerAdapter = new SimpleCursorAdapter(this, R.layout.farmerlist, cursor, new String[]{"_id", "FarmerName", "GlebelInfo"}, new int[]{R.id.farmercode, R.id.farmername, R.id.glebel});
            lvfarmer.setAdapter(mfermerAdapter);
        } catch (Exception e) {}
    }

    @BindView(R.id.tblsample)
    TableLayout tblsample;

    @BindView(R.id.lvcksample)
    ListView lvcksample;

    /**
     * Index into samplelist of the last tapped row, or -1 when none has been tapped.
     */
    int selsample=-1;

    /**
     * Loads all inspectors sorted by name into a multi-select list. Confirming requires at least
     * one selection and replaces the check's inspector codes and display names.
     */
    private void bindchecker(){
        View viewc= LayoutInflater.from(this).inflate(R.layout.layout_checker_header,null);
        lvchecker.addHeaderView(viewc);

        try {
            cursor = db.query("RegulatoryMan", new String[]{"UserID", "Names"}, null, null, null, null, "Names");
            cursor.moveToFirst();

            mcheckers = new ArrayList<Checker>();
            while (!cursor.isAfterLast()) {
                Checker checker = new Checker();
                checker.CheckerCode = cursor.getString(0);
                checker.CheckerName = cursor.getString(1);
                mcheckers.add(checker);
                cursor.moveToNext();
            }
            CheckerAdapter checkerAdapter = new CheckerAdapter(mcheckers, R.layout.checkerlist, this);
            lvchecker.setAdapter(checkerAdapter);
        }catch (Exception e){
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG);
        }

        btncheckerback=(ImageButton) findViewById(R.id.btncheckerback);
        btncheckerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvchecker.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }
        });
        btnsetchecker=(ImageButton) findViewById(R.id.btnsetchecker);
        btnsetchecker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i,n;
                n=0;
                for (i=0;i<mcheckers.size();i++){
                    if (mcheckers.get(i).CheckerSel==true) n++;
                }
                if (n==0){
                    Toast.makeText(CheckActivity.this,"请选择监管员",Toast.LENGTH_LONG).show();
                }else{
                    // The earlier choice is replaced, not extended.
                    check.generalusercode.clear();
                    check.checker = "";
                    for (i=0;i<mcheckers.size();i++){
                        if (mcheckers.get(i).CheckerSel==true) {
                            check.generalusercode.add(mcheckers.get(i).CheckerCode);
                             // Names are appended with a leading space each, so selecting A and B
                             // gives " A B" both in check.checker and in edtChecker.
                             check.checker = check.checker + " " + mcheckers.get(i).CheckerName;
                        }
                    }
                    edtChecker.setText(check.checker);
                    lvchecker.setVisibility(View.GONE);
                    mainheader.setVisibility(View.VISIBLE);
                    maintable.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the sample list panel and its add, delete and confirm buttons. It also creates the
     * record photo list and fills the unit and check-way spinners.
     */
    private void bindsample(){
        samplelist = new ArrayList<SampleInfo>();
        sampleAdapter = new SampleAdapter(samplelist,R.layout.checkiteminfo,this);
        lvcksample.setAdapter(sampleAdapter);
        lvcksample.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has a header row, so position 1 is samplelist index 0.
                selsample=i-1;
            }
        });

        View views= LayoutInflater.from(this).inflate(R.layout.ckiteminfo_heard,null);
        lvcksample.addHeaderView(views);

        ImageButton btnckinfoback=(ImageButton) findViewById(R.id.btnckinfoback);
        btnckinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvcksample.setVisibility(View.GONE);
                lvcheckitem.setVisibility(View.VISIBLE);
            }
        });

        ImageButton btnadd=(ImageButton) findViewById(R.id.btnadd);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an empty sample form for the open project and suggests a sample code.
                lvcksample.setVisibility(View.GONE);
                formsample.setVisibility(View.VISIBLE);
                sampleInfo = new SampleInfo();
                sampleInfo.checkcontent=checkprj;
                edtsname.setText("");
                edtsnum.setText("");
                sprsunit.setSelection(0);
                edtscode.setText("");
                edtweight.setText("");
                edtsprice.setText("");
                edtmemo.setText("");
                edtfee.setText("");

                int lastcode = databaseHelper.getLastCreateCode(checkprj);
                String scode="";
                // The number continues from the highest stored code plus the samples already in
                // the working list. For example, lastcode 3 with two listed samples gives 6.
                int scount=samplelist.size()+1+lastcode;
                switch (checkprj){
                    case "种植产品执法抽查":
                        scode="ZF";
                        break;
                    case "种植产品例行抽检":
                        scode="LX";
                        break;
                    case "畜禽产品执法抽查":
                        scode="ZF";
                        break;
                    case "畜禽产品例行抽检":
                        scode="LX";
                        break;
                    case "现场执法":
                        scode="ZF";
                        break;
                    case "监管巡查":
                        scode="XC";
                        break;
                    case "农资产品执法抽查":
                        scode="ZF";
                        break;
                    case "农资产品例行抽检":
                        scode="LX";
                        break;
                        default:
                            break;
                }
                // Prefix, then the code_preference setting (default 001), then at least two
                // digits: ZF, 001 and 6 give ZF00106. Values over 99 print three digits.
                edtscode.setText(scode+ sp.getString("code_preference","001")+String.format("%02d",scount));
                // The photo list is bound to this sample's own picpath, and request code 2 adds
                // captured photos to it.
                photoAdapter = new PhotoAdapter(sampleInfo.picpath,R.layout.photoitem,CheckActivity.this,null);
                lvphoto.setAdapter(photoAdapter);
            }
        });
        ImageButton btndel=(ImageButton) findViewById(R.id.btndel);
        btndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs a tapped row. The index is not reset afterwards, so the next
                // press removes whatever row now holds it.
                if (samplelist.size()>0) {
                    if (selsample > -1) {
                        try {
                            samplelist.remove(selsample);
                            sampleAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: ", e);
                        }
                    }
                }
            }
        });

        // Confirms the sample list. It copies the working list into the open project's store and
        // marks the project collected only if at least one sample remains.
        ImageButton btnsampleok= (ImageButton) findViewById(R.id.btnckinfo);
        btnsampleok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Record projects are saved by the record form's own confirm button, so here they
                // only close the panel.
                if (checkprjNo!=5 && checkprjNo !=6) {
                    if (checkprjNo == 1) {
                        checkitems1.clear();
                        checkitems1.addAll(samplelist);
                        if (checkitems1.size() > 0) prjlist.get(0).ItemInfo = "已采集";
                        else prjlist.get(0).ItemInfo = "";
                        prjadapter.notifyDataSetChanged();
                    }
                    if (checkprjNo == 2) {
                        checkitems2.clear();
                        checkitems2.addAll(samplelist);
                        if (checkitems2.size() > 0) prjlist.get(1).ItemInfo = "已采集";
                        else prjlist.get(1).ItemInfo = "";
                        prjadapter.notifyDataSetChanged();
                    }
                    if (checkprjNo == 3) {
                        checkitems3.clear();
                        checkitems3.addAll(samplelist);
                        if (checkitems3.size() > 0) prjlist.get(2).ItemInfo = "已采集";
                        else prjlist.get(2).ItemInfo = "";
                        prjadapter.notifyDataSetChanged();
                    }

                    if (checkprjNo == 4) {
                        checkitems4.clear();
                        checkitems4.addAll(samplelist);
                        if (checkitems4.size() > 0) prjlist.get(3).ItemInfo = "已采集";
                        else prjlist.get(3).ItemInfo = "";
                        prjadapter.notifyDataSetChanged();
                    }

                    if (checkprjNo == 7) {
                        checkitems7.clear();
                        checkitems7.addAll(samplelist);
                        if (checkitems7.size() > 0) prjlist.get(6).ItemInfo = "已采集";
                        else prjlist.get(6).ItemInfo = "";
                        prjadapter.notifyDataSetChanged();
                    }
                    if (checkprjNo == 8) {
                        checkitems8.clear();
                        checkitems8.addAll(samplelist);
                        if (checkitems8.size() > 0) prjlist.get(7).ItemInfo = "已采集";
                        else prjlist.get(7).ItemInfo = "";
                        prjadapter.notifyDataSetChanged();
                    }
                }
                lvcksample.setVisibility(View.GONE);
                lvcheckitem.setVisibility(View.VISIBLE);
            }
        });

        recordphotos = new ArrayList<String>();
        recordphotoAdapter = new PhotoAdapter(recordphotos,R.layout.photoitem,this,null);
        lvrecordphoto.setAdapter(recordphotoAdapter);

        List<String> us=new ArrayList<String>();
        us.add("亩");  us.add("克"); us.add("公斤"); us.add("毫克");
        us.add("箱");  us.add("瓶"); us.add("头"); us.add("只");
        ArrayAdapter<String> ad1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, us);
        sprsunit.setAdapter(ad1);
        // Writes the chosen unit straight into the sample being edited. The sample confirm step
        // reads the spinner again in any case.
        sprsunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sampleInfo.sampleunit=(String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> us1=new ArrayList<String>();
        us1.add("定量检测");  us1.add("定性检测");
        ArrayAdapter<String> ad2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, us1);
        scheckway.setAdapter(ad2);
    }

    /**
     * Binds the site photo list to the check's xcphoto list.
     */
    private void bindxcphoto(){
        try {
            xcphotoAdapter = new PhotoAdapter(check.xcphoto, R.layout.photoitem, this,null);
            lvxcphoto.setAdapter(xcphotoAdapter);
        }catch (Exception e1){}
        // Touching the photo list stops the parent of scrollViewxc from taking the gesture, so the
        // nested list can scroll.
        lvxcphoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                scrollViewxc.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }
    /**
     * Builds the eight project entries in the fixed order that selprj, checkprjNo and checkitems1
     * to 8 rely on. It then wires the project panel's back and confirm buttons.
     */
    private void bindcheckitem() {
        try {
            prjlist = new ArrayList<CheckItem>();
            CheckItem item = new CheckItem();
            item.ItemName = "种植产品执法抽查";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "种植产品例行抽检";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "畜禽产品执法抽查";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "畜禽产品例行抽检";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "现场执法";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "监管巡查";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "农资产品执法抽查";
            prjlist.add(item);
            item = new CheckItem();
            item.ItemName = "农资产品例行抽检";
            prjlist.add(item);
            prjadapter = new CheckItemAdapter(prjlist, R.layout.checkitem, this);
            lvcheckitem.setAdapter(prjadapter);
        }catch (Exception e){

        }
        View viewci= LayoutInflater.from(this).inflate(R.layout.checkitem_header,null);
        lvcheckitem.addHeaderView(viewci);
        btnckitemback=(ImageButton) findViewById(R.id.btnckitemback);
        btnckitemback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvcheckitem.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }
        });
        // The record projects get fresh photo lists before any record photos can be copied into
        // them.
        checkitems5.picpath = new ArrayList<>();
        checkitems6.picpath = new ArrayList<>();
        btnckitem=(ImageButton) findViewById(R.id.btnckitem);
        // Confirming the project panel requires at least one selected project and marks the main
        // form's project field as collected.
        btnckitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i,j;
                j=0;
                for (i=0;i<prjlist.size();i++){
                    if (prjlist.get(i).itemsel) j++;
                }
                if (j==0){
                    Toast.makeText(CheckActivity.this,"请填写检查内容",Toast.LENGTH_LONG).show();
                }else{
                    edtcheckinfo.setText("已采集");
                    lvcheckitem.setVisibility(View.GONE);
                    mainheader.setVisibility(View.VISIBLE);
                    maintable.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @BindView(R.id.edtcheckinfo)
    EditText edtcheckinfo;
    @BindView(R.id.btnpersionphoto)
    Button btnpersionphoto;

    /**
     * Routes each result by request code. 1 refreshes the farmer list, and 2 to 5 are camera
     * captures for sample, record, person and site photos. 1001 is the map result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            bindfarmer();
        }
        if (requestCode == 2) {
            FileOutputStream fileOutputStream = null;
            try {
                // The captured file is reloaded through PublicFun.decodeSampledBitmap with 300 and
                // 400, stamped by addTimeFlag, and written back over the same file as JPEG at
                // quality 100 before its path is recorded.
                Bitmap photo = PublicFun.decodeSampledBitmap(imageFile.getAbsolutePath(), 300, 400);
                photo = addTimeFlag(photo);
                fileOutputStream = new FileOutputStream(imageFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                sampleInfo.picpath.add(imageFile.getAbsolutePath());
                photoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == 3) {
            FileOutputStream fileOutputStream = null;
            try {
                Bitmap photo = PublicFun.decodeSampledBitmap(imageFile.getAbsolutePath(), 300, 400);
                photo = addTimeFlag(photo);
                fileOutputStream = new FileOutputStream(imageFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                recordphotos.add(imageFile.getAbsolutePath());
                recordphotoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The person photo replaces any earlier one, and the stamped bitmap is also used as the
        // preview.
        if (requestCode==4){
            try {
                Bitmap photo = PublicFun.decodeSampledBitmap(imageFile.getAbsolutePath(), 300, 400);
                photo = addTimeFlag(photo);
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                check.persionphoto=imageFile.getAbsolutePath();
                persionphoto.setImageBitmap(photo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (requestCode == 5) {
            FileOutputStream fileOutputStream = null;
            try {
                Bitmap photo = PublicFun.decodeSampledBitmap(imageFile.getAbsolutePath(), 300, 400);
                photo = addTimeFlag(photo);
                fileOutputStream = new FileOutputStream(imageFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                check.xcphoto.add(imageFile.getAbsolutePath());
                xcphotoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The map screen returns a two-element string array; element 0 is shown as latitude
            // and element 1 as longitude.
            if (requestCode == 1001) {
                if (data.getStringArrayExtra("latlng") != null) {
                    String[] returnedData = data.getStringArrayExtra("latlng");
                    if (returnedData!=null) {
                        txtLatitude.setText(returnedData[0]);
                        txtLongitude.setText(returnedData[1]);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "onActivityResult: ", ex);
        }
    }

    /**
     * Returns a copy of the photo with a caption in its top-left corner. The caption holds the
     * current time, the displayed longitude and latitude, the unit name and the farmer name.
     */
    private Bitmap addTimeFlag(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // The copy is a new mutable ARGB_8888 bitmap, because a Canvas can only draw on a mutable
        // bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newBitmap);
        mCanvas.drawBitmap(src, 0, 0, null);
        Paint textPaint = new Paint();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12F);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        String txtflag = time +" " + txtLongitude.getText() + "," + txtLatitude.getText() +  " " +   edtChecked.getText() + edtFarmer.getText();
        // The white box is sized at 7.2 pixels per character; a 40-character caption gives a box
        // that reaches x = 288.
        mCanvas.drawRect(9, 1, (float) (txtflag.length() * 7.2), 15, paint);
        mCanvas.drawText(txtflag, 10, 10, textPaint);
        mCanvas.save();
        mCanvas.restore();
        return newBitmap;
    }

    /**
     * Starts the camera with a new file for the given request code, which onActivityResult uses to
     * decide where the photo belongs. Capture is refused without a location fix or mounted
     * external storage.
     */
    private void UseCamera(int iNo){
        if (check.latitude==0 || check.longitude==0){
            Toast.makeText(this,"未获取到当前坐标，请确认手机联网、GPRS已打开",Toast.LENGTH_LONG).show();
        }else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageFile = null;
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                try {
                    String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                    File imageDir = new File(dir);
                    imageDir.mkdirs();
                    // createTempFile adds a unique suffix to the timestamp prefix, so captures in
                    // the same millisecond still get separate files.
                    imageFile = File.createTempFile(timeStamp, ".jpg", imageDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // From Android N on, file URIs cannot be passed to another app, so a content
                    // URI from FileProvider with this authority is used instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoUri = Uri.fromFile(imageFile);
                    } else {
                        photoUri = FileProvider.getUriForFile(this, "com.valnero.www.agriplat.provider", imageFile);
                    }
                    // Grants the camera app read access to the content URI.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, iNo);
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregistering the listener and stopping the client ends location updates when the screen
        // closes.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
    }
}
