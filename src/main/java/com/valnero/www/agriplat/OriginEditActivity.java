/*
 * Lets the user create or edit one producing-region record held in `productRegion`. An empty
 * `prcode` extra means add mode: the Baidu location client fills in coordinates and OK checks for
 * a duplicate name, optionally downloads from the server, then inserts into local SQLite tables. A
 * non-empty code means edit mode: a background thread fetches the record from the web service and
 * fills the form, and OK updates the local row and uploads it. Spinner listeners, the location
 * listener, the camera result and the click handler all write into the same `productRegion`
 * object. Worker threads hand UI changes back to the main thread through `handler`.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valnero.www.agriplat.bean.ProductRegion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class OriginEditActivity extends AppCompatActivity {
    private final static  String TAG = "OriginEditActivity";
    @BindView(R.id.maintable)
    ScrollView maintable;
    @BindView(R.id.edtname)
    EditText edtname;
    @BindView(R.id.edtaddress)
    EditText edtaddress;
    @BindView(R.id.sprguan)
    Spinner sprguan;
    @BindView(R.id.sprkind)
    Spinner sprkind;
    @BindView(R.id.edtarea)
    EditText edtarea;
    @BindView(R.id.edtsell)
    EditText edtsell;
    @BindView(R.id.edtproduce)
    EditText edtproduce;
    @BindView(R.id.edtyearout)
    EditText edtyearout;
    @BindView(R.id.edtModel)
    EditText edtModel;
    @BindView(R.id.edtlandform)
    EditText edtlandform;
    @BindView(R.id.edtstructures)
    EditText edtstructures;
    @BindView(R.id.btnok)
    Button btnok;
    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    @BindView(R.id.edtfarmernum)
    EditText edtfarmernum;
    @BindView(R.id.sprtype)
    Spinner sprtype;
    @BindView(R.id.edtsoilclass)
    EditText edtsoilclass;
    @BindView(R.id.persionphoto)
    SimpleDraweeView persionphoto;
    @BindView(R.id.btncamro)
    ImageButton btncamro;
    @BindView(R.id.btndelphoto)
    ImageButton btndelphoto;

    /**
     * The one record being edited; in edit mode the fetch thread replaces this object, so the
     * spinner and location listeners write into whichever object the field holds at that moment.
     */
    ProductRegion productRegion;
    /**
     * Region key from the launching intent; add mode copies it into the record and passes it to
     * the server download.
     */
    String regionid = "";

    private DBHelper databaseHelper;
    private SQLiteDatabase db;
    private SharedPreferences sp;

    /**
     * Set by UseCamera before the camera starts, then read by onActivityResult and save; non-null
     * only once a photo has been requested in this session.
     */
    private File imageFile;
    private Uri photoUri;

    /**
     * 定位相关
     */
    private LocationClient locationClient = null;
    /**
     * Registered with the location client only in add mode, and unregistered in onDestroy.
     */
    public BDLocationListener myListener = new MyBdlocationListener();

    /**
     * Empty string selects add mode and a server code selects edit mode; onCreate, initView,
     * onViewClicked and save all branch on its length.
     */
    private String prcode="";

    /**
     * Created on the main thread in onCreate, so Runnables posted from worker threads run where
     * views may be touched.
     */
    private Handler handler =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before the layout containing the SimpleDraweeView is
        // inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_origin_edit);
        ButterKnife.bind(this);
        //获取单位编码
        Bundle bundle = this.getIntent().getExtras();
        // The caller must pass extras carrying `regionid`; `prcode` may be absent.
        this.regionid = bundle.getString("regionid");
        this.prcode = bundle.getString("prcode");

        // A missing code becomes empty so the later length() checks do not throw.
        if(this.prcode == null) this.prcode="";
        productRegion = new ProductRegion();
        if(this.prcode.length() == 0)
        {
            // New records are always written with PRType 2, which the duplicate query on OK also
            // filters on.
            productRegion.PRType = 2;
            productRegion.RegionID = this.regionid;

            //启动定位
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(myListener);
            initLocation();

            // Stopping first means a client that was already running restarts with the options
            // just set.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.start();
        }
        databaseHelper = new DBHelper(this);
        // This one writable handle is used both on the main thread and on the worker threads
        // below.
        db = databaseHelper.getWritableDatabase();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();
        // Runs last because its edit-mode thread needs `sp` and `handler` already assigned.
        initView();
    }

    @OnClick({R.id.btnok, R.id.btnback, R.id.btndelphoto, R.id.btncamro})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnok:
                // Each failed check shows a toast, focuses the field and leaves the switch, so
                // nothing is saved; fields that passed have already been copied into the record.
                if (this.edtname.getText().length() == 0) {
                    Toast.makeText(this, "请填写产地名称", Toast.LENGTH_LONG).show();
                    edtname.requestFocus();
                    break;
                }
                productRegion.PRName = this.edtname.getText().toString();
                if (this.edtaddress.getText().length() == 0) {
                    Toast.makeText(this, "请填写产地地址", Toast.LENGTH_LONG).show();
                    edtaddress.requestFocus();
                    break;
                }
                productRegion.Address = this.edtaddress.getText().toString();
                // The check rejects only an empty field or the exact text "0"; text such as "0.0"
                // or "00" passes because the comparison is on the string.
                if (this.edtarea.getText().length() == 0 || "0".equals(this.edtarea.getText().toString())) {
                    Toast.makeText(this, "请填写占地面积", Toast.LENGTH_LONG).show();
                    edtarea.requestFocus();
                    break;
                }
                productRegion.Area = this.edtarea.getText().toString();
                productRegion.SellRegion = this.edtsell.getText().toString();

                if (this.edtproduce.getText().length() == 0) {
                    Toast.makeText(this, "请填写主要产品", Toast.LENGTH_LONG).show();
                    edtproduce.requestFocus();
                    break;
                }
                productRegion.Produce = this.edtproduce.getText().toString();
                //照片未填写
                if(productRegion.picpath == "")
                {
                    Toast.makeText(this, "请拍摄产地图片", Toast.LENGTH_LONG).show();
                    break;
                }

                //产地类型
                productRegion.ProducingRegionType = this.sprkind.getSelectedItemPosition() + 1;
                // The visible label text itself is stored, not its index.
                productRegion.FarmKind = (String)sprtype.getSelectedItem();
                productRegion.EmployeeNum = this.edtfarmernum.getText().toString();

                productRegion.YearOutput =this.edtyearout.getText().toString();
                productRegion.Mode = this.edtModel.getText().toString();
                productRegion.Landform =this.edtlandform.getText().toString();
                productRegion.SoilClass =this.edtsoilclass.getText().toString();
                productRegion.Structures =this.edtstructures.getText().toString();
                // Add mode first rejects a name already used locally for this region, before any
                // network work.
                if (this.prcode.length() == 0) {
                    Cursor cursor = db.query("ProducingRegion", new String[]{"PRCode"}, "PRName=? and RegionID=? and PRType=2",
                            new String[]{productRegion.PRName, productRegion.RegionID}, null, null, null);
                    if (cursor.getCount() > 0) {
                        Toast.makeText(this, "产地已经存在", Toast.LENGTH_LONG).show();
                        break;
                    } else {

                        // The bar is hidden again only on the failure paths; on success the
                        // activity finishes instead.
                        mpropressbar.setVisibility(View.VISIBLE);

                        //验证是否已经登记过
                        Thread thread = new Thread(new Runnable() {
                            // This field initializer runs when the Runnable is built, on the main
                            // thread, reading the server host from preferences.
                            WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference","www.agriserver.example"), OriginEditActivity.this);
                            @Override
                            public void run() {
                                // Without a connection the download is skipped, and the repeated
                                // query below sees only rows already in the local table.
                                if(PublicFun.isNetworkConnected(OriginEditActivity.this)) {
                                    serviceOP.DownloadPR(productRegion.PRName, regionid);
                                }
                                Cursor cursor = db.query("ProducingRegion", new String[]{"PRCode"}, "PRName=? and RegionID=? and PRType=2",
                                        new String[]{productRegion.PRName, productRegion.RegionID}, null, null, null);
                                if (cursor.getCount() == 0) {
                                    // save runs on this worker thread; on success the caller
                                    // receives result code 1 and the screen closes.
                                    if (save()) {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Toast.makeText(OriginEditActivity.this, "登记成功", Toast.LENGTH_LONG).show();
                                                OriginEditActivity.this.setResult(1);
                                                OriginEditActivity.this.finish();
                                            }
                                        });
                                    } else {
                                        if (prcode.length() == 0) {
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    mpropressbar.setVisibility(View.GONE);
                                                    Toast.makeText(OriginEditActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            mpropressbar.setVisibility(View.GONE);
                                            Toast.makeText(OriginEditActivity.this, "产地已经存在", Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }
                            }
                        });
                        thread.start();
                    }
                }
                else
                {
                    // In edit mode save runs on the main thread; it starts its own upload thread
                    // and finishes the screen itself, so its return value is not used here.
                    save();
                }
                break;
            case R.id.btnback:
                this.finish();
                break;
            case R.id.btndelphoto:
                // Only the reference and the preview are cleared; the file on disk and `imageFile`
                // keep their values.
                productRegion.picpath = "";
                persionphoto.setImageBitmap(null);
                break;
            case R.id.btncamro:
                // Request code 1 is the only code onActivityResult handles.
                UseCamera(1);
                break;
            default:
                break;
        }
    }

    //初始化视图
    private void initView() {
        // Adapters are attached before any fetch, so the edit-mode selections below index into
        // spinners that are already filled.
        bindGuan();
        bindFarmKind();
        bindType();

        // In edit mode the form stays hidden behind the progress bar until the fetched values are
        // in place.
        if (prcode.length() > 0) {
            maintable.setVisibility(View.GONE);
            mpropressbar.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference","www.agriserver.example"), OriginEditActivity.this);
                    // This replaces the record object; PRType and RegionID are not set locally in
                    // edit mode and come only from the fetched data.
                    productRegion = serviceOP.GetPRByCode(prcode);
                    // A null PRName is treated as a failed fetch. The Toast and finish run on the
                    // main thread and this background thread returns.
                    if (productRegion.PRName == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OriginEditActivity.this, "获取数据失败！请稍后再试", Toast.LENGTH_LONG).show();
                                OriginEditActivity.this.finish();
                            }
                        });
                        return;
                    }
                    // The picture URL is the server host from preferences plus the stored picpath,
                    // so picpath itself stays the server-relative value.
                    final Uri ImageUri =
                            Uri.parse("https://"+sp.getString("server_preference","www.agriserver.example")+"/dongguan/uploadfile/"+productRegion.picpath);
                    //显示图片
                    handler.post(new Runnable() {
                        public void run() {
                            persionphoto.setImageURI(ImageUri);
                        }
                    });
                    handler.post(new Runnable() {
                        public void run() {
                            // GuanInOut can be null, and in that case the spinner keeps its
                            // current choice.
                            if(productRegion.GuanInOut != null) {
                                sprguan.setSelection(productRegion.GuanInOut, true);
                            }
                            edtname.setText(productRegion.PRName);
                            edtaddress.setText(productRegion.Address);
                            if(productRegion.FarmKind != null ) {
                                SpinnerAdapter spinnerAdapter = sprtype.getAdapter();
                                int k = spinnerAdapter.getCount();
                                // Selection uses substring matching and the loop does not stop at
                                // the first hit, so the last matching label wins; for example,
                                // FarmKind "绿色,有机" selects 有机 at index 2.
                                for (int i = 0; i < k; i++) {
                                    if (productRegion.FarmKind.indexOf(spinnerAdapter.getItem(i).toString()) > -1) {
                                        sprtype.setSelection(i, true);
                                    }
                                }
                            }
                            edtfarmernum.setText(productRegion.EmployeeNum);
                            edtarea.setText(productRegion.Area);
                            // Reverses the +1 mapping: a stored type of 2 selects position 1.
                            sprkind.setSelection(productRegion.ProducingRegionType - 1, true);
                            edtsell.setText(productRegion.SellRegion);
                            edtproduce.setText(productRegion.Produce);
                            edtyearout.setText(productRegion.YearOutput);
                            edtModel.setText(productRegion.Mode);
                            edtlandform.setText(productRegion.Landform);
                            edtsoilclass.setText(productRegion.SoilClass);
                            edtstructures.setText(productRegion.Structures);
                        }
                    });
                    handler.post(new Runnable() {
                        public void run() {
                            // Posted after the fill step, so the form becomes visible only once it
                            // is populated.
                            mpropressbar.setVisibility(View.GONE);
                            maintable.setVisibility(View.VISIBLE);
                        }
                    });

                }
            };
            thread.start();
        }
    }

    private void bindGuan()
    {
        // Positions 0, 1 and 2 become the numeric GuanInOut value that save writes straight into
        // the SQL text.
        List<String> us = new ArrayList<>();
        us.add("非供莞基地");
        us.add("市内");
        us.add("市外");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,us);
        sprguan.setAdapter(arrayAdapter);
        sprguan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes into whatever object `productRegion` refers to when the selection fires.
                productRegion.GuanInOut = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void bindType()
    {
        List<String> us = new ArrayList<>();
        us.add("蔬菜产地");
        us.add("水果产地");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,us);
        sprkind.setAdapter(arrayAdapter);
        sprkind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as 1 or 2, matching the +1 mapping applied on OK.
                productRegion.ProducingRegionType = position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void bindFarmKind()
    {
        List<String> us = new ArrayList<>();
        us.add("绿色");
        us.add("无公害");
        us.add("有机");
        us.add("地方标准化");
        us.add("出口备案");
        us.add("其它");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,us);
        sprtype.setAdapter(arrayAdapter);
        sprtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label string, the same form the OK handler reads from the spinner.
                productRegion.FarmKind = (String) parent.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //初始化定位
    private  void initLocation() {
        // High accuracy with a 1000 ms scan span makes the client keep reporting about once a
        // second until onDestroy, in bd09ll coordinates.
        LocationClientOption option = new LocationClientOption();
        LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
        option.setLocationMode(tempMode);//设置定位模式：高精度
        String tempcoor = "bd09ll";
        option.setCoorType(tempcoor);//设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        locationClient.setLocOption(option);
    }

    /**
     * Only fixes that carry an address string update the coordinates, and each such fix overwrites
     * the previous one. save uses the latest values, or the record's initial ones if no fix has
     * arrived.
     */
    private class MyBdlocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation.getAddrStr() != null) {
                productRegion.Latitude = bdLocation.getLatitude();
                productRegion.Longitude = bdLocation.getLongitude();
            }
        }
    }

    //拍照
    private void UseCamera(int requestCode)
    {
        // The photo goes to the app's external pictures directory, so external storage must be
        // mounted.
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false)
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
        else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String imageFileName;
            imageFile = null;
            // A millisecond timestamp is used as the name prefix; createTempFile adds its own
            // unique part and the .jpg suffix.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            imageFileName = sdf.format(new Date());
            String imagestoragedir = "";
            try {
                imagestoragedir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                File storageDir = new File(imagestoragedir);
                // If the directory or file cannot be created, `imageFile` stays null; the URI step
                // below then throws, the error is logged, and the camera is not started.
                storageDir.mkdirs();
                imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            } catch (IOException e){
                e.printStackTrace();
            }

            try {
                if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                    photoUri = Uri.fromFile(imageFile);
                else
                    photoUri = FileProvider.getUriForFile(OriginEditActivity.this, "com.valnero.www.agriplat.provider", imageFile);
                // Gives the receiving camera app read access to `photoUri`; the camera writes its
                // output there through EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
                intent.putExtra(MediaStore.EXTRA_OUTPUT,  photoUri);
                startActivityForResult(intent, requestCode);
            }
            catch (Exception e)
            {
                Log.w(TAG, "UseCamera: "+e.getMessage() );
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the request made by UseCamera, decoding the file that the camera wrote into
        // `imageFile`.
        if (requestCode == 1) {
            FileOutputStream fOut = null;
            try {
                //缩小图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each side: for example, 4000x3000 decodes to
                // 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                fOut = new FileOutputStream(imageFile);
                // The reduced bitmap is written back over the same file at JPEG quality 100, so
                // the stored photo replaces the full-size one.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                productRegion.picpath = imageFile.getAbsolutePath();
                // The preview is decoded again from the saved file, aiming at about 128x128.
                persionphoto.setImageBitmap(PublicFun.decodeSampledBitmap(productRegion.picpath, 128, 128));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding or compressing threw.
                try {
                    if(fOut != null )
                       fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the form to the local tables. In add mode it inserts the region and its photo link
     * and returns true only after both succeed. In edit mode it updates the row, starts the
     * upload, and leaves the result false.
     */
    private boolean save() {
        boolean result = false;
        try {
            String sql = "";
            if(this.prcode.length() == 0 ) {

                // PRType, GuanInOut, ProducingRegionType, Latitude and Longitude are concatenated
                // into the SQL as literals; the other 15 columns are bound as ? in the order of
                // the array below. IsUpload 0 and CheckNum 0 mark the row as new.
                sql = "insert into ProducingRegion (PRCode,PRName,RegionID,PRType,Address,Area,EmployeeNum,FarmKind," +
                        "SellRegion,Produce,ProduceType,GuanInOut,YearOutput,Mode,Landform,SoilClass,Structures," +
                        "ProducingRegionType,IsUpload,Latitude,Longitude,CheckNum) values (?,?,?," + productRegion.PRType + ",?,?,?,?,?,?,?," + productRegion.GuanInOut +
                        ",?,?,?,?,?," + productRegion.ProducingRegionType+",0,"+productRegion.Latitude+","+productRegion.Longitude+",0)";
                // String.valueOf turns a null field into the text "null" rather than a SQL NULL.
                db.execSQL(sql, new Object[]{String.valueOf(productRegion.PRCode), String.valueOf(productRegion.PRName),
                        String.valueOf(productRegion.RegionID), String.valueOf(productRegion.Address), String.valueOf(productRegion.Area),
                        String.valueOf(productRegion.EmployeeNum), String.valueOf(productRegion.FarmKind), String.valueOf(productRegion.SellRegion),
                        String.valueOf(productRegion.Produce), String.valueOf(productRegion.ProduceType),
                        String.valueOf(productRegion.YearOutput), String.valueOf(productRegion.Mode), String.valueOf(productRegion.Landform),
                        String.valueOf(productRegion.SoilClass), String.valueOf(productRegion.Structures)});

                //插入图片
                sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,0,1)";
                // The photo row points to the region through CKID = PRCode, with isupload 0 so it
                // is picked up by the next upload.
                db.execSQL(sql, new Object[]{UUID.randomUUID().toString(), String.valueOf(productRegion.PRCode),
                        String.valueOf(productRegion.picpath)});
                result = true;
            }
            else {
                // Coordinates, PRType and RegionID are not part of the update; isupload=0 marks
                // the edited row for upload. The 14 placeholders are 13 fields followed by the
                // code in the WHERE clause.
                sql = "update ProducingRegion set PRName=?,Address=?,Area=?" +
                        ",EmployeeNum=?,FarmKind=?" +
                        ",SellRegion=?,Produce=?,ProduceType=?" +
                        ",GuanInOut="+productRegion.GuanInOut+",YearOutput=?,Mode=?" +
                        ",Landform=?,SoilClass=?,Structures=?" +
                        ",ProducingRegionType=" + productRegion.ProducingRegionType+",isupload=0 where PRCode=?";
                db.execSQL(sql, new Object[]{String.valueOf(productRegion.PRName), String.valueOf(productRegion.Address),
                        String.valueOf(productRegion.Area), String.valueOf(productRegion.EmployeeNum), String.valueOf(productRegion.FarmKind),
                        String.valueOf(productRegion.SellRegion), String.valueOf(productRegion.Produce), String.valueOf(productRegion.ProduceType),
                        String.valueOf(productRegion.YearOutput), String.valueOf(productRegion.Mode), String.valueOf(productRegion.Landform),
                        String.valueOf(productRegion.SoilClass), String.valueOf(productRegion.Structures), this.prcode});

                // A new photo row is added only when a photo was taken in this session and picpath
                // does not contain "http".
                if(this.imageFile != null && productRegion.picpath.indexOf("http") == -1) {
                    //插入图片
                    sql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,0,1)";
                    // The link uses the PRCode of the fetched record object.
                    db.execSQL(sql, new Object[]{UUID.randomUUID().toString(), String.valueOf(productRegion.PRCode),
                            String.valueOf(productRegion.picpath)});
                }

                // The file links are sent before the region rows. The return values are not
                // checked, so the toast and finish follow either way.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference","www.agriserver.example"), OriginEditActivity.this);
                        serviceOP.UploadFileLinkJson();
                        serviceOP.UploadPRJson();
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(OriginEditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                OriginEditActivity.this.finish();
                            }
                        });
                    }
                });
                thread.start();
            }
        } catch (Exception ex) {
            Log.e(TAG, "save: "+ex.getMessage() );
            // When a new record fails, every row with this PRCode is removed from both tables so
            // that a half-written insert does not remain; a failed edit keeps them. result stays false.
            if(prcode.length() == 0) {
                db.execSQL("delete from ProducingRegion where PRCode = ?", new Object[]{String.valueOf(productRegion.PRCode)});
                db.execSQL("delete from FileLink where CKID = ?", new Object[]{String.valueOf(productRegion.PRCode)});
            }
        }
        // The catch leaves the result false, and the add-mode caller then shows the save-failed
        // toast.
        return result;
    }

    /**
     * Only the add mode starts the location client; it is unregistered and stopped when the
     * screen is destroyed, so fixes no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
    }
}
