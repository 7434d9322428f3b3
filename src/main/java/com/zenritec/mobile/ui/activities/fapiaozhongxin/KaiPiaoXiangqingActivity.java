/*
 * Shows the state of the invoice request for one order, whose orderId comes from the launching
 * intent. onCreate calls getData, which posts GetInvoiceApplyDetail with the session token and
 * orderId. httpListener parses the reply into XiangqingBean, stores its ResultBean in result and
 * fills the text views. It also hides the reason, tax-number and download rows according to the
 * reply. The download link opens the URL from result in a browser.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONTokener;

public class KaiPiaoXiangqingActivity extends BaseActivity {
    private static final String TAG = "KaiPiaoXiangqingActivit";
    /**
     * Matched in httpListener.OnSuccess; this is the only request code this screen issues.
     */
    private static final int REQUEST_GET_DETAIL = 1888;
    private TextView tvTitle;
    private ImageView imgBack;
    private RelativeLayout lyTopBar;
    private String orderId;
    private HttpUtil http;
    private TextView zhuangtai;
    private TextView yuanyin;
    private TextView taitouleixing;
    private TextView taitoumingcheng;
    private TextView danweishuihao;
    private TextView fapiaoneirong;
    private TextView kaipiaojine;
    private TextView shoupiaoyouxiang;
    private TextView shenqingshijian;
    private TextView fapiaoxiazai;
    private LinearLayout lin_danweishuihao;
    /**
     * Set only by a parsed reply, and read later by the download click. A tap before a reply
     * arrives throws inside the try block below and shows as a toast.
     */
    private XiangqingBean.ResultBean result;
    private TextView shenqingshijian_text;
    private LinearLayout fapiaoxiazai_lin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaipioa_xiangqing);
        orderId = getIntent().getStringExtra("orderId");
        Log.e(TAG, "onCreate: " + orderId);
        http = new HttpUtil(this, httpListener);
        getData();
    }

    /**
     * Posts the detail request and shows the progress dialog, which httpListener closes on
     * timeout, error or success.
     */
    private void getData() {
        String url = app.getAppConfig().WEB_SERVER + "/AppShop/AppShopInvoiceHandler.ashx?action=GetInvoiceApplyDetail";
        Log.e(TAG, "onViewClicked: " + url);
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", Preferences.getAccessToken());
        params.put("orderId", orderId);
        http.post(url, REQUEST_GET_DETAIL, params);
        showProgressDlg();
    }

    @Override
    protected void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lyTopBar = (RelativeLayout) findViewById(R.id.lyTopBar);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
        yuanyin = (TextView) findViewById(R.id.yuanyin);
        taitouleixing = (TextView) findViewById(R.id.taitouleixing);
        taitoumingcheng = (TextView) findViewById(R.id.taitoumingcheng);
        danweishuihao = (TextView) findViewById(R.id.danweishuihao);
        lin_danweishuihao = (LinearLayout) findViewById(R.id.lin_danweishuihao);
        fapiaoneirong = (TextView) findViewById(R.id.fapiaoneirong);
        kaipiaojine = (TextView) findViewById(R.id.kaipiaojine);
        shoupiaoyouxiang = (TextView) findViewById(R.id.shoupiaoyouxiang);
        shenqingshijian_text = (TextView) findViewById(R.id.shenqingshijian_text);
        shenqingshijian = (TextView) findViewById(R.id.shenqingshijian);
        fapiaoxiazai = (TextView) findViewById(R.id.fapiaoxiazai);
        fapiaoxiazai_lin = (LinearLayout) findViewById(R.id.fapiaoxiazai_lin);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fapiaoxiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The URL is read from the last stored result at tap time, not when the reply
                    // arrived.
                    Uri uri = Uri.parse(result.getInvoiceDown());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    // Prefers the com.android.browser package. If it is missing, resolveActivity
                    // below returns null and the intent is retried without a package.
                    intent.setPackage("com.android.browser");

                    // 设置FLAG_ACTIVITY_NEW_TASK可在非活动上下文启动Activity
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        // 如果没有安装默认浏览器，可以再次尝试不指定包名
                        intent.setPackage(null);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(KaiPiaoXiangqingActivity.this, "下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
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
                case REQUEST_GET_DETAIL:
                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    Gson gson = new Gson();
                    XiangqingBean xiangqingBean;
                    // Malformed JSON breaks out of the switch, so closeProgressDlg still runs and
                    // the views keep their layout defaults.
                    try {
                        xiangqingBean = gson.fromJson(content, XiangqingBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        break;
                    }
                    result = xiangqingBean.getResult();
                    if (result == null)
                        break;
                    zhuangtai.setText(result.getInvoiceState());
                    // A null or empty reason hides the reason view entirely rather than showing
                    // blank text.
                    if (result.getInvoiceFailReason() == null || result.getInvoiceFailReason().equals("")) {
                        yuanyin.setVisibility(View.GONE);
                    }else {
                        yuanyin.setText(result.getInvoiceFailReason());
                    }
                    taitouleixing.setText(result.getInvoiceTypeText());
                    taitoumingcheng.setText(result.getInvoiceTitle());
                    // Type "01" hides the whole tax-number row; any other type shows the tax
                    // number.
                    if (result.getInvoiceType().equals("01")) {
                        lin_danweishuihao.setVisibility(View.GONE);
                    } else {
                        danweishuihao.setText(result.getInvoiceTaxNum());
                    }
                    fapiaoneirong.setText(result.getInvoiceBody());
                    kaipiaojine.setText(result.getInvoiceTotalAmt());
                    shoupiaoyouxiang.setText(result.getInvoiceEmail());
                    // Only the exact state "已开票" switches the time label to "开票时间" and shows the
                    // download row. Any other state shows "申请时间" and hides the download row, so
                    // the download link is reachable only for that state.
                    if (result.getInvoiceState().equals("已开票")){
                        shenqingshijian_text.setText("开票时间");
                        fapiaoxiazai_lin.setVisibility(View.VISIBLE);
                    }else {
                        shenqingshijian_text.setText("申请时间");
                        fapiaoxiazai_lin.setVisibility(View.GONE);
                    }
                    shenqingshijian.setText(result.getInvoiceApplyTime());
                    break;


            }
            // Runs for every request code, including after the early breaks above.
            closeProgressDlg();
        }
    };

}
