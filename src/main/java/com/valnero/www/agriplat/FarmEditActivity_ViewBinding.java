/*
 * Binds FarmEditActivity's view fields to views found by id under its window. It also routes
 * clicks on five buttons to the activity's single onViewClicked method. The constructor looks up
 * each required view, casts it to the field's type and stores it on the activity. For the five
 * buttons it also keeps the View and attaches a debouncing click listener. unbind reverses all of
 * this and may run only once, after which the activity's view fields are null.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds the activity between binding and unbind, plus the clickable views whose listeners unbind
 * must remove.
 */
public class FarmEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FarmEditActivity target;

  /**
   * The five clickable views are stored only so that unbind can clear their listeners.
   */
  private View btnbackView;
  private View btnokView;
  private View btnpersionphotoView;
  private View btndelpersionphotoView;
  private View btnxcphotoView;

  @UiThread
  public FarmEditActivity_ViewBinding(FarmEditActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmEditActivity_ViewBinding(final FarmEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the id is missing
    // from the layout, and castView throws if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    // DebouncingOnClickListener drops further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap reaches onViewClicked once. All five buttons call the
    // same method, passing the clicked view.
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
    view = Utils.findRequiredView(source, R.id.btnpersionphoto, "field 'btnpersionphoto' and method 'onViewClicked'");
    target.btnpersionphoto = Utils.castView(view, R.id.btnpersionphoto, "field 'btnpersionphoto'", Button.class);
    btnpersionphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call and need no stored View.
    target.persionphoto = Utils.findRequiredViewAsType(source, R.id.persionphoto, "field 'persionphoto'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btndelpersionphoto, "field 'btndelpersionphoto' and method 'onViewClicked'");
    target.btndelpersionphoto = Utils.castView(view, R.id.btndelpersionphoto, "field 'btndelpersionphoto'", ImageButton.class);
    btndelpersionphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnxcphoto, "field 'btnxcphoto' and method 'onViewClicked'");
    target.btnxcphoto = Utils.castView(view, R.id.btnxcphoto, "field 'btnxcphoto'", Button.class);
    btnxcphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvzzphoto = Utils.findRequiredViewAsType(source, R.id.lvzzphoto, "field 'lvzzphoto'", ListView.class);
    target.edtname = Utils.findRequiredViewAsType(source, R.id.edtname, "field 'edtname'", EditText.class);
    target.edtlinkman = Utils.findRequiredViewAsType(source, R.id.edtlinkman, "field 'edtlinkman'", EditText.class);
    target.edttele = Utils.findRequiredViewAsType(source, R.id.edttele, "field 'edttele'", EditText.class);
    target.edtaddress = Utils.findRequiredViewAsType(source, R.id.edtaddress, "field 'edtaddress'", EditText.class);
    target.edtout = Utils.findRequiredViewAsType(source, R.id.edtout, "field 'edtout'", EditText.class);
    target.edtarea = Utils.findRequiredViewAsType(source, R.id.edtarea, "field 'edtarea'", EditText.class);
    target.sprtype = Utils.findRequiredViewAsType(source, R.id.sprtype, "field 'sprtype'", Spinner.class);
    target.edtsell = Utils.findRequiredViewAsType(source, R.id.edtsell, "field 'edtsell'", EditText.class);
    target.edtproduce = Utils.findRequiredViewAsType(source, R.id.edtproduce, "field 'edtproduce'", EditText.class);
    target.sprproduceclass = Utils.findRequiredViewAsType(source, R.id.sprproduceclass, "field 'sprproduceclass'", Spinner.class);
    target.scrollViewxc = Utils.findRequiredViewAsType(source, R.id.scrollViewxc, "field 'scrollViewxc'", ScrollView.class);
    target.maintable = Utils.findRequiredViewAsType(source, R.id.maintable, "field 'maintable'", ScrollView.class);
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied and cleared first, so a second unbind throws IllegalStateException instead
    // of running the clearing twice.
    FarmEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no view references, and any later use of these
    // fields finds null.
    target.btnback = null;
    target.btnok = null;
    target.btnpersionphoto = null;
    target.persionphoto = null;
    target.btndelpersionphoto = null;
    target.btnxcphoto = null;
    target.lvzzphoto = null;
    target.edtname = null;
    target.edtlinkman = null;
    target.edttele = null;
    target.edtaddress = null;
    target.edtout = null;
    target.edtarea = null;
    target.sprtype = null;
    target.edtsell = null;
    target.edtproduce = null;
    target.sprproduceclass = null;
    target.scrollViewxc = null;
    target.maintable = null;
    target.mpropressbar = null;

    // Removing the listeners stops the views from holding callbacks that reference the activity.
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btnokView.setOnClickListener(null);
    btnokView = null;
    btnpersionphotoView.setOnClickListener(null);
    btnpersionphotoView = null;
    btndelpersionphotoView.setOnClickListener(null);
    btndelpersionphotoView = null;
    btnxcphotoView.setOnClickListener(null);
    btnxcphotoView = null;
  }
}
