/*
 * Wires PRActivity's layout views into its fields and sends clicks on its seven image buttons to
 * its single onViewClicked handler, then undoes both on unbind. The constructor looks up each view
 * under the given root and casts it to the field's type. For buttons it also attaches a debouncing
 * click listener. The button views are kept here as well, because unbind needs them to detach
 * those listeners after the activity's fields are cleared. It must run on the UI thread after the
 * content view is set, and unbind may be called only once.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PRActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, so a non-null value means the
   * bindings are still live.
   */
  private PRActivity target;

  /**
   * Kept apart from the activity's typed fields so unbind can still remove the listener after
   * those fields are set to null.
   */
  private View btnbackView;
  private View btnaddView;
  private View btndownloadView;
  private View btndeleteView;
  private View btnuploadView;
  private View btnviewView;
  private View btnunitmapView;

  @UiThread
  public PRActivity_ViewBinding(PRActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window
    // rather than one subtree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PRActivity_ViewBinding(final PRActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception whose message includes this description if the id is not in the
    // hierarchy, so binding stops at once rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    // Debouncing drops a second click that arrives before the first has been released back to the
    // main thread, so a quick double tap reaches onViewClicked once; the handler tells buttons
    // apart by the passed view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and cast in one step; a wrong widget type in the
    // layout fails here with the field description.
    target.sprregion = Utils.findRequiredViewAsType(source, R.id.sprregion, "field 'sprregion'", Spinner.class);
    target.sprjg = Utils.findRequiredViewAsType(source, R.id.sprjg, "field 'sprjg'", Spinner.class);
    target.lvunitlist = Utils.findRequiredViewAsType(source, R.id.lvunitlist, "field 'lvunitlist'", ListView.class);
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
    target.txttile = Utils.findRequiredViewAsType(source, R.id.txttile, "field 'txttile'", TextView.class);
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
    target.txtstat = Utils.findRequiredViewAsType(source, R.id.txtstat, "field 'txtstat'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PRActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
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
    target.txttile = null;
    target.mpropressbar = null;
    target.txtstat = null;

    // Detaching the listeners drops their references to the activity, which each anonymous
    // listener captures as target.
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
