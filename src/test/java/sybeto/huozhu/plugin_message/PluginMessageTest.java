/*
 * Robolectric tests of the message centre against MessageServer, a local server started before
 * each test whose JSON data the tests edit and inspect. open() builds PluginMessageMainActivity
 * and runs the main looper until both lists and the notice badge have loaded. row, drag and
 * answerDelete act on a list as a user would, while status and readIds read back what the server
 * and the MsgReadIds setting hold. The tests cover tabs, the badge, refresh and paging, taps,
 * deletion, all-read and the detail screen.
 */
package sybeto.huozhu.plugin_message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.MessageServer;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class PluginMessageTest {
    PluginMessageMainActivity activity;
    MessageFragment messages;
    MessageFragment notices;

    @Before
    public void startServer() throws Exception {
        MessageServer.start();
    }

    void open() throws Exception {
        activity = Robolectric.buildActivity(PluginMessageMainActivity.class).setup().get();
        messages = activity.messageFragment;
        notices = activity.noticeFragment;
        // A non-empty badge means the unread-notice reply has arrived.
        waitFor(() -> loaded(messages) && loaded(notices) && activity.tvNoticeNum.length() > 0);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 300 rounds. Each round moves the main looper's clock 20 ms and sleeps 10 ms so
        // the network thread can post its reply. That gives about 3 s of real sleep and 6 s of
        // looper time before the final assert fails the test.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The list's progress indicator is gone. */
    static boolean loaded(MessageFragment fragment) {
        // Child 1 of the root FrameLayout is the ProgressBar that BaseFragment adds after the
        // layout.
        return ((ViewGroup) fragment.getView()).getChildAt(1).getVisibility() == View.GONE;
    }

    static View row(MessageFragment fragment, int position) {
        // Scrolling first lays the row out, because findViewHolderForAdapterPosition returns null
        // for a row that is not attached.
        fragment.rvMessage.scrollToPosition(position);
        idle();
        return fragment.rvMessage.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean dot(View row) {
        return row.findViewById(R.id.v_message_dot).getVisibility() == View.VISIBLE;
    }

    /** Drags the list down from its top, or up from its end, and waits for the request. */
    static void drag(MessageFragment fragment, int dy) throws Exception {
        // A positive dy pulls down from row 0 to refresh; a negative dy pulls up from the last row
        // to load more.
        fragment.rvMessage.scrollToPosition(dy > 0 ? 0 : fragment.messageModels.size() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share time t. DOWN is at y 200 and MOVE and UP at 200 + dy, so a dy
            // of 300 ends at 500.
            fragment.rfMessage.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dy, 0));
        }
        waitFor(() -> loaded(fragment));
    }

    static String status(String mid) {
        // Key "1" holds the server's messages. A result of null means the mid is gone, as after a
        // delete.
        for (JsonElement message : MessageServer.messages.getAsJsonArray("1")) {
            if (message.getAsJsonObject().get("mid").getAsString().equals(mid)) return message.getAsJsonObject().get("status").getAsString();
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent started(String className) {
        // Takes the next started intent and checks its target class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    static void answerDelete(MessageFragment fragment, int button) {
        // A long press on the first row opens the confirm dialog, and button picks the answer.
        row(fragment, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    static String readIds() {
        return (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "MsgReadIds", "");
    }

    @Test
    public void opensMessageCentre() throws Exception {
        open();
        // The fragments' types are 1 and 2, though they were created with 0 and 1.
        assertEquals(1, messages.type);
        assertEquals(2, notices.type);
        assertTrue(notices.isHidden());
        // With no MsgReadIds saved, all three notices count as unread.
        assertEquals("3", activity.tvNoticeNum.getText().toString());
        assertEquals(View.VISIBLE, activity.tvNoticeNum.getVisibility());
        activity.tvNoticeTab.performClick();
        idle();
        assertTrue(messages.isHidden());
        assertFalse(notices.isHidden());

        ViewGroup list;
        // The server answers under this lock, so the screen is left before any reply.
        synchronized (MessageServer.class) {
            ActivityController<PluginMessageMainActivity> left = Robolectric.buildActivity(PluginMessageMainActivity.class).setup();
            list = (ViewGroup) left.get().messageFragment.getView();
            left.destroy();
        }
        // The destroyed screen's list still hides its progress bar when the held-back reply
        // arrives.
        waitFor(() -> list.getChildAt(1).getVisibility() == View.GONE);
    }

    @Test
    public void listsMessagesAndTheEmptyView() throws Exception {
        open();
        View first = row(messages, 0);
        assertEquals("订单发货", text(first, R.id.tv_message_title));
        assertEquals("12-11 10:59", text(first, R.id.tv_message_time));
        assertEquals("订单发货通知", text(first, R.id.tv_message_content));
        assertTrue(dot(first));
        assertFalse(dot(row(messages, 1)));

        // Replacing key "1" with an empty array makes the refresh return no messages, so the empty
        // view becomes the only row.
        MessageServer.messages.add("1", new JsonArray());
        drag(messages, 300);
        assertEquals("暂无消息", ((TextView) row(messages, 0)).getText().toString());
    }

    @Test
    public void pullsToRefreshAndLoadsMore() throws Exception {
        open();
        drag(messages, -300);
        // Page 1 holds 15 messages, and loading more adds the 16th, mid 116.
        assertEquals(16, messages.messageModels.size());
        assertEquals("116", messages.messageModels.get(15).getMid());

        MessageServer.messages.getAsJsonArray("1").remove(0);
        drag(messages, 300);
        // With 101 removed on the server, the refresh starts over at page 1: 15 rows, starting
        // from 102.
        assertEquals(15, messages.messageModels.size());
        assertEquals("102", messages.messageModels.get(0).getMid());
    }

    @Test
    public void tapMarksReadAndOpensTheTarget() throws Exception {
        open();
        row(messages, 0).performClick();
        Intent order = started("sybeto.huozhu.plugin_orderlist.PluginOrderDetailsActivity");
        assertEquals("DD1001", order.getStringExtra("extra_orderid"));
        assertFalse(order.getBooleanExtra("extra_is_show", true));
        // Marking a message read goes through a request, so the test waits for the server's status
        // and the dot.
        waitFor(() -> "2".equals(status("101")) && !dot(row(messages, 0)));

        row(messages, 1).performClick();
        Intent statement = started("sybeto.huozhu.plugin_wallet.PluginWalletStatementDetailsActivity");
        assertEquals(2, statement.getIntExtra("type", 0));
        assertEquals("DD1002", statement.getStringExtra("order_code"));
        assertEquals("31", statement.getStringExtra("bid"));

        row(messages, 2).performClick();
        // The third row opens a plug-in through startPluginActivity, which sends an implicit MAIN
        // intent.
        Intent plugin = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, plugin.getAction());
        assertEquals("sybeto.huozhu.plugin_certification", plugin.getPackage());
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() throws Exception {
        open();
        answerDelete(messages, AlertDialog.BUTTON_NEGATIVE);
        idle();
        // Cancelling leaves 101 both on the server and in the list.
        assertEquals("1", status("101"));
        assertEquals("101", messages.messageModels.get(0).getMid());

        drag(messages, -300);
        answerDelete(messages, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "102".equals(messages.messageModels.get(0).getMid()));
        // Confirming deletes 101 on the server and drops it from the list.
        assertNull(status("101"));
    }

    @Test
    public void marksAllReadOnTheTabShown() throws Exception {
        open();
        drag(messages, -300);
        activity.findViewById(R.id.tv_all_read).performClick();
        // Both loaded pages are marked read: 101 on page 1 and 116 on page 2.
        waitFor(() -> "2".equals(status("101")) && "2".equals(status("116")) && !dot(row(messages, 0)));

        activity.tvNoticeTab.performClick();
        activity.findViewById(R.id.tv_all_read).performClick();
        // Notice ids are stored on the device, each after a comma, as soon as all-read is clicked.
        assertEquals(",901,902,903", readIds());
        waitFor(() -> activity.tvNoticeNum.getVisibility() == View.GONE && !dot(row(notices, 0)));
    }

    @Test
    public void noticesKeepTheirReadStateOnTheDevice() throws Exception {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "MsgReadIds", ",90,902");
        open();
        // The part "90" matches no mid, so only 902 counts as read, and 901 and 903 make 2.
        assertEquals("2", activity.tvNoticeNum.getText().toString());
        activity.tvNoticeTab.performClick();
        idle();
        assertEquals("周六维护", text(row(notices, 0), R.id.tv_message_content).trim());
        assertTrue(dot(row(notices, 0)));
        assertFalse(dot(row(notices, 1)));

        row(notices, 0).performClick();
        // Tapping a notice appends its mid at once.
        assertEquals(",90,902,901", readIds());
        Intent detail = started(PluginMessageDetailActivity.class.getName());
        assertEquals("<p>周六<b>维护</b></p>", detail.getStringExtra("content"));
        assertEquals("维护公告", detail.getStringExtra("title"));
        // Only 903 is left unread.
        waitFor(() -> "1".equals(activity.tvNoticeNum.getText().toString()) && !dot(row(notices, 0)));
    }

    @Test
    public void detailShowsTitleAndContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginMessageDetailActivity.class)
                .putExtra("title", "维护公告").putExtra("content", "<p>周六维护</p>");
        PluginMessageDetailActivity detail = Robolectric.buildActivity(PluginMessageDetailActivity.class, intent).setup().get();
        assertEquals("维护公告", detail.getCenter_txt().getText().toString());
        // The content reaches the WebView as data, unchanged.
        assertEquals("<p>周六维护</p>", shadowOf(detail.webView).getLastLoadData().data);
    }

    @Test
    public void failedAndEmptyPagesStepBackAndStopPaging() throws Exception {
        open();
        MessageServer.failure = "服务器繁忙";
        drag(messages, -300);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        // A failed load-more leaves page at 1 and keeps the 15 rows.
        assertEquals(1, messages.page);
        assertEquals(15, messages.messageModels.size());

        MessageServer.failure = null;
        drag(messages, -300);
        drag(messages, -300);
        // Page 2 brings the 16th message and page 3 brings none. After that empty page, another
        // drag leaves page at 3.
        assertEquals(3, messages.page);
        drag(messages, -300);
        assertEquals(3, messages.page);
        assertEquals(16, messages.messageModels.size());

        drag(messages, 300);
        drag(messages, -300);
        // A refresh restarts paging, so the next load-more reaches page 2 again with the same 16
        // rows.
        assertEquals(2, messages.page);
        assertEquals(16, messages.messageModels.size());
    }
}
