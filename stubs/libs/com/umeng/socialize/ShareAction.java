// Stand-in for Umeng U-Share (social sharing): no share platform runs here, so opening the share board shares at once to
// the first platform listed and reports onStart then onResult for it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        if (callback != null && platforms.length > 0) {
            callback.onStart(platforms[0]);
            callback.onResult(platforms[0]);
        }
    }
}
