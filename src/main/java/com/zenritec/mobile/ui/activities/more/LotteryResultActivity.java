/*
 * Shows the outcome of a scratch card. The launching Intent supplies a result type, a ticket name
 * and a ticket value. Type 2 shows the box with both name and value; any other type shows the box
 * with the value only. The retry button just closes the screen, and the page's visible time is
 * reported to Umeng analytics between onResume and onPause.
 */
package com.zenritec.mobile.ui.activities.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.umeng.analytics.MobclickAgent;

/***
 * 刮刮卡结果Activity
 */
public class LotteryResultActivity extends Activity {
    //region 变量
    public static final String INTENT_TYPE="window_type";
    /**
     * Intent key for the ticket name, which is shown only when the result type is 2.
     */
    public static final String INTENT_NAME="ticket_name";
    /**
     * Intent key for the ticket value, which is shown in both result layouts.
     */
    public static final String INTENT_VALUE="ticket_value";
    /**
     * Value-only result box, used for every result type except 2.
     */
    private View result1BoxView;
    private View resultBoxView;
    private TextView nameTextView;
    private TextView valueTextView;
    private TextView value1TextView;
    //endregion

    //region 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_result);
        // Touching outside the window does not close it, so the only way out is retry or back.
        setFinishOnTouchOutside(false);

        findViewById(R.id.retryTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry just closes this screen and returns to the one that opened it.
                finish();
            }
        });

        resultBoxView=findViewById(R.id.resultBoxView);
        result1BoxView=findViewById(R.id.result1BoxView);
        nameTextView=(TextView)findViewById(R.id.nameTextView);
        valueTextView=(TextView)findViewById(R.id.valueTextView);
        value1TextView=(TextView)findViewById(R.id.value1TextView);
        // A missing type extra gives 0, which falls into the value-only branch below.
        int resultType=getIntent().getIntExtra(INTENT_TYPE, 0);
        String ticketName=getIntent().getStringExtra(INTENT_NAME);
        String ticketValue=getIntent().getStringExtra(INTENT_VALUE);
        // Exactly one box is made visible and the other is set to GONE. For example, type 2 shows
        // the name and the value, while type 1 or 0 shows only value1TextView.
        if(resultType==2){
            resultBoxView.setVisibility(View.VISIBLE);
            result1BoxView.setVisibility(View.GONE);
            nameTextView.setText(ticketName);
            valueTextView.setText(ticketValue);
        }
        else {
            result1BoxView.setVisibility(View.VISIBLE);
            resultBoxView.setVisibility(View.GONE);
            value1TextView.setText(ticketValue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so the visible time is
        // paired up.
        MobclickAgent.onPageStart("LotteryResultActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LotteryResultActivity");
    }
    //endregion
}
