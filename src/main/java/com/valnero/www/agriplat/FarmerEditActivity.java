/*
 * Lets a user add a farmer record, or edit one named by a farmercode intent extra, with a photo, a
 * chosen production base, contract dates and a farmer type. An empty farmercode means add mode. In
 * add mode the location client streams fixes into the shared farmer object, and OK checks the
 * local farmer table and, when online, the server for a farmer with the same name, base and region
 * before inserting Farmer and FileLink rows. A non-empty farmercode means edit mode. In edit mode
 * a worker thread fetches the record from the server to fill the form, and OK updates the local
 * row and then uploads pending file links and farmer rows on another thread. Background work runs
 * on plain threads and UI changes come back through a Handler made on the main thread, while the
 * base picker hides the form and shows a list filled from a local join query.
 */
package com.valnero.www.agriplat;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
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
import com.valnero.www.agriplat.bean.Farmer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one Farmer object for the whole screen: the form fields, the base list, the camera result
 * and the location listener all write into it, and save() reads it to build the SQL parameters.
 */
public class FarmerEditActivity extends AppCompatActivity {

    private static final String TAG = "FarmerEditActivity";
    @BindView(R.id.btnok)
    Button btnok;
    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.persionphoto)
    SimpleDraweeView persionphoto;
    @BindView(R.id.btncamrinfo)
    ImageButton btncamrinfo;
    @BindView(R.id.edtname)
    EditText edtname;
    @BindView(R.id.edtpersioncode)
    EditText edtpersioncode;
    @BindView(R.id.edttele)
    EditText edttele;
    @BindView(R.id.edtunit)
    EditText edtunit;
    @BindView(R.id.edtaddress)
    EditText edtaddress;
    @BindView(R.id.edtvalige)
    EditText edtvalige;
    @BindView(R.id.sex)
    RadioGroup sex;
    @BindView(R.id.sexman)
    RadioButton sexman;
    @BindView(R.id.sexwoman)
    RadioButton sexwoman;
    @BindView(R.id.havedutyyes)
    RadioButton havedutyyes;
    @BindView(R.id.havedutyno)
    RadioButton havedutyno;
    @BindView(R.id.haveduty)
    RadioGroup haveduty;
    @BindView(R.id.edtzrcode)
    EditText edtzrcode;
    @BindView(R.id.edtbdate)
    EditText edtbdate;
    @BindView(R.id.edtedate)
    EditText edtedate;
    @BindView(R.id.edtarea)
    EditText edtarea;
    @BindView(R.id.edtproduce)
    EditText edtproduce;
    @BindView(R.id.sprtype)
    Spinner sprtype;
    @BindView(R.id.edtsell)
    EditText edtsell;
    @BindView(R.id.edtrecord)
    EditText edtrecord;
    @BindView(R.id.btndelphoto)
    ImageButton btndelphoto;
    /**
     * Not bound by ButterKnife; initunit() looks it up with findViewById and attaches the server
     * download for production bases.
     */
    ImageButton btngetunit;
    @BindView(R.id.mainheader)
    LinearLayout mainheader;
    @BindView(R.id.maintable)
    ScrollView maintable;
    /**
     * Shares the screen with mainheader and maintable; the code switches their visibility so
     * either the base list or the form is shown, never both.
     */
    @BindView(R.id.lvunit)
    ListView lvunit;
    /**
     * Also looked up in initunit(); it closes the base list and brings the form back without
     * changing the chosen base.
     */
    ImageButton btnunitback;
    /**
     * Shown while server work runs and hidden again by the runnables posted back to the main
     * thread.
     */
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;


    /**
     * Replaced wholesale by the server copy in edit mode, and read and written from worker threads
     * as well as the main thread.
     */
    Farmer farmer; //定义全局变量
    private LocationClient locationClient = null;
    /**
     * Set by UseCamera() and passed to the camera app as EXTRA_OUTPUT, so the full-size picture is
     * written to this location.
     */
    private Uri photoUri;//定义真实路径uri
    /**
     * Also set by UseCamera(); onActivityResult() rewrites this file in place, and save() takes a
     * non-null value as meaning a photo was taken on this screen.
     */
    private File imageFile;//定义文件路径
    //定义数据操作对象
    private DBHelper databaseHelper;
    /**
     * Writable database opened in onCreate() and shared by the duplicate check, the base list
     * query and save(), including calls made from worker threads.
     */
    private SQLiteDatabase db;
    /**
     * Rebuilt on every bindunit() call; its row count decides whether the no-such-base toasts
     * appear.
     */
    private SimpleCursorAdapter munitAdapter;
    public BDLocationListener myListener = new MyBdlocationListener();
    /**
     * The pattern yyyy-MM-dd is used both to show contract dates in the text boxes and to write
     * them as strings into SQL.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Comes from the intent in add mode and from the fetched record in edit mode; it filters the
     * base list and is sent with server downloads.
     */
    String regionid;
    /**
     * An empty string selects add mode and a non-empty value selects edit mode; onCreate() turns a
     * missing extra into an empty string so the length checks never meet null.
     */
    private String farmercode = "";
    private SharedPreferences sp;//定义参数实例
    /**
     * cal and year, month, day hold today's date as of the initdate() call and seed both date
     * dialogs; month is zero-based like Calendar.MONTH.
     */
    private Calendar cal;
    private int year;
    private int month;
    private int day;
    /**
     * Created in onCreate() on the main thread with no looper argument, so it binds to the main
     * looper and every post() from a worker thread runs there.
     */
    private Handler handler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before the layout is inflated, since the layout holds a
        // SimpleDraweeView.
        Fresco.initialize(this);
        try {
            setContentView(R.layout.activity_farmer_edit);
            ButterKnife.bind(this);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            databaseHelper = new DBHelper(this);
            db = databaseHelper.getWritableDatabase();  //数据库实例化
            handler = new Handler();

            // When the intent carries no extras, bundle is null and each getString() below throws;
            // the catches then leave regionid null and farmercode empty, which leads to add mode.
            Bundle bundle = getIntent().getExtras();
            try {
                regionid = bundle.getString("regionid");
            } catch (Exception ex) {

            }
            // A missing farmercode extra and a failure to read it both end as an empty string, so
            // either case opens the screen in add mode.
            try {
                farmercode = bundle.getString("farmercode");
                if (farmercode == null) {
                    farmercode = "";
                }
            } catch (Exception ex) {
                farmercode = "";
            }

            // A fresh Farmer for add mode; initdate() reads its contract dates right after this,
            // and edit mode later swaps it for the server copy.
            farmer = new Farmer();

            // Location is collected only when adding, because the insert in save() writes Latitude
            // and Longitude while the update leaves them out.
            if (farmercode.length() == 0) {
                //百度定位
                locationClient = new LocationClient(this.getApplicationContext());
                locationClient.registerLocationListener(myListener);    //注册监听函数
                initLocation();
                // Stopping a running client before start() restarts it with the options just set
                // by initLocation().
                if (locationClient.isStarted()) {
                    locationClient.stop();//如果启动就停止
                }
                locationClient.start();//开始
            }
            // Runs after farmercode is known, because initView() uses it to choose between loading
            // the server record and copying regionid into the new farmer.
            initView();

        } catch (Exception ex) {
            // Any setup failure is only logged; the activity stays open with whatever views were
            // bound before the exception.
            Log.e(TAG, "onCreate: " + ex.getMessage());
        }
    }

    /**
     * For OK, validates the form, copies every field into farmer, and then runs either the add
     * flow with its duplicate check or the edit save; the other three buttons take a photo, close
     * the screen or clear the photo.
     */
    @OnClick({R.id.btnok, R.id.btncamrinfo, R.id.btnback, R.id.btndelphoto})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btnok:
                // Validation runs in this order: photo, name, phone, production base; the first
                // failure shows a toast, focuses the field where there is one, and returns before
                // anything is written.
                if (farmer.picpath == null || farmer.picpath.length() == 0) {
                    //如果植种户照片没有的不给保存
                    Toast.makeText(FarmerEditActivity.this, "请拍照", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edtname.getText().toString().length() == 0) {
                    Toast.makeText(FarmerEditActivity.this, "请填写姓名", Toast.LENGTH_LONG).show();
                    edtname.requestFocus();
                    return;
                } else {
                    farmer.FarmerName = edtname.getText().toString();
                }
                // The ID card number and the address are optional and are copied as typed,
                // possibly empty.
                farmer.IdentityCard = edtpersioncode.getText().toString();
                if (edttele.getText().toString().length() == 0) {
                    Toast.makeText(FarmerEditActivity.this, "请填写联系电话", Toast.LENGTH_LONG).show();
                    edttele.requestFocus();
                    return;
                } else {
                    farmer.Tele = edttele.getText().toString();
                }
                farmer.NowAdress = edtaddress.getText().toString();

                // In add mode a base must have been picked from the list, which is what sets
                // GlebelInfo and UnitID; in edit mode UnitID is never set, so only a non-empty
                // base text box is required.
                if ((farmer.GlebelInfo == null || farmer.UnitID == null) && farmercode.length() == 0) {
                    Toast.makeText(FarmerEditActivity.this, "请选择生产基地", Toast.LENGTH_LONG).show();
                    edtunit.requestFocus();
                    return;
                } else {
                    if (edtunit.getText().length() == 0 && farmercode.length() > 0) {
                        Toast.makeText(FarmerEditActivity.this, "请选择生产基地", Toast.LENGTH_LONG).show();
                        edtunit.requestFocus();
                        return;
                    } else {
                        // Either way the stored base name comes from the text box, so text typed
                        // after a list pick replaces the picked name.
                        farmer.GlebelInfo = edtunit.getText().toString(); //使用文本框中的基地信息
                    }
                }
                // The sex choice writes Sex: 女 or 男.
                if (sex.getCheckedRadioButtonId() == R.id.sexwoman) {
                    farmer.Sex = "女";
                } else {
                    farmer.Sex = "男";
                }
                // Village is optional and copied as typed.
                farmer.InVillage = edtvalige.getText().toString();
                // The duty choice writes HaveDuty: 1 for 有, 0 for 无.
                if (haveduty.getCheckedRadioButtonId() == R.id.havedutyyes) {
                    farmer.HaveDuty = 1;
                } else {
                    farmer.HaveDuty = 0;
                }
                farmer.DutyCode = edtzrcode.getText().toString();
                // Both dates share one try block: if the begin date fails to parse, the end date
                // is not parsed either, and any failed parse leaves the earlier value in farmer.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    farmer.ContractBegin = df.parse(edtbdate.getText().toString());
                    farmer.ContractEnd = df.parse(edtedate.getText().toString());
                } catch (ParseException ex) {
                }
                // Area, former crop, sales style and crop record are free text and may be empty.
                farmer.ContractArea = edtarea.getText().toString();
                farmer.FormerCrop = edtproduce.getText().toString();
                farmer.SellStyle = edtsell.getText().toString();
                farmer.CropRecord = edtrecord.getText().toString();
                // Spinner positions map to stored types by adding one: position 0 (菜农) is type 1
                // and position 1 (果农) is type 2; initView() subtracts one to go back.
                farmer.FarmerType = sprtype.getSelectedItemPosition() + 1;

                //新增时校验是否存在同名同基地信息
                if (farmercode.length() == 0) {
                    // The same name, base name and region in the local farmer table counts as a
                    // duplicate and blocks the insert without any server call.
                    Cursor cur = db.query("farmer", new String[]{"farmercode"}, "FarmerName=? and GlebelInfo=? and regionid=?", new String[]{farmer.FarmerName, farmer.GlebelInfo, farmer.RegionID}, null, null, null);
                    if (cur.getCount() == 0) {
                        //如果本地没有的，则从服务器下载同名种植户
                        mpropressbar.setVisibility(View.VISIBLE);
                        // The server lookup and the insert run off the main thread; each outcome
                        // posts its toast back through handler.
                        new Thread(new Runnable() {
                            //在服务器上查询，看有没有相同的信息
                            WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.agri-server.example"), FarmerEditActivity.this);

                            @Override
                            public void run() {
                                // Without a network the download is skipped and the second local
                                // check below decides on its own.
                                if (PublicFun.isNetworkConnected(FarmerEditActivity.this))
                                    serviceOP.DownloadFarmer(farmer.FarmerName, farmer.GlebelInfo, regionid);
                                // The query is repeated after the download step, so rows the
                                // download may have added to the local farmer table are counted as
                                // duplicates.
                                Cursor cur = db.query("farmer", new String[]{"farmercode"}, "FarmerName=? and GlebelInfo=? and regionid=?", new String[]{farmer.FarmerName, farmer.GlebelInfo, farmer.RegionID}, null, null, null);
                                if (cur.getCount() == 0) {
                                    //如果本地没有
                                    if (save()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(FarmerEditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                                setResult(1);
                                                finish();
                                            }
                                        });

                                        return;
                                    } else {
                                        if (farmercode.length() == 0) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The progress bar is hidden only on failure, since
                                                    // the success path closes the screen.
                                                    mpropressbar.setVisibility(View.GONE);
                                                    Toast.makeText(FarmerEditActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // A match found after the download is reported like a local
                                    // duplicate, and nothing is written.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mpropressbar.setVisibility(View.GONE);
                                            Toast.makeText(FarmerEditActivity.this, "种植户已经存在", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    return;
                                }
                            }
                        }).start();
                    } else {
                        // A local duplicate is reported on the main thread before the progress bar
                        // is ever shown.
                        Toast.makeText(FarmerEditActivity.this, "种植户已经存在", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    //修改保存
                    save();
                }
                break;
            case R.id.btncamrinfo:
                // Request code 1 is the only code onActivityResult() handles.
                UseCamera(1);
                break;
            case R.id.btnback:
                finish();
                break;
            case R.id.btndelphoto:
                //修改则先清空照片，再拍照
                farmer.picpath = "";
                persionphoto.setImageBitmap(null);
                break;
        }
    }


    /**
     * Sets up the base picker, the date fields and the type spinner, then in edit mode hides the
     * form behind the progress bar while a worker loads the record.
     */
    private void initView() {
        initunit();
        initdate();
        initfarmertype();

        //如果修改获取服务器上的信息
        if (farmercode.length() > 0) {
            maintable.setVisibility(View.GONE);
            mpropressbar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "wg.agri-server.example"), FarmerEditActivity.this);
                    // Replaces the shared farmer object with the server copy; from here on every
                    // listener and save() act on that copy.
                    farmer = serviceOP.GetFarmerByCode(farmercode);
                    // A null name counts as a failed fetch. The Toast and finish run on the main
                    // thread and this worker returns, so the fields below are not filled after a
                    // failure.
                    if (farmer.FarmerName == null) {
                        // The toast and finish() must run on the main thread, so they are posted
                        // rather than called from this worker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FarmerEditActivity.this, "获取数据失败！请确定种植户信息已上传", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                        return;
                    }
                    //服务器上的照片地址
                    try {
                        // The photo is loaded from the server's upload folder, built from the host
                        // in server_preference and farmer.picpath as the file name.
                        final Uri imageUri = Uri.parse("https://" + sp.getString("server_preference", "www.agri-server.example") + "/dongguan/uploadfile/" + farmer.picpath);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                persionphoto.setImageURI(imageUri);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }

                    // Edit mode takes its region from the record itself, so later base lists are
                    // filtered by the farmer's own region.
                    regionid = farmer.RegionID;
                    // All text fields are filled in one runnable posted to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            edtname.setText(farmer.FarmerName);
                            edtpersioncode.setText(farmer.IdentityCard);
                            edttele.setText(farmer.Tele);
                            edtunit.setText(farmer.GlebelInfo);
                            edtaddress.setText(farmer.NowAdress);
                            edtvalige.setText(farmer.InVillage);
                            edtarea.setText(farmer.ContractArea);
                            // Only the woman choice is set here and any other value leaves the
                            // group as it is; the checks are posted again, so they run after the
                            // rest of this runnable.
                            if (farmer.Sex.equals("女")) {

                                try {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sexman.setChecked(false);
                                            sexwoman.setChecked(true);
                                        }
                                    });
                                } catch (Exception e) {
                                    Log.e(TAG, "run: ", e);
                                }
                            }
                            // Contract dates and duty code are filled only when HaveDuty is 1;
                            // with 0 the date boxes keep what initdate() put there.
                            if (farmer.HaveDuty == 1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        havedutyyes.setChecked(true);
                                        havedutyno.setChecked(false);
                                    }
                                });
                                edtbdate.setText(sdf.format(farmer.ContractBegin));
                                edtedate.setText(sdf.format(farmer.ContractEnd));
                                edtzrcode.setText(farmer.DutyCode);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        havedutyyes.setChecked(false);
                                        havedutyno.setChecked(true);
                                    }
                                });

                            }
                            // Stored type 1 or 2 becomes spinner position 0 or 1.
                            sprtype.setSelection(farmer.FarmerType - 1);
                            edtproduce.setText(farmer.FormerCrop);
                            edtsell.setText(farmer.SellStyle);
                            edtrecord.setText(farmer.CropRecord);
                        }
                    });
                    try {
                        // Queued after the fill runnable, so the form appears only once the text
                        // fields hold the fetched values.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mpropressbar.setVisibility(View.GONE);
                                maintable.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "run: "+e.getMessage(), e);
                    }

                }
            }).start();

        } else {
            // In add mode the region from the intent is used until a base picked from the list
            // overwrites farmer.RegionID.
            farmer.RegionID = regionid;
        }
    }

    /**
     * Shows the farmer's current contract dates and makes each date box open a DatePickerDialog
     * that starts at the date captured when this method ran.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void initdate() {
        //点击弹出日期
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH); //日期对话框的月份从0开始
        day = cal.get(Calendar.DAY_OF_MONTH);
        edtbdate.setText(sdf.format(farmer.ContractBegin));
        edtedate.setText(sdf.format(farmer.ContractEnd));
        edtedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The dialog gives a zero-based month, so month index 2 is written as 03.
                        edtedate.setText(year + "-" + String.format("%02d", month + 1) + "-" + dayOfMonth);
                    }
                };
                // Theme 0 uses the default dialog theme; the start date is the one captured in
                // initdate(), not the date already in the box.
                DatePickerDialog dialog = new DatePickerDialog(FarmerEditActivity.this, 0, ondate, year, month, day);
                dialog.show();
            }
        });
        edtbdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Same formatting as the end date: the month is shifted by one and padded
                        // to two digits.
                        edtbdate.setText(year + "-" + String.format("%02d", month + 1) + "-" + dayOfMonth);
                    }
                };
                DatePickerDialog dialog = new DatePickerDialog(FarmerEditActivity.this, 0, ondate, year, month, day);
                dialog.show();
            }
        });
    }

    /**
     * Two fixed types back the spinner; a selection change writes straight into farmer.FarmerType,
     * and OK writes it again from the current position.
     */
    private void initfarmertype() {
        List<String> list = new ArrayList<>();
        list.add("菜农");
        list.add("果农");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        // The adapter must be set before the listener so that position-to-type mapping applies to
        // these two entries.
        sprtype.setAdapter(adapter);
        sprtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                farmer.FarmerType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wires the base picker: Enter searches the local table, a list tap copies the chosen base
     * into the form and farmer, the back button closes the list, and the download button refreshes
     * bases from the server.
     */
    private void initunit() {
        //单位输入框事件
        edtunit.setOnKeyListener(new View.OnKeyListener() {   //输入完成后按回车键触发
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only Enter on a non-empty box searches; other keys, and Enter on an empty box,
                // return false so the EditText handles them normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && edtunit.getText().length() > 0) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtunit.getWindowToken(), 0);
                    bindunit();
                    // An empty result still opens the list; the toast asks the user to refresh
                    // data from the server.
                    if (munitAdapter.getCount() == 0) {
                        Toast.makeText(FarmerEditActivity.this, "平台无此产地信息，请打开网络刷新同步数据", Toast.LENGTH_LONG).show();
                    }
                    lvunit.setVisibility(View.VISIBLE);
                    mainheader.setVisibility(View.GONE);
                    maintable.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        //创建lvunit标题行
        View vhead = LayoutInflater.from(this).inflate(R.layout.layout_listunit_heard, null);
        // The header row takes list position 0 and is not selectable, so data rows start at 1.
        lvunit.addHeaderView(vhead, null, false);
        //点击绑定事件到文本框里
        lvunit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition() accounts for the header row and returns the adapter's cursor
                // moved to the tapped row, whose columns follow bindunit()'s projection: 0 is
                // PRCode, 2 is PRName, 3 is RegionID.
                Cursor cur = (Cursor) adapterView.getItemAtPosition(i);
                edtunit.setText(cur.getString(2));
                farmer.UnitID = cur.getString(0);
                farmer.GlebelInfo = cur.getString(2);
                // Picking a base also replaces farmer.RegionID with the base's own region, which
                // the insert and the duplicate check then use.
                farmer.RegionID = cur.getString(3);
                lvunit.setVisibility(View.GONE);
                mainheader.setVisibility(View.VISIBLE);
                maintable.setVisibility(View.VISIBLE);
            }

        });

        // Looked up by id here because the field has no ButterKnife binding.
        btnunitback = (ImageButton) findViewById(R.id.btnunit_back);  //列表界面的返回按钮
        btnunitback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvunit.setVisibility(View.GONE);   //隐藏列表
                mainheader.setVisibility(View.VISIBLE);  //主界面显示
                maintable.setVisibility(View.VISIBLE);
            }
        });


        //在服务器查询
        btngetunit = (ImageButton) findViewById(R.id.btngetunit);
        // Downloads bases matching the typed text for the current region on a worker, then rebinds
        // the list on the main thread.
        btngetunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mpropressbar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.agri-server.example"), FarmerEditActivity.this);

                    @Override
                    public void run() {
                        // The typed text and regionid are read at run time, so a change after
                        // tapping still reaches the download.
                        serviceOP.DownloadPR(edtunit.getText().toString(), regionid);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bindunit();
                                mpropressbar.setVisibility(View.GONE);
                                if (munitAdapter.getCount() == 0) {
                                    Toast.makeText(FarmerEditActivity.this, "下载完毕,无此单位信息请登记", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Lists local production bases whose region path contains regionid and whose name contains the
     * typed text, sorted by name.
     */
    private void bindunit() {
        try {
            // PRCode is aliased to _id because SimpleCursorAdapter needs an _id column; with
            // regionid 12, any path containing 12 as a substring matches.
            Cursor cur = db.query("ProducingRegion as pr left join Regions as r on pr.regionid=r.regionid", new String[]{"PRCode as _id", "pr.RegionName", "PRName", "pr.RegionID"},
                    "r.path like ? and PRName like ?", new String[]{"%" + regionid + "%", "%" + edtunit.getText().toString() + "%"}, null, null, "PRName");
            // Maps the three named columns to the row layout's three text views; a query failure
            // is swallowed and munitAdapter keeps its previous value.
            munitAdapter = new SimpleCursorAdapter(this, R.layout.unitinfo, cur, new String[]{"_id", "RegionName", "PRName"}, new int[]{R.id.prid, R.id.region, R.id.prname});
            lvunit.setAdapter(munitAdapter);
        } catch (Exception ex) {
        }
    }


    /**
     * onActivityResult checks requestCode to see which photo came back.
     */
    private void UseCamera(int requestCode) {
        // Pictures go to the app's external files folder, so external storage must be mounted;
        // otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile = null;
            // A millisecond timestamp is the file name prefix, and createTempFile adds a unique
            // part before the .jpg suffix.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            try {
                //在应用的外部存储目录中创建拍摄照片的存储位置路径
                String path = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(); //获取绝对路径 ///storage/emulated/0/Android/data/com.valnero.www.agriplat/files/Pictures/ 卸载时连同应用删除
                File dir = new File(path);
                // mkdirs() runs first because createTempFile needs the folder to exist.
                dir.mkdirs(); //先创建保存路径
                imageFile = File.createTempFile(timeStamp, ".jpg", dir);//后创建文件（完整路径）
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                // Android 7.0 and later reject file URIs passed to other apps when the app targets
                // that level, so a content URI from FileProvider is used there; its authority
                // string must match the provider the app declares.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    //7.0以下直接使用文件uri，否则用FileProvider.getUriForFile
                    photoUri = Uri.fromFile(imageFile);//获取实际路径及文件名（照片实际存放的位置如/storage/emulated/0/Android/data/com.valnero.www.agriplat/files/Pictures/20171114_174227766_369740426.jpg）
                } else {
                    photoUri = FileProvider.getUriForFile(this, "com.valnero.www.agriplat.provider", imageFile);//获取FileProvider共享的uri
                }

                // Read permission on photoUri goes to the camera app together with the intent.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//记录拍照后的图片地址：photoUri
                //启动拍照
                startActivityForResult(takePictureIntent, requestCode);   //拍照后自动返回并调用onActivityResult方法
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    //拍照返回时自动调用此方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {     //拍照请求返回（未判断resultCode）
            FileOutputStream fOut = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A 4000x3000 photo decodes at 2000x1500 and then overwrites the same file as JPEG
                // at quality 100, so the stored file holds the smaller image.
                options.inSampleSize = 2;   //默认为1，设为2表示宽高各缩小为1/2
                // If decoding returns null, for example when no picture was written, compress()
                // throws, the exception is printed, and picpath keeps its earlier value.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options); //获取path路径文件的位图
                fOut = new FileOutputStream(imageFile);//获取指定文件的输出流
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);//压缩到输出流fOut（质量100）

                // Setting picpath is what lets OK pass its photo check; the preview goes through
                // PublicFun.decodeSampledBitmap with 128 by 128 as its size arguments.
                farmer.picpath = imageFile.getAbsolutePath();
                persionphoto.setImageBitmap(PublicFun.decodeSampledBitmap(farmer.picpath, 128, 128));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Closing runs in finally so the stream is released even when decoding or
                    // compressing throws.
                    if (fOut != null) fOut.close();//关闭文件流
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Writes farmer to SQLite, inserting the farmer and its photo link when adding, or updating
     * the row, adding an optional new photo link and starting a background upload when editing.
     * Returns true only after a successful insert; the edit branch returns false even on success,
     * and onViewClicked() ignores its result.
     */
    private boolean save() {

        boolean isnew = false;
        try {
            if (farmercode.length() == 0) {
                // New rows start with IsUpload 0 and CheckNum 0 as literals; the 20 placeholders
                // take the farmer fields in column order, with contract dates formatted as
                // yyyy-MM-dd.
                String ssql = "insert into Farmer (FarmerCode,FarmerName,IdentityCard,Tele,GlebelInfo,sex,regionid,InVillage," +
                        "NowAdress,HaveDuty,DutyCode,ContractBegin,ContractEnd,ContractArea,FormerCrop,FarmerType,SellStyle,CropRecord,IsUpload,Latitude,Longitude,CheckNum) values " +
                        "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,0)";
                db.execSQL(ssql, new Object[]{farmer.FarmerCode, farmer.FarmerName, farmer.IdentityCard, farmer.Tele,
                        farmer.GlebelInfo, farmer.Sex, farmer.RegionID, farmer.InVillage,
                        farmer.NowAdress, farmer.HaveDuty, farmer.DutyCode, sdf.format(farmer.ContractBegin),
                        sdf.format(farmer.ContractEnd), farmer.ContractArea,
                        farmer.FormerCrop, farmer.FarmerType, farmer.SellStyle, farmer.CropRecord, farmer.Latitude, farmer.Longitude});
                //FileLink表
                ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,0,1)";
                // Links the photo file to the farmer through CKID set to FarmerCode and a random
                // UUID as FileID; isupload starts at 0.
                db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), farmer.FarmerCode, farmer.picpath});
                // Set only after both inserts, so an exception in either one leaves the return
                // value false.
                isnew = true;
            } else {
                //修改保存
                mpropressbar.setVisibility(View.VISIBLE);
                //farmer表update
                String ssql = "update farmer set farmername=?,Identitycard=?,tele=?,glebelinfo=?"
                        + ",sex=?,regionid=?,invillage=?"
                        + ",nowadress=?,haveduty=?,dutycode=?"
                        + ",contractbegin=?,contractend=?,contractarea=?"
                        + ",formercrop=?,farmertype=?"
                        + ",sellstyle=?,croprecord=?,isupload=0 where farmercode=?";
                // isupload is reset to 0, and the row is matched by the farmercode extra rather
                // than by farmer.FarmerCode.
                db.execSQL(ssql, new Object[]{farmer.FarmerName, farmer.IdentityCard, farmer.Tele, farmer.GlebelInfo,
                        farmer.Sex, farmer.RegionID, farmer.InVillage,
                        farmer.NowAdress, farmer.HaveDuty, farmer.DutyCode,
                        sdf.format(farmer.ContractBegin), sdf.format(farmer.ContractEnd), farmer.ContractArea,
                        farmer.FormerCrop, farmer.FarmerType,
                        farmer.SellStyle, farmer.CropRecord, farmercode});
                //如果没有新拍的图片不做保存
                if (imageFile != null && farmer.picpath.indexOf("http") == -1) {
                    //fileLink表insert
                    ssql = "insert into FileLink (FileID,CKID,FilePath,isupload,FileType,isonly) values (?,?,?,0,0,1)";
                    // A new link row is added only when UseCamera() created a file on this screen
                    // and picpath contains no http; it uses FarmerCode from the fetched record.
                    db.execSQL(ssql, new Object[]{UUID.randomUUID().toString(), farmer.FarmerCode, farmer.picpath});
                }

                // The uploads run on a worker after the local writes; the toast and finish()
                // follow on the main thread once both upload calls return.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebServiceOP serviceOP = new WebServiceOP(sp.getString("server_preference", "www.agri-server.example"), FarmerEditActivity.this);
                        //上传照片信息
                        serviceOP.UploadFileLinkJson();
                        //上传种植户信息
                        serviceOP.UploadFarmerJson();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FarmerEditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    }
                }).start();
            }

        } catch (Exception ex) {
            // On a database error isnew stays false, so the add path shows 保存失败. The add path
            // runs on a worker thread, so the progress bar is hidden on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mpropressbar.setVisibility(View.GONE);
                }
            });
        }

        return isnew;
    }


    /***
     * 配置百度定位参数
     */
    private void initLocation() {
        // Requests a fix every 1000 ms with address data, in bd09ll coordinates, so the stored
        // Latitude and Longitude use that coordinate system.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息
        option.setOpenGps(true);
        //可选，设置是否使用gps
        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置描述
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否收集Poi信息
        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个SERVICE，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);
        //可选
        option.setEnableSimulateGps(false);
        // Options take effect through setLocOption(), which onCreate() calls before start().
        locationClient.setLocOption(option);
        //将配置好的LocationClientOption对象传递给LocationClient对象使用
    }

    /**
     * Each fix with a non-null address overwrites the farmer's coordinates, so the insert gets the
     * last such fix received before OK; fixes without an address are ignored.
     */
    private class MyBdlocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation.getAddrStr() != null) {
                farmer.Latitude = bdLocation.getLatitude();
                farmer.Longitude = bdLocation.getLongitude();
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
        // locationClient stays null in edit mode, so this check skips the cleanup there.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
    }
}
