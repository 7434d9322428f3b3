/*
 * Connects ZhanshiActivity's view fields to views found by id, and attaches debounced click
 * listeners that call onViewClicked for the back image and onJiaRuClicked for the add-to-cart
 * text. Construction performs all lookups. unbind clears every field and both listeners and can
 * run only once per binding. The plus and minus buttons are only looked up here; their listeners
 * are set by the activity itself.
 */
package com.zenritec.mobile.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

public class ZhanshiActivity_ViewBinding implements Unbinder {
  private ZhanshiActivity target;

  private View imgBackView;

  private View jiarugouwucheView;

  /**
   * Looks up views from the window's decor view, so it must run after setContentView has installed
   * the layout.
   */
  public ZhanshiActivity_ViewBinding(ZhanshiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing from the source view or has the wrong type,
   * so a layout change that drops or retypes one of these ids fails at bind time.
   */
  public ZhanshiActivity_ViewBinding(final ZhanshiActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debounced listener drops clicks that follow too quickly after a previous one, so a fast
    // double tap triggers at most one finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.lyTopBar = Utils.findRequiredViewAsType(source, R.id.lyTopBar, "field 'lyTopBar'", RelativeLayout.class);
    target.zongjia = Utils.findRequiredViewAsType(source, R.id.zongjia, "field 'zongjia'", TextView.class);
    target.SV = Utils.findRequiredViewAsType(source, R.id.SV, "field 'SV'", TextView.class);
    target.PV = Utils.findRequiredViewAsType(source, R.id.PV, "field 'PV'", TextView.class);
    target.taoshu = Utils.findRequiredViewAsType(source, R.id.taoshu, "field 'taoshu'", TextView.class);
    target.decreaseButtonView = Utils.findRequiredViewAsType(source, R.id.decreaseButtonView, "field 'decreaseButtonView'", ImageView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantityTextView, "field 'quantityTextView'", TextView.class);
    target.ascendButtonView = Utils.findRequiredViewAsType(source, R.id.ascendButtonView, "field 'ascendButtonView'", ImageView.class);
    target.layoutChangeCount = Utils.findRequiredViewAsType(source, R.id.layout_change_count, "field 'layoutChangeCount'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.jiarugouwuche, "field 'jiarugouwuche' and method 'onJiaRuClicked'");
    target.jiarugouwuche = Utils.castView(view, R.id.jiarugouwuche, "field 'jiarugouwuche'", TextView.class);
    jiarugouwucheView = view;
    // Debounced for the same reason: a double tap on add-to-cart triggers at most one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJiaRuClicked();
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  /**
   * Clears the binding. A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    ZhanshiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgBack = null;
    target.lyTopBar = null;
    target.zongjia = null;
    target.SV = null;
    target.PV = null;
    target.taoshu = null;
    target.decreaseButtonView = null;
    target.quantityTextView = null;
    target.ascendButtonView = null;
    target.layoutChangeCount = null;
    target.jiarugouwuche = null;
    target.bottom = null;
    target.recycler = null;

    // Detaching the listeners drops the views' hold on the activity, since both listeners capture
    // target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    jiarugouwucheView.setOnClickListener(null);
    jiarugouwucheView = null;
  }
}
