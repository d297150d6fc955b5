/*
 * Attaches a FarmerEditActivity's fields to the views in its layout and releases them again. The
 * constructor looks up each view by id under a root view, casts it to the field's type and stores
 * it on the activity. Four buttons also get a debouncing click listener that forwards to
 * target.onViewClicked. Those four button views are also kept in fields here so unbind() can
 * remove their listeners later. unbind() may run only once, after binding; it nulls every field it
 * set on the activity and drops this object's reference to it.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class FarmerEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind() sets it to null, and that null is how a second
   * unbind() call is detected.
   */
  private FarmerEditActivity target;

  /**
   * These four hold the same view objects as the matching activity button fields and exist only so
   * unbind() can detach the click listeners installed in the constructor.
   */
  private View btnbackView;
  private View btncamrinfoView;
  private View btnokView;
  private View btndelphotoView;

  /**
   * Binds against the window's decor view, so ids are searched across the whole window; the
   * activity's content view must already be set, or the required lookups below find nothing and
   * throw.
   */
  @UiThread
  public FarmerEditActivity_ViewBinding(FarmerEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id throws, using the description string that names the
   * field and method, and a view of the wrong class fails in the cast. Fields are assigned one
   * after another, so a failure part-way leaves the earlier ones already set.
   */
  @UiThread
  public FarmerEditActivity_ViewBinding(final FarmerEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs the re-enable step posted by the accepted click, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four buttons call the same onViewClicked, so the activity has to tell them apart by
        // the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btncamrinfo, "field 'btncamrinfo' and method 'onViewClicked'");
    target.btncamrinfo = Utils.castView(view, R.id.btncamrinfo, "field 'btncamrinfo'", ImageButton.class);
    btncamrinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnok, "field 'btnok' and method 'onViewClicked'");
    target.btnok = Utils.castView(view, R.id.btnok, "field 'btnok'", Button.class);
    btnokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields without a click handler use findRequiredViewAsType, which finds and casts in one
    // call; no extra View reference is kept because unbind() has no listener to remove from them.
    target.persionphoto = Utils.findRequiredViewAsType(source, R.id.persionphoto, "field 'persionphoto'", SimpleDraweeView.class);
    target.edtname = Utils.findRequiredViewAsType(source, R.id.edtname, "field 'edtname'", EditText.class);
    target.edtpersioncode = Utils.findRequiredViewAsType(source, R.id.edtpersioncode, "field 'edtpersioncode'", EditText.class);
    target.edttele = Utils.findRequiredViewAsType(source, R.id.edttele, "field 'edttele'", EditText.class);
    target.edtaddress = Utils.findRequiredViewAsType(source, R.id.edtaddress, "field 'edtaddress'", EditText.class);
    target.edtunit = Utils.findRequiredViewAsType(source, R.id.edtunit, "field 'edtunit'", EditText.class);
    target.edtvalige = Utils.findRequiredViewAsType(source, R.id.edtvalige, "field 'edtvalige'", EditText.class);
    target.edtzrcode = Utils.findRequiredViewAsType(source, R.id.edtzrcode, "field 'edtzrcode'", EditText.class);
    target.edtbdate = Utils.findRequiredViewAsType(source, R.id.edtbdate, "field 'edtbdate'", EditText.class);
    target.edtedate = Utils.findRequiredViewAsType(source, R.id.edtedate, "field 'edtedate'", EditText.class);
    target.edtarea = Utils.findRequiredViewAsType(source, R.id.edtarea, "field 'edtarea'", EditText.class);
    target.edtproduce = Utils.findRequiredViewAsType(source, R.id.edtproduce, "field 'edtproduce'", EditText.class);
    target.sprtype = Utils.findRequiredViewAsType(source, R.id.sprtype, "field 'sprtype'", Spinner.class);
    target.edtsell = Utils.findRequiredViewAsType(source, R.id.edtsell, "field 'edtsell'", EditText.class);
    target.edtrecord = Utils.findRequiredViewAsType(source, R.id.edtrecord, "field 'edtrecord'", EditText.class);
    target.lvunit = Utils.findRequiredViewAsType(source, R.id.lvunit, "field 'lvunit'", ListView.class);
    target.mainheader = Utils.findRequiredViewAsType(source, R.id.mainheader, "field 'mainheader'", LinearLayout.class);
    target.maintable = Utils.findRequiredViewAsType(source, R.id.maintable, "field 'maintable'", ScrollView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", RadioGroup.class);
    target.haveduty = Utils.findRequiredViewAsType(source, R.id.haveduty, "field 'haveduty'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btndelphoto, "field 'btndelphoto' and method 'onViewClicked'");
    target.btndelphoto = Utils.castView(view, R.id.btndelphoto, "field 'btndelphoto'", ImageButton.class);
    btndelphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sexman = Utils.findRequiredViewAsType(source, R.id.sexman, "field 'sexman'", RadioButton.class);
    target.sexwoman = Utils.findRequiredViewAsType(source, R.id.sexwoman, "field 'sexwoman'", RadioButton.class);
    target.havedutyyes = Utils.findRequiredViewAsType(source, R.id.havedutyyes, "field 'havedutyyes'", RadioButton.class);
    target.havedutyno = Utils.findRequiredViewAsType(source, R.id.havedutyno, "field 'havedutyno'", RadioButton.class);
    // Last binding: once this line runs, every activity field this class assigns is non-null.
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
  }

  /**
   * Subclasses that override unbind() must call super.unbind() so these bindings are still
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    FarmerEditActivity target = this.target;
    // A null target means unbind() has already run, so a second call throws instead of doing
    // nothing. The field is cleared before the nulling below, so the guard still holds if a later
    // step throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the views be garbage-collected even if the activity
    // object outlives its layout.
    target.btnback = null;
    target.btncamrinfo = null;
    target.btnok = null;
    target.persionphoto = null;
    target.edtname = null;
    target.edtpersioncode = null;
    target.edttele = null;
    target.edtaddress = null;
    target.edtunit = null;
    target.edtvalige = null;
    target.edtzrcode = null;
    target.edtbdate = null;
    target.edtedate = null;
    target.edtarea = null;
    target.edtproduce = null;
    target.sprtype = null;
    target.edtsell = null;
    target.edtrecord = null;
    target.lvunit = null;
    target.mainheader = null;
    target.maintable = null;
    target.sex = null;
    target.haveduty = null;
    target.btndelphoto = null;
    target.sexman = null;
    target.sexwoman = null;
    target.havedutyyes = null;
    target.havedutyno = null;
    target.mpropressbar = null;

    // The anonymous listeners capture the activity, so each one is removed from its view, and the
    // view reference is then dropped.
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btncamrinfoView.setOnClickListener(null);
    btncamrinfoView = null;
    btnokView.setOnClickListener(null);
    btnokView = null;
    btndelphotoView.setOnClickListener(null);
    btndelphotoView = null;
  }
}
