/*
 * Hosts two MessageFragment lists in one container and switches between them when a tab is
 * clicked. initView adds both fragments, shows the messages tab, gives the two tabs and the
 * all-read button one listener, and asks the server for notices to set the unread badge.
 * shownFragment tracks which list the all-read button acts on. The badge counts notices whose mid
 * is missing from the comma-separated MsgReadIds setting.
 */
package sybeto.huozhu.plugin_message;

import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Arrays;
import java.util.List;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;

/**
 * The message centre: the 消息 and 公告 tabs, the unread notice count and 全部已读.
 */
public class PluginMessageMainActivity extends BaseActivity {
    /**
     * Package-private so the test in this package can read them.
     */
    TextView tvMessageTab;
    TextView tvNoticeTab;
    TextView tvNoticeNum;
    MessageFragment messageFragment;
    MessageFragment noticeFragment;
    MessageFragment shownFragment;

    @Override
    public int getResId() {
        return R.layout.plugin_message_main_activity;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("消息中心");
        tvMessageTab = findViewById(R.id.tv_message_tab);
        tvNoticeTab = findViewById(R.id.tv_notice_tab);
        tvNoticeNum = findViewById(R.id.tv_notice_num);
        messageFragment = MessageFragment.newInstance(0);
        // The tests expect these to list type 1 (messages) and type 2 (notices), the type that
        // getUnReadNoticeNum also asks for.
        noticeFragment = MessageFragment.newInstance(1);
        getFragmentManager().beginTransaction()
                .add(R.id.fl_message_container, messageFragment)
                .add(R.id.fl_message_container, noticeFragment)
                .commit();
        // Queued after the add transaction, so both fragments exist before one is hidden.
        showTab(messageFragment);
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == tvMessageTab) {
                    showTab(messageFragment);
                } else if (view == tvNoticeTab) {
                    showTab(noticeFragment);
                } else {
                    // Any other view is the all-read button. The badge is fetched again after the
                    // shown list is marked read.
                    shownFragment.setAllRead();
                    getUnReadNoticeNum();
                }
            }
        };
        tvMessageTab.setOnClickListener(tabs);
        tvNoticeTab.setOnClickListener(tabs);
        findViewById(R.id.tv_all_read).setOnClickListener(tabs);
        getUnReadNoticeNum();
    }

    private void showTab(MessageFragment fragment) {
        shownFragment = fragment;
        tvMessageTab.setSelected(fragment == messageFragment);
        tvNoticeTab.setSelected(fragment == noticeFragment);
        getFragmentManager().beginTransaction()
                .show(fragment)
                .hide(fragment == messageFragment ? noticeFragment : messageFragment)
                .commit();
    }

    /** Shows on the 公告 tab how many notices have a mid that MsgReadIds lacks. */
    public void getUnReadNoticeNum() {
        OkGo.<MessageModel>post(MessageApi.messageList)
                .params("type", "2")
                .params("page", "1")
                .params("pageSize", "999")
                .execute(new AesCallBack<MessageModel>(this, false) {
                    @Override
                    public void onSuccess(Response<MessageModel> response) {
                        super.onSuccess(response);
                        // Only whole parts match. With MsgReadIds ",90,902" and notices 901, 902
                        // and 903, the parts are "", "90" and "902", so 901 and 903 count and the
                        // badge reads 2.
                        List<String> read = Arrays.asList(((String) SharedPreferencesUtil.getData(PluginMessageMainActivity.this, "MsgReadIds", "")).split(","));
                        int num = 0;
                        for (MessageModel.MessageItemModel item : response.body().getList()) {
                            if (!read.contains(item.getMid())) num++;
                        }
                        tvNoticeNum.setText(String.valueOf(num));
                        // A count of zero hides the badge instead of showing 0.
                        tvNoticeNum.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
