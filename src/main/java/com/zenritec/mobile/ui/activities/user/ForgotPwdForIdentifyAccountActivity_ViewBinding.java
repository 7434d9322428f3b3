/*
 * ButterKnife view binding for the identify-account screen. The constructor finds the picture_code
 * EditText and the getpicture_code ImageView under the source view (the window's decor view by
 * default) and assigns them to the activity's fields. It also wires a debounced click on the image
 * to onViewClicked. unbind clears the fields and the listener, and any later unbind call throws.
 */
package com.zenritec.mobile.ui.activities.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

public class ForgotPwdForIdentifyAccountActivity_ViewBinding implements Unbinder {
  private ForgotPwdForIdentifyAccountActivity target;

  private View getpictureCodeView;

  public ForgotPwdForIdentifyAccountActivity_ViewBinding(ForgotPwdForIdentifyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPwdForIdentifyAccountActivity_ViewBinding(final ForgotPwdForIdentifyAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails immediately if the layout lacks the id, naming the field in the
    // error.
    target.pictureCode = Utils.findRequiredViewAsType(source, R.id.picture_code, "field 'pictureCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getpicture_code, "field 'getpictureCode' and method 'onViewClicked'");
    target.getpictureCode = Utils.castView(view, R.id.getpicture_code, "field 'getpictureCode'", ImageView.class);
    // The view is kept so unbind can detach its click listener.
    getpictureCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPwdForIdentifyAccountActivity target = this.target;
    // target set to null marks the binding as already cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictureCode = null;
    target.getpictureCode = null;

    getpictureCodeView.setOnClickListener(null);
    getpictureCodeView = null;
  }
}
