/*
 * Fills FarmerActivity's annotated view fields from its layout and sends clicks on the seven
 * buttons to onViewClicked. Each button's View is also kept in a field of its own, so unbind can
 * detach its listener. unbind clears the activity's fields and those listeners and may run only
 * once per binding.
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

public class FarmerActivity_ViewBinding implements Unbinder {
  private FarmerActivity target;

  /**
   * Kept only so unbind can remove each button's click listener.
   */
  private View btnfarmercloseView;
  private View btnfarmeraddView;
  private View btnfarmerdownloadView;
  private View btnfarmerdeleteView;
  private View btnfarmerinfoView;
  private View btnfarmermapView;
  private View btneditView;

  @UiThread
  public FarmerActivity_ViewBinding(FarmerActivity target) {
    // With no view given, the lookup starts from the window's decor view, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmerActivity_ViewBinding(final FarmerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the description text names
    // both the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.btnfarmerclose, "field 'btnfarmerclose' and method 'onViewClicked'");
    target.btnfarmerclose = Utils.castView(view, R.id.btnfarmerclose, "field 'btnfarmerclose'", ImageButton.class);
    btnfarmercloseView = view;
    // DebouncingOnClickListener drops further clicks until a posted re-enable has run on the main
    // thread, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in a single call.
    target.farmerregion = Utils.findRequiredViewAsType(source, R.id.farmerregion, "field 'farmerregion'", Spinner.class);
    target.farmerunit = Utils.findRequiredViewAsType(source, R.id.farmerunit, "field 'farmerunit'", EditText.class);
    target.farmerfarmername = Utils.findRequiredViewAsType(source, R.id.farmerfarmername, "field 'farmerfarmername'", EditText.class);
    target.farmerjg = Utils.findRequiredViewAsType(source, R.id.farmerjg, "field 'farmerjg'", Spinner.class);
    target.lvfarmerlist = Utils.findRequiredViewAsType(source, R.id.lvfarmerlist, "field 'lvfarmerlist'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnfarmeradd, "field 'btnfarmeradd' and method 'onViewClicked'");
    target.btnfarmeradd = Utils.castView(view, R.id.btnfarmeradd, "field 'btnfarmeradd'", ImageButton.class);
    btnfarmeraddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnfarmerdownload, "field 'btnfarmerdownload' and method 'onViewClicked'");
    target.btnfarmerdownload = Utils.castView(view, R.id.btnfarmerdownload, "field 'btnfarmerdownload'", ImageButton.class);
    btnfarmerdownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnfarmerdelete, "field 'btnfarmerdelete' and method 'onViewClicked'");
    target.btnfarmerdelete = Utils.castView(view, R.id.btnfarmerdelete, "field 'btnfarmerdelete'", ImageButton.class);
    btnfarmerdeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnfarmerinfo, "field 'btnfarmerinfo' and method 'onViewClicked'");
    target.btnfarmerinfo = Utils.castView(view, R.id.btnfarmerinfo, "field 'btnfarmerinfo'", ImageButton.class);
    btnfarmerinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnfarmermap, "field 'btnfarmermap' and method 'onViewClicked'");
    target.btnfarmermap = Utils.castView(view, R.id.btnfarmermap, "field 'btnfarmermap'", ImageButton.class);
    btnfarmermapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
    target.txtstat = Utils.findRequiredViewAsType(source, R.id.txtstat, "field 'txtstat'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnedit, "field 'btnedit' and method 'onViewClicked'");
    target.btnedit = Utils.castView(view, R.id.btnedit, "field 'btnedit'", ImageButton.class);
    btneditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws if called twice, because target is cleared first and then checked on the next call.
   */
  @Override
  @CallSuper
  public void unbind() {
    FarmerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnfarmerclose = null;
    target.farmerregion = null;
    target.farmerunit = null;
    target.farmerfarmername = null;
    target.farmerjg = null;
    target.lvfarmerlist = null;
    target.btnfarmeradd = null;
    target.btnfarmerdownload = null;
    target.btnfarmerdelete = null;
    target.btnfarmerinfo = null;
    target.btnfarmermap = null;
    target.mpropressbar = null;
    target.txtstat = null;
    target.btnedit = null;

    // The listeners capture target, so removing them stops the buttons from keeping the activity
    // alive.
    btnfarmercloseView.setOnClickListener(null);
    btnfarmercloseView = null;
    btnfarmeraddView.setOnClickListener(null);
    btnfarmeraddView = null;
    btnfarmerdownloadView.setOnClickListener(null);
    btnfarmerdownloadView = null;
    btnfarmerdeleteView.setOnClickListener(null);
    btnfarmerdeleteView = null;
    btnfarmerinfoView.setOnClickListener(null);
    btnfarmerinfoView = null;
    btnfarmermapView.setOnClickListener(null);
    btnfarmermapView = null;
    btneditView.setOnClickListener(null);
    btneditView = null;
  }
}
