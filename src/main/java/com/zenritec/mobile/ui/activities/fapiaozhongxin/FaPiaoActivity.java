/*
 * Builds the invoice centre screen: a `ViewPager` with three fragment pages (application,
 * issued-invoice records and invoice-header management) and a `MagicIndicator` tab strip above it.
 * The tab titles come from `mDataList`, and its size sets both the page count and the number of
 * tabs. Tapping a tab moves the pager to that page, and `ViewPagerHelper.bind` moves the indicator
 * when the user swipes, so both stay in step. The back arrow finishes the screen, and the notice
 * text opens a `WebViewActivity` page.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.content.Context;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenritec.mobile.R;
import com.zenritec.mobile.entities.AppConfig;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.ScaleTransitionPagerTitleView;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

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

/**
 * 发票中心  fragment  派发
 */
public class FaPiaoActivity extends FragmentActivity {
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lyTopBar)
    RelativeLayout lyTopBar;
    ViewPager viewPager;

    @BindView(R.id.ss)
    MagicIndicator ss;
    private ViewPager mViewPager;
    /**
     * Tab titles in page order. Each index here needs a matching case in the pager's `getItem`,
     * because both adapters take their counts from this list.
     */
    private static final String[] CHANNELS = new String[]{"发票申请", "开票记录", "抬头管理"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_piao);
        // Binding has to come after `setContentView`, because the `@BindView` fields are looked up
        // in the inflated layout.
        ButterKnife.bind(this);
        tvTitle.setText("发票中心");
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        TextView xizhis=findViewById(R.id.fapiaoxizhis);
        new AppConfig();
        // Opens the invoice notice page by passing a title and a URL to `WebViewActivity` through
        // the `webTitle` and `webUrl` extras.
        xizhis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FaPiaoActivity.this, WebViewActivity.class);
                intent.putExtra("webTitle","发票须知");
                intent.putExtra("webUrl","http://www.shop.example/"+"/Wapshop/"+ "WAPOverSeaBuyRule?ifTitle="+(false)+"&helpId=37");
                startActivity(intent);

            }
        });
        // `FragmentPagerAdapter` calls `getItem` only when it has no fragment for that position
        // yet, so each page's fragment is built once and then reused by the manager.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            Fragment fragment = null;
            @Override
            public Fragment getItem(int i) {

                switch (i){
                    case 0:{
                        fragment = new Fragment_FapiaoShenQing();
                        break;
                    }
                    case 1: {
                        fragment = new Fragment_KaiPiaoJilu();
                        break;
                    }
                    case 2: {
                        fragment = new Fragment_TaiTou();
                        break;
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mDataList.size();
            }
        });
        // A limit of 4 is more than the three pages minus the current one, so once they are
        // created, all pages stay alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        initMagicIndicator2();
    }

    private void initMagicIndicator2() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.ss);
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip's full width, using the weights from
        // `getTitleWeight`.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A scaling title view is stored as a `SimplePagerTitleView` so the base class's
                // colour setters can be used; the selected tab is drawn darker than the others.
                SimplePagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView (context);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured by the final parameter, so each title moves the
                        // pager to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // With an accelerating start and a decelerating end, the underline's two ends move
                // at different speeds during a swipe, which stretches the line between tabs.
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // Both offset and thickness are 1dp, converted to pixels so the line looks the
                // same on screens of any density.
                indicator.setYOffset(UIUtil.dip2px(context, 1));
                indicator.setLineHeight(UIUtil.dip2px(context, 1));
                indicator.setColors(Color.parseColor("#f45b0b"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Every branch returns 1.0, so the three titles get equal widths in adjust mode.
                if (index == 0) {
                    return 1.0f;
                } else if (index == 1) {
                    return 1.0f;
                }
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Must come after `setNavigator`, so that page-scroll events reach the navigator that was
        // just installed.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @OnClick(R.id.imgBack)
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
