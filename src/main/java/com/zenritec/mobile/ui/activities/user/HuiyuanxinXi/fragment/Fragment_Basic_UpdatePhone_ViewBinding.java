/*
 * Connects the phone-update fragment to its inflated layout. The constructor looks up ten views by
 * id in the source view, casts each one to its expected widget type and stores it in the
 * fragment's fields. Three of those views get debounced click listeners that forward to the
 * fragment's onViewClicked, onGetpictureCodeClicked and onGetcodeClicked. Those three clickable
 * views are also kept in this class so unbind can detach their listeners. unbind may run only
 * once, and afterwards every bound field on the fragment is null.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class Fragment_Basic_UpdatePhone_ViewBinding implements Unbinder {
  private Fragment_Basic_UpdatePhone target;

  private View backView;

  private View getpictureCodeView;

  private View getcodeView;

  public Fragment_Basic_UpdatePhone_ViewBinding(final Fragment_Basic_UpdatePhone target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception that quotes this description if the layout lacks the
    // id, so removing a bound view from the layout breaks binding as soon as the fragment is
    // created.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    // castView throws, naming the field, if the view with this id is not a Button.
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backView = view;
    // The debouncing listener drops further taps that arrive before the pending one has been
    // handled, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", TextView.class);
    target.yibangding = Utils.findRequiredViewAsType(source, R.id.yibangding, "field 'yibangding'", TextView.class);
    target.newPhoneNumber = Utils.findRequiredViewAsType(source, R.id.new_phoneNumber, "field 'newPhoneNumber'", EditText.class);
    target.tuxingyanzhengma = Utils.findRequiredViewAsType(source, R.id.tuxingyanzhengma, "field 'tuxingyanzhengma'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getpicture_code, "field 'getpictureCode' and method 'onGetpictureCodeClicked'");
    target.getpictureCode = Utils.castView(view, R.id.getpicture_code, "field 'getpictureCode'", ImageView.class);
    getpictureCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetpictureCodeClicked();
      }
    });
    target.yanzhengma = Utils.findRequiredViewAsType(source, R.id.yanzhengma, "field 'yanzhengma'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getcode, "field 'getcode' and method 'onGetcodeClicked'");
    target.getcode = Utils.castView(view, R.id.getcode, "field 'getcode'", TextView.class);
    getcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetcodeClicked();
      }
    });
    target.whorl2 = Utils.findRequiredViewAsType(source, R.id.whorl2, "field 'whorl2'", SpinKitView.class);
    target.lyLoading = Utils.findRequiredViewAsType(source, R.id.lyLoading, "field 'lyLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then cleared, so a second unbind hits the null check and
    // throws instead of touching fields that are already null.
    Fragment_Basic_UpdatePhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tb = null;
    target.yibangding = null;
    target.newPhoneNumber = null;
    target.tuxingyanzhengma = null;
    target.getpictureCode = null;
    target.yanzhengma = null;
    target.getcode = null;
    target.whorl2 = null;
    target.lyLoading = null;

    // Removing the listeners stops these views from holding the anonymous listeners that capture
    // the fragment.
    backView.setOnClickListener(null);
    backView = null;
    getpictureCodeView.setOnClickListener(null);
    getpictureCodeView = null;
    getcodeView.setOnClickListener(null);
    getcodeView = null;
  }
}
