/*
 * Text span drawn in the given color with no underline. Tapping it opens WebViewActivity with the
 * title and url passed as its webTitle and webUrl extras.
 */
package com.zenritec.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenritec.mobile.ui.activities.web.WebViewActivity;

/**
 * 协议文字链接：点击在网页界面打开 url
 */
public class MyClickText extends ClickableSpan {

    private final Context context;
    private final String title;
    private final String url;
    private final int color;

    public MyClickText(Context context, String title, String url, int color) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // A non-empty title makes WebViewActivity keep it instead of the page's own title.
        intent.putExtra("webTitle", title);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }
}
