/*
 * Connects OriginActivity's annotated fields and its click method to the views of its layout, and
 * later releases them. The constructor looks up each view by id, requiring it to exist and to have
 * the expected type, stores it on the target, and for the seven buttons attaches a listener that
 * forwards to onViewClicked. unbind reverses this by clearing every bound field on the target and
 * detaching those listeners, and it may be called only once.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnero.www.agriplat.myui.ListViewForScrollView;

public class OriginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  private OriginActivity target;

  /**
   * The seven clickable views are kept only so unbind can remove their listeners.
   */
  private View btnbackView;
  private View btnaddView;
  private View btndownloadView;
  private View btndeleteView;
  private View btnuploadView;
  private View btnviewView;
  private View btnunitmapView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  @UiThread
  public OriginActivity_ViewBinding(OriginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OriginActivity_ViewBinding(final OriginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and the description text names
    // the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onViewClicked
    // once; every button forwards to that same method, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.sprregion = Utils.findRequiredViewAsType(source, R.id.sprregion, "field 'sprregion'", Spinner.class);
    target.sprjg = Utils.findRequiredViewAsType(source, R.id.sprjg, "field 'sprjg'", Spinner.class);
    target.lvunitlist = Utils.findRequiredViewAsType(source, R.id.lvunitlist, "field 'lvunitlist'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnadd, "field 'btnadd' and method 'onViewClicked'");
    target.btnadd = Utils.castView(view, R.id.btnadd, "field 'btnadd'", ImageButton.class);
    btnaddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btndownload, "field 'btndownload' and method 'onViewClicked'");
    target.btndownload = Utils.castView(view, R.id.btndownload, "field 'btndownload'", ImageButton.class);
    btndownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btndelete, "field 'btndelete' and method 'onViewClicked'");
    target.btndelete = Utils.castView(view, R.id.btndelete, "field 'btndelete'", ImageButton.class);
    btndeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnupload, "field 'btnupload' and method 'onViewClicked'");
    target.btnupload = Utils.castView(view, R.id.btnupload, "field 'btnupload'", ImageButton.class);
    btnuploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnview, "field 'btnview' and method 'onViewClicked'");
    target.btnview = Utils.castView(view, R.id.btnview, "field 'btnview'", ImageButton.class);
    btnviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnunitmap, "field 'btnunitmap' and method 'onViewClicked'");
    target.btnunitmap = Utils.castView(view, R.id.btnunitmap, "field 'btnunitmap'", ImageButton.class);
    btnunitmapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
    target.txtstat = Utils.findRequiredViewAsType(source, R.id.txtstat, "field 'txtstat'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginActivity target = this.target;
    // Guards against a second call, since the target and the view fields below are already null
    // after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnback = null;
    target.sprregion = null;
    target.sprjg = null;
    target.lvunitlist = null;
    target.btnadd = null;
    target.btndownload = null;
    target.btndelete = null;
    target.btnupload = null;
    target.btnview = null;
    target.btnunitmap = null;
    target.mpropressbar = null;
    target.txtstat = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // target through their click listeners.
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btnaddView.setOnClickListener(null);
    btnaddView = null;
    btndownloadView.setOnClickListener(null);
    btndownloadView = null;
    btndeleteView.setOnClickListener(null);
    btndeleteView = null;
    btnuploadView.setOnClickListener(null);
    btnuploadView = null;
    btnviewView.setOnClickListener(null);
    btnviewView = null;
    btnunitmapView.setOnClickListener(null);
    btnunitmapView = null;
  }
}
