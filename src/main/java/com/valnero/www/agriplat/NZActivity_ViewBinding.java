/*
 * Connects NZActivity's view fields and its click handling to the inflated layout. The constructor
 * finds each required view by id under source, assigns it to the matching activity field, and
 * gives each of the seven buttons a DebouncingOnClickListener that forwards to onViewClicked,
 * keeping that button in a private field. unbind reverses this once: it nulls the activity fields,
 * detaches the button listeners and throws IllegalStateException if called a second time.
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

public class NZActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private NZActivity target;

  /**
   * Each private View field keeps one clickable button so that unbind can detach its listener
   * after the activity fields are nulled.
   */
  private View view2131755245;

  private View view2131755316;

  private View view2131755317;

  private View view2131755318;

  private View view2131755319;

  private View view2131755320;

  private View view2131755321;

  @UiThread
  public NZActivity_ViewBinding(NZActivity target) {
    // Searches the window's decor view, so the layout must already be set, as onCreate does with
    // setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NZActivity_ViewBinding(final NZActivity target, View source) {
    this.target = target;

    View view;
    // Fails when the id is absent from the layout; the description text names the field and method
    // for that error.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    // Checks that the found view is an ImageButton before assigning it to the activity field.
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    view2131755245 = view;
    // The debouncing listener drops rapid repeat taps; every button calls the same onViewClicked,
    // which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and cast in one step, and no extra reference to them
    // is kept.
    target.sprregion = Utils.findRequiredViewAsType(source, R.id.sprregion, "field 'sprregion'", Spinner.class);
    target.sprjg = Utils.findRequiredViewAsType(source, R.id.sprjg, "field 'sprjg'", Spinner.class);
    target.lvunitlist = Utils.findRequiredViewAsType(source, R.id.lvunitlist, "field 'lvunitlist'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnadd, "field 'btnadd' and method 'onViewClicked'");
    target.btnadd = Utils.castView(view, R.id.btnadd, "field 'btnadd'", ImageButton.class);
    view2131755316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btndownload, "field 'btndownload' and method 'onViewClicked'");
    target.btndownload = Utils.castView(view, R.id.btndownload, "field 'btndownload'", ImageButton.class);
    view2131755317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btndelete, "field 'btndelete' and method 'onViewClicked'");
    target.btndelete = Utils.castView(view, R.id.btndelete, "field 'btndelete'", ImageButton.class);
    view2131755318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnupload, "field 'btnupload' and method 'onViewClicked'");
    target.btnupload = Utils.castView(view, R.id.btnupload, "field 'btnupload'", ImageButton.class);
    view2131755319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnview, "field 'btnview' and method 'onViewClicked'");
    target.btnview = Utils.castView(view, R.id.btnview, "field 'btnview'", ImageButton.class);
    view2131755320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnunitmap, "field 'btnunitmap' and method 'onViewClicked'");
    target.btnunitmap = Utils.castView(view, R.id.btnunitmap, "field 'btnunitmap'", ImageButton.class);
    view2131755321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The progress bar and count field are assigned last, and query and runnableUnit need them
    // bound.
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
    target.txtstat = Utils.findRequiredViewAsType(source, R.id.txtstat, "field 'txtstat'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NZActivity target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field bound in the constructor so the activity no longer holds the
    // views.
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

    // Detaching each listener removes the anonymous listener's reference back to the activity, and
    // the stored view is then dropped.
    view2131755245.setOnClickListener(null);
    view2131755245 = null;
    view2131755316.setOnClickListener(null);
    view2131755316 = null;
    view2131755317.setOnClickListener(null);
    view2131755317 = null;
    view2131755318.setOnClickListener(null);
    view2131755318 = null;
    view2131755319.setOnClickListener(null);
    view2131755319 = null;
    view2131755320.setOnClickListener(null);
    view2131755320 = null;
    view2131755321.setOnClickListener(null);
    view2131755321 = null;
  }
}
