/*
 * Binds UploadActivity's back and upload buttons and its progress bar. Clicks on both buttons go
 * to onViewClicked. The progress bar is only stored. unbind clears the three activity fields,
 * detaches both listeners, and throws if it is run twice.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UploadActivity_ViewBinding implements Unbinder {
  private UploadActivity target;

  private View btnbackView;
  private View btnUploadView;

  @UiThread
  public UploadActivity_ViewBinding(UploadActivity target) {
    // Uses the window's decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each click goes through a debouncing listener, so a quick double tap on upload reaches
    // onViewClicked once.
    view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btnUpload, "field 'btnUpload'", ImageButton.class);
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Typed lookup: this fails at bind time if the view at this id is not a ProgressBar.
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadActivity target = this.target;
    // Repeated unbind fails, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnback = null;
    target.btnUpload = null;
    target.mpropressbar = null;

    // Removing the listeners keeps a late tap from reaching the activity after unbind.
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
  }
}
