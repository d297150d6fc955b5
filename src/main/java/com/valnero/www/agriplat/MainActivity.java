/*
 * Shows a grid of image buttons that each open another screen, open a web page or end the process.
 * onCreate binds the buttons, initialises the shared image loader, registers the update SDK and
 * opens SettingsActivity when no user preference is stored. On newer Android versions it also
 * requests a set of runtime permissions. onRequestPermissionsResult closes this activity when the
 * first requested permission is refused. It shows a dialog first when the system reports no
 * rationale should be shown for storage.
 */
package com.valnero.www.agriplat;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pgyersdk.update.PgyUpdateManager;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    @BindView(R.id.btncheck)
    ImageButton btncheck;
    @BindView(R.id.btnrecord)
    ImageButton btnrecord;
    @BindView(R.id.btnfarmer)
    ImageButton btnfarmer;
    @BindView(R.id.btnfarm)
    ImageButton btnfarm;
    @BindView(R.id.btnPR)
    ImageButton btnPR;
    @BindView(R.id.btnnz)
    ImageButton btnnz;
    @BindView(R.id.btndy)
    ImageButton btndy;
    @BindView(R.id.btnmsg)
    ImageButton btnmsg;
    @BindView(R.id.btnhelp)
    ImageButton btnhelp;
    @BindView(R.id.btnset)
    ImageButton btnset;
    @BindView(R.id.btngrid)
    ImageButton btngrid;
    @BindView(R.id.btnexit)
    ImageButton btnexit;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code skip the denial handling.
     */
    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * All six permissions are asked for in one request. grantResults follows this array's order,
     * so the result handler's check of grantResults[0] refers to ACCESS_COARSE_LOCATION.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
    /**
     * Default shared preferences; onCreate reads them to decide whether the settings screen must
     * be opened first.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView so the @BindView ids exist in the inflated layout;
        // ButterKnife throws for required views it cannot find.
        ButterKnife.bind(this);
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        // ImageLoader is a process-wide singleton, so this single init with default settings
        // applies to every later caller in the process.
        ImageLoader.getInstance().init(config);
        //版本更新
        //----------------------PGYER START-----------------------//
        try {
            // A registration failure is only logged, so the screen still opens without update
            // checks.
            PgyUpdateManager.register(this);
        } catch (Exception ex) {
            Log.e(TAG, "onCreate: ", ex);
        }

        //----------------------PGYER END-----------------------//
        //首先读取配置文件，若无，则新建
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // getString returns the "" default when the key is absent, so a missing value and an empty
        // one both give length 0. Either way SettingsActivity opens on top, and this activity
        // stays underneath without finishing.
        if (sp.getString("user_preference", "").length() == 0) {
            Intent fintent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(fintent);
        }

        // Runs only on API levels above LOLLIPOP. The request is made only while CALL_PHONE is not
        // granted, and it then asks for the whole PERMISSIONS array at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
//检测权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION_CODE);
            }
        }
    }

    @OnClick({R.id.btncheck, R.id.btnrecord, R.id.btnfarmer, R.id.btnfarm, R.id.btnPR, R.id.btnnz, R.id.btndy,
            R.id.btnmsg, R.id.btnhelp, R.id.btnset, R.id.btngrid, R.id.btnexit})
    public void onViewClicked(View view) {
        // Each destination is started with request code 1. In the cases wrapped in try/catch, a
        // failed launch such as an ActivityNotFoundException is shown as a toast, logged or
        // ignored instead of crashing the screen.
        switch (view.getId()) {
            case R.id.btncheck:
                try {
                    Intent intent = new Intent(MainActivity.this, CheckActivity.class);
                    startActivityForResult(intent, 1);
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnrecord:
                try {
                    Intent intent1 = new Intent(MainActivity.this, RecordActivity.class);
                    startActivityForResult(intent1, 1);
                } catch (Exception ex) {
                }
                break;
            case R.id.btnfarmer:
                Intent intent2 = new Intent(MainActivity.this, FarmerActivity.class);
                startActivityForResult(intent2, 1);
                break;
            case R.id.btnfarm:
                // btnfarm and btndy both open PRActivity and differ only in the unittype extra: an
                // empty string here, a fixed non-empty string for btndy.
                try {
                    Intent fintent = new Intent(MainActivity.this, PRActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("unittype", "");
                    fintent.putExtras(bundle);
                    startActivityForResult(fintent, 1);
                } catch (Exception ex) {
                    Log.i(TAG, "onViewClicked: " + ex.getMessage());
                }
                break;
            case R.id.btnPR:
                try {
                    Intent intent3 = new Intent(MainActivity.this, OriginActivity.class);
                    startActivityForResult(intent3, 1);
                } catch (Exception ex) {
                }
                break;
            case R.id.btnnz:
                Intent intent4 = new Intent(MainActivity.this, NZActivity.class);
                startActivityForResult(intent4, 1);
                break;
            case R.id.btndy:
                try {
                    Intent fintent = new Intent(MainActivity.this, PRActivity.class);
                    Bundle bundle = new Bundle();
                    // Same launch as btnfarm, with a fixed unit type string in place of the empty
                    // one.
                    bundle.putString("unittype", "豆芽");
                    fintent.putExtras(bundle);
                    startActivityForResult(fintent, 1);
                } catch (Exception ex) {
                    Log.i(TAG, "onViewClicked: " + ex.getMessage());
                }
                break;
            case R.id.btnmsg:
                Intent intent5 = new Intent(MainActivity.this, WorkInfoActivity.class);
                startActivityForResult(intent5, 1);
                break;
            case R.id.btnset:
                try {
                    Intent fintent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivityForResult(fintent, 1);
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btngrid:
                // Implicit VIEW intent for a fixed web address. If no installed app can handle it,
                // startActivity throws and the exception message appears as a toast.
                Intent intent7 = new Intent();
                intent7.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("https://agrigrid.example");
                intent7.setData(url);
                try {
                    startActivity(intent7);
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnexit:
                try {
                    // killProcess ends this app's process at once, so System.exit and the break
                    // are normally never reached, and no activity is finished beforehand.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception ex) {

                }
                break;
            // Reached by btnhelp, which is listed in @OnClick but has no case of its own, so its
            // clicks do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on this request code and a non-empty result. Android delivers an empty
        // grantResults array when the request is interrupted, and that case is ignored. Only the
        // first grant result decides whether the activity closes.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale returns false for storage when the user has
            // chosen not to be asked again. In that case a dialog explains the requirement before
            // closing; otherwise the activity finishes at once.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("该功能需要赋予访问的权限，不开启将无法正常工作！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                dialog.show();
            } else {
                finish();
            }
        }
    }
}
