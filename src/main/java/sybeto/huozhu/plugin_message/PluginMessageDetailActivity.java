/*
 * Shows one notice: the title from the intent goes into the center title text, and the HTML
 * content is loaded into a WebView.
 */
package sybeto.huozhu.plugin_message;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.BasePresenter;

public class PluginMessageDetailActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    public int getResId() {
        return R.layout.plugin_message_message_details_activity;
    }

    @Override
    public void initView() {
        getCenter_txt().setText(getIntent().getStringExtra("title"));
        // String.valueOf turns a missing extra into the text "null", so the page shows that word
        // instead of failing.
        String content = String.valueOf(getIntent().getStringExtra("content"));
        webView.loadData(content, "text/html;charset=UTF-8", null);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
