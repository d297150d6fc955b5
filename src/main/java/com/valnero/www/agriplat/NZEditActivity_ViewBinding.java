/*
 * Connects NZEditActivity's view fields and click handling to its layout in the same way as the
 * list screen's binding. Five views (back, ok, unit photo, delete photo and the other photo
 * button) get a DebouncingOnClickListener that forwards to onViewClicked, and each is kept in a
 * private field. The image view, list, edit texts, spinners, scroll views and progress bar are
 * only assigned. unbind nulls all of them, detaches the five listeners and throws if called twice.
 */
package com.valnero.www.agriplat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class NZEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private NZEditActivity target;

  /**
   * These fields hold the five clickable views so unbind can remove their listeners.
   */
  private View view2131755245;

  private View view2131755181;

  private View view2131755322;

  private View view2131755276;

  private View view2131755324;

  @UiThread
  public NZEditActivity_ViewBinding(NZEditActivity target) {
    // Uses the decor view as search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NZEditActivity_ViewBinding(final NZEditActivity target, View source) {
    this.target = target;

    View view;
    // The back button uses the same id as on the list screen, and it is looked up within this
    // activity's own layout.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'onViewClicked'");
    target.btnback = Utils.castView(view, R.id.btnback, "field 'btnback'", ImageButton.class);
    view2131755245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ok, unit-photo and other-photo buttons are Buttons, while back and delete-photo are
    // ImageButtons; castView checks each type.
    view = Utils.findRequiredView(source, R.id.btnok, "field 'btnok' and method 'onViewClicked'");
    target.btnok = Utils.castView(view, R.id.btnok, "field 'btnok'", Button.class);
    view2131755181 = view;
    // All five listeners forward to one onViewClicked, so that method must switch on the view id
    // to tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnunitphoto, "field 'btnunitphoto' and method 'onViewClicked'");
    target.btnunitphoto = Utils.castView(view, R.id.btnunitphoto, "field 'btnunitphoto'", Button.class);
    view2131755322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The unit photo is a Fresco SimpleDraweeView and has no click handler here.
    target.unitphoto = Utils.findRequiredViewAsType(source, R.id.unitphoto, "field 'unitphoto'", SimpleDraweeView.class);
    // Delete-photo is bound after the photo view it sits beside, with its own debounced listener.
    view = Utils.findRequiredView(source, R.id.btndelphoto, "field 'btndelphoto' and method 'onViewClicked'");
    target.btndelphoto = Utils.castView(view, R.id.btndelphoto, "field 'btndelphoto'", ImageButton.class);
    view2131755276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnzzphoto, "field 'btnzzphoto' and method 'onViewClicked'");
    target.btnzzphoto = Utils.castView(view, R.id.btnzzphoto, "field 'btnzzphoto'", Button.class);
    view2131755324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The photo list and the form fields that follow are required views; any missing id stops
    // binding with an error naming the field.
    target.lvzzphoto = Utils.findRequiredViewAsType(source, R.id.lvzzphoto, "field 'lvzzphoto'", ListView.class);
    target.edtname = Utils.findRequiredViewAsType(source, R.id.edtname, "field 'edtname'", EditText.class);
    target.sprtype = Utils.findRequiredViewAsType(source, R.id.sprtype, "field 'sprtype'", Spinner.class);
    target.edtlinkman = Utils.findRequiredViewAsType(source, R.id.edtlinkman, "field 'edtlinkman'", EditText.class);
    target.edttele = Utils.findRequiredViewAsType(source, R.id.edttele, "field 'edttele'", EditText.class);
    target.edtaddress = Utils.findRequiredViewAsType(source, R.id.edtaddress, "field 'edtaddress'", EditText.class);
    target.edtproduce = Utils.findRequiredViewAsType(source, R.id.edtproduce, "field 'edtproduce'", EditText.class);
    target.edtcort = Utils.findRequiredViewAsType(source, R.id.edtcort, "field 'edtcort'", EditText.class);
    target.edtlicense = Utils.findRequiredViewAsType(source, R.id.edtlicense, "field 'edtlicense'", EditText.class);
    target.sprsellmode = Utils.findRequiredViewAsType(source, R.id.sprsellmode, "field 'sprsellmode'", Spinner.class);
    // Two ScrollView fields are bound, one for the photo area and one for the main form.
    target.scrollViewzz = Utils.findRequiredViewAsType(source, R.id.scrollViewzz, "field 'scrollViewzz'", ScrollView.class);
    target.maintable = Utils.findRequiredViewAsType(source, R.id.maintable, "field 'maintable'", ScrollView.class);
    target.mpropressbar = Utils.findRequiredViewAsType(source, R.id.mpropressbar, "field 'mpropressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NZEditActivity target = this.target;
    // A second unbind throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field, in the same set the constructor assigned.
    target.btnback = null;
    target.btnok = null;
    target.btnunitphoto = null;
    target.unitphoto = null;
    target.btndelphoto = null;
    target.btnzzphoto = null;
    target.lvzzphoto = null;
    target.edtname = null;
    target.sprtype = null;
    target.edtlinkman = null;
    target.edttele = null;
    target.edtaddress = null;
    target.edtproduce = null;
    target.edtcort = null;
    target.edtlicense = null;
    target.sprsellmode = null;
    target.scrollViewzz = null;
    target.maintable = null;
    target.mpropressbar = null;

    // Clears each click listener before dropping the stored view, so no listener keeps the
    // activity reachable.
    view2131755245.setOnClickListener(null);
    view2131755245 = null;
    view2131755181.setOnClickListener(null);
    view2131755181 = null;
    view2131755322.setOnClickListener(null);
    view2131755322 = null;
    view2131755276.setOnClickListener(null);
    view2131755276 = null;
    view2131755324.setOnClickListener(null);
    view2131755324 = null;
  }
}
