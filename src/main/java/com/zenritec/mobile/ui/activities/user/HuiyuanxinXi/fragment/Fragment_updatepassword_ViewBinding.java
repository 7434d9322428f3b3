/*
 * Wires Fragment_updatepassword's fields to the views in its layout and sends confirm-button
 * clicks to onViewClicked, using ButterKnife helpers. Each required lookup throws when its id is
 * missing or has the wrong view type. unbind nulls every bound field and detaches the click
 * listener, and calling it a second time throws IllegalStateException.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

public class Fragment_updatepassword_ViewBinding implements Unbinder {
  private Fragment_updatepassword target;

  /**
   * The button is kept here so unbind can remove its listener after the target's fields are
   * cleared.
   */
  private View confirmTheChangeView;

  public Fragment_updatepassword_ViewBinding(final Fragment_updatepassword target, View source) {
    this.target = target;

    View view;
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    target.renewPassword = Utils.findRequiredViewAsType(source, R.id.renew_password, "field 'renewPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_the_change, "field 'confirmTheChange' and method 'onViewClicked'");
    target.confirmTheChange = Utils.castView(view, R.id.confirm_the_change, "field 'confirmTheChange'", Button.class);
    confirmTheChangeView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap triggers validation
    // and the request only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.lyLoading = Utils.findRequiredViewAsType(source, R.id.lyLoading, "field 'lyLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Fragment_updatepassword target = this.target;
    // A null target marks bindings already cleared, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPassword = null;
    target.newPassword = null;
    target.renewPassword = null;
    target.confirmTheChange = null;
    target.lyLoading = null;

    confirmTheChangeView.setOnClickListener(null);
    confirmTheChangeView = null;
  }
}
