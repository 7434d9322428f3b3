// Stand-in for MagicIndicator 1.x (hackware1993): an indicator drawn under the titles, following the pages.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The bounds of each title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> dataList);
}
