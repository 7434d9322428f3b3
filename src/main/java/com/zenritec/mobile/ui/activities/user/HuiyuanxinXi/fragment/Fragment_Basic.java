package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.mobile.R;

/**
 * "基本信息" tab. Its R.id.rel container holds the child pages: Fragment_Basic_xianshi shows the
 * info, and the change-phone / change-branch pages are added over it and swap back to a fresh
 * Fragment_Basic_xianshi when they save.
 */
public class Fragment_Basic extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic, container, false);
        // Child pages survive a view rebuild or a state restore; only an empty container gets the info page.
        if (getChildFragmentManager().findFragmentById(R.id.rel) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.rel, new Fragment_Basic_xianshi()).commit();
        }
        return view;
    }
}
