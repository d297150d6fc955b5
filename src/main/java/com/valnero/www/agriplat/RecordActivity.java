/*
 * Lists recorded checks whose date falls in a chosen range and lets the user open, delete or
 * upload them. onCreate opens a writable database through DBHelper and fills both date fields with
 * today. bindrecord then queries the check table between those dates, binds the rows to the list
 * and writes per-content item counts into the status field. Every change to either date reruns
 * bindrecord. Tapping a row stores its id in checkid, which the view and delete buttons act on;
 * while checkid is empty those buttons do nothing. Deleting removes a check together with its
 * items and the file links of both.
 */
package com.valnero.www.agriplat;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RecordActivity extends AppCompatActivity {
  @BindView(R.id.btndelrecord)
  ImageButton btndelrecord;
  @BindView(R.id.btnviewrecord)
  ImageButton btnviewrecord;
  @BindView(R.id.btnuploadrecord)
  ImageButton btnuploadrecord;
  @BindView(R.id.lvrecord)
  ListView lvrecord;
  @BindView(R.id.edtbdaterecord)
  EditText edtbdaterecord;
  @BindView(R.id.btnrecordclose)
  ImageButton btnrecordclose;
  @BindView(R.id.edtedaterecord)
  EditText edtedaterecord;
  @BindView(R.id.txtstat)
  EditText txtstat;
  private Calendar cal;
  private int year;
  private int month;
  private int day;
  private DBHelper databaseHelper;
  private SQLiteDatabase db;
  /**
   * Id of the last tapped row, read from the list's _id column; empty means no selection, and it
   * is reset to empty after a delete.
   */
  private String checkid = "";
  /**
   * Shared parser for the date fields' text in yyyy-MM-dd form, which is also the form every date
   * writer in this class produces.
   */
  private SimpleDateFormat simpleDateFormat;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_record);
    ButterKnife.bind(this);
    databaseHelper = new DBHelper(this);
    db = databaseHelper.getWritableDatabase();
    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    initView();
  }

  @TargetApi(Build.VERSION_CODES.N)
  @OnClick({R.id.btnrecordclose, R.id.edtbdaterecord, R.id.edtedaterecord, R.id.btnuploadrecord, R.id.btndelrecord, R.id.btnviewrecord})
  public void onViewClicked(View view) {

    switch (view.getId()) {
      case R.id.btnrecordclose:
        finish();
        break;
      case R.id.edtbdaterecord:
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

          @Override
          public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                int dayOfMonth) {
            // The picker's month is zero-based, so 1 is added and the result padded: a pick in the
            // first month on day 7 gives month text 01 and day text 07.
            edtbdaterecord.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
            bindrecord();
          }

        };
        Calendar bcalendar = Calendar.getInstance();
        try {
          // Opens the picker on the date already in the field; if the text does not parse, the
          // calendar keeps the current date it was created with.
          bcalendar.setTime(simpleDateFormat.parse(edtbdaterecord.getText().toString()));
        } catch (ParseException e) {

        }

        // Calendar.MONTH is zero-based like the picker's month argument, so it is passed
        // unchanged.
        DatePickerDialog bdatePickerDialog = new DatePickerDialog(this, 0, onDateSetListener, bcalendar.get(Calendar.YEAR), bcalendar.get(Calendar.MONTH), bcalendar.get(Calendar.DAY_OF_MONTH));

        bdatePickerDialog.show();
        break;
      case R.id.edtedaterecord:
        DatePickerDialog.OnDateSetListener eonDateSetListener = new DatePickerDialog.OnDateSetListener() {

          @Override
          public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                int dayOfMonth) {
            edtedaterecord.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
            bindrecord();
          }

        };
        Calendar ecalendar = Calendar.getInstance();
        try {
          ecalendar.setTime(simpleDateFormat.parse(edtedaterecord.getText().toString()));
        } catch (ParseException e) {

        }

        DatePickerDialog edatePickerDialog = new DatePickerDialog(this, 0, eonDateSetListener, ecalendar.get(Calendar.YEAR), ecalendar.get(Calendar.MONTH), ecalendar.get(Calendar.DAY_OF_MONTH));

        edatePickerDialog.show();
        break;
      // Upload needs no selection; confirming only starts UploadActivity, which receives no extras
      // from here.
      case R.id.btnuploadrecord:
        AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
        builder.setMessage("上传检查记录吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(RecordActivity.this, UploadActivity.class);
            startActivity(intent);
          }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        builder.create().show();
        break;
      case R.id.btndelrecord:
        // Without a tapped row the button does nothing and no dialog appears.
        if (checkid.length() != 0) {
          AlertDialog.Builder dbuilder = new AlertDialog.Builder(RecordActivity.this);
          dbuilder.setMessage("确定要删除此记录吗？");
          dbuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              try {
                // Item ids are read before the items are deleted, because the file links of items
                // are keyed by item id in ckid and could not be found afterwards.
                Cursor cursortemp = db.query("checkitem", new String[]{"checkitemid"}, "checkid=?", new String[]{checkid}, null, null, null);
                cursortemp.moveToFirst();
                while (!cursortemp.isAfterLast()) {
                  db.execSQL("delete from filelink where ckid=?", new Object[]{cursortemp.getString(0)});

                  cursortemp.moveToNext();
                }
                cursortemp.close();
                db.execSQL("delete from checkitem where checkid=?", new Object[]{checkid});
                // The filelink table's ckid holds either an item id or a check id, so links
                // attached to the check itself are removed separately.
                db.execSQL("delete from filelink where ckid=?", new Object[]{checkid});
                // The table name is bracketed because check is an SQL keyword.
                db.execSQL("delete from [check] where checkid=?", new Object[]{checkid});

                // Clears the selection and refreshes the list.
                checkid = "";
                bindrecord();
              } catch (Exception e) {
                // Any failure leaves checkid and the list unchanged and shows the message in a
                // long toast.
                Toast.makeText(RecordActivity.this, "删除失败" + e.getMessage(), Toast.LENGTH_LONG).show();

              }

            }
          });
          dbuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
          dbuilder.create().show();
        }
        break;
      case R.id.btnviewrecord:
        if (checkid.length() != 0) {
          // RecordViewActivity reads the selected id from the checkid extra.
          Intent intent = new Intent(RecordActivity.this, RecordViewActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("checkid", checkid);
          intent.putExtras(bundle);
          startActivity(intent);
        }
        break;
    }

  }

  @TargetApi(Build.VERSION_CODES.N)
  private void initView() {
    cal = Calendar.getInstance();
    year = cal.get(Calendar.YEAR);
    // Stored as one-based, unlike the zero-based Calendar value, so it can be formatted straight
    // into the yyyy-MM-dd text.
    month = cal.get(Calendar.MONTH) + 1;
    day = cal.get(Calendar.DAY_OF_MONTH);
    // Both ends start at today, so the first list shows only checks recorded today.
    edtbdaterecord.setText(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
    edtedaterecord.setText(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
    bindrecord();
    lvrecord.setItemsCanFocus(true);
    lvrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // The adapter's item is its cursor moved to this row; column 0 is checkid aliased as _id.
        Cursor cursor = (Cursor) a.getItemAtPosition(position);
        checkid = cursor.getString(0);
      }
    });
  }

  private void bindrecord() {
    try {
      // checkid is aliased to _id because SimpleCursorAdapter needs that column. The end bound
      // gets 23:59:59 appended so checks later in the end day still pass the less-than test
      // against getdate. Rows come newest first.
      Cursor cursor = db.query("[check]", new String[]{"checkid as _id", "date(getdate) as GetDate", "CheckedUnit", "FarmerName"}, "getdate >=? and getdate <?", new String[]{edtbdaterecord.getText().toString(), edtedaterecord.getText().toString() + " 23:59:59"}, null, null, "getdate desc");
      SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.recordlist, cursor, new String[]{"_id", "GetDate", "CheckedUnit", "FarmerName"}, new int[]{R.id.checkid, R.id.getdate, R.id.checkedunit, R.id.farmername});
      lvrecord.setAdapter(mAdapter);
      txtstat.setText("");
      // Joins items to their checks so the same date range applies, and groups by content, giving
      // one row per content with its item count.
      Cursor cursorstat = db.query("checkitem as i left join [check] as f on i.checkid=f.checkid", new String[]{"i.CheckContent", "count(i.[checkitemid]) as nums"}, "getdate >=? and getdate <?", new String[]{edtbdaterecord.getText().toString(), edtedaterecord.getText().toString() + " 23:59:59"}, "i.CheckContent", null, null);
      // Counts are written only when the check list itself has rows; each grouped row appends its
      // content, its count and a suffix, ending with a semicolon.
      if (cursor.getCount() > 0) {
        for (cursorstat.moveToFirst(); !cursorstat.isAfterLast(); cursorstat.moveToNext()) {
          txtstat.setText(txtstat.getText() + cursorstat.getString(0) + ":" + cursorstat.getString(1) + "例;");
        }
      }
      cursorstat.close();


    } catch (Exception e) {
      // Any query error is shown as a long toast instead of being thrown.
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
