/*
 * Binds OriginEditActivity's view fields to the views in its layout and sends the clicks of four
 * buttons to the activity. The constructor finds each view by id under a root view, casts it to
 * the field's type and stores it on the target. The back, camera, ok and delete-photo buttons also
 * get a debouncing click listener that calls target.onViewClicked. unbind undoes all of this: it
 * nulls every field, removes the four listeners and can run only once for each binding.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class OriginEditActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null marks the bindings as cleared, which makes a second unbind throw.
   */
  private OriginEditActivity target;

  /**
   * These four buttons are also kept here, so unbind can still reach them to remove their
   * listeners after the target's fields have been nulled.
   */
  private View btnbackView;
  private View btncamroView;
  private View btnokView;
  private View btndelphotoView;

  @UiThread
  public OriginEditActivity_ViewBinding(OriginEditActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found.
    // The activity must already have called setContentView, or the required-view lookups below
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OriginEditActivity_ViewBinding(final OriginEditActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method. It is only used in the error raised
    // when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    // All four listeners forward to the same onViewClicked, so that method has to tell the buttons
    // apart by view id. The debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btncamro, "field 'btncamro' and method 'onViewClicked'");
    target.btncamro = Utils.castView(view, R.id.btncamro, "field 'btncamro'", ImageButton.class);
    btncamroView = view;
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
    // persionphoto is a field only, with no click handler, so it is found and cast in one call.
    target.persionphoto = Utils.findRequiredViewAsType(source, R.id.persionphoto, "field 'persionphoto'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btndelphoto, "field 'btndelphoto' and method 'onViewClicked'");
    target.btndelphoto = Utils.castView(view, R.id.btndelphoto, "field 'btndelphoto'", ImageButton.class);
    btndelphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are plain fields. A missing id or a view of the wrong type throws here,
    // during binding, not later when the view is used.
    target.sprguan = Utils.findRequiredViewAsType(source, R.id.sprguan, "field 'sprguan'", Spinner.class);
    target.edtname = Utils.findRequiredViewAsType(source, R.id.edtname, "field 'edtname'", EditText.class);
    target.edtaddress = Utils.findRequiredViewAsType(source, R.id.edtaddress, "field 'edtaddress'", EditText.class);
    target.sprkind = Utils.findRequiredViewAsType(source, R.id.sprkind, "field 'sprkind'", Spinner.class);
    target.edtfarmernum = Utils.findRequiredViewAsType(source, R.id.edtfarmernum, "field 'edtfarmernum'", EditText.class);
    target.edtarea = Utils.findRequiredViewAsType(source, R.id.edtarea, "field 'edtarea'", EditText.class);
    target.sprtype = Utils.findRequiredViewAsType(source, R.id.sprtype, "field 'sprtype'", Spinner.class);
    target.edtsell = Utils.findRequiredViewAsType(source, R.id.edtsell, "field 'edtsell'", EditText.class);
    target.edtproduce = Utils.findRequiredViewAsType(source, R.id.edtproduce, "field 'edtproduce'", EditText.class);
    target.edtyearout = Utils.findRequiredViewAsType(source, R.id.edtyearout, "field 'edtyearout'", EditText.class);
    target.edtModel = Utils.findRequiredViewAsType(source, R.id.edtModel, "field 'edtModel'", EditText.class);
    target.edtlandform = Utils.findRequiredViewAsType(source, R.id.edtlandform, "field 'edtlandform'", EditText.class);
    target.edtsoilclass = Utils.findRequiredViewAsType(source, R.id.edtsoilclass, "field 'edtsoilclass'", EditText.class);
    target.edtstructures = Utils.findRequiredViewAsType(source, R.id.edtstructures, "field 'edtstructures'", EditText.class);
    target.maintable = Utils.findRequiredViewAsType(source, R.id.maintable, "field 'maintable'", ScrollView.class);
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above turns any later unbind into an
    // exception.
    this.target = null;

    // Nulling the fields releases the activity's references to its views after unbinding.
    target.btnback = null;
    target.btncamro = null;
    target.btnok = null;
    target.persionphoto = null;
    target.btndelphoto = null;
    target.sprguan = null;
    target.edtname = null;
    target.edtaddress = null;
    target.sprkind = null;
    target.edtfarmernum = null;
    target.edtarea = null;
    target.sprtype = null;
    target.edtsell = null;
    target.edtproduce = null;
    target.edtyearout = null;
    target.edtModel = null;
    target.edtlandform = null;
    target.edtsoilclass = null;
    target.edtstructures = null;
    target.maintable = null;
    target.mpropressbar = null;

    // The listeners are removed through the views kept in this object, because the target's fields
    // were nulled just above.
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btncamroView.setOnClickListener(null);
    btncamroView = null;
    btnokView.setOnClickListener(null);
    btnokView = null;
    btndelphotoView.setOnClickListener(null);
    btndelphotoView = null;
  }
}
