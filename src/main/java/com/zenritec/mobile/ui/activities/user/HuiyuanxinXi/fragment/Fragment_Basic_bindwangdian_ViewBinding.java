/*
 * Connects the branch-binding fragment to its inflated layout. The constructor looks up eleven
 * views by id in the source view, casts each to its widget type and stores it in the fragment's
 * fields. Three of them get debounced click listeners that forward to onBackClicked,
 * onIvchooseAddressClicked and onUpdateWangdianClicked. Those three clickable views are also kept
 * in this class so unbind can detach their listeners. unbind may run only once, and afterwards
 * every bound field on the fragment is null.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class Fragment_Basic_bindwangdian_ViewBinding implements Unbinder {
  private Fragment_Basic_bindwangdian target;

  private View backView;

  private View ivchooseAddressView;

  private View updateWangdianView;

  public Fragment_Basic_bindwangdian_ViewBinding(final Fragment_Basic_bindwangdian target, View source) {
    this.target = target;

    View view;
    // The back button is wired to onBackClicked, which in the fragment posts the branch update
    // request rather than navigating back.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backView = view;
    // The debouncing listener drops further taps that arrive before the pending one has been
    // handled, so one tap sends one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.yibangding = Utils.findRequiredViewAsType(source, R.id.yibangding, "field 'yibangding'", TextView.class);
    target.tvchooseAddress = Utils.findRequiredViewAsType(source, R.id.tvchoose_address, "field 'tvchooseAddress'", TextView.class);
    // This image opens the region dialog. Because it is a required view, a layout without
    // ivchoose_address makes binding throw right here.
    view = Utils.findRequiredView(source, R.id.ivchoose_address, "field 'ivchooseAddress' and method 'onIvchooseAddressClicked'");
    target.ivchooseAddress = Utils.castView(view, R.id.ivchoose_address, "field 'ivchooseAddress'", ImageView.class);
    ivchooseAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvchooseAddressClicked();
      }
    });
    // This image opens the branch dialog, which the fragment refuses to show until a region has
    // been picked.
    view = Utils.findRequiredView(source, R.id.update_wangdian, "field 'updateWangdian' and method 'onUpdateWangdianClicked'");
    target.updateWangdian = Utils.castView(view, R.id.update_wangdian, "field 'updateWangdian'", ImageView.class);
    updateWangdianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateWangdianClicked();
      }
    });
    target.wangdianAddress = Utils.findRequiredViewAsType(source, R.id.wangdian_address, "field 'wangdianAddress'", TextView.class);
    target.fuzerenName = Utils.findRequiredViewAsType(source, R.id.fuzeren_name, "field 'fuzerenName'", TextView.class);
    target.lianxifangshi = Utils.findRequiredViewAsType(source, R.id.lianxifangshi, "field 'lianxifangshi'", TextView.class);
    target.myPhonenumber = Utils.findRequiredViewAsType(source, R.id.my_phonenumber, "field 'myPhonenumber'", TextView.class);
    target.whorl2 = Utils.findRequiredViewAsType(source, R.id.whorl2, "field 'whorl2'", SpinKitView.class);
    target.lyLoading = Utils.findRequiredViewAsType(source, R.id.lyLoading, "field 'lyLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Fragment_Basic_bindwangdian target = this.target;
    // The field is copied to a local and then cleared, so a repeated unbind throws here instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.yibangding = null;
    target.tvchooseAddress = null;
    target.ivchooseAddress = null;
    target.updateWangdian = null;
    target.wangdianAddress = null;
    target.fuzerenName = null;
    target.lianxifangshi = null;
    target.myPhonenumber = null;
    target.whorl2 = null;
    target.lyLoading = null;

    // Removing the listeners stops these views from holding the anonymous listeners that capture
    // the fragment.
    backView.setOnClickListener(null);
    backView = null;
    ivchooseAddressView.setOnClickListener(null);
    ivchooseAddressView = null;
    updateWangdianView.setOnClickListener(null);
    updateWangdianView = null;
  }
}
