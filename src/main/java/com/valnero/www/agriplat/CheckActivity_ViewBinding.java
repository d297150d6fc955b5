/*
 * Wires the views of CheckActivity's layout to that activity. The constructor looks up each
 * required view under a root view, stores typed references in the activity's fields, and attaches
 * click listeners that forward to the activity's handler methods. Each clickable view is also kept
 * in a private field here so that unbind can later detach its listener. The activity's view fields
 * are valid from construction until unbind, which nulls them and may run only once.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnero.www.agriplat.myui.LinePathView;

/**
 * Each instance binds exactly one activity, and all lookups run in the constructor, so a missing
 * or wrongly typed view fails at construction rather than at first use.
 */
public class CheckActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private CheckActivity target;

  /**
   * These fields keep clickable views only so that unbind can remove their listeners; some of
   * them, such as the close button, have no matching field in the activity, so this is the only
   * reference held to them.
   */
  private View btncloseView;
  private View btnmapView;
  private View btn_checkerView;
  private View btn_checkinfoView;
  private View btnckrecordbackView;
  private View btncamrinfoView;
  private View btnrecordokView;
  private View btnpersionphotoView;
  private View btndelpersionphotoView;
  private View btnxcphotoView;
  private View btnokView;
  private View btnscloseView;
  private View btnscamrView;
  private View btncksampleView;
  private View btnsignView;
  private View btnsignbackView;
  private View btnsignclearView;
  private View btnsignokView;
  private View btnptsignView;
  private View btnptsignbackView;
  private View btnptsignclearView;
  private View btnptsignokView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; called earlier, the first required lookup fails.
   */
  @UiThread
  public CheckActivity_ViewBinding(CheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source may be any view that contains the layout, since every lookup searches below it by
   * id; the annotation requires the UI thread because the code reads views and sets listeners on
   * them.
   */
  @UiThread
  public CheckActivity_ViewBinding(final CheckActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // putting the quoted description in the message, so every binding in this constructor is
    // mandatory.
    target.txtLatitude = Utils.findRequiredViewAsType(source, R.id.txtLatitude, "field 'txtLatitude'", TextView.class);
    target.txtLongitude = Utils.findRequiredViewAsType(source, R.id.txtLongitude, "field 'txtLongitude'", TextView.class);
    target.regions = Utils.findRequiredViewAsType(source, R.id.regions, "field 'regions'", Spinner.class);
    target.edtChecked = Utils.findRequiredViewAsType(source, R.id.edtChecked, "field 'edtChecked'", EditText.class);
    // Looked up untyped first because the View is stored for unbind (and, for a bound field, cast
    // into it). The description string names the field, if any, and the handler so a failure points
    // at the right member.
    view = Utils.findRequiredView(source, R.id.btnclose, "method 'onCloseClicked'");
    btncloseView = view;
    // DebouncingOnClickListener drops a click that arrives while a click on any debounced view is
    // still being dispatched, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, not this.target, so it keeps calling
        // the activity until unbind removes it from the view.
        target.onCloseClicked();
      }
    });
    target.lvunit = Utils.findRequiredViewAsType(source, R.id.lvunit, "field 'lvunit'", ListView.class);
    target.mainheader = Utils.findRequiredViewAsType(source, R.id.mainheader, "field 'mainheader'", LinearLayout.class);
    // When a view is both a field and a click source, it is found once and then castView checks
    // its type, so the field and the listener refer to the same view object.
    view = Utils.findRequiredView(source, R.id.btnmap, "field 'btnmap' and method 'onMapClicked'");
    target.btnmap = Utils.castView(view, R.id.btnmap, "field 'btnmap'", ImageButton.class);
    btnmapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapClicked();
      }
    });
    target.maintable = Utils.findRequiredViewAsType(source, R.id.maintable, "field 'maintable'", ScrollView.class);
    target.edtFarmer = Utils.findRequiredViewAsType(source, R.id.edtFarmer, "field 'edtFarmer'", EditText.class);
    target.lvfarmer = Utils.findRequiredViewAsType(source, R.id.lvfarmer, "field 'lvfarmer'", ListView.class);
    target.timedo = Utils.findRequiredViewAsType(source, R.id.timedo, "field 'timedo'", TextView.class);
    // The click goes to the button beside the field; the field itself only shows the choice.
    target.edtChecker = Utils.findRequiredViewAsType(source, R.id.edtChecker, "field 'edtChecker'", EditText.class);
    // The checker, check-info, close and delete-photo buttons are bound only for their clicks; the
    // activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.btn_checker, "method 'onCheckerClicked'");
    btn_checkerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckerClicked();
      }
    });
    target.lvchecker = Utils.findRequiredViewAsType(source, R.id.lvchecker, "field 'lvchecker'", ListView.class);
    target.edtcheckinfo = Utils.findRequiredViewAsType(source, R.id.edtcheckinfo, "field 'edtcheckinfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_checkinfo, "method 'onCheckInfoClicked'");
    btn_checkinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInfoClicked();
      }
    });
    target.lvcheckitem = Utils.findRequiredViewAsType(source, R.id.lvcheckitem, "field 'lvcheckitem'", ListView.class);
    target.lvcksample = Utils.findRequiredViewAsType(source, R.id.lvcksample, "field 'lvcksample'", ListView.class);
    target.lvphoto = Utils.findRequiredViewAsType(source, R.id.lvphoto, "field 'lvphoto'", ListView.class);
    target.formsample = Utils.findRequiredViewAsType(source, R.id.formsample, "field 'formsample'", RelativeLayout.class);
    // The three record-form buttons (back, camera and OK) each get a field and their own handler.
    view = Utils.findRequiredView(source, R.id.btnckrecordback, "field 'btnckrecordback' and method 'onBtnckrecordbackClicked'");
    target.btnckrecordback = Utils.castView(view, R.id.btnckrecordback, "field 'btnckrecordback'", ImageButton.class);
    btnckrecordbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnckrecordbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btncamrinfo, "field 'btncamrinfo' and method 'onBtncamrinfoClicked'");
    target.btncamrinfo = Utils.castView(view, R.id.btncamrinfo, "field 'btncamrinfo'", ImageButton.class);
    btncamrinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtncamrinfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnrecordok, "field 'btnrecordok' and method 'onBtnrecordokClicked'");
    target.btnrecordok = Utils.castView(view, R.id.btnrecordok, "field 'btnrecordok'", ImageButton.class);
    btnrecordokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnrecordokClicked();
      }
    });
    target.lvrecordphoto = Utils.findRequiredViewAsType(source, R.id.lvrecordphoto, "field 'lvrecordphoto'", ListView.class);
    target.formcheckrecord = Utils.findRequiredViewAsType(source, R.id.formcheckrecord, "field 'formcheckrecord'", RelativeLayout.class);
    target.edtckrecord = Utils.findRequiredViewAsType(source, R.id.edtckrecord, "field 'edtckrecord'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnpersionphoto, "field 'btnpersionphoto' and method 'onBtnpersionphotoClicked'");
    target.btnpersionphoto = Utils.castView(view, R.id.btnpersionphoto, "field 'btnpersionphoto'", Button.class);
    btnpersionphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnpersionphotoClicked();
      }
    });
    target.persionphoto = Utils.findRequiredViewAsType(source, R.id.persionphoto, "field 'persionphoto'", ImageView.class);
    // This delete button has no activity field and is held only in btndelpersionphotoView.
    view = Utils.findRequiredView(source, R.id.btndelpersionphoto, "method 'onBtndelpersionphotoClicked'");
    btndelpersionphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtndelpersionphotoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnxcphoto, "field 'btnxcphoto' and method 'onBtnxcphotoClicked'");
    target.btnxcphoto = Utils.castView(view, R.id.btnxcphoto, "field 'btnxcphoto'", Button.class);
    btnxcphotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnxcphotoClicked();
      }
    });
    target.lvxcphoto = Utils.findRequiredViewAsType(source, R.id.lvxcphoto, "field 'lvxcphoto'", ListView.class);
    target.scrollViewxc = Utils.findRequiredViewAsType(source, R.id.scrollViewxc, "field 'scrollViewxc'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnok, "field 'btnok' and method 'onOKClicked'");
    target.btnok = Utils.castView(view, R.id.btnok, "field 'btnok'", Button.class);
    btnokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClicked();
      }
    });
    // The field name differs from the id: the view with id progressbar is stored in mprogressbar.
    target.mprogressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mprogressbar'", ProgressBar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    // From here on most buttons share onViewClicked, which receives the clicked view, so the
    // activity must tell them apart by id; adding a button to this group means adding a branch in
    // that handler.
    view = Utils.findRequiredView(source, R.id.btnsclose, "method 'onViewClicked'");
    btnscloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was clicked, passed through unchanged.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnscamr, "method 'onViewClicked'");
    btnscamrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btncksample, "method 'onViewClicked'");
    btncksampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The sample form inputs are bound as fields only and get no listener here.
    target.edtsname = Utils.findRequiredViewAsType(source, R.id.edtsname, "field 'edtsname'", EditText.class);
    target.edtsnum = Utils.findRequiredViewAsType(source, R.id.edtsnum, "field 'edtsnum'", EditText.class);
    target.sprsunit = Utils.findRequiredViewAsType(source, R.id.sprsunit, "field 'sprsunit'", Spinner.class);
    target.edtscode = Utils.findRequiredViewAsType(source, R.id.edtscode, "field 'edtscode'", EditText.class);
    target.scheckway = Utils.findRequiredViewAsType(source, R.id.scheckway, "field 'scheckway'", Spinner.class);
    target.edtweight = Utils.findRequiredViewAsType(source, R.id.edtweight, "field 'edtweight'", EditText.class);
    target.edtsprice = Utils.findRequiredViewAsType(source, R.id.edtsprice, "field 'edtsprice'", EditText.class);
    target.tblsample = Utils.findRequiredViewAsType(source, R.id.tblsample, "field 'tblsample'", TableLayout.class);
    target.edtmemo = Utils.findRequiredViewAsType(source, R.id.edtmemo, "field 'edtmemo'", EditText.class);
    // The sign and ptsign groups mirror each other: an open, back, clear and OK button, each
    // routed to onViewClicked. Only the open and clear buttons in each group also get activity
    // fields.
    view = Utils.findRequiredView(source, R.id.btnsign, "field 'btnsign' and method 'onViewClicked'");
    target.btnsign = Utils.castView(view, R.id.btnsign, "field 'btnsign'", Button.class);
    btnsignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.signphoto = Utils.findRequiredViewAsType(source, R.id.signphoto, "field 'signphoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnsignback, "method 'onViewClicked'");
    btnsignbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnsignclear, "field 'btnsignclear' and method 'onViewClicked'");
    target.btnsignclear = Utils.castView(view, R.id.btnsignclear, "field 'btnsignclear'", ImageButton.class);
    btnsignclearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnsignok, "method 'onViewClicked'");
    btnsignokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // signview and ptsignview must be LinePathView instances from the myui package; if the layout
    // declares another class at these ids, the type check throws.
    target.signview = Utils.findRequiredViewAsType(source, R.id.signview, "field 'signview'", LinePathView.class);
    target.formsign = Utils.findRequiredViewAsType(source, R.id.formsign, "field 'formsign'", RelativeLayout.class);
    target.edtfee = Utils.findRequiredViewAsType(source, R.id.edtfee, "field 'edtfee'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnptsign, "field 'btnptsign' and method 'onViewClicked'");
    target.btnptsign = Utils.castView(view, R.id.btnptsign, "field 'btnptsign'", Button.class);
    btnptsignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnptsignback, "method 'onViewClicked'");
    btnptsignbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnptsignclear, "field 'btnptsignclear' and method 'onViewClicked'");
    target.btnptsignclear = Utils.castView(view, R.id.btnptsignclear, "field 'btnptsignclear'", ImageButton.class);
    btnptsignclearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnptsignok, "method 'onViewClicked'");
    btnptsignokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last three lookups have no listeners, so unbind only nulls their fields.
    target.formptsign = Utils.findRequiredViewAsType(source, R.id.formptsign, "field 'formptsign'", RelativeLayout.class);
    target.ptsignview = Utils.findRequiredViewAsType(source, R.id.ptsignview, "field 'ptsignview'", LinePathView.class);
    target.ptmanphoto = Utils.findRequiredViewAsType(source, R.id.ptmanphoto, "field 'ptmanphoto'", ImageView.class);
  }

  /**
   * Releases the activity's view references and the listeners that capture the activity; CallSuper
   * means an overriding subclass must also call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work, so a second
    // call throws instead of repeating it.
    CheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so any later access to them in the
    // activity throws a NullPointerException; they must not be used after unbind.
    target.txtLatitude = null;
    target.txtLongitude = null;
    target.regions = null;
    target.edtChecked = null;
    target.lvunit = null;
    target.mainheader = null;
    target.btnmap = null;
    target.maintable = null;
    target.edtFarmer = null;
    target.lvfarmer = null;
    target.timedo = null;
    target.edtChecker = null;
    target.lvchecker = null;
    target.edtcheckinfo = null;
    target.lvcheckitem = null;
    target.lvcksample = null;
    target.lvphoto = null;
    target.formsample = null;
    target.btnckrecordback = null;
    target.btncamrinfo = null;
    target.btnrecordok = null;
    target.lvrecordphoto = null;
    target.formcheckrecord = null;
    target.edtckrecord = null;
    target.btnpersionphoto = null;
    target.persionphoto = null;
    target.btnxcphoto = null;
    target.lvxcphoto = null;
    target.scrollViewxc = null;
    target.btnok = null;
    target.mprogressbar = null;
    target.linearLayout = null;
    target.edtsname = null;
    target.edtsnum = null;
    target.sprsunit = null;
    target.edtscode = null;
    target.scheckway = null;
    target.edtweight = null;
    target.edtsprice = null;
    target.tblsample = null;
    target.edtmemo = null;
    target.btnsign = null;
    target.signphoto = null;
    target.btnsignclear = null;
    target.signview = null;
    target.formsign = null;
    target.edtfee = null;
    target.btnptsign = null;
    target.btnptsignclear = null;
    target.formptsign = null;
    target.ptsignview = null;
    target.ptmanphoto = null;

    // Each listener holds the activity, so it is removed before the view reference is dropped; a
    // view that outlives this object would otherwise keep the activity reachable and could still
    // call its handlers.
    btncloseView.setOnClickListener(null);
    btncloseView = null;
    btnmapView.setOnClickListener(null);
    btnmapView = null;
    btn_checkerView.setOnClickListener(null);
    btn_checkerView = null;
    btn_checkinfoView.setOnClickListener(null);
    btn_checkinfoView = null;
    btnckrecordbackView.setOnClickListener(null);
    btnckrecordbackView = null;
    btncamrinfoView.setOnClickListener(null);
    btncamrinfoView = null;
    btnrecordokView.setOnClickListener(null);
    btnrecordokView = null;
    btnpersionphotoView.setOnClickListener(null);
    btnpersionphotoView = null;
    btndelpersionphotoView.setOnClickListener(null);
    btndelpersionphotoView = null;
    btnxcphotoView.setOnClickListener(null);
    btnxcphotoView = null;
    btnokView.setOnClickListener(null);
    btnokView = null;
    btnscloseView.setOnClickListener(null);
    btnscloseView = null;
    btnscamrView.setOnClickListener(null);
    btnscamrView = null;
    btncksampleView.setOnClickListener(null);
    btncksampleView = null;
    btnsignView.setOnClickListener(null);
    btnsignView = null;
    btnsignbackView.setOnClickListener(null);
    btnsignbackView = null;
    btnsignclearView.setOnClickListener(null);
    btnsignclearView = null;
    btnsignokView.setOnClickListener(null);
    btnsignokView = null;
    btnptsignView.setOnClickListener(null);
    btnptsignView = null;
    btnptsignbackView.setOnClickListener(null);
    btnptsignbackView = null;
    btnptsignclearView.setOnClickListener(null);
    btnptsignclearView = null;
    // The listener fields are cleared in the order they were assigned. Adding a clickable view
    // needs a field, an assignment in the constructor and a matching pair of lines here.
    btnptsignokView.setOnClickListener(null);
    btnptsignokView = null;
  }
}
