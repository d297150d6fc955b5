/*
 * Shows one stored check in read-only form: its header fields, every photo linked to it or to its
 * items, and a table of its items. The check id comes from the checkid extra. onCreate then fills
 * the three areas in turn from a writable DBHelper database. The map button hands the shown
 * coordinates and a unit name to MapActivity, and the back button closes the screen.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valnero.www.agriplat.Adapter.PhotoAdapter;
import com.valnero.www.agriplat.myui.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecordViewActivity extends AppCompatActivity {
  private static final String TAG = "RecordViewActivity";
  @BindView(R.id.btnback)
  ImageButton btnback;
  @BindView(R.id.txtfarmer)
  TextView txtfarmer;
  @BindView(R.id.txtchecked)
  TextView txtchecke;
  @BindView(R.id.txtcheckdate)
  TextView txtcheckdate;
  @BindView(R.id.txtpt)
  TextView txtpt;
  @BindView(R.id.txtchecker)
  TextView txtchecker;
  @BindView(R.id.txtregion)
  TextView txtregion;
  @BindView(R.id.txtLatitude)
  TextView txtLatitude;
  @BindView(R.id.txtLongitude)
  TextView txtLongitude;
  @BindView(R.id.btnmap)
  ImageButton btnmap;
  @BindView(R.id.lvzzphoto)
  ListView lvzzphoto;
  @BindView(R.id.scrollViewxc)
  ScrollView scrollViewxc;
  @BindView(R.id.lvcheckitem)
  ListViewForScrollView lvcheckitem;
  @BindView(R.id.maintable)
  ScrollView maintable;
  private DBHelper databaseHelper;
  private SQLiteDatabase db;
  /**
   * Set once in onCreate from the checkid extra and used as the key in every query here.
   */
  String checkid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fresco is set up before the layout is inflated and before PhotoAdapter is created, so it is
    // ready for either.
    Fresco.initialize(this);
    setContentView(R.layout.activity_record_view);
    ButterKnife.bind(this);
    databaseHelper = new DBHelper(this);
    db = databaseHelper.getWritableDatabase();
    checkid = getIntent().getExtras().getString("checkid");
    initView();
  }

  @OnClick({R.id.btnmap, R.id.btnback})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btnmap:
        Intent intent = new Intent(RecordViewActivity.this, MapActivity.class);
        Bundle bundle = new Bundle();
        // Latitude is at index 0 and longitude at index 1. MapActivity reads "latlng" in that
        // order.
        bundle.putStringArrayList("latlng", new ArrayList<String>() {{
          add(txtLatitude.getText().toString());
          add(txtLongitude.getText().toString());
        }});
        // The farmer name is preferred as the map label; when that text view is empty, the checked
        // unit's name is used.
        if (txtfarmer.getText().length() > 0) {
          bundle.putString("unit", txtfarmer.getText().toString());
        } else {
          bundle.putString("unit", txtchecke.getText().toString());
        }
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      case R.id.btnback:
        finish();
        break;
    }
  }

  private void initView() {
    bindCheck();
    bindPhoto();
    bindCheckItem();
  }

  private void bindCheck() {
    try {
      // Only the first matching row is read; if none exists the column reads throw, the error is
      // logged and the text views keep their layout values.
      Cursor cursor = db.query("[check]", new String[]{"*"}, "checkid=?", new String[]{checkid}, null, null, null);
      cursor.moveToFirst();
      txtLatitude.setText(cursor.getString(cursor.getColumnIndex("Latitude")));
      txtLongitude.setText(cursor.getString(cursor.getColumnIndex("Longitude")));
      txtregion.setText(cursor.getString(cursor.getColumnIndex("RegionName")));
      txtchecke.setText(cursor.getString(cursor.getColumnIndex("CheckedUnit")));
      txtfarmer.setText(cursor.getString(cursor.getColumnIndex("FarmerName")));
      txtcheckdate.setText(cursor.getString(cursor.getColumnIndex("GetDate")));
      txtchecker.setText(cursor.getString(cursor.getColumnIndex("Checker")));
      txtpt.setText(cursor.getString(cursor.getColumnIndex("Accompany")));
      cursor.close();
    } catch (Exception ex) {
      Log.e(TAG, "bindCheck: ", ex);
    }
  }

  private void bindPhoto() {
    List<String> checkListPics = new ArrayList<String>();
    // Photos linked directly to the check come first, then those of each item in the order the
    // item query returns them.
    Cursor cursor_ck = db.query("filelink", new String[]{"FilePath"}, "ckid=?", new String[]{checkid}, null, null, null);
    for (cursor_ck.moveToFirst(); !cursor_ck.isAfterLast(); cursor_ck.moveToNext()) {
      checkListPics.add(cursor_ck.getString(0));
    }
    cursor_ck.close();
    cursor_ck = db.query("CheckItem", new String[]{"CheckItemID"}, "checkid=?", new String[]{checkid}, null, null, null);
    for (cursor_ck.moveToFirst(); !cursor_ck.isAfterLast(); cursor_ck.moveToNext()) {
      // One extra query runs per item, since the filelink table's ckid may hold an item id as well
      // as a check id.
      Cursor cursor_ck_item = db.query("filelink", new String[]{"FilePath"}, "ckid=?", new String[]{cursor_ck.getString(0)}, null, null, null);
      for (cursor_ck_item.moveToFirst(); !cursor_ck_item.isAfterLast(); cursor_ck_item.moveToNext()) {
        checkListPics.add(cursor_ck_item.getString(0));
      }
      cursor_ck_item.close();
    }
    cursor_ck.close();

    PhotoAdapter checkListPicsAdapter = new PhotoAdapter(checkListPics, R.layout.photoitem, RecordViewActivity.this, null);
    lvzzphoto.setAdapter(checkListPicsAdapter);
    // The photo list sits inside scroll views, so on each touch the outer container is told not to
    // intercept, letting the list scroll by itself while returning false keeps the list's own
    // touch handling.
    lvzzphoto.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event)// 触摸事件
      {
        scrollViewxc.getParent().requestDisallowInterceptTouchEvent(true);// 禁止父控件拦截触摸事件
        return false;// 子控件自己处理
      }
    });
  }

  private void bindCheckItem() {
    View viewf = LayoutInflater.from(this).inflate(R.layout.checkitem_list_header, lvcheckitem, false);
    // The header is added before setAdapter, an order that older platform versions require for
    // list header views.
    lvcheckitem.addHeaderView(viewf);
    try {
      // CheckItemID is aliased to _id as SimpleCursorAdapter requires, and the CASE turns checkway
      // 1 into one label and any other value, null included, into the other.
      Cursor cursor = db.query("CheckItem", new String[]{"CheckItemID as _id", "SampleName", "CheckContent", "CheckRecord", "SampleBaseNum", "CreateCode", "case when checkway=1 then '定量' else '定性' end as CheckWay", "memo", "Fee"}, "checkid=?", new String[]{checkid}, null, null, null);
      // Source columns pair with target ids by position, so the two arrays must stay the same
      // length and order: the sixth name, CheckWay, fills R.id.checkway.
      SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.checkitem_list, cursor, new String[]{"_id", "CheckContent", "SampleName", "SampleBaseNum", "CreateCode", "CheckWay", "Fee", "CheckRecord", "memo"}, new int[]{R.id._id, R.id.checkcontent, R.id.samplename, R.id.samplenum, R.id.createcode, R.id.checkway, R.id.fee, R.id.checkrecord, R.id.memo});
      lvcheckitem.setAdapter(mAdapter);
    } catch (Exception ex) {
      Log.e(TAG, "bindCheckItem: ", ex);
    }
  }
}
