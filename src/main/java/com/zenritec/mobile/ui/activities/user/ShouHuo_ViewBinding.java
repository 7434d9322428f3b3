/*
 * Binds the ShouHuo activity's view fields and click handlers. The constructor looks up each
 * required view by id and casts it, and five views get DebouncingOnClickListener wrappers that
 * call the matching ShouHuo handler. unbind clears every bound field and detaches those listeners;
 * it may run only once, since a second call throws IllegalStateException.
 */
package com.zenritec.mobile.ui.activities.user;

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

/**
 * Keeps the target and each clickable view so that unbind can remove exactly the listeners set
 * here.
 */
public class ShouHuo_ViewBinding implements Unbinder {
  private ShouHuo target;

  private View imgBackView;

  private View addshouhuodizhiView;

  private View eadsView;

  private View setMoren1View;

  private View setMoren2View;

  /**
   * The decor view is the search root, so the layout must already be inflated, as in
   * ShouHuo.onCreate where binding follows setContentView; a missing id makes the required lookup
   * throw.
   */
  public ShouHuo_ViewBinding(ShouHuo target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShouHuo_ViewBinding(final ShouHuo target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Clickable views are first found untyped, kept for unbind, then cast and given a listener;
    // the description string names both field and method for the error message if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onImgBackClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession before it
    // re-enables itself, so a double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgBackClicked();
      }
    });
    target.chooseAddress = Utils.findRequiredViewAsType(source, R.id.choose_address, "field 'chooseAddress'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.addshouhuodizhi, "field 'addshouhuodizhi' and method 'onAddshouhuodizhiClicked'");
    target.addshouhuodizhi = Utils.castView(view, R.id.addshouhuodizhi, "field 'addshouhuodizhi'", Button.class);
    addshouhuodizhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddshouhuodizhiClicked();
      }
    });
    // A click on the eads text field starts the region lookup in onViewClicked.
    view = Utils.findRequiredView(source, R.id.eads, "field 'eads' and method 'onViewClicked'");
    target.eads = Utils.castView(view, R.id.eads, "field 'eads'", EditText.class);
    eadsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.shouhuoren = Utils.findRequiredViewAsType(source, R.id.shouhuoren, "field 'shouhuoren'", EditText.class);
    target.shoujihao = Utils.findRequiredViewAsType(source, R.id.shoujihao, "field 'shoujihao'", EditText.class);
    target.adress = Utils.findRequiredViewAsType(source, R.id.adress, "field 'adress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.set_moren1, "field 'setMoren1' and method 'onSetMoren1Clicked'");
    target.setMoren1 = Utils.castView(view, R.id.set_moren1, "field 'setMoren1'", ImageView.class);
    setMoren1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetMoren1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_moren2, "field 'setMoren2' and method 'onSetMoren2Clicked'");
    target.setMoren2 = Utils.castView(view, R.id.set_moren2, "field 'setMoren2'", ImageView.class);
    setMoren2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetMoren2Clicked();
      }
    });
    target.nomorem = Utils.findRequiredViewAsType(source, R.id.nomorem, "field 'nomorem'", LinearLayout.class);
    target.yesmoren = Utils.findRequiredViewAsType(source, R.id.yesmoren, "field 'yesmoren'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShouHuo target = this.target;
    // Nulling target before clearing the fields makes a second unbind fail at once with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgBack = null;
    target.chooseAddress = null;
    target.addshouhuodizhi = null;
    target.eads = null;
    target.shouhuoren = null;
    target.shoujihao = null;
    target.adress = null;
    target.setMoren1 = null;
    target.setMoren2 = null;
    target.nomorem = null;
    target.yesmoren = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous click handlers.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    addshouhuodizhiView.setOnClickListener(null);
    addshouhuodizhiView = null;
    eadsView.setOnClickListener(null);
    eadsView = null;
    setMoren1View.setOnClickListener(null);
    setMoren1View = null;
    setMoren2View.setOnClickListener(null);
    setMoren2View = null;
  }
}
