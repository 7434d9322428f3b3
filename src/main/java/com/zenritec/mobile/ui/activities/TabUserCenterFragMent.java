/*
 * Runs the "我的" (user centre) tab. It shows the member's name and card number and builds the list
 * of member feature rows from ENTRIES. Clicks on the header, the order rows and the entry rows are
 * all handled in onClick. Apart from "关于我们", every click first requires a valid access token and
 * otherwise starts PhoneLoginActivity for a result. Most entries open a screen directly. The
 * prepaid-balance entry first posts a query through the shared HttpUtil, and its listener chooses
 * between the balance page and the account-opening page. The displayed name is refreshed on view
 * creation, resume, tab show and a successful login.
 */
package com.zenritec.mobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.AppConfig;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivity;
import com.zenritec.mobile.ui.activities.group.MygroupListActivity;
import com.zenritec.mobile.ui.activities.more.AboutActivity;
import com.zenritec.mobile.ui.activities.more.HiMessageActivity;
import com.zenritec.mobile.ui.activities.products.ProductOrders2Activity;
import com.zenritec.mobile.ui.activities.user.AccountManagerActivity;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.HuiyuanxinXiActivity;
import com.zenritec.mobile.ui.activities.user.MyConsultationActivity;
import com.zenritec.mobile.ui.activities.user.MyFavoritesActivity;
import com.zenritec.mobile.ui.activities.user.MyImprestActivity;
import com.zenritec.mobile.ui.activities.user.MyPointsActivity;
import com.zenritec.mobile.ui.activities.user.OpenImprestActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.StringUtil;
import com.zenritec.mobile.utils.WindowAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面“我的”标签：会员名称，订单、收藏、积分、预付款等会员功能入口；未登录时点击入口先登录
 */
public class TabUserCenterFragMent extends BaseFragMent implements View.OnClickListener {
    /**
     * Passed to startActivityForResult; onActivityResult reacts only to this code with RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1000;
    /**
     * Request code of the prepaid-balance query; the listener ignores RequestCode, since that
     * query is the only request sent through http.
     */
    private static final int REQUEST_IMPREST = 100;

    /**
     * The array index is the row's tag and the case number in openEntry. The text also becomes the
     * web title and the "我的-" functionalModule suffix, so reordering it changes all three.
     */
    private static final String[] ENTRIES = {"我的收藏", "我的积分", "我的预付款",
            "我的优惠券", "我的现金券", "我的咨询", "我的拼团",
            "退款申请", "退货申请", "我的推广",
            "发票中心", "收货地址", "会员信息", "账户与安全",
            "我的消息", "关于我们"};
    /**
     * Index of "关于我们", the one row that opens without a login.
     */
    private static final int ENTRY_ABOUT = 15;

    private HttpUtil http;
    private TextView userNameTextView;
    private TextView accountTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before any click. Every callback closes the progress
        // dialog that openEntry case 2 opened.
        http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {
            @Override
            public void OnSuccess(int RequestCode, String content) {
                closeProgressDlg();
                try {
                    // 预付款账户已开通时进入我的预付款，否则进入开通页面
                    boolean opened = DataParser.getUserBalance(content).IsOpenBalance;
                    // Index 2 labels either screen as "我的-我的预付款".
                    open(opened ? MyImprestActivity.class : OpenImprestActivity.class, null, 2);
                } catch (HiDataException ex) {
                    // Error code 107 clears the stored token and member info, resets the header to
                    // the logged-out text and then starts login.
                    if (ex.ErrorCode == 107) {
                        Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                        Preferences.setMemberinfo(null);
                        refresh();
                        login();
                    } else {
                        showToast(ex.Message);
                    }
                } catch (Exception ex) {
                    // Exceptions other than HiDataException, such as malformed content, show a
                    // generic parse-error toast.
                    showToast(R.string.data_parser_error);
                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                closeProgressDlg();
                showToast(ErrorMsg);
            }

            @Override
            public void OnTimeOut(int RequestCode) {
                closeProgressDlg();
                showToast(R.string.request_time_out);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_user_center, container, false);
        view.findViewById(R.id.status_bar_fix).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WindowAttr.getStateBarHeight(getActivity())));
        userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        accountTextView = (TextView) view.findViewById(R.id.accountTextView);
        view.findViewById(R.id.userHeaderView).setOnClickListener(this);
        view.findViewById(R.id.allOrderTextView).setOnClickListener(this);
        view.findViewById(R.id.orderStatus1TextView).setOnClickListener(this);
        view.findViewById(R.id.orderStatus3TextView).setOnClickListener(this);
        view.findViewById(R.id.orderStatus31TextView).setOnClickListener(this);
        view.findViewById(R.id.orderStatus5TextView).setOnClickListener(this);

        LinearLayout entriesView = (LinearLayout) view.findViewById(R.id.entriesView);
        // Converts dp to pixels. At density 3.0, a group start gets 8 × 3 = 24 px of top margin
        // and other rows get 3 px.
        float density = getResources().getDisplayMetrics().density;
        // A row starts a new group at indices 0, 3, 7, 10 and 14. For example, "退款申请" at index 7
        // gets the larger gap, while "退货申请" at index 8 gets the 1 dp one.
        for (int i = 0; i < ENTRIES.length; i++) {
            TextView row = (TextView) inflater.inflate(R.layout.tab_user_center_item, entriesView, false);
            row.setText(ENTRIES[i]);
            // The tag is the Integer index, which onClick uses to tell entry rows from header and
            // order rows.
            row.setTag(i);
            row.setOnClickListener(this);
            // 分组之间留出间隔
            boolean groupStart = i == 0 || i == 3 || i == 7 || i == 10 || i == 14;
            ((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = (int) ((groupStart ? 8 : 1) * density);
            entriesView.addView(row);
        }
        // Fills the header as soon as the views exist, because refresh does nothing before then.
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onShow() {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the header as it was.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    private void refresh() {
        // Does nothing before onCreateView has found the text views.
        if (userNameTextView == null) {
            return;
        }
        if (!AppUtils.IsValidAccessToken()) {
            userNameTextView.setText("登录/注册");
            accountTextView.setText("登录后享受更多会员服务");
            return;
        }
        UserInfoVo info = Preferences.getMemberinfo();
        // Example: realName "张三" shows that name. A null member info or an empty realName falls
        // back to the account name, which is always shown as the card number below it.
        String name = info != null && !StringUtil.isEmpty(info.realName) ? info.realName : Preferences.getAccountName();
        userNameTextView.setText(name);
        accountTextView.setText("卡号：" + Preferences.getAccountName());
    }

    private void login() {
        startActivityForResult(new Intent(getActivity(), PhoneLoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // valueOf(15).equals(tag) is false for a null tag and for String tags, so only the About
        // row matches.
        boolean about = Integer.valueOf(ENTRY_ABOUT).equals(v.getTag());
        if (!about && !AppUtils.IsValidAccessToken()) {
            login();
            // Tapping the header means "登录/注册", so it skips the extra prompt toast that other rows
            // show.
            if (id != R.id.userHeaderView) {
                showToast(R.string.toast_login_prompts);
            }
            return;
        }
        if (id == R.id.userHeaderView) {
            open(HuiyuanxinXiActivity.class, null, 12);
        } else if (id == R.id.allOrderTextView || v.getTag() instanceof String) {
            Intent intent = new Intent(getActivity(), ProductOrders2Activity.class);
            // All orders send status "0"; the other rows send their String tag as the status.
            intent.putExtra(ProductOrders2Activity.INTENT_PARAM_STATUS, id == R.id.allOrderTextView ? "0" : (String) v.getTag());
            intent.putExtra("functionalModule", "我的-我的订单");
            startActivity(intent);
        } else {
            openEntry((Integer) v.getTag());
        }
    }

    private void openEntry(int index) {
        // Read on each click, so the web entries pick up the current config's URLs.
        AppConfig config = app.getAppConfig();
        switch (index) {
            case 0: open(MyFavoritesActivity.class, null, index); break;
            case 1: open(MyPointsActivity.class, null, index); break;
            case 2: {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SessionID", Preferences.getAccessToken());
                // No screen opens here; the listener in onCreate opens one when the reply arrives.
                http.post(config.ServerLocation + "/AppShop/AppShopHandler.ashx?action=AdvanceInfo", REQUEST_IMPREST, params);
                showProgressDlg();
                break;
            }
            case 3: open(WebViewActivity.class, config.getUserCoupons(), index); break;
            case 4: open(WebViewActivity.class, config.getMyCashTicket(), index); break;
            case 5: open(MyConsultationActivity.class, null, index); break;
            case 6: open(MygroupListActivity.class, null, index); break;
            case 7: open(WebViewActivity.class, config.getMyRefundApply(), index); break;
            case 8: open(WebViewActivity.class, config.getMyReturnApply(), index); break;
            case 9: open(WebViewActivity.class, config.getMyReferral(), index); break;
            case 10: open(FaPiaoActivity.class, null, index); break;
            case 11:
            // Indices 11 and 12 open the same member-info screen; only their title text differs.
            case 12: open(HuiyuanxinXiActivity.class, null, index); break;
            case 13: open(AccountManagerActivity.class, null, index); break;
            case 14: open(HiMessageActivity.class, null, index); break;
            // The default branch covers index 15 and any index outside 0 to 14.
            default: open(AboutActivity.class, null, index); break;
        }
    }

    /**
     * 打开入口 ENTRIES[index] 的界面；网页入口带上标题和地址
     */
    private void open(Class<?> target, String webUrl, int index) {
        // The webUrl is non-null only for the web entries 3, 4, 7, 8 and 9. Those also get
        // webTitle, taken from the same ENTRIES text.
        Intent intent = new Intent(getActivity(), target);
        if (webUrl != null) {
            intent.putExtra("webTitle", ENTRIES[index]);
            intent.putExtra("webUrl", webUrl);
        }
        intent.putExtra("functionalModule", "我的-" + ENTRIES[index]);
        startActivity(intent);
    }
}
