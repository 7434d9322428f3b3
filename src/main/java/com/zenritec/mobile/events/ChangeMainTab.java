/*
 * Event carrying the index of the main-screen tab to switch to.
 */
package com.zenritec.mobile.events;

/**
 * 切换主界面标签页
 */
public class ChangeMainTab {
    private final int index;

    public ChangeMainTab(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
