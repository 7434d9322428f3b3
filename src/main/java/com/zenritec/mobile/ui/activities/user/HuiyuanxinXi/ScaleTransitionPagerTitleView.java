/*
 * Pager tab title that blends its text color and size with the indicator's progress. Each of the
 * four selection callbacks passes a selected fraction from 0 to 1 to setScale, which sets both the
 * color and the scale from it.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi;

import android.animation.ArgbEvaluator;
import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 标签标题：随翻页在普通色与选中色之间渐变，未选中的标题缩小到 MIN_SCALE，选中的恢复原大小
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.75f;
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        // Starts at MIN_SCALE so titles appear shrunk before any selection callback arrives.
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // 0 here means the fully normal state at MIN_SCALE, not zero size.
        setScale(0f);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setScale(enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setScale(1f - leavePercent);
    }

    /**
     * selectedPercent 为 0 时是普通状态，为 1 时是选中状态
     */
    private void setScale(float selectedPercent) {
        setTextColor((Integer) ARGB.evaluate(selectedPercent, getNormalColor(), getSelectedColor()));
        // The scale grows in a straight line from MIN_SCALE to 1: a fraction of 0.5 gives 0.75 +
        // 0.25 * 0.5 = 0.875, with the color halfway between normal and selected.
        float scale = MIN_SCALE + (1f - MIN_SCALE) * selectedPercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
