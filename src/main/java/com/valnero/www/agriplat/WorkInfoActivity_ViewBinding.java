/*
 * Connects WorkInfoActivity's btnfarmerclose, btncamrinfo and lvinfo fields to views in its layout
 * and sends clicks on both buttons to onViewClicked. The constructor looks up each view by id
 * under the source view, throwing if one is missing. It keeps the button views so that unbind can
 * detach their listeners. unbind clears the activity's fields and may run only once.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkInfoActivity_ViewBinding implements Unbinder {
  private WorkInfoActivity target;

  private View btnfarmercloseView;
  private View btncamrinfoView;

  @UiThread
  public WorkInfoActivity_ViewBinding(WorkInfoActivity target) {
    // The decor view is the lookup root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkInfoActivity_ViewBinding(final WorkInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnfarmerclose, "field 'btnfarmerclose' and method 'onViewClicked'");
    target.btnfarmerclose = Utils.castView(view, R.id.btnfarmerclose, "field 'btnfarmerclose'", ImageButton.class);
    btnfarmercloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btncamrinfo, "field 'btncamrinfo' and method 'onViewClicked'");
    target.btncamrinfo = Utils.castView(view, R.id.btncamrinfo, "field 'btncamrinfo'", ImageButton.class);
    btncamrinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lvinfo = Utils.findRequiredViewAsType(source, R.id.lvinfo, "field 'lvinfo'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkInfoActivity target = this.target;
    // Throws on a second call, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnfarmerclose = null;
    target.btncamrinfo = null;
    target.lvinfo = null;

    // Removing the listeners drops their references to the activity.
    btnfarmercloseView.setOnClickListener(null);
    btnfarmercloseView = null;
    btncamrinfoView.setOnClickListener(null);
    btncamrinfoView = null;
  }
}
