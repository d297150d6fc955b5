/*
 * Builds a settings screen from the preferences XML, where the server address, user name, password
 * and code are edited and the installed version can be checked for updates. onPreferenceChange
 * stores each edit. Once the user name and password are both set, it signs in through WebServiceOP
 * on a background thread and downloads region and regulatory data for the returned user. That
 * thread reports only through showResult, which moves each toast onto the main thread.
 */
package com.valnero.www.agriplat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class SettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    private EditTextPreference serverpre;
    private EditTextPreference userpre;
    private EditTextPreference pwpre;
    private EditTextPreference codepre;
    private AlertDialog.Builder mDialog;

    final AppData app = ((AppData) this.getApplication());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        serverpre = (EditTextPreference) findPreference("server_preference");
        // The summary shows the stored value, and onPreferenceChange keeps it in step after each
        // edit.
        serverpre.setSummary(serverpre.getText());
        serverpre.setOnPreferenceChangeListener(this);

        userpre = (EditTextPreference) findPreference("user_preference");
        userpre.setSummary(userpre.getText());
        userpre.setOnPreferenceChangeListener(this);

        pwpre = (EditTextPreference) findPreference("pw_preference");
        // The password gets no summary, so it never appears on screen.
        pwpre.setOnPreferenceChangeListener(this);

        codepre = (EditTextPreference) findPreference("code_preference");
        codepre.setSummary(codepre.getText());
        codepre.setOnPreferenceChangeListener(this);

        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // The update entry's summary shows the installed version name; if the package lookup
            // fails, the summary is left unchanged.
            findPreference("pref_update").setSummary(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        findPreference("pref_update").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(final Preference preference) {

                // Each tap registers a new listener, and the result of the check comes back
                // through either onNoUpdateAvailable or onUpdateAvailable.
                PgyUpdateManager.register(SettingsActivity.this, new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        // The toast text means that the app is already the latest version.
                        Toast.makeText(SettingsActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUpdateAvailable(final String result) {

// 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);
                        // The dialog title means a new version is available; its one button, 更新
                        // (update), starts a download from the URL in the parsed AppBean.
                        new AlertDialog.Builder(SettingsActivity.this)
                                .setTitle("有新版本")
                                .setMessage("")
                                .setNegativeButton(
                                        "更新",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                startDownloadTask(
                                                        SettingsActivity.this,
                                                        appBean.getDownloadURL());
                                            }
                                        }).show();

                    }
                });
                return true;
            }
        });


    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        // Each branch stores the new value with setText, which also persists it, and updates the
        // summary for every entry except the password.
        if ("user_preference".equals(preference.getKey())) {
            userpre.setText(o.toString());
            userpre.setSummary(o.toString());
        }

        if ("server_preference".equals(preference.getKey())) {
            serverpre.setText(o.toString());
            serverpre.setSummary(o.toString());
        }
        if ("pw_preference".equals(preference.getKey())) {
            pwpre.setText(o.toString());

        }
        if ("code_preference".equals(preference.getKey())) {
            codepre.setText(o.toString());
            codepre.setSummary(o.toString());

        }
        // Runs after any change, including server or code edits, once user and password both have
        // a value; an empty string counts as set because only null is checked.
        if (userpre.getText() != null && pwpre.getText() != null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The texts are read on the worker thread after the setText calls above,
                        // so they already hold the value just entered.
                        WebServiceOP webServiceOP = new WebServiceOP(serverpre.getText(), SettingsActivity.this);
                        SetInfo setInfo = webServiceOP.GetUser(userpre.getText(), pwpre.getText(), codepre.getText());
                        // A null SetInfo shows 设置失败 (settings failed) and skips the downloads;
                        // otherwise 设置成功 is shown first, and the downloads then use its RegionID
                        // and depcode.
                        if (setInfo != null) {
                            showResult("设置成功");
                            webServiceOP.DownLoadRegion(setInfo.RegionID);//下载区域信息
                            webServiceOP.DownLoadRegulatory(setInfo.depcode);//下载监管对象信息
                        } else
                            showResult("设置失败");
                    } catch (Exception ex) {
                        // Any exception, including one thrown by the downloads after success was
                        // already shown, is reported with its message appended.
                        showResult("设置失败" + ex.getMessage());
                    }
                }
            }).start();

        // Returning false tells the framework not to store the value itself; the setText calls
        // above have already stored it.
        return false;
    }

    /** Shows the sign-in result on the main thread; the sign-in thread then ends. */
    private void showResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingsActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
