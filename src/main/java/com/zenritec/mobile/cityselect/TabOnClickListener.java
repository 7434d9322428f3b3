/*
 * Reports a clicked view together with its tab position.
 */
package com.zenritec.mobile.cityselect;

import android.view.View;

// tab栏选择顶部 接口回调
public interface TabOnClickListener {
    public void onClick(View view, int position);
}
