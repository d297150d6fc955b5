/*
 * Runs a form screen that registers a new unit or edits an existing one, chosen by whether the
 * "farmid" extra is empty. In add mode a location client keeps writing coordinates into the shared
 * FMCorporation object while the user fills the form. On OK the fields are validated in order,
 * then save() inserts a unit row and FileLink photo rows into the local SQLite database. In edit
 * mode the record is first fetched from a web service on a worker thread; save() updates the local
 * row and starts an upload on another thread. Worker threads hand every UI change back through the
 * main-thread handler.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.valnero.www.agriplat.Adapter.PhotoAdapter;
import com.valnero.www.agriplat.bean.FMCorporation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class NZEditActivity extends AppCompatActivity {

    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.btnok)
    Button btnok;
    @BindView(R.id.unitphoto)
    SimpleDraweeView unitphoto;
    @BindView(R.id.btnunitphoto)
    Button btnunitphoto;
    @BindView(R.id.btndelphoto)
    ImageButton btndelphoto;
    @BindView(R.id.edtname)
    EditText edtname;
    @BindView(R.id.edtlinkman)
    EditText edtlinkman;
    @BindView(R.id.edttele)
    EditText edttele;
    @BindView(R.id.edtaddress)
    EditText edtaddress;
    @BindView(R.id.edtlicense)
    EditText edtlicense;
    @BindView(R.id.edtcort)
    EditText edtcort;
    @BindView(R.id.edtproduce)
    EditText edtproduce;
    @BindView(R.id.sprtype)
    Spinner sprtype;
    @BindView(R.id.sprsellmode)
    Spinner sprsellmode;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    @BindView(R.id.maintable)
    ScrollView maintable;
    @BindView(R.id.lvzzphoto)
    ListView lvzzphoto;
    @BindView(R.id.btnzzphoto)
    Button btnzzphoto;
    @BindView(R.id.scrollViewzz)
    ScrollView scrollViewzz;

    private static final String TAG = "NZEditActivity";

    /**
     * The single record that the form, spinner listeners, location listener, camera results and
     * worker threads all read and write; edit mode replaces it with the fetched record.
     */
    FMCorporation fmCorporation;
    private File imageFile; // 将要保存图片的路径
    private DBHelper databaseHelper;
    private SQLiteDatabase db;
    private SharedPreferences sp;
    /**
     * Content or file URI given to the camera app as its output target; set in UseCamera.
     */
    private Uri photoUri;
    /**
     * Created only in add mode, so it stays null when editing; onDestroy relies on that null
     * check.
     */
    private LocationClient locationClient = null;
    /**
     * Writes latitude and longitude into fmCorporation; registered with locationClient in
     * onCreate.
     */
    public BDLocationListener myListener = new MyBdlocationListener();
    /**
     * Empty string means add mode and a non-empty id means edit mode; it is never null after
     * onCreate, so length() checks are used throughout.
     */
    private String farmid = "";
    /**
     * Region taken from the intent; it is copied into fmCorporation only in add mode and is also
     * sent to the download call.
     */
    String regionid;
    /**
     * Created on the main thread in onCreate, so posted runnables run on the UI thread; it is also
     * handed to PhotoAdapter.
     */
    private Handler handler = null;
    /**
     * Wraps fmCorporation.certs itself, so adding or removing paths in that list and then calling
     * notifyDataSetChanged refreshes the list view.
     */
    PhotoAdapter zzphotoAdapter;
    /**
     * Set once a unit photo is taken; in edit mode save() writes a unit-photo FileLink row only
     * when this is true.
     */
    boolean photo1 = false;
    /**
     * Set once a certificate photo is taken; in edit mode save() scans certs for new local files
     * only when this is true.
     */
    boolean photo2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before the layout is inflated, because the layout contains a
        // SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_nzedit);
        ButterKnife.bind(this);
        databaseHelper = new DBHelper(this);
        db = databaseHelper.getWritableDatabase();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A message's what field is used as an index into certs, so the sender must pass the
        // position of the certificate to drop; the list is then redrawn.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fmCorporation.certs.remove(msg.what);
                zzphotoAdapter.notifyDataSetChanged();
            }
        };

        // Expects extras holding "regionid" and "farmid"; a missing farmid becomes "" below and
        // selects add mode.
        Bundle bundle = getIntent().getExtras();
        regionid = bundle.getString("regionid");
        farmid = bundle.getString("farmid");
        if (farmid == null) {
            farmid = "";
        }
        // Blank record used for a new unit; in edit mode initView's worker replaces it with the
        // fetched one.
        fmCorporation = new FMCorporation();
        // Only a new unit gets a position, so the location client is created and started here and
        // nowhere else.
        if (farmid.length() == 0) {
            fmCorporation.regionid = regionid;
            locationClient = new LocationClient(getApplicationContext()); //注册监听函数
            locationClient.registerLocationListener(myListener);
            initLocation();
            // Stopping before starting makes sure the client begins a fresh request with the
            // options just set.
            if (locationClient.isStarted())
                locationClient.stop();
            locationClient.start();
        }
        // The spinner adapters must exist before initView fills the form, or setSelection would
        // have nothing to select.
        initView();
    }

    @OnClick({R.id.btnok, R.id.btnback, R.id.btndelphoto, R.id.btnunitphoto, R.id.btnzzphoto})
    public void onViewClicked(View view) {
        // The photo button ids pass 1 or 2 as the request code, which onActivityResult uses to
        // tell a unit photo from a certificate.
        switch (view.getId()) {
            case R.id.btnok:
                // Fields are checked one after another and each one that passes is copied into
                // fmCorporation at once. The first empty field shows a toast and takes focus, so
                // earlier fields are already updated when a later check fails.
                if (edtname.getText().length() == 0) {
                    Toast.makeText(this, "请填写单位名称", Toast.LENGTH_LONG).show();
                    edtname.requestFocus();
                } else {
                    fmCorporation.names = edtname.getText().toString();
                    if (edtlinkman.getText().length() == 0) {
                        Toast.makeText(this, "请填写联系人", Toast.LENGTH_LONG).show();
                        edtlinkman.requestFocus();
                    } else {
                        fmCorporation.linkman = edtlinkman.getText().toString();
                        if (edttele.getText().length() == 0) {
                            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_LONG).show();
                            edttele.requestFocus();
                        } else {
                            fmCorporation.telephone = edttele.getText().toString();
                            if (edtaddress.getText().length() == 0) {
                                Toast.makeText(this, "请填写单位地址", Toast.LENGTH_LONG).show();
                                edtaddress.requestFocus();
                            } else {
                                fmCorporation.address = edtaddress.getText().toString();
                                if (edtlicense.getText().length() == 0) {
                                    Toast.makeText(this, "请填写营业执照", Toast.LENGTH_LONG).show();
                                    edtlicense.requestFocus();
                                } else {
                                    fmCorporation.license = edtlicense.getText().toString();
                                    if (edtcort.getText().length() == 0) {
                                        Toast.makeText(this, "请填写许可证号", Toast.LENGTH_LONG).show();
                                        edtcort.requestFocus();
                                    } else {
                                        fmCorporation.businesscert = edtcort.getText().toString();
                                        if (edtproduce.getText().length() == 0) {
                                            Toast.makeText(this, "请填写经营产品", Toast.LENGTH_LONG).show();
                                            edtproduce.requestFocus();
                                        } else {
                                            fmCorporation.produce = edtproduce.getText().toString();
                                            // Both the unit photo path and at least one
                                            // certificate photo are required before anything is
                                            // written.
                                            if (fmCorporation.picpath == null || fmCorporation.picpath.isEmpty()) {
                                                Toast.makeText(this, "请拍摄单位图片", Toast.LENGTH_LONG).show();
                                            } else if (fmCorporation.certs.size() == 0) {
                                                Toast.makeText(this, "请拍摄单位证照", Toast.LENGTH_LONG).show();
                                            } else if (farmid.length() == 0) {
                                                Cursor cursor = db.query("FMCorporation", new String[]{"FarmID"}, "Names=? and RegionID=?", new String[]{fmCorporation.names, fmCorporation.regionid}, null, null, null);
                                                if (cursor.getCount() == 0) {
                                                    // The spinner stays visible until the worker either
                                                    // finishes the activity or posts a failure message.
                                                    mpropressbar.setVisibility(View.VISIBLE);
                                                    new Thread(new Runnable() {
                                                        // Built when the Runnable is created on the UI
                                                        // thread; the server host comes from the
                                                        // "server_preference" setting, or the default when
                                                        // that is unset.
                                                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "dataserver.example"), NZEditActivity.this);

                                                        @Override
                                                        public void run() {
                                                            if (PublicFun.isNetworkConnected(NZEditActivity.this)) {
                                                                // Runs only when the device is online; offline, the
                                                                // local check below decides alone.
                                                                serviceOP.DownLoadFMCorporation(fmCorporation.names, regionid, "");
                                                            }
                                                            // The same name and region lookup is repeated after
                                                            // the download step, so a unit that now matches is
                                                            // reported as existing rather than inserted.
                                                            Cursor cursor = db.query("FMCorporation", new String[]{"FarmID"}, "Names=? and RegionID=?", new String[]{fmCorporation.names, fmCorporation.regionid}, null, null, null);
                                                            if (cursor.getCount() == 0) {
                                                                // save() runs on this worker thread in add mode; on
                                                                // success the activity returns result 1 to its
                                                                // caller.
                                                                if (save()) {
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(NZEditActivity.this, "登记成功", Toast.LENGTH_LONG).show();
                                                                            setResult(1);
                                                                            finish();
                                                                        }
                                                                    });
                                                                } else {
                                                                    if (farmid.length() == 0) {
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                mpropressbar.setVisibility(View.GONE);
                                                                                Toast.makeText(NZEditActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            } else {
                                                                // Both duplicate paths show the same message, but
                                                                // this one first hides the spinner the worker path
                                                                // had shown.
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mpropressbar.setVisibility(View.GONE);
                                                                        Toast.makeText(NZEditActivity.this, "单位已经存在", Toast.LENGTH_LONG).show();
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    }).start();
                                                } else {
                                                    Toast.makeText(this, "单位已经存在", Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // Edit mode skips the duplicate check; save() starts
                                                // its own upload thread, which shows the result and
                                                // finishes the activity.
                                                save();
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                break;
            case R.id.btnback:
                finish();
                break;
            // Clearing picpath makes the OK check ask for a new unit photo.
            case  R.id.btndelphoto:
                fmCorporation.picpath="";
                unitphoto.setImageBitmap(null);
                break;
            case R.id.btnunitphoto:
                UseCamera(1);
                break;
            case R.id.btnzzphoto:
                UseCamera(2);
                break;
        }
    }

    private void initView() {
        // Spinners are bound first, so their listeners write the default corType and workmodel
        // until the user or the fetched data changes them.
        bindUnittype();
        bindsellmodel();

        // Edit mode hides the form behind the progress bar until the fetched record is shown.
        if (farmid.length() > 0) {
            maintable.setVisibility(View.GONE);
            mpropressbar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "dataserver.example"), NZEditActivity.this);
                    // Replaces the shared record on the worker thread, so listeners and later
                    // saves work on the fetched object from here on.
                    fmCorporation = serviceOP.GetFMCByCode(farmid);
                    // A null name is treated as a failed fetch. The Toast and finish run on the
                    // main thread and this worker returns, so the code below never runs for a
                    // failed fetch.
                    if (fmCorporation.names == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NZEditActivity.this, "获取数据失败！请稍后再试", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                        return;
                    }
                    // The photo URL is the configured server host, a fixed upload folder and the
                    // stored picpath; Fresco loads it into the drawee view.
                    final Uri imageUri = Uri.parse("https://" + sp.getString("server_preference", "dataserver.example") + "/dongguan/uploadfile/" + fmCorporation.picpath);
                    // The three posted runnables run in this order on the main looper, so the form
                    // is filled before the spinner is hidden.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            unitphoto.setImageURI(imageUri);
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            edtname.setText(fmCorporation.names);
                            edtlinkman.setText(fmCorporation.linkman);
                            edttele.setText(fmCorporation.telephone);
                            edtaddress.setText(fmCorporation.address);
                            // corType is stored 1-based (position + 1 in the type listener); for
                            // example corType 2 selects position 1.
                            sprtype.setSelection(fmCorporation.corType - 1, true);
                            edtproduce.setText(fmCorporation.produce);
                            edtlicense.setText(fmCorporation.license);
                            edtcort.setText(fmCorporation.businesscert);
                            // The sell mode is stored as the item text, so it is restored by
                            // comparing against each adapter item; with no match the selection is
                            // left unchanged.
                            if (fmCorporation.workmodel != null) {
                                SpinnerAdapter apsAdapter = sprsellmode.getAdapter();
                                int k = apsAdapter.getCount();
                                for (int i = 0; i < k; i++) {
                                    if (fmCorporation.workmodel.equals(apsAdapter.getItem(i).toString())) {
                                        sprsellmode.setSelection(i, true);
                                    }
                                }
                            }
                            // Bound after the fetch, so the adapter wraps the fetched certs list
                            // rather than the blank record's list.
                            bindzzphoto();
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mpropressbar.setVisibility(View.GONE);
                            maintable.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
        } else {
            bindzzphoto();
        }
    }

    private void bindzzphoto() {
        try {
            // The adapter gets the certs list and the handler, so removals it requests go through
            // the handler's index-based remove.
            zzphotoAdapter = new PhotoAdapter(fmCorporation.certs, R.layout.photoitem, this, handler);
            lvzzphoto.setAdapter(zzphotoAdapter);
        } catch (Exception ex) {
        }
        // Asks the parent of scrollViewzz not to intercept touches, so the inner list can scroll
        // inside the outer scroll view; returning false leaves the event for the list to handle.
        lvzzphoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollViewzz.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


    /**
     * Two fixed unit types; list position 0 maps to corType 1 and position 1 to corType 2.
     */
    private void bindUnittype() {
        List<String> us = new ArrayList<>();
        us.add("经营单位");
        us.add("生产单位");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, us);
        sprtype.setAdapter(arrayAdapter);
        sprtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fmCorporation.corType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void bindsellmodel() {
        List<String> us = new ArrayList<>();
        us.add("零售");
        us.add("批发");
        us.add("批发 零售");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, us);
        sprsellmode.setAdapter(arrayAdapter);
        sprsellmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed text, not the position, which is why initView restores it
                // by matching text.
                fmCorporation.workmodel = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true only when every add-mode insert succeeds; the edit branch leaves rv false and
     * reports success from its upload thread instead.
     */
    private boolean save() {
        boolean rv = false;
        try {
            if (farmid.length() == 0) {
                // New rows start with IsUpload and CheckNum 0; the coordinates are written as
                // strings of whatever the location listener last stored.
                String ssql = "insert into FMCorporation (FarmID,Names,RegionID,CorType,LinkMan,Tel,Address,Production,Licence,BusinessCert,WorkMode,IsUpload,CheckNum,Latitude,Longitude) values " +
                        "(?,?,?,?,?,?,?,?,?,?,?,0,0,?,?)";
                db.execSQL(ssql, new Object[]{fmCorporation.FarmID, fmCorporation.names, fmCorporation.regionid,
                        fmCorporation.corType, fmCorporation.linkman, fmCorporation.telephone,
                        fmCorporation.address, fmCorporation.produce, fmCorporation.license,
                        fmCorporation.businesscert, fmCorporation.workmodel, String.valueOf(fmCorporation.Latitude), String.valueOf(fmCorporation.Longitude)});
                //写入企业图片登记表
                ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values " +
                        "(?,?,?,0,0,1)";
                db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), fmCorporation.FarmID, fmCorporation.picpath});
                //写入证书登记表
                for (int i = 0; i < fmCorporation.certs.size(); i++) {
                    ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values " +
                            "(?,?,?,0,1,0)";
                    db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), fmCorporation.FarmID, fmCorporation.certs.get(i)});
                }
                rv = true;
            } else {
                // Setting isupload to 0 marks the edited row for upload; RegionID and the
                // coordinates are not changed.
                String ssql = "update FMCorporation set Names=?,CorType=?,"
                        + "LinkMan=?,Tel=?,Address=?,"
                        + "Production=?,Licence=?,BusinessCert=?,"
                        + "WorkMode=?,isupload=0 where FarmID=?";
                db.execSQL(ssql, new Object[]{fmCorporation.names, fmCorporation.corType,
                        fmCorporation.linkman, fmCorporation.telephone, fmCorporation.address,
                        fmCorporation.produce, fmCorporation.license, fmCorporation.businesscert,
                        fmCorporation.workmodel, farmid});
                //写入企业图片登记表
                if (photo1) {
                    // Paths containing "http" point at files already on the server, so only new
                    // local files get FileLink rows.
                    if (fmCorporation.picpath.indexOf("http") == -1) {
                        ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values " +
                                "(?,?,?,0,0,1)";
                        db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), fmCorporation.FarmID, fmCorporation.picpath});
                    }
                }
                //写入证书登记表
                if (photo2) {
                    // Every local path in certs is inserted, so one new cert among two old server
                    // URLs adds exactly one row.
                    for (int i = 0; i < fmCorporation.certs.size(); i++) {
                        if (fmCorporation.certs.get(i).indexOf("http") == -1) {
                            ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values " +
                                    "(?,?,?,0,1,0)";
                            db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), fmCorporation.FarmID, fmCorporation.certs.get(i)});
                        }
                    }
                }
                // File links are uploaded before the unit data, and the success toast and finish
                // are posted once both calls return.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "dataserver.example"), NZEditActivity.this);
                        serviceOP.UploadFileLinkJson();
                        serviceOP.UploadFMCJson();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NZEditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    }
                }).start();


            }
        } catch (Exception ex) {
            // The exception message is logged, and rv stays false for the caller.
            Log.i(TAG, "save: " + ex.getMessage());
            // A failed insert removes the unit row and all its FileLink rows keyed by
            // fmCorporation.FarmID, so it leaves none of its rows behind; a failed edit keeps them.
            if (farmid.length() == 0) {
                db.execSQL("delete from FMCorporation where FarmID =?", new Object[]{fmCorporation.FarmID});
                db.execSQL("delete from FileLink where CKID = ?", new Object[]{fmCorporation.FarmID});
            }
        }
        return rv;
    }


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates; because addresses are requested, fixes can
        // carry the address string the listener checks for.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 1000;
        // A 1000 ms scan span keeps fixes coming about once a second, so later fixes overwrite
        // earlier ones until onDestroy stops the client.
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }


    /**
     * requestCode is 1 for the unit photo, 2 for a cert; onActivityResult tells them apart
     * by it.
     */
    private void UseCamera(int requestCode) {
        // Needs mounted external storage, since the photo is written under the app's external
        // pictures folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定存储路径，这样就可以保存原图了
            imageFile = null;
            // A millisecond timestamp is used as the temp-file prefix; createTempFile adds its own
            // random part, so two quick shots still get different names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            try {
                String dname = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                File path = new File(dname);
                path.mkdirs();
                // Kept in a field because onActivityResult reads the same file back after the
                // camera returns.
                imageFile = File.createTempFile(timeStamp, ".jpg", path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    photoUri = Uri.fromFile(imageFile);
                } else {
                    photoUri = FileProvider.getUriForFile(this, "com.valnero.www.agriplat.provider", imageFile);
                }
                // Lets the camera app use the granted URI as its output target.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With EXTRA_OUTPUT the camera writes the full-size image into imageFile instead
                // of returning a small thumbnail in the result intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, requestCode);
            } catch (Exception ex) {
                Log.e(TAG, "UseCamera: " + ex.getMessage());
            }
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch decodes whatever is in imageFile, and any
        // exception is printed and the photo is skipped.
        if (requestCode == 1) {
            FileOutputStream fOut = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, so a 4000x3000 capture decodes to 2000x1500, a
                // quarter of the pixels.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(
                        imageFile.getAbsolutePath(), options);
                // The downscaled bitmap overwrites the same file at JPEG quality 100, so the
                // stored file is the smaller version.
                fOut = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fmCorporation.picpath = imageFile.getAbsolutePath();
                // The preview is decoded again with 128x128 as its sampling target, separately
                // from the stored file.
                unitphoto.setImageBitmap(PublicFun.decodeSampledBitmap(fmCorporation.picpath, 128, 128));
                photo1 = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (requestCode == 2) {
            FileOutputStream fOut = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                fOut = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                // Appends to the list the adapter wraps, then redraws it; save() later turns each
                // local path into a FileLink row.
                fmCorporation.certs.add(imageFile.getAbsolutePath());
                zzphotoAdapter.notifyDataSetChanged();
                photo2 = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }


    private class MyBdlocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only fixes that carry an address string update the record; each accepted fix
            // overwrites the previous coordinates.
            if (location.getAddrStr() != null) {
                fmCorporation.Latitude = location.getLatitude();
                fmCorporation.Longitude = location.getLongitude();

            }
        }
    }

    /**
     * Only the add mode starts the location client; it is unregistered and stopped when the
     * screen is destroyed, so fixes no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In edit mode locationClient was never created, so there is nothing to stop.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
    }
}
