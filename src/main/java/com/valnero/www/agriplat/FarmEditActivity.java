/*
 * Lets a user register a new production unit in the local SQLite database, or edit one loaded from
 * the web service, with a unit photo and one or more certificate photos. onCreate reads the intent
 * extras, and an empty farmid selects add mode, which also starts Baidu location to fill latitude
 * and longitude. initView fetches an existing record on a worker thread and then fills the form
 * through handler posts. Camera captures go through UseCamera and onActivityResult into
 * productRegion.picpath or productRegion.certs. The OK button validates the form and calls save(),
 * which inserts rows in add mode or updates and uploads in edit mode.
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
import com.valnero.www.agriplat.bean.ProductRegion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FarmEditActivity extends AppCompatActivity {
    private static final String TAG = "FarmEditActivity";
    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.persionphoto)
    SimpleDraweeView persionphoto;
    @BindView(R.id.btnpersionphoto)
    Button btnpersionphoto;
    @BindView(R.id.btndelpersionphoto)
    ImageButton btndelpersionphoto;
    @BindView(R.id.edtname)
    EditText edtname;
    @BindView(R.id.edtlinkman)
    EditText edtlinkman;
    @BindView(R.id.edttele)
    EditText edttele;
    @BindView(R.id.edtaddress)
    EditText edtaddress;
    @BindView(R.id.edtarea)
    EditText edtarea;
    @BindView(R.id.edtout)
    EditText edtout;
    @BindView(R.id.sprtype)
    Spinner sprtype;
    @BindView(R.id.edtsell)
    EditText edtsell;
    @BindView(R.id.edtproduce)
    EditText edtproduce;
    @BindView(R.id.sprproduceclass)
    Spinner sprproduceclass;
    @BindView(R.id.lvzzphoto)
    ListView lvzzphoto;
    @BindView(R.id.btnxcphoto)
    Button btnxcphoto;
    @BindView(R.id.scrollViewxc)
    ScrollView scrollViewxc;
    @BindView(R.id.btnok)
    Button btnok;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    @BindView(R.id.maintable)
    ScrollView maintable;

    /**
     * Both come from the intent extras and stay null when no extras were passed; in add mode they
     * seed the new record's RegionID and ProduceType.
     */
    String regionid, unittype;
    /**
     * Built in bindzzphoto over productRegion.certs; onActivityResult and handleMessage change
     * that list and then call notifyDataSetChanged on this adapter.
     */
    PhotoAdapter zzphotoAdapter;
    private LocationClient locationClient = null;
    public BDLocationListener myListener = new MyBdlocationListener();
    /**
     * An empty string means add mode and a non-empty value is the PRCode of the record to edit;
     * onCreate turns null into "" so that length() checks are always valid.
     */
    String farmid = "";
    /**
     * Shared by the main thread and the worker threads; in edit mode initView replaces it with the
     * fetched object.
     */
    private ProductRegion productRegion;
    /**
     * Created on the main thread in onCreate, so every handler.post here runs on the UI thread, in
     * the order it was posted.
     */
    private Handler handler = null;
    private Uri photoUri;
    /**
     * Holds the file of the capture in progress, shared between UseCamera and onActivityResult, so
     * only one capture is tracked at a time.
     */
    private File imageFile;
    /**
     * photo1 and photo2 are set once a unit photo or a certificate photo is taken on this screen;
     * the edit branch of save() links new files only when these are set.
     */
    Boolean photo1=false;
    Boolean photo2=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this); // 使用Fresco必须要使用这个方法进行初始化操作
        setContentView(R.layout.activity_farm_edit);
        ButterKnife.bind(this);
        databaseHelper = new DBHelper(this);
        db = databaseHelper.getWritableDatabase();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Posted Runnables run their own run() and never reach handleMessage; only real messages,
        // such as those the PhotoAdapter may send, remove the certificate at index msg.what.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                productRegion.certs.remove(msg.what);
                zzphotoAdapter.notifyDataSetChanged();
            }
        };
        Bundle bundle = getIntent().getExtras();
        // If the activity started without extras, bundle is null and getString throws; the catch
        // leaves regionid and unittype null.
        try {
            regionid = bundle.getString("regionid");
            unittype = bundle.getString("unittype");
        } catch (Exception e) {

        }
        // The same missing-extras case lands here, and farmid falls back to "" so the screen opens
        // in add mode.
        try {
            farmid = bundle.getString("farmid");
            if (farmid == null)
                farmid = "";
        } catch (Exception e) {
            farmid = "";
        }
        productRegion = new ProductRegion();
        // Add mode creates a unit with PRType 1, the same type the duplicate queries filter on,
        // and only this mode starts location tracking.
        if (farmid.length() == 0) {
            productRegion.PRType = 1;
            productRegion.RegionID = regionid;
            productRegion.ProduceType = unittype;
            productRegion.userid = databaseHelper.getSetInfo(sp.getString("user_preference", "")).depid;
            //初始化百度定位
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(myListener);
            initLocation();
            // A running client is stopped first, so start() always begins a fresh cycle with the
            // options from initLocation.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.start();
        }
        initView();
    }

    private DBHelper databaseHelper;
    private SharedPreferences sp;
    private SQLiteDatabase db;

    @OnClick({R.id.btnok, R.id.btnpersionphoto, R.id.btndelpersionphoto, R.id.btnxcphoto, R.id.btnback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:
                this.finish();
                break;
            case R.id.btnok:
                // The required fields are checked in screen order; the first empty one shows a
                // toast, takes focus and ends the click, while the fields before it have already
                // been copied into productRegion.
                if (edtname.getText().length() == 0) {
                    Toast.makeText(this, "请填写单位名称", Toast.LENGTH_LONG).show();
                    edtname.requestFocus();
                    return;
                } else
                    productRegion.PRName = edtname.getText().toString();

                if (edtlinkman.getText().length() == 0) {
                    Toast.makeText(this, "请填写联系人", Toast.LENGTH_LONG).show();
                    edtlinkman.requestFocus();
                    return;
                } else
                    productRegion.LinkMan = edtlinkman.getText().toString();

                if (edtaddress.getText().length() == 0) {
                    Toast.makeText(this, "请填写单位地址", Toast.LENGTH_LONG).show();
                    edtaddress.requestFocus();
                    return;
                } else
                    productRegion.Address = edtaddress.getText().toString();

                // Area rejects an empty value and the exact text "0"; values like "00" or "0.0"
                // pass.
                if (edtarea.getText().length() == 0 || "0".equals(edtarea.getText().toString())) {
                    Toast.makeText(this, "请填写单位面积", Toast.LENGTH_LONG).show();
                    edtarea.requestFocus();
                    return;
                } else
                    productRegion.Area = edtarea.getText().toString();


                if (edtsell.getText().length() == 0) {
                    Toast.makeText(this, "请填写销售地区", Toast.LENGTH_LONG).show();
                    edtsell.requestFocus();
                    return;
                } else
                    productRegion.SellRegion = edtsell.getText().toString();

                if (edtproduce.getText().length() == 0) {
                    Toast.makeText(this, "请填写主要产品", Toast.LENGTH_LONG).show();
                    edtproduce.requestFocus();
                    return;
                } else
                    productRegion.Produce = edtproduce.getText().toString();

                if (productRegion.picpath == "") {
                    Toast.makeText(this, "请拍摄单位图片", Toast.LENGTH_LONG).show();
                    return;
                }


                // At least one certificate photo is required before anything is saved.
                if (productRegion.certs.size() == 0) {
                    Toast.makeText(this, "请拍摄单位证照", Toast.LENGTH_LONG).show();
                    return;
                }
                // Telephone and employee count are optional and are copied as typed, possibly
                // empty.
                productRegion.Tele = edttele.getText().toString();
                productRegion.EmployeeNum = edtout.getText().toString();
                productRegion.FarmKind = (String) sprtype.getSelectedItem();
                if (farmid.length() == 0) //新加入
                {
                    //检查单位是否已存在
                    Cursor c = db.query("ProducingRegion", new String[]{"PRCode"}, "PRName=? and RegionID=? and PRType=1", new String[]{productRegion.PRName, productRegion.RegionID}, null, null, null);
                    // The first duplicate check is a local query on the main thread, matching unit
                    // name, region and PRType 1.
                    if (c.getCount() == 0) {
                        mpropressbar.setVisibility(View.VISIBLE);
                        // The worker thread optionally refreshes from the server, then repeats the
                        // same query, so anything DownloadPR writes into ProducingRegion under
                        // this name and region also counts as a duplicate.
                        new Thread(new Runnable() {
                            // This field is set when the Runnable is created on the main thread,
                            // and the server host is read from preferences at that time.
                            WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.agriserver.example"), FarmEditActivity.this);

                            @Override
                            public void run() {
                                if (PublicFun.isNetworkConnected(FarmEditActivity.this))
                                    serviceOP.DownloadPR(productRegion.PRName, regionid);
                                Cursor c = db.query("ProducingRegion", new String[]{"PRCode"}, "PRName=? and RegionID=? and PRType=1", new String[]{productRegion.PRName, productRegion.RegionID}, null, null, null);
                                if (c.getCount() == 0) {
                                    // save() runs on this worker thread in add mode; on success,
                                    // result code 1 and finish() are posted back to the UI thread.
                                    if (save()){
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(FarmEditActivity.this, "登记成功", Toast.LENGTH_LONG).show();
                                                FarmEditActivity.this.setResult(1);
                                                FarmEditActivity.this.finish();
                                            }
                                        });
                                    }
                                    else {
                                        if (farmid.length() == 0)
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mpropressbar.setVisibility(View.GONE);
                                                    Toast.makeText(FarmEditActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                    }

                                } else
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mpropressbar.setVisibility(View.GONE);
                                            Toast.makeText(FarmEditActivity.this, "单位已经存在", Toast.LENGTH_LONG).show();
                                        }
                                    });
                            }
                        }).start();
                        // Add mode always returns from here, so the save() call below runs only in
                        // edit mode.
                        return;
                    } else {
                        Toast.makeText(this, "单位已经存在", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // In edit mode save() runs on the main thread, starts its own upload thread and
                // returns; its boolean is not used here.
                save();
                break;
            case R.id.btnpersionphoto:
                // Request code 1 means the unit photo and 2 means a certificate photo;
                // onActivityResult branches on the same numbers.
                UseCamera(1);
                break;
            case R.id.btndelpersionphoto:
                // Clears the stored path to an empty string and removes the preview; photo1 keeps
                // its value.
                productRegion.picpath = "";
                persionphoto.setImageBitmap(null);
                break;
            case R.id.btnxcphoto:
                UseCamera(2);
                break;
            default:
                break;
        }
    }


    /**
     * Both spinners are filled first because the edit branch looks up their items by text to
     * restore the saved selection.
     */
    private void initView() {
        bindFarmKind();
        bindProduceClass();
        // Edit mode hides the form and shows progress until the record arrives; the three posts
        // below then run in order: image, fields, reveal.
        if (farmid.length() > 0) {
            maintable.setVisibility(View.GONE);
            mpropressbar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.agriserver.example"), FarmEditActivity.this);
                    // Replaces the whole productRegion, so the spinner listeners, the adapter and
                    // save() from here on all act on the fetched object.
                    productRegion = serviceOP.GetPRByCode(farmid);
                    // A null PRName is taken as a failed fetch. The Toast and finish run on the
                    // main thread and this worker returns, so nothing below runs for that record.
                    if (productRegion.PRName == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FarmEditActivity.this, "获取数据失败！请稍后再试", Toast.LENGTH_LONG).show();
                                FarmEditActivity.this.finish();
                            }
                        });
                        return;
                    }
                    // The photo URL is https, then the host from preferences, then a fixed upload
                    // directory, then the stored picpath.
                    final Uri photouri = Uri.parse("https://" + sp.getString("server_preference", "files.agriserver.example") + "/dongguan/uploadfile/" + productRegion.picpath);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            persionphoto.setImageURI(photouri);
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            edtname.setText(productRegion.PRName);
                            edtlinkman.setText(productRegion.LinkMan);
                            edttele.setText(productRegion.Tele);
                            edtaddress.setText(productRegion.Address);
                            edtout.setText(productRegion.EmployeeNum);
                            edtarea.setText(productRegion.Area);
                            edtsell.setText(productRegion.SellRegion);
                            edtproduce.setText(productRegion.Produce);
                            // ProduceType is matched by exact text; setSelection(i, true) fires
                            // the listener, which writes the same text back into ProduceType.
                            if (productRegion.ProduceType != null) {
                                SpinnerAdapter apsAdapter = sprproduceclass.getAdapter();
                                int k = apsAdapter.getCount();
                                for (int i = 0; i < k; i++) {
                                    if (productRegion.ProduceType.equals(apsAdapter.getItem(i).toString())) {
                                        sprproduceclass.setSelection(i, true);// 默认选中项
                                    }
                                }
                            }
                            if (productRegion.FarmKind != null) {
                                SpinnerAdapter apsAdapter = sprtype.getAdapter();
                                int k = apsAdapter.getCount();
                                for (int i = 0; i < k; i++) {
                                    // FarmKind matches any item whose text it contains, and the
                                    // loop keeps going, so the last match wins; for a stored
                                    // "绿色,有机", index 0 and then index 2 match, and 有机 is selected.
                                    if (productRegion.FarmKind.indexOf(apsAdapter.getItem(i).toString()) > -1) {
                                        sprtype.setSelection(i, true);// 默认选中项
                                    }
                                }
                            }
                            // Bound only after the fetch, so the adapter wraps the fetched
                            // certificate list and not the empty one from onCreate.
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

        } else
            bindzzphoto();
    }

    private void bindzzphoto() {
        try {
            // The handler goes to the adapter so that messages sent from list rows can remove a
            // certificate by index.
            zzphotoAdapter = new PhotoAdapter(productRegion.certs, R.layout.photoitem, FarmEditActivity.this, handler);
            lvzzphoto.setAdapter(zzphotoAdapter);
        } catch (Exception ex) {
            Log.e(TAG, "bindzzphoto: ", ex);
        }
        // Returns false so the ListView still gets the event; the request only stops the outer
        // scroll container from taking the gesture away from the list.
        lvzzphoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //阻止外层视图拦截列表的触摸事件
                scrollViewxc.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void bindProduceClass() {
        List<String> us = new ArrayList<String>();
        us.add("蔬菜");
        us.add("瓜果");
        us.add("粮油");
        us.add("黄烟");
        us.add("桑蚕");
        us.add("豆芽");
        us.add("畜禽");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, us);

        sprproduceclass.setAdapter(arrayAdapter);
        // Each reported selection, including those from setSelection in initView, overwrites
        // ProduceType with the item text.
        sprproduceclass.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productRegion.ProduceType = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only 豆芽 is preselected; index 5 is its place in the list above (蔬菜 0 through 豆芽 5).
        if (unittype != null) {
            if (unittype.equals("豆芽"))
                sprproduceclass.setSelection(5);
        }

    }

    private void bindFarmKind() {
        List<String> us = new ArrayList<String>();
        us.add("绿色");
        us.add("无公害");
        us.add("有机");
        us.add("地方标准化");
        us.add("出口备案");
        us.add("其它");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, us);
        sprtype.setAdapter(arrayAdapter);
        // Each reported selection writes the plain item text into FarmKind, replacing any combined
        // value that was fetched.
        sprtype.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productRegion.FarmKind = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true only when the add branch finishes its inserts; the edit branch leaves result
     * false even when it succeeds.
     */
    private boolean save() {
        boolean result = false;
        try {
            // Add mode writes one ProducingRegion row with IsUpload 0 and CheckNum 0. It then
            // writes one FileLink row for the unit photo (FileType 0, isonly 1) and one per
            // certificate (FileType 1, isonly 0), each with a random UUID and keyed by PRCode. Two
            // certificates give three FileLink rows. Nothing is uploaded in this branch.
            if (farmid.length() == 0) {
                String ssql = "insert into ProducingRegion (PRCode,PRName,RegionID,PRType,Address,LinkMan,Telephone,Area,EmployeeNum,FarmKind,SellRegion,Produce,ProduceType,IsUpload,Latitude,Longitude,CheckNum,ProducingRegionType) values (?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,0,?)";
                db.execSQL(ssql, new Object[]{productRegion.PRCode, productRegion.PRName, productRegion.RegionID, productRegion.PRType, productRegion.Address, productRegion.LinkMan, productRegion.Tele, productRegion.Area,
                        productRegion.EmployeeNum, productRegion.FarmKind, productRegion.SellRegion, productRegion.Produce, productRegion.ProduceType, productRegion.Latitude, productRegion.Longitude, productRegion.ProducingRegionType});
                ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,0,1)";
                db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), productRegion.PRCode, productRegion.picpath});
                for (int i = 0; i < productRegion.certs.size(); i++) {
                    ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,1,0)";
                    db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), productRegion.PRCode, productRegion.certs.get(i)});
                }
                result = true;
            } else {
                // Touches a view, which is allowed here because the edit branch is only reached
                // from the click handler on the main thread.
                mpropressbar.setVisibility(View.VISIBLE);
                //修改
                String ssql = "update ProducingRegion set PRName=?,Address=?,LinkMan=?,Telephone=?,Area=?,FarmKind=?,SellRegion=?,EmployeeNum=?,Produce=? ,ProduceType=?,isupload=0 where PRCode=?";
                db.execSQL(ssql, new Object[]{productRegion.PRName, productRegion.Address, productRegion.LinkMan, productRegion.Tele, productRegion.Area, productRegion.FarmKind, productRegion.SellRegion, productRegion.EmployeeNum, productRegion.Produce, productRegion.ProduceType, farmid});
                // A unit photo is linked only if one was taken on this screen and its path holds
                // no "http", which tells a local file apart from a server address.
                if (photo1 == true&&productRegion.picpath.indexOf("http")==-1) {
                    ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,0,1)";
                    db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), productRegion.PRCode, productRegion.picpath});
                }
                // After any certificate capture, every certificate path without "http" gets a new
                // FileLink row.
                if (photo2 == true) {
                    for (int i = 0; i < productRegion.certs.size(); i++) {
                        if (productRegion.certs.get(i).indexOf("http")==-1) {
                            ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,1,0)";
                            db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), productRegion.PRCode, productRegion.certs.get(i)});
                        }
                    }
                }

                // The upload runs off the main thread, FileLink rows first and then the unit rows;
                // the success toast and finish follow without checking what the two calls
                // returned.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.agriserver.example"), FarmEditActivity.this);
                        serviceOP.UploadFileLinkJson();
                        serviceOP.UploadPRJson();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FarmEditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                FarmEditActivity.this.finish();
                            }
                        });
                    }
                }).start();

            }
        } catch (Exception ex) {
            // Exceptions from either branch are logged at info level and turned into a false
            // result.
            Log.i(TAG, "save: " + ex.getMessage());
            // A failed insert leaves none of its rows behind; a failed edit keeps the existing
            // row and its FileLink rows.
            if (farmid.length() == 0) {
                db.execSQL("delete from ProducingRegion where PRCode =?", new Object[]{productRegion.PRCode});
                db.execSQL("delete from FileLink where CKID = ?", new Object[]{productRegion.PRCode});
            }
            result = false;
        }
        return result;
    }

    private void initLocation() {
        // These options are set before the client starts in onCreate; with a 1000 ms scan span,
        // fixes keep arriving until onDestroy stops the client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式：高精度
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型：bd09ll 百度经纬度坐标
        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);
        //可选，设置是否使用地址信息
        option.setOpenGps(true);
        //可选，设置是否使用gps
        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //可选，是否需要位置描述信息
        option.setIsNeedLocationPoiList(true);
        //可选，是否需要周边POI信息
        option.setIgnoreKillProcess(false);
        //可选，设置stop时是否忽略结束定位SDK进程
        option.SetIgnoreCacheException(false);
        //可选，设置是否忽略缓存异常
        option.setEnableSimulateGps(false);
        //可选，设置是否允许仿真GPS结果
        locationClient.setLocOption(option);
    }

    private class MyBdlocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only fixes that carry an address string update the coordinates, and each one
            // overwrites the last, so save() stores the latest such fix, or whatever productRegion
            // held if none arrived.
            if (bdLocation.getAddrStr() != null) {
                productRegion.Latitude = bdLocation.getLatitude();
                productRegion.Longitude = bdLocation.getLongitude();

            }
        }
    }


    private void UseCamera(final int requestCode) {
        // Capture requires mounted external storage; without it the user only sees a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            imageFile = null;
            // A timestamp down to milliseconds prefixes the temp file, and createTempFile adds a
            // unique suffix, so repeated captures never reuse a file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            try {
                // If getting or creating the file fails, imageFile stays null, the URI step below
                // throws, and its message is shown as a toast instead of opening the camera.
                String StorePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                File dir = new File(StorePath);
                dir.mkdirs();
                imageFile = File.createTempFile(timeStamp, ".jpg", dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    photoUri = Uri.fromFile(imageFile);

                } else {
                    photoUri = FileProvider.getUriForFile(this,
                            "com.valnero.www.agriplat.provider",
                            imageFile);
                }
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intentFromCapture, requestCode);
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; when the camera wrote nothing, decoding yields null, compress
        // throws, and the catch leaves picpath and photo1 as they were.
        if (requestCode == 1) {
            FileOutputStream fOut = null;
            try {
                //设置imageview
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, so a 4000x3000 capture is reloaded as 2000x1500
                // and written back over the same file at JPEG quality 100, shrinking the stored
                // image.
                options.inSampleSize = 2;
                Bitmap photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                // Opening the stream truncates the file, so the decode above has to finish before
                // this line.
                fOut = new FileOutputStream(imageFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 把数据写入文件
                productRegion.picpath = imageFile.getAbsolutePath();
                // The preview is decoded again from the saved file by the helper, with 128x128 as
                // its target size.
                persionphoto.setImageBitmap((PublicFun.decodeSampledBitmap(productRegion.picpath, 128, 128)));
                photo1 = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null)
                        fOut.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Same decode and rewrite as the unit photo, but the path is appended to the certificate
        // list, and the list view refreshes through the adapter.
        if (requestCode == 2) {
            FileOutputStream fOut = null;
            try {
                //设置imageview
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);// 处理缩略图进行显示
                fOut = new FileOutputStream(imageFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 把数据写入文件
                productRegion.certs.add(imageFile.getAbsolutePath());
                // zzphotoAdapter is created in bindzzphoto, which in edit mode runs only after the
                // record is fetched; a capture before that throws here and the catch skips the
                // refresh and the photo2 flag.
                zzphotoAdapter.notifyDataSetChanged();
                photo2 = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null)
                        fOut.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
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
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
    }
}
