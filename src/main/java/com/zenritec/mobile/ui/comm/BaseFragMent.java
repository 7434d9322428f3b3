/*
 * Base class for support-library fragments. It stores the attached context and the application in
 * onAttach, and it offers an empty onShow hook, toasts, and one reusable non-cancelable progress
 * dialog.
 */
package com.zenritec.mobile.ui.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;

/**
 * 标签页等 Fragment 的基类
 */
public class BaseFragMent extends Fragment {

    protected HiApplication app;
    protected Context mContext;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext and app stay null until the fragment is attached, so the toast and dialog
        // helpers need onAttach to have run first.
        mContext = context;
        app = (HiApplication) context.getApplicationContext();
    }

    /**
     * 主界面重新显示这个标签页时调用
     */
    public void onShow() {
    }

    protected void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected synchronized void showProgressDlg() {
        if (progressDialog == null) {
            // The dialog is built once on the context saved in onAttach and reused afterwards; it
            // does not check whether the host activity is finishing.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle(getString(R.string.dialog_title_waitting));
            progressDialog.setMessage(getString(R.string.dialog_content_waitting));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected synchronized void closeProgressDlg() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
