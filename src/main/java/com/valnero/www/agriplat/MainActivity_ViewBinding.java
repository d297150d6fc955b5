/*
 * Looks up the twelve image buttons in MainActivity's layout, stores each one in the activity's
 * matching field, and sends every click to the activity's single onViewClicked method. Each button
 * view is also kept in a private field here, so unbind can detach its listener after the
 * activity's fields are cleared. The binding must be built after the activity's content view is
 * set. unbind may run only once, and after it the activity's button fields are null.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Butter Knife's Unbinder, so the owner can release every view reference with one call.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * This field is null once unbind has run, and that marks the binding as released.
   */
  private MainActivity target;

  /**
   * These views are kept apart from the activity's fields because unbind still needs them to
   * remove their listeners after those fields are nulled.
   */
  private View btncheckView;
  private View btnrecordView;
  private View btnfarmerView;
  private View btnfarmView;
  private View btnPRView;
  private View btnnzView;
  private View btndyView;
  private View btnmsgView;
  private View btnhelpView;
  private View btnsetView;
  private View btngridView;
  private View btnexitView;

  /**
   * Searches the whole window through its decor view, so the buttons are found only once the
   * activity's layout has been set.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view can be passed as source. target is final so that the click listeners can call
   * it.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // If the layout has no btncheck, this throws an IllegalStateException whose message names the
    // field and the method, so a missing id fails at bind time rather than at a click.
    view = Utils.findRequiredView(source, R.id.btncheck, "field 'btncheck' and method 'onViewClicked'");
    // castView throws with the field named if the view is not an ImageButton, instead of a bare
    // ClassCastException later.
    target.btncheck = Utils.castView(view, R.id.btncheck, "field 'btncheck'", ImageButton.class);
    btncheckView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // dispatched, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so one method can serve all twelve buttons.
        target.onViewClicked(p0);
      }
    });
    // The same lookup, store and listener steps repeat for each remaining button, in layout-id
    // order as listed.
    view = Utils.findRequiredView(source, R.id.btnrecord, "field 'btnrecord' and method 'onViewClicked'");
    target.btnrecord = Utils.castView(view, R.id.btnrecord, "field 'btnrecord'", ImageButton.class);
    btnrecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnfarmer, "field 'btnfarmer' and method 'onViewClicked'");
    target.btnfarmer = Utils.castView(view, R.id.btnfarmer, "field 'btnfarmer'", ImageButton.class);
    btnfarmerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnfarm, "field 'btnfarm' and method 'onViewClicked'");
    target.btnfarm = Utils.castView(view, R.id.btnfarm, "field 'btnfarm'", ImageButton.class);
    btnfarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPR, "field 'btnPR' and method 'onViewClicked'");
    target.btnPR = Utils.castView(view, R.id.btnPR, "field 'btnPR'", ImageButton.class);
    btnPRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnnz, "field 'btnnz' and method 'onViewClicked'");
    target.btnnz = Utils.castView(view, R.id.btnnz, "field 'btnnz'", ImageButton.class);
    btnnzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btndy, "field 'btndy' and method 'onViewClicked'");
    target.btndy = Utils.castView(view, R.id.btndy, "field 'btndy'", ImageButton.class);
    btndyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnmsg, "field 'btnmsg' and method 'onViewClicked'");
    target.btnmsg = Utils.castView(view, R.id.btnmsg, "field 'btnmsg'", ImageButton.class);
    btnmsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnhelp, "field 'btnhelp' and method 'onViewClicked'");
    target.btnhelp = Utils.castView(view, R.id.btnhelp, "field 'btnhelp'", ImageButton.class);
    btnhelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnset, "field 'btnset' and method 'onViewClicked'");
    target.btnset = Utils.castView(view, R.id.btnset, "field 'btnset'", ImageButton.class);
    btnsetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btngrid, "field 'btngrid' and method 'onViewClicked'");
    target.btngrid = Utils.castView(view, R.id.btngrid, "field 'btngrid'", ImageButton.class);
    btngridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Because btnexit is bound last, a missing view here fails after the earlier buttons already
    // have their fields and listeners set.
    view = Utils.findRequiredView(source, R.id.btnexit, "field 'btnexit' and method 'onViewClicked'");
    target.btnexit = Utils.castView(view, R.id.btnexit, "field 'btnexit'", ImageButton.class);
    btnexitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Any subclass that overrides unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even if a later step throws, a repeated call is still
    // caught by the check above.
    this.target = null;

    // After these lines, any use of a button field in the activity throws NullPointerException.
    target.btncheck = null;
    target.btnrecord = null;
    target.btnfarmer = null;
    target.btnfarm = null;
    target.btnPR = null;
    target.btnnz = null;
    target.btndy = null;
    target.btnmsg = null;
    target.btnhelp = null;
    target.btnset = null;
    target.btngrid = null;
    target.btnexit = null;

    // Each listener holds the activity. Removing it stops a late click from calling into an
    // activity that is being torn down, and lets the activity be released.
    btncheckView.setOnClickListener(null);
    btncheckView = null;
    btnrecordView.setOnClickListener(null);
    btnrecordView = null;
    btnfarmerView.setOnClickListener(null);
    btnfarmerView = null;
    btnfarmView.setOnClickListener(null);
    btnfarmView = null;
    btnPRView.setOnClickListener(null);
    btnPRView = null;
    btnnzView.setOnClickListener(null);
    btnnzView = null;
    btndyView.setOnClickListener(null);
    btndyView = null;
    btnmsgView.setOnClickListener(null);
    btnmsgView = null;
    btnhelpView.setOnClickListener(null);
    btnhelpView = null;
    btnsetView.setOnClickListener(null);
    btnsetView = null;
    btngridView.setOnClickListener(null);
    btngridView = null;
    btnexitView.setOnClickListener(null);
    btnexitView = null;
  }
}
