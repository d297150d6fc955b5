/*
 * Binds RecordActivity's three action buttons, its close button, its two date fields, its record
 * list and its stat field. Six of these views send clicks to the activity's onViewClicked. The two
 * date EditTexts are among them, so a tap on a date field reaches the activity as a click.
 * lvrecord and txtstat are only stored. unbind clears all eight activity fields, detaches the six
 * listeners, and throws if it is run twice.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the six clickable views, so unbind can still remove their listeners after the activity's
 * fields are nulled.
 */
public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View btndelrecordView;
  private View btnviewrecordView;
  private View btnuploadrecordView;
  private View edtbdaterecordView;
  private View btnrecordcloseView;
  private View edtedaterecordView;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Searches from the window's decor view, so this is valid only after the activity has set its
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // If btndelrecord is missing from the layout, this throws an IllegalStateException whose
    // message names the field and the method.
    view = Utils.findRequiredView(source, R.id.btndelrecord, "field 'btndelrecord' and method 'onViewClicked'");
    target.btndelrecord = Utils.castView(view, R.id.btndelrecord, "field 'btndelrecord'", ImageButton.class);
    btndelrecordView = view;
    // Drops a repeat click that arrives before the previous one has been dispatched, so one double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnviewrecord, "field 'btnviewrecord' and method 'onViewClicked'");
    target.btnviewrecord = Utils.castView(view, R.id.btnviewrecord, "field 'btnviewrecord'", ImageButton.class);
    btnviewrecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnuploadrecord, "field 'btnuploadrecord' and method 'onViewClicked'");
    target.btnuploadrecord = Utils.castView(view, R.id.btnuploadrecord, "field 'btnuploadrecord'", ImageButton.class);
    btnuploadrecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is set on the list here.
    target.lvrecord = Utils.findRequiredViewAsType(source, R.id.lvrecord, "field 'lvrecord'", ListView.class);
    // The start-date EditText is bound like a button: the same cast, plus a click listener that
    // goes to the same method.
    view = Utils.findRequiredView(source, R.id.edtbdaterecord, "field 'edtbdaterecord' and method 'onViewClicked'");
    target.edtbdaterecord = Utils.castView(view, R.id.edtbdaterecord, "field 'edtbdaterecord'", EditText.class);
    edtbdaterecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnrecordclose, "field 'btnrecordclose' and method 'onViewClicked'");
    target.btnrecordclose = Utils.castView(view, R.id.btnrecordclose, "field 'btnrecordclose'", ImageButton.class);
    btnrecordcloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The end-date field is bound the same way as the start date.
    view = Utils.findRequiredView(source, R.id.edtedaterecord, "field 'edtedaterecord' and method 'onViewClicked'");
    target.edtedaterecord = Utils.castView(view, R.id.edtedaterecord, "field 'edtedaterecord'", EditText.class);
    edtedaterecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // txtstat must be an EditText in the layout, because a plain TextView fails this type check.
    target.txtstat = Utils.findRequiredViewAsType(source, R.id.txtstat, "field 'txtstat'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any use of these fields in the activity throws NullPointerException.
    target.btndelrecord = null;
    target.btnviewrecord = null;
    target.btnuploadrecord = null;
    target.lvrecord = null;
    target.edtbdaterecord = null;
    target.btnrecordclose = null;
    target.edtedaterecord = null;
    target.txtstat = null;

    // Detaching every listener stops the six views from calling into the activity after unbind.
    btndelrecordView.setOnClickListener(null);
    btndelrecordView = null;
    btnviewrecordView.setOnClickListener(null);
    btnviewrecordView = null;
    btnuploadrecordView.setOnClickListener(null);
    btnuploadrecordView = null;
    edtbdaterecordView.setOnClickListener(null);
    edtbdaterecordView = null;
    btnrecordcloseView.setOnClickListener(null);
    btnrecordcloseView = null;
    edtedaterecordView.setOnClickListener(null);
    edtedaterecordView = null;
  }
}
