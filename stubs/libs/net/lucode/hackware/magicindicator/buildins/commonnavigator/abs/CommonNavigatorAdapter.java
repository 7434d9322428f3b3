// Stand-in for MagicIndicator 1.x (hackware1993): supplies the titles and the indicator of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** A title's share of the width in adjust mode. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
