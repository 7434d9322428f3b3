/*
 * Connects AlipayActivity's payResult text and finshi button to layout views and routes button
 * clicks to AlipayActivity.onClick; unbind undoes both. The one-argument constructor searches the
 * activity's decor view, so the content view must already be set.
 */
package com.zenritec.mobile.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

public class AlipayActivity_ViewBinding implements Unbinder {
  private AlipayActivity target;

  private View finshiView;

  @UiThread
  public AlipayActivity_ViewBinding(AlipayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlipayActivity_ViewBinding(final AlipayActivity target, View source) {
    this.target = target;

    View view;
    target.payResult = Utils.findRequiredViewAsType(source, R.id.payResult, "field 'payResult'", TextView.class);
    // A required lookup, so a layout without this id fails at bind time rather than leaving the
    // field null.
    view = Utils.findRequiredView(source, R.id.finshi, "field 'finshi' and method 'onClick'");
    target.finshi = Utils.castView(view, R.id.finshi, "field 'finshi'", Button.class);
    finshiView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a quick double tap
    // finishes the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlipayActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payResult = null;
    target.finshi = null;

    finshiView.setOnClickListener(null);
    finshiView = null;
  }
}
