/*
 * Looks up MapActivity's two coordinate fields, its site field, its map view and its three image
 * buttons, and stores each one in the activity. Clicks on btnok, btnback and btnsearch go to
 * onViewClicked. Views without a listener are fetched with findRequiredViewAsType, which finds and
 * type-checks in one step, and they need no private field here.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  private View btnokView;
  private View btnbackView;
  private View btnsearchView;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Searches the window's decor view, so this works only after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    // editTextLa and editTextLg get no click listener. Only the activity's fields are set for
    // them.
    target.editTextLa = Utils.findRequiredViewAsType(source, R.id.editText_la, "field 'editTextLa'", EditText.class);
    target.editTextLg = Utils.findRequiredViewAsType(source, R.id.editText_lg, "field 'editTextLg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnok, "field 'btnok' and method 'onViewClicked'");
    target.btnok = Utils.castView(view, R.id.btnok, "field 'btnok'", ImageButton.class);
    btnokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    btnbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cast to the Baidu MapView. A view of any other type at this id throws here.
    target.baiduMapView = Utils.findRequiredViewAsType(source, R.id.baiduMapView, "field 'baiduMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.btnsearch, "field 'btnsearch' and method 'onViewClicked'");
    target.btnsearch = Utils.castView(view, R.id.btnsearch, "field 'btnsearch'", ImageButton.class);
    btnsearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editTextSite = Utils.findRequiredViewAsType(source, R.id.editText_site, "field 'editTextSite'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's references are dropped; the map view object itself is not touched here.
    target.editTextLa = null;
    target.editTextLg = null;
    target.btnok = null;
    target.btnback = null;
    target.baiduMapView = null;
    target.btnsearch = null;
    target.editTextSite = null;

    // Each listener holds the activity, so removing it keeps a late click from reaching a finished
    // screen.
    btnokView.setOnClickListener(null);
    btnokView = null;
    btnbackView.setOnClickListener(null);
    btnbackView = null;
    btnsearchView.setOnClickListener(null);
    btnsearchView = null;
  }
}
