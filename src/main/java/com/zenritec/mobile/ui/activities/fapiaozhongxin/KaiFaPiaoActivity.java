/*
 * Collects the invoice details for one order, whose orderId comes from the launching intent, and
 * submits them as an invoice request. On creation it posts a request for the default invoice title
 * and fills the form from the reply. The choose link fetches the saved titles for the current
 * InvoiceType and lists them in a dialog, where tapping a row refills the form. The radio group
 * switches InvoiceType between "01" and "02" and shows or hides the unit block. Submitting hands
 * every field to InvoiceManager.addInvoice, and a successful reply opens KaiPiaoXiangqingActivity
 * for the same order. Both HTTP requests share one HttpUtil and httpListener, which tells the
 * replies apart by request code.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONTokener;

//开发票
public class KaiFaPiaoActivity extends BaseActivity {
    /**
     * Request codes passed to http.post and matched in httpListener.OnSuccess to pick how a reply
     * is parsed.
     */
    private static final int REQUEST_GET_DEFAULT_TITLE = 1888;
    private static final int REQUEST_TAITOU_LIST = 1889;
    private static final String TAG = "XiugaiFaPiaoActivity";
    private TextView tvTitle;
    private ImageView imgBack;
    private RelativeLayout lyTopBar;
    private RadioGroup grad;
    private RadioButton rb_personal;
    private RadioButton rb_company;
    private String orderId;
    private HttpUtil http;
    private EditText taitoumingcheng;
    private EditText shuihao;
    private EditText zhanghao;
    private EditText dizhi;
    private LinearLayout danwei;
    private EditText fapiaoneirong;
    private EditText youxiang;
    private TextView xuanze;
    private TextView shanchu;
    private LinearLayout geren;
    private TextView sss;
    private TextView tijiao;
    private int invoiceId;
    private TaitouListAdapter taitouListAdapter;
    /**
     * Sent with the title-list request and with the submission. The radio group listener sets it
     * to "01" or "02", and the default-title reply overwrites it with the server's value.
     */
    private String InvoiceType = "01";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kai_fapiao);
        // Null if the extra is absent. It is passed unchanged to addInvoice and forwarded to the
        // details screen.
        orderId = getIntent().getStringExtra("orderId");
        Log.e(TAG, "onCreate: " + orderId);
        http = new HttpUtil(this, httpListener);
        String url = app.getAppConfig().WEB_SERVER + "/AppShop/AppShopInvoiceHandler.ashx?action=GetDefaultInvoiceTitle";
        Log.e(TAG, "onViewClicked: " + url);
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", Preferences.getAccessToken());
        http.post(url, REQUEST_GET_DEFAULT_TITLE, params);
        // The progress dialog stays up until httpListener closes it on timeout, error or success.
        showProgressDlg();
    }

    @Override
    protected void initViews() {
        grad = (RadioGroup) findViewById(R.id.grad);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lyTopBar = (RelativeLayout) findViewById(R.id.lyTopBar);
        rb_personal = (RadioButton) findViewById(R.id.rb_personal);
        rb_company = (RadioButton) findViewById(R.id.rb_company);
        xuanze = findViewById(R.id.choose_taitou);
        taitoumingcheng = findViewById(R.id.taitoumingcheng);
        shuihao = findViewById(R.id.shuihao);
        zhanghao = findViewById(R.id.zhanghao);
        dizhi = findViewById(R.id.dizhi);
        danwei = findViewById(R.id.danwei);
        fapiaoneirong = findViewById(R.id.fapiaoneirong);
        youxiang = findViewById(R.id.youxiang);
        sss = findViewById(R.id.sss);
        geren = findViewById(R.id.geren);
        tijiao = findViewById(R.id.tijiao);
        xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list request is built on each tap, so the InvoiceType sent is whichever one
                // the radio group last set.
                String url = app.getAppConfig().WEB_SERVER + "/AppShop/AppShopInvoiceHandler.ashx?action=GetInvoiceTitleList";
                Log.e(TAG, "onViewClicked: " + url);
                Map<String, String> params = new HashMap<>();
                params.put("sessionid", Preferences.getAccessToken());
                params.put("InvoiceType", InvoiceType);
                http.post(url, REQUEST_TAITOU_LIST, params);
                showProgressDlg();
            }
        });
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    // The fields are read at tap time and passed as they are; nothing here checks
                    // them, so empty fields go out as empty strings.
                    InvoiceManager invoiceManager = new InvoiceManager();

                // 调用 addInvoice 方法提交发票申请
                invoiceManager.addInvoice(
                        Preferences.getAccessToken(),
                        orderId,
                        InvoiceType,
                        shuihao.getText().toString(),
                        zhanghao.getText().toString(),
                        dizhi.getText().toString(),
                        fapiaoneirong.getText().toString(),
                        taitoumingcheng.getText().toString(),
                        youxiang.getText().toString(),
                        new InvoiceManager.InvoiceCallback() {
                            @Override
                            public void onSuccess(InvoiceResponse response) {
                                // onSuccess means a response arrived; isSuccess decides whether
                                // the request was accepted, and getMsg carries the server's text
                                // for the failure toast.
                                if (response.isSuccess()) {
                                    // 申请补开发票成功
                                    Toast.makeText(KaiFaPiaoActivity.this, "申请补开成功", Toast.LENGTH_SHORT).show();
                                    // 启动下一个活动
                                    Intent intent = new Intent(KaiFaPiaoActivity.this.mContext, KaiPiaoXiangqingActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    startActivity(intent);
                                    // Finishing here removes the form from the back stack, so
                                    // pressing back on the details screen does not return to it.
                                    finish();
                                } else {
                                    // 失败处理
                                    Toast.makeText(KaiFaPiaoActivity.this, "失败：" + response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // 异常处理
                                Toast.makeText(KaiFaPiaoActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                );

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rb_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap on this button clears all six fields, even when the button was already
                // checked.
                taitoumingcheng.setText("");
                shuihao.setText("");
                zhanghao.setText("");
                dizhi.setText("");
                fapiaoneirong.setText("");
                youxiang.setText("");
            }
        });
        rb_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taitoumingcheng.setText("");
                shuihao.setText("");
                zhanghao.setText("");
                dizhi.setText("");
                fapiaoneirong.setText("");
                youxiang.setText("");

            }
        });
        // Also fires when OnSuccess calls setChecked in code, so the default-title reply sets
        // danwei visibility and InvoiceType through this listener. A change made in code does not
        // run the click listeners above, so the fields it just filled are not cleared.
        grad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_personal) {
                    danwei.setVisibility(View.GONE);
                    // "01" hides the unit block and "02" shows it; no other checked id changes
                    // InvoiceType.
                    InvoiceType = "01";
                } else if (checkedId == R.id.rb_company) {
                    danwei.setVisibility(View.VISIBLE);
                    InvoiceType = "02";
                }

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Shared by both requests. Every path, including timeout, calls closeProgressDlg, which
     * matches the showProgressDlg that follows each post.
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

            JSONTokener jsonParser = new JSONTokener(content);
            switch (RequestCode) {
                case REQUEST_GET_DEFAULT_TITLE:
                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    Gson gson = new Gson();
                    XiuGaiFapiaoben fapiaoben = gson.fromJson(content, XiuGaiFapiaoben.class);
                    XiuGaiFapiaoben.ResultBean result = fapiaoben.getResult();
                    // A reply without a result leaves the form untouched; break still reaches
                    // closeProgressDlg after the switch.
                    if (result == null)
                        break;
                    taitoumingcheng.setText(result.getInvoiceTitle());
                    shuihao.setText(result.getInvoiceTaxNum());
                    zhanghao.setText(result.getInvoiceBankAccount());
                    dizhi.setText(result.getInvoiceAddrPhone());
                    fapiaoneirong.setText(result.getInvoiceBody());
                    youxiang.setText(result.getReceiveEmail());
                    // The server's value replaces the local one. Any value other than "01" checks
                    // the company button, and the group listener then resets InvoiceType to "02".
                    InvoiceType = result.getInvoiceType();
                    // Example: a reply with "02" checks rb_company, so the group listener makes
                    // danwei visible and keeps InvoiceType as "02".
                    if (InvoiceType.equals("01")){
                        rb_personal.setChecked(true);
                        rb_company.setChecked(false);
                    }else {
                        rb_personal.setChecked(false);
                        rb_company.setChecked(true);
                    }
                    break;

                case REQUEST_TAITOU_LIST:
                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    Gson gson2 = new Gson();
                    TaiToulistBean taitoulistBean = gson2.fromJson(content, TaiToulistBean.class);
                    List<TaiToulistBean.ResultBean> titles = taitoulistBean.getResult();
                    // A new dialog is built from each list reply, with no check for an empty list.
                    initDialog(titles);
                    break;
            }
            closeProgressDlg();
        }
    };
    /**
     * Creates a fresh Dialog and adapter on each call and replaces taitouListAdapter. The titles
     * list is captured by the click listener, so positions index into the same list the adapter
     * shows.
     */
    private void initDialog(List<TaiToulistBean.ResultBean> titles) {
        final Dialog taitouDialog = new Dialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.tailoulist_dialog, null);
        RecyclerView recyclerview = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
         taitouListAdapter = new TaitouListAdapter(R.layout.toutoulist_item, titles);
        recyclerview.setAdapter(taitouListAdapter);

         taitouListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a row copies its six values into the form but leaves InvoiceType and
                // the radio buttons unchanged.
                TaiToulistBean.ResultBean resultBean = titles.get(position);
                taitoumingcheng.setText(resultBean.getInvoiceTitle());
                shuihao.setText(resultBean.getInvoiceTaxNum());
                zhanghao.setText(resultBean.getInvoiceBankAccount());
                dizhi.setText(resultBean.getInvoiceAddrPhone());
                fapiaoneirong.setText(resultBean.getInvoiceBody());
                youxiang.setText(resultBean.getReceiveEmail());
                // The dismiss is guarded by isShowing, so a second tap on a closing dialog does
                // not dismiss it again.
                if (taitouDialog.isShowing()) {
                    taitouDialog.dismiss();
                }
            }
        });

        Window dialogWindow = taitouDialog.getWindow();
        // The transparent window background lets the inflated layout's own background and shape
        // show, without the default dialog frame.
        dialogWindow.setBackgroundDrawableResource(com.zenritec.mobile.R.color.transparent);

        taitouDialog.setContentView(inflate);
//显示对话框
        taitouDialog.show();
    }
}
