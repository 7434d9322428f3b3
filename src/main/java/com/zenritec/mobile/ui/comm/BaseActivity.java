/*
 * Common base for activities. It stores the application and a context in onCreate, and it runs
 * initViews and then initData each time setContentView is called with a layout id. It stamps entry
 * and leave times on resume and pause, and it offers toasts and one reusable, non-cancelable
 * progress dialog. Subclasses override the empty hooks and onClick.
 */
package com.zenritec.mobile.ui.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面基类：setContentView 之后依次调用 initViews() 和 initData()
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected HiApplication app;
    protected Context mContext;
    /**
     * Text timestamps from now(): intoTime is set in onResume and leaveTime in onPause.
     */
    protected String intoTime;
    protected String leaveTime;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires HiApplication to be the application class; any other class makes it
        // throw ClassCastException.
        app = (HiApplication) getApplication();
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The hooks run right after inflation, so subclasses can find their views in initViews and
        // use them in initData.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        intoTime = now();
    }

    @Override
    protected void onPause() {
        super.onPause();
        leaveTime = now();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so that it does not outlive its
        // window.
        closeProgressDlg();
        super.onDestroy();
    }

    static String now() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe to
        // share. Output has seconds precision.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected synchronized void showProgressDlg() {
        // The dialog is built once and reused; later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.dialog_title_waitting));
            progressDialog.setMessage(getString(R.string.dialog_content_waitting));
            progressDialog.setCancelable(false);
        }
        // Showing is skipped when the dialog is already up or the activity is finishing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected synchronized void closeProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
