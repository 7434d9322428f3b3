/*
 * Adds to BaseActivity a popup menu listing five tab titles, and it records the screen width in
 * pixels at creation. Choosing an item passes the item's index to app.goHome and then finishes
 * this activity.
 */
package com.zenritec.mobile.ui.comm;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * 带标题栏“更多”菜单的界面基类，菜单项回到主界面的各个标签页
 */
public class BaseActivityWithMenu extends BaseActivity {

    private static final String[] MENU_TITLES = {"首页", "分类", "购物车", "消息", "我的"};
    protected int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    protected void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        for (int i = 0; i < MENU_TITLES.length; i++) {
            // The item id and the order both equal the array index, so the third title gets id 2,
            // and 2 is what goHome receives.
            menu.getMenu().add(0, i, i, MENU_TITLES[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                app.goHome(item.getItemId());
                finish();
                return true;
            }
        });
        menu.show();
    }
}
