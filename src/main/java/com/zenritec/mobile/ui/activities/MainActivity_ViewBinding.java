/*
 * Binds MainActivity's views: two ImageViews that route debounced clicks to onViewClicked, and one
 * RelativeLayout. It keeps its own references to the clickable views, so unbind can still detach
 * their listeners after clearing the activity's fields. unbind may run only once.
 */
package com.zenritec.mobile.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View baojianhuaView;

  private View guanView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The single-argument form searches the activity's window decor view for every required id.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.baojianhua, "field 'baojianhua' and method 'onViewClicked'");
    target.baojianhua = Utils.castView(view, R.id.baojianhua, "field 'baojianhua'", ImageView.class);
    baojianhuaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guan, "field 'guan' and method 'onViewClicked'");
    target.guan = Utils.castView(view, R.id.guan, "field 'guan'", ImageView.class);
    guanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // baba has no click handler, so it gets no private view reference.
    target.baba = Utils.findRequiredViewAsType(source, R.id.baba, "field 'baba'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baojianhua = null;
    target.guan = null;
    target.baba = null;

    // Listeners are removed through the saved views because the target's fields were nulled just
    // above.
    baojianhuaView.setOnClickListener(null);
    baojianhuaView = null;
    guanView.setOnClickListener(null);
    guanView = null;
  }
}
