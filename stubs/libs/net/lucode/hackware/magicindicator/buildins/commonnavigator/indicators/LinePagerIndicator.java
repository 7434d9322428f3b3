// Stand-in for MagicIndicator 1.x (hackware1993): a line under the selected title that slides to the next title
// while the pages scroll (its start and end edges eased by their own interpolators).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset, lineHeight, lineLeft, lineRight;
    private List<Integer> colors;
    private List<Rect> positions = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(lineLeft, getHeight() - yOffset - lineHeight, lineRight, getHeight() - yOffset, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) return;
        // An index past the last title is clamped to the last title's bounds here, whereas
        // MagicIndicator extrapolates an imitative position beyond the ends.
        Rect now = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        lineLeft = now.left + (next.left - now.left) * startInterpolator.getInterpolation(positionOffset);
        lineRight = now.right + (next.right - now.right) * endInterpolator.getInterpolation(positionOffset);
        // Takes only the current position's colour, whereas MagicIndicator blends the current and
        // next colours by positionOffset.
        if (colors != null) paint.setColor(colors.get(position % colors.size()));
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> dataList) {
        positions = dataList;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
