/*
 * Lists saved search keywords and starts a product search, either from a typed keyword or from a
 * tapped history entry. History sits in this activity's own preferences as a count under
 * "RecCount" plus entries "rec_0" onward, newest first. initData loads it and saveHistory rewrites
 * it in full. Each search opens SearchProductActivity with the keyword and a module label, then
 * closes this screen. On pause, a page record is stored when the access token is valid.
 */
package com.zenritec.mobile.ui.activities.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.SearchProductActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenu;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.widgets.product.OnHistoryClickEvent;
import com.zenritec.mobile.widgets.product.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivityWithMenu {
    /**
     * Module label from the intent, used in page records and, with a suffix, passed to the search
     * screen.
     */
    private String functionalModule;
    protected static final String TAG = "SearchHistory";
    private SharedPreferences historyPreferences;
    /**
     * In-memory history with the newest at index 0; repeated keywords are kept, and only the write
     * is capped.
     */
    private List<String> mDatas;
    private TextView searchHistoryListFooterTextView;
    private SearchHistoryView searchHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchHistoryListFooterTextView:
                clearHistory();
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (AppUtils.IsValidAccessToken()) {
            Pageinfo pageinfo = new Pageinfo(
                    Preferences.getAccountName(),
                    "Android-Sample Store",
                    functionalModule,
                    this.intoTime,
                    this.leaveTime,
                    "");
            Preferences.addpageinfo(pageinfo);
        }
    }
    @Override
    protected void initViews() {
        searchHistoryView = (SearchHistoryView) findViewById(R.id.searchHistroyView);
        // A tapped entry is searched directly, without saving or reordering history.
        searchHistoryView.SetOnHistoryClickEvent(new OnHistoryClickEvent() {
            @Override
            public void OnClick(String History) {
                findkey(History);
            }
        });
        searchHistoryListFooterTextView = (TextView) findViewById(R.id.searchHistoryListFooterTextView);
        searchHistoryListFooterTextView.setOnClickListener(this);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });

        final EditText input = (EditText) findViewById(R.id.etSearch);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch();
                }
                // Returning false leaves the editor's default action handling in place after the
                // search starts.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        functionalModule = getIntent().getStringExtra("functionalModule");
        historyPreferences = getPreferences(MODE_PRIVATE);
        // Empty stored entries are skipped, but the footer's visibility follows the stored count.
        int count = historyPreferences.getInt("RecCount", 0);
        String history = "";
        mDatas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            history = historyPreferences.getString("rec_" + i, "");
            if (!history.isEmpty())
                mDatas.add(history);
        }
        if (count > 0) {
            searchHistoryView.setData(mDatas);
            searchHistoryListFooterTextView.setVisibility(View.VISIBLE);
        } else
            searchHistoryListFooterTextView.setVisibility(View.GONE);
    }

    private void clearHistory() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.dialog_title_search)
                .setPositiveButton(R.string.button_title_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the editor wipes every key of this preferences file,
                                // RecCount included, and then the list and views are emptied to
                                // match.
                                searchHistoryListFooterTextView.setVisibility(View.GONE);
                                SharedPreferences.Editor editor = historyPreferences.edit();
                                editor.clear();
                                editor.commit();
                                mDatas.clear();
                                searchHistoryView.removeAllViews();
                            }
                        }).setNegativeButton(R.string.button_title_cancel, null)
                .create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Clears the file, then stores at most the first 20 entries with their count; e.g. 23 entries
     * keep the newest 20 and drop the three oldest.
     */
    private void saveHistory() {
        SharedPreferences.Editor editor = historyPreferences.edit();
        editor.clear();
        int count = mDatas.size();
        if (count > 20)
            count = 20;
        editor.putInt("RecCount", count);
        for (int i = 0; i < count; i++) {
            editor.putString("rec_" + i, mDatas.get(i));
        }
        editor.commit();
    }

    /**
     * The newest non-empty search goes to the front, so it is kept first when the list is capped.
     */
    private void goSearch() {
        String key = ((EditText) findViewById(R.id.etSearch)).getText().toString();
        if (!key.isEmpty())
            mDatas.add(0, key);
        // An empty keyword is not added, yet history is still rewritten and the search still runs
        // with the empty string.
        saveHistory();
        findkey(key);
    }

    private void findkey(String key) {
        Intent intent = new Intent(SearchHistoryActivity.this, SearchProductActivity.class);
        intent.putExtra("search_keyword", key);
        intent.putExtra("functionalModule", functionalModule+"-商品列表");
        startActivity(intent);
        // Finishing here removes the history screen, so it is not returned to from the results.
        finish();
    }
}
