/*
 * Binds FaPiaoActivity's views to its fields. The constructor looks up each required view under
 * the given root, the decor view by default, stores it in the activity, and routes clicks on the
 * back image to onViewClicked. unbind clears those fields and the listener, and may run only once
 * per binding.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FaPiaoActivity_ViewBinding implements Unbinder {
  private FaPiaoActivity target;

  private View imgBackView;

  public FaPiaoActivity_ViewBinding(FaPiaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaPiaoActivity_ViewBinding(final FaPiaoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    // Kept here so unbind can still reach the view after target.imgBack is set to null.
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lyTopBar = Utils.findRequiredViewAsType(source, R.id.lyTopBar, "field 'lyTopBar'", RelativeLayout.class);
    target.ss = Utils.findRequiredViewAsType(source, R.id.ss, "field 'ss'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    FaPiaoActivity target = this.target;
    // target is nulled just below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.lyTopBar = null;
    target.ss = null;

    // Removing the listener drops its reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
