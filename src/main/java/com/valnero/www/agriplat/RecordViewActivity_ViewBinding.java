/*
 * Connects RecordViewActivity's view fields to the views in its layout and sends clicks on the
 * back and map buttons to the activity's onViewClicked. The constructor looks up each view by id
 * under a source view and assigns it to the activity field. It also keeps the two clickable views
 * so that unbind can detach their listeners later. unbind may run once, after construction; it
 * nulls every field it set, so the activity stops holding the views.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnero.www.agriplat.myui.ListViewForScrollView;

public class RecordViewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RecordViewActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this button.
   */
  private View btnbackView;
  private View btnmapView;

  @UiThread
  public RecordViewActivity_ViewBinding(RecordViewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordViewActivity_ViewBinding(final RecordViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    // The debouncing listener filters repeated rapid taps; both buttons call the same
    // onViewClicked and pass the view that was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtLatitude = Utils.findRequiredViewAsType(source, R.id.txtLatitude, "field 'txtLatitude'", TextView.class);
    target.txtLongitude = Utils.findRequiredViewAsType(source, R.id.txtLongitude, "field 'txtLongitude'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnmap, "field 'btnmap' and method 'onViewClicked'");
    target.btnmap = Utils.castView(view, R.id.btnmap, "field 'btnmap'", ImageButton.class);
    btnmapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtregion = Utils.findRequiredViewAsType(source, R.id.txtregion, "field 'txtregion'", TextView.class);
    // The field txtchecke is filled from the view whose id is txtchecked.
    target.txtchecke = Utils.findRequiredViewAsType(source, R.id.txtchecked, "field 'txtchecke'", TextView.class);
    target.txtfarmer = Utils.findRequiredViewAsType(source, R.id.txtfarmer, "field 'txtfarmer'", TextView.class);
    target.txtcheckdate = Utils.findRequiredViewAsType(source, R.id.txtcheckdate, "field 'txtcheckdate'", TextView.class);
    target.txtchecker = Utils.findRequiredViewAsType(source, R.id.txtchecker, "field 'txtchecker'", TextView.class);
    target.txtpt = Utils.findRequiredViewAsType(source, R.id.txtpt, "field 'txtpt'", TextView.class);
    target.lvzzphoto = Utils.findRequiredViewAsType(source, R.id.lvzzphoto, "field 'lvzzphoto'", ListView.class);
    // findRequiredViewAsType also checks the view's class and throws if the view it finds is not a
    // ListViewForScrollView.
    target.lvcheckitem = Utils.findRequiredViewAsType(source, R.id.lvcheckitem, "field 'lvcheckitem'", ListViewForScrollView.class);
    target.scrollViewxc = Utils.findRequiredViewAsType(source, R.id.scrollViewxc, "field 'scrollViewxc'", ScrollView.class);
    target.maintable = Utils.findRequiredViewAsType(source, R.id.maintable, "field 'maintable'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordViewActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnback = null;
    target.txtLatitude = null;
    target.txtLongitude = null;
    target.btnmap = null;
    target.txtregion = null;
    target.txtchecke = null;
    target.txtfarmer = null;
    target.txtcheckdate = null;
    target.txtchecker = null;
    target.txtpt = null;
    target.lvzzphoto = null;
    target.lvcheckitem = null;
    target.scrollViewxc = null;
    target.maintable = null;

    // Detaching the listeners drops the anonymous listeners' references to the activity.
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btnmapView.setOnClickListener(null);
    btnmapView = null;
  }
}
