package com.zenritec.mobile.app;

import android.app.Application;
import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenritec.mobile.R;
import com.zenritec.mobile.entities.AppConfig;
import com.zenritec.mobile.events.ChangeMainTab;
import com.zenritec.mobile.ui.activities.MainActivity;

import de.greenrobot.event.EventBus;

public class HiApplication extends Application {

    private AppConfig appConfig;
    private static boolean glideTagSet;

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        appConfig = new AppConfig();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // screens keep links in their image views' tags, so Glide keeps its request under an id of its own;
        // Glide takes it once per process, which may create the app more than once (tests)
        if (!glideTagSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagSet = true;
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * 回到主界面并切换到指定的标签页
     */
    public void goHome(int tabIndex) {
        EventBus.getDefault().post(new ChangeMainTab(tabIndex));
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
