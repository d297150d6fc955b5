/*
 * Shows the work-information layout and closes when the close button is tapped. Taps on
 * btncamrinfo also reach onViewClicked but fall through to the default branch, which does nothing.
 */
package com.valnero.www.agriplat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WorkInfoActivity extends AppCompatActivity {
    @BindView(R.id.btnfarmerclose)
    ImageButton btnfarmerclose;
    @BindView(R.id.btncamrinfo)
    ImageButton btncamrinfo;
    @BindView(R.id.lvinfo)
    ListView lvinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_info);
        ButterKnife.bind(this);
    }

    /**
     * Both buttons share this handler, which tells them apart by view id.
     */
    @OnClick({R.id.btnfarmerclose, R.id.btncamrinfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnfarmerclose:
                this.finish();

                break;
            default:
                break;
        }
    }
}
