/*
 * Binds TabCertFragMent's title and haiwaigou TextViews inside the fragment's view and sends
 * debounced clicks on both to the fragment's onClick. It keeps its own references to both
 * clickable views for unbind, which clears the fields and listeners and may run only once.
 */
package com.zenritec.mobile.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenritec.mobile.R;

public class TabCertFragMent_ViewBinding implements Unbinder {
  private TabCertFragMent target;

  private View titleTextViewView;

  private View haiwaigouView;

  /**
   * There is only the two-argument constructor, so the caller must pass the inflated fragment view
   * to search.
   */
  public TabCertFragMent_ViewBinding(final TabCertFragMent target, View source) {
    this.target = target;

    View view;
    // Both ids are required; a missing one throws with the field and method named in the message.
    view = Utils.findRequiredView(source, R.id.titleTextView, "field 'titleTextView' and method 'onClick'");
    target.titleTextView = Utils.castView(view, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    titleTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haiwaigou, "field 'haiwaigou' and method 'onClick'");
    target.haiwaigou = Utils.castView(view, R.id.haiwaigou, "field 'haiwaigou'", TextView.class);
    haiwaigouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TabCertFragMent target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.haiwaigou = null;

    // Listeners are detached through the saved views because the fragment's fields are already
    // null.
    titleTextViewView.setOnClickListener(null);
    titleTextViewView = null;
    haiwaigouView.setOnClickListener(null);
    haiwaigouView = null;
  }
}
