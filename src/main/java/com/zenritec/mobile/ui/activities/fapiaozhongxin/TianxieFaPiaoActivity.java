/*
 * Shows a form for a new invoice header, lets the user pick personal or company type, and submits
 * the entered values with the stored access token through InvoiceManager. The radio group's
 * listener keeps InvoiceType and the company section's visibility in step with the checked button,
 * while each button's click listener clears the form. A reply whose success flag is true closes
 * the screen; a failed or thrown one shows a toast and leaves the form open.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.os.Bundle;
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

public class TianxieFaPiaoActivity extends BaseActivity {


    private static final String TAG = "TianxieFaPiaoActivity";
    private RadioGroup grad;
    private TextView tvTitle;
    private ImageView imgBack;
    private RelativeLayout lyTopBar;
    private RadioButton rb_personal;
    private RadioButton rb_company;
    private EditText taitoumingcheng;
    private EditText shuihao;
    private EditText zhanghao;
    private EditText dizhi;
    private LinearLayout danwei;
    private EditText fapiaoneirong;
    private EditText youxiang;
    private TextView sss;
    private CheckBox moren;
    private LinearLayout geren;
    private TextView tijiao;
    /**
     * Sent as the type on submit; starts at 01 and changes only when the radio group reports a new
     * checked button.
     */
    private String InvoiceType="01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in initViews need this layout, since every id they search for comes
        // from it.
        setContentView(R.layout.tianxie_fapiao);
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
        tijiao = (TextView) findViewById(R.id.tijiao);

        // InvoiceType：01代表个人，02代表企业

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go by position, so their order must match submitInvoice's parameters:
                // token, type, null, then shuihao, zhanghao, dizhi, fapiaoneirong,
                // taitoumingcheng, youxiang and moren's checked state. Each tap starts a new
                // request with the texts as they are at that moment.
                new InvoiceManager().submitInvoice(Preferences.getAccessToken(), InvoiceType, null,
                        shuihao.getText().toString(), zhanghao.getText().toString(), dizhi.getText().toString(),
                        fapiaoneirong.getText().toString(), taitoumingcheng.getText().toString(), youxiang.getText().toString(),moren.isChecked(), new InvoiceManager.InvoiceCallback() {
                            @Override
                            public void onSuccess(InvoiceResponse response) {
                                // Reaching this callback does not by itself mean the header was
                                // saved; the reply's own success flag decides between closing and
                                // showing its message.
                                if (response.isSuccess()){
                                    Toast.makeText(TianxieFaPiaoActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    Toast.makeText(TianxieFaPiaoActivity.this,"失败："+response.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                Toast.makeText(TianxieFaPiaoActivity.this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        });
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rb_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every click, including a click on the button already checked, which
                // fires no checked-change event, so the form is cleared even when the type stays
                // the same.
                taitoumingcheng.setText("");
                shuihao.setText("");
                zhanghao.setText("");
                dizhi.setText("");
                // The body field is reset to this fixed default text rather than emptied.
                fapiaoneirong.setText("购货明细");
                youxiang.setText("");
            }
        });

        rb_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the personal button, so switching type either way starts from the
                // same cleared form.
                taitoumingcheng.setText("");
                shuihao.setText("");
                zhanghao.setText("");
                dizhi.setText("");
                fapiaoneirong.setText("购货明细");
                youxiang.setText("");
            }
        });

        grad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // GONE removes the company section from layout so it takes no space; an id other
                // than the two buttons changes neither the type nor the visibility.
                if (checkedId == R.id.rb_personal){
                    danwei.setVisibility(View.GONE);
                    InvoiceType = "01";
                }else if(checkedId == R.id.rb_company){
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
    public void onClick(View v) {

    }
}
