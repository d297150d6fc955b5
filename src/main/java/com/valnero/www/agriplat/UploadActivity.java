/*
 * Uploads locally stored records to the server through WebServiceOP, once automatically a second
 * after the screen opens and again each time the upload button is tapped. Both paths run the same
 * runnableUpload on a new thread. It sends six kinds of data in a fixed order, then uses the
 * Handler made in onCreate to post a toast and close the activity on the main thread.
 */
package com.valnero.www.agriplat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class UploadActivity extends AppCompatActivity {
    WebServiceOP webServiceOP;
    /**
     * Holds the single delayed task that starts the automatic upload.
     */
    private Timer timer = new Timer();
    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.btnUpload)
    ImageButton btnUpload;
    @BindView(R.id.mpropressbar)
    ProgressBar mpropressbar;
    private SharedPreferences sp;
    private Handler handler;
    /**
     * The timer and the button share this one instance, so the lock taken inside on this Runnable
     * serializes their uploads.
     */
    Runnable runnableUpload = new Runnable() {
        @Override
        public void run() {
            // One upload at a time: a tap during the automatic upload waits for it, and then
            // finds only the rows still not uploaded.
            synchronized (this) {
                webServiceOP.UploadFileLinkJson();
                webServiceOP.UploadFarmerJson();
                webServiceOP.UploadPRJson();
                webServiceOP.UploadFMCJson();
                webServiceOP.UpLoadCheckJson();
                webServiceOP.UpLoadCheckItemJson();
            }
            // Posted to the main thread to show 上传完毕 (upload complete) and close the activity
            // after each upload.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UploadActivity.this, "上传完毕", Toast.LENGTH_LONG).show();
                    UploadActivity.this.finish();
                }
            });

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The server address comes from the same preference that the settings screen edits, with a
        // default when that preference is unset.
        webServiceOP = new WebServiceOP(sp.getString("server_preference", "www.agriplat.example"), this);
        handler = new Handler();
        mpropressbar.setVisibility(View.VISIBLE);
        // Scheduled after handler is assigned, because the upload posts through it when done.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Thread(runnableUpload).start();
                timer.cancel(); // the one task has run, so the timer's thread ends
            }
        }, 1000);

    }

    @OnClick({R.id.btnback, R.id.btnUpload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:

                this.finish();
                break;
            case R.id.btnUpload:
                mpropressbar.setVisibility(View.VISIBLE);
                new Thread(runnableUpload).start();

                break;

        }
    }
}
