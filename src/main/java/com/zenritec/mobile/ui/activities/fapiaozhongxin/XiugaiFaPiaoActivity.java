/*
 * Loads one saved invoice title by the id passed in the intent, lets the user edit or delete it,
 * and submits the changes. onCreate posts a fetch through the shared HttpUtil. The single
 * httpListener routes each reply by its request code: the fetch reply fills the form and picks the
 * radio button, and the delete reply closes the screen on success. The radio group keeps
 * InvoiceType in step with the chosen type and shows or hides the danwei block. Submission goes
 * through InvoiceManager with its own callback instead of httpListener.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONTokener;

public class XiugaiFaPiaoActivity extends BaseActivity{
    private RadioGroup grad;
    /**
     * 个人
     */
    private RadioButton rb_personal;
    /**
     * 单位
     */
    private RadioButton rb_company;
    private EditText taitoumingcheng;
    /**
     * 单位，税号
     */
    private EditText shuihao;
    /**
     * 单位，银行账号
     */
    private EditText zhanghao;
    /**
     * 单位，地址、电话
     */
    private EditText dizhi;
    private LinearLayout danwei;
    /**
     * 发票内容
     */
    private EditText fapiaoneirong;
    private EditText youxiang;
    private TextView sss;
    /**
     * 默认
     */
    private CheckBox moren;
    private LinearLayout geren;
    /**
     * 删除
     */
    private TextView shanchu;
    /**
     * 提交修改
     */
    private TextView tijiao;
    /**
     * REQUEST_DELETE and REQUEST_GET_TITLE tag the posts made through http so OnSuccess can tell
     * the replies apart, so the two values must stay distinct.
     */
    private static final int REQUEST_DELETE = 7889;
    private TextView tvTitle;
    private ImageView imgBack;
    private RelativeLayout lyTopBar;
    private static final String TAG = "XiugaiFaPiaoActivity";
    /**
     * Server id of the title being edited; it is set once from the intent and sent with the fetch,
     * the delete and the submit.
     */
    private int invoiceId;
    private static final int REQUEST_GET_TITLE = 1888;
    private HttpUtil http;
    /**
     * Type code sent on submit: "01" for personal, "02" for company. It starts as "01" and is
     * overwritten by the fetched record and by every change in the radio group.
     */
    private String InvoiceType = "01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xiugai_fapiao);
        // A missing extra gives 0, and the fetch is still posted, with invoiceId "0".
        invoiceId = getIntent().getIntExtra("invoiceId", 0);
        Log.e(TAG, "onCreate: " + invoiceId);
        // One HttpUtil serves both the fetch and the delete, so httpListener receives both
        // replies.
        http = new HttpUtil(this, httpListener);
        String url = app.getAppConfig().BASE_URL + "/AppShop/AppShopInvoiceHandler.ashx?action=GetInvoiceTitleByID";
        Log.e(TAG, "onViewClicked: " + url);
        Map<String, String> map = new HashMap<>();
        map.put("sessionid", Preferences.getAccessToken());
        map.put("invoiceId", "" + invoiceId);
        http.post(url, REQUEST_GET_TITLE, map);
        // The progress dialog shown here is closed by httpListener on timeout, error or success.
        showProgressDlg();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        grad = (RadioGroup) findViewById(R.id.grad);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lyTopBar = (RelativeLayout) findViewById(R.id.lyTopBar);
        rb_personal = (RadioButton) findViewById(R.id.rb_personal);
        rb_company = (RadioButton) findViewById(R.id.rb_company);
        taitoumingcheng = (EditText) findViewById(R.id.taitoumingcheng);
        shuihao = (EditText) findViewById(R.id.shuihao);
        zhanghao = (EditText) findViewById(R.id.zhanghao);
        dizhi = (EditText) findViewById(R.id.dizhi);
        danwei = (LinearLayout) findViewById(R.id.danwei);
        fapiaoneirong = (EditText) findViewById(R.id.fapiaoneirong);
        youxiang = (EditText) findViewById(R.id.youxiang);
        sss = (TextView) findViewById(R.id.sss);
        moren = (CheckBox) findViewById(R.id.moren);
        geren = (LinearLayout) findViewById(R.id.geren);
        shanchu = (TextView) findViewById(R.id.shanchu);
        // Delete asks for confirmation first. Only the positive button posts the delete request,
        // and the form stays open until its reply arrives.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //弹出删除对话框
                Dialog deleteDialog = new AlertDialog.Builder(XiugaiFaPiaoActivity.this)
                        .setTitle("提示")
                        .setMessage("确定要删除吗？")
                        .setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = app.getAppConfig().BASE_URL + "/AppShop/AppShopInvoiceHandler.ashx?action=InvoiceTitleDelete";
                                Log.e(TAG, "onViewClicked: " + url);
                                Map<String, String> map = new HashMap<>();
                                map.put("sessionid", Preferences.getAccessToken());
                                map.put("invoiceId", "" + invoiceId);
                                // The reply lands in OnSuccess under REQUEST_DELETE, which decides
                                // whether to finish the screen.
                                http.post(url, REQUEST_DELETE, map);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.button_title_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the
                // user must press one of the two buttons.
                deleteDialog.setCancelable(false);
                deleteDialog.show();

            }
        });
        tijiao = (TextView) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceManager invoiceManager = new InvoiceManager();
                // Sends the current text of every field, together with InvoiceType and the default
                // flag. The company fields are included even when the personal type is chosen. The
                // result comes back through the callback below, not through httpListener.
                invoiceManager.submitInvoice(
                        Preferences.getAccessToken(),
                        InvoiceType,
                        invoiceId,
                        shuihao.getText().toString(),
                        zhanghao.getText().toString(),
                        dizhi.getText().toString(),
                        fapiaoneirong.getText().toString(),
                        taitoumingcheng.getText().toString(),
                        youxiang.getText().toString(),
                        moren.isChecked(),
                        new InvoiceManager.InvoiceCallback() {
                            @Override
                            public void onSuccess(InvoiceResponse response) {
                                // The edit counts as done only when isSuccess holds, and then the
                                // screen closes. Otherwise the server message is shown and the
                                // form stays open for another try.
                                if (response.isSuccess()) {
                                    Toast.makeText(XiugaiFaPiaoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(XiugaiFaPiaoActivity.this, "失败：" + response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // 处理异常
                                Toast.makeText(XiugaiFaPiaoActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                );

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //个人发票
        rb_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换发票类型时清空已填写的内容
                taitoumingcheng.setText("");
                shuihao.setText("");
                zhanghao.setText("");
                dizhi.setText("");
                fapiaoneirong.setText("");
                youxiang.setText("");
            }
        });

        //单位发票
        rb_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换发票类型时清空已填写的内容
                taitoumingcheng.setText("");
                shuihao.setText("");
                zhanghao.setText("");
                dizhi.setText("");
                fapiaoneirong.setText("");
                youxiang.setText("");
            }
        });


        // Fires for user choices and for the setChecked calls in the fetch handler alike, so it is
        // the one place that ties the visible danwei block to InvoiceType. An id other than the
        // two buttons changes nothing.
        grad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_personal) {
                    danwei.setVisibility(View.GONE);
                    InvoiceType = "01";
                } else if (checkedId == R.id.rb_company) {
                    danwei.setVisibility(View.VISIBLE);
                    InvoiceType = "02";
                }
            }

        });
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Shared handler for replies to http posts. Every path ends by closing the progress dialog,
     * and OnTimeOut does so without any message to the user.
     */
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {

        @Override
        public void OnTimeOut(int RequestCode) {
            Log.e("OnTimeOut", "----------");
            closeProgressDlg();
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
            Log.e("OnError", "----------");
            Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
            closeProgressDlg();
        }

        @Override
        public void OnSuccess(int RequestCode, String content) {
            Log.e(TAG, "----------" + content);
            JSONTokener jsonTokener = new JSONTokener(content);
            // Dispatches by the request code passed to http.post; an unknown code falls through to
            // just closing the dialog.
            switch (RequestCode) {
                case REQUEST_GET_TITLE:
                    //获取发票抬头详情
                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    Gson gson = new Gson();
                    // A reply without a "Result" object (e.g. an unknown id) leaves the form empty.
                    XiuGaiFapiaoben fapiaoben = gson.fromJson(content, XiuGaiFapiaoben.class);
                    XiuGaiFapiaoben.ResultBean result = fapiaoben.getResult();
                    if (result == null)
                        break;
                    taitoumingcheng.setText(result.getInvoiceTitle());
                    shuihao.setText(result.getInvoiceTaxNum());
                    zhanghao.setText(result.getInvoiceBankAccount());
                    dizhi.setText(result.getInvoiceAddrPhone());
                    fapiaoneirong.setText(result.getInvoiceBody());
                    youxiang.setText(result.getReceiveEmail());
                    moren.setChecked(result.isIsDefault());
                    // The stored type replaces the current one, then the matching radio button is
                    // checked, which in turn runs the group listener above to show or hide danwei.
                    // Any value other than "01" selects the company button; for example, "02"
                    // checks rb_company and reveals the company fields.
                    InvoiceType = result.getInvoiceType();
                    if (InvoiceType.equals("01")) {
                        rb_personal.setChecked(true);
                        rb_company.setChecked(false);
                    } else {
                        rb_personal.setChecked(false);
                        rb_company.setChecked(true);
                    }
                    break;
                case REQUEST_DELETE:
                    //删除
                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    Gson gson2 = new Gson();
                    // The delete reply uses the same InvoiceResponse shape as the submit reply. On
                    // success the screen finishes; otherwise the message is shown and the record
                    // stays on screen.
                    InvoiceResponse delete = gson2.fromJson(content, InvoiceResponse.class);
                    if (delete.isSuccess()) {
                        Toast.makeText(XiugaiFaPiaoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(XiugaiFaPiaoActivity.this, "删除失败：" + delete.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Runs after both branches, including the early break when the fetched result is
            // missing.
            closeProgressDlg();
        }

    };
}
