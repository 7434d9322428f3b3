/*
 * Shows a three-tab screen: a ViewPager holding Fragment_Basic, Fragment_updatepassword and
 * Fragment_shouhuodizhi, with a MagicIndicator tab strip above it. onCreate inflates the layout,
 * binds views and installs a FragmentPagerAdapter. initMagicIndicator then builds a
 * CommonNavigator from the same title list and binds it to the pager, so tapping a tab moves the
 * pager and swiping moves the tab highlight. The back image closes the activity.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_Basic;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_shouhuodizhi;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_updatepassword;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HuiyuanxinXiActivity extends FragmentActivity {

    /**
     * Tab titles in page order; indexes 0, 1 and 2 must line up with the cases in getItem so that
     * each label sits over its own fragment.
     */
    private static final String[] CHANNELS = new String[]{"基本信息", "修改密码", "收货地址簿"};
    /**
     * Both the pager's getCount and the navigator's getCount read this list, so its size sets the
     * number of pages and tabs together.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    MagicIndicator ss;
    ViewPager viewPager;
    RelativeLayout lyTopBar;
    TextView tvTitle;
    ImageView imgBack;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_huiyuanxin_xi);
        ButterKnife.bind(this);
        tvTitle.setText("个人信息");

        // initMagicIndicator and every tab click read mViewPager, so it has to be assigned before
        // initMagicIndicator runs.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Holds the fragment from the latest getItem call; FragmentPagerAdapter calls getItem
            // only when it has no fragment yet for that position.
            Fragment fragment;

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        fragment = new Fragment_Basic();

                        break;

                    case 1:
                        fragment = new Fragment_updatepassword();
                        break;

                    case 2:
                        fragment = new Fragment_shouhuodizhi();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mDataList.size();
            }
        });
        // A limit of 4 exceeds the three pages, so once a fragment is loaded it is not torn down
        // when the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.ss);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the indicator's width instead of scrolling them.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                // index is captured for each title, so tapping the second title calls
                // setCurrentItem(1).
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // The offset and line height are given in dip and passed through UIUtil.dip2px, so
                // the underline keeps its size across screen densities.
                indicator.setYOffset(UIUtil.dip2px(context, 1.0D));
                indicator.setLineHeight(UIUtil.dip2px(context, 1.0D));
                indicator.setColors(Color.parseColor("#f45b0b"));
                return indicator;
            }

            // Both branches return 1, so each title gets equal weight and, with adjust mode on, an
            // equal share of the width.
            @Override
            public float getTitleWeight(Context context, int index) {
                if (index == 0) {
                    return 1.0F;
                }
                return 1.0f;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, which is what
        // moves the underline during a swipe.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * ButterKnife binds this to the back image.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
