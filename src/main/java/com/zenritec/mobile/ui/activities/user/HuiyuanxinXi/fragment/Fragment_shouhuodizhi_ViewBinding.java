/*
 * Binds the views of a Fragment_shouhuodizhi to its fields and sends clicks on the addshouhuodizhi
 * button to onAddshouhuodizhiClicked. unbind clears those fields and the listener, and it may run
 * only once per binding.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.zenritec.mobile.R;

public class Fragment_shouhuodizhi_ViewBinding implements Unbinder {
  private Fragment_shouhuodizhi target;

  /**
   * Kept so that unbind can still detach the click listener after the target's field has been
   * cleared.
   */
  private View addshouhuodizhiView;

  public Fragment_shouhuodizhi_ViewBinding(final Fragment_shouhuodizhi target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xRefreshView, "field 'xRefreshView'", XRefreshView.class);
    view = Utils.findRequiredView(source, R.id.addshouhuodizhi, "field 'addshouhuodizhi' and method 'onAddshouhuodizhiClicked'");
    target.addshouhuodizhi = Utils.castView(view, R.id.addshouhuodizhi, "field 'addshouhuodizhi'", Button.class);
    addshouhuodizhiView = view;
    // Butter Knife's debouncing listener ignores further clicks until the current one has been
    // posted back to the main thread, so a double tap calls onAddshouhuodizhiClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddshouhuodizhiClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Fragment_shouhuodizhi target = this.target;
    // The first unbind sets target to null, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.xRefreshView = null;
    target.addshouhuodizhi = null;

    addshouhuodizhiView.setOnClickListener(null);
    addshouhuodizhiView = null;
  }
}
