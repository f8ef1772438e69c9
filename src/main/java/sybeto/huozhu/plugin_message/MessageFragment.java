/*
 * Shows one tab of the message center as a paged, pull-to-refresh list and sends a tapped row to
 * the screen it concerns. The tab index given to newInstance becomes type, which sets the page
 * size, how rows are drawn and where read state lives. Type 1 uses a status field that the server
 * updates, while other types keep read ids on the device in a comma-separated preference string.
 * getData fills the shared messageModels list that the adapter draws, and refresh, load-more,
 * deletion and mark-all-read each reset or advance page and call it again. Navigation and unread
 * counts go through the host, cast to PluginMessageMainActivity.
 */
package sybeto.huozhu.plugin_message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.BaseFragment;
import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;

public class MessageFragment extends BaseFragment {
    @BindView(R.id.rf_message)
    SmartRefreshLayout rfMessage;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    /**
     * Holds the bindings made in onCreateView; unbinding them in onDestroyView clears rfMessage
     * and rvMessage.
     */
    Unbinder unbinder;
    /**
     * Raw type so it can be stored before initView creates the typed anonymous adapter; setAllRead
     * and the callbacks only use it to redraw.
     */
    BaseQuickAdapter adapter;

    /**
     * Backing list the adapter draws. It is replaced on page 1 and appended to for later pages,
     * and its item objects are changed in place when a message is marked read.
     */
    List<MessageModel.MessageItemModel> messageModels = new ArrayList<>();
    /**
     * One-based page number sent with each list request. Load-more raises it before the request,
     * and a failed request lowers it again.
     */
    int page = 1;

    /**
     * Set in initView from the tab index: index 0 gives 1 and index 1 gives 2. Value 1 means read
     * status comes from the server; any other value uses the local id list.
     */
    int type = 1;
    /**
     * For type 1 this posts to the read endpoint and, on success, reloads from page 1 so the
     * statuses come back updated. For other types it appends the mid of every loaded row to the
     * stored id list and redraws, which hides each dot. Ids already in the list are appended
     * again, and the membership test in convert gives the same result either way.
     */
    public void setAllRead() {
        if (type == 1) {
            OkGo.<List<String>>post(MessageApi.messageRead)
                    .params("mid", "")
                    .execute(new AesCallBack<List<String>>(getActivity(), false) {
                        @Override
                        public void onSuccess(Response<List<String>> response) {
                            super.onSuccess(response);
                            page = 1;
                            getData();
                        }
                    });
        } else {
            String readIds = (String) SharedPreferencesUtil.getData(getActivity(), "MsgReadIds", "");
            for (int i = 0; i < messageModels.size(); i++) {
                readIds += "," + messageModels.get(i).getMid();
            }
            SharedPreferencesUtil.saveData(getActivity(), "MsgReadIds", readIds);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * initView reads the tab index back from the arguments, so create the fragment through this
     * method.
     */
    public static MessageFragment newInstance(int i) {
        Bundle args = new Bundle();
        args.putInt("index", i);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.plugin_message_system_fragment;
    }

    @Override
    public void initView() {
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext()));

        // The index is zero-based, and adding 1 maps the first tab to type 1 and the second to
        // type 2.
        type = getArguments().getInt("index", 0) + 1;
        // The adapter draws messageModels itself rather than a copy, so each change to that list
        // is followed by a notify call.
        rvMessage.setAdapter(adapter = new BaseQuickAdapter<MessageModel.MessageItemModel, BaseViewHolder>(R.layout.plugin_message_item_message, messageModels) {
            @Override
            protected void convert(BaseViewHolder helper, MessageModel.MessageItemModel item) {
                helper.setText(R.id.tv_message_title, item.getTitle())
                        .setText(R.id.tv_message_time, item.getCreate_time());
                // Type 1 rows show plain content and a dot driven by the server status. A tap
                // opens a target screen and a long press offers deletion.
                if (type == 1) {
                    helper.setText(R.id.tv_message_content, item.getContent());

                    // Status "1" means unread and shows the dot. setReadMessage later sets it to
                    // "2".
                    if (Objects.equals(item.getStatus(), "1")) helper.getView(R.id.v_message_dot).setVisibility(View.VISIBLE);
                    else helper.getView(R.id.v_message_dot).setVisibility(View.GONE);


                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The read request runs alongside navigation, and the row updates once
                            // it succeeds.
                            if (Objects.equals(item.getStatus(), "1")) setReadMessage(item);

                            // Routing by message kind: 1 opens order details, 2 and 7 wallet
                            // statement details, 3 certification, 5 withdrawals or a statement, 6
                            // coupons, 8 invoice qualification and 9 invoice details. Any other
                            // kind only marks the row read.
                            switch (item.getType()) {
                                case 1:
                                    //跳转到订单详情
                                    ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_orderlist", new BaseActivity.LoadPlugin() {
                                        @Override
                                        public void plugin(LoadedPlugin plugin) {
                                            try {
                                                Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_orderlist.PluginOrderDetailsActivity"));
                                                // The order screen receives the order code, with the
                                                // extra_is_show flag set to false.
                                                intent.putExtra("extra_orderid", item.getOrder_code());
                                                intent.putExtra("extra_is_show", false);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 2:
                                case 7:
                                    //跳转钱包详情
                                    ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_wallet", new BaseActivity.LoadPlugin() {
                                        @Override
                                        public void plugin(LoadedPlugin plugin) {
                                            try {
                                                Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_wallet.PluginWalletStatementDetailsActivity"));
                                                // The statement screen receives the message kind,
                                                // the order code, and the relation id as bid.
                                                intent.putExtra("type", item.getType());
                                                intent.putExtra("order_code", item.getOrder_code());
                                                intent.putExtra("bid",item.getRelation_id());
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 3:
                                    //跳转到认证中心
                                    ((PluginMessageMainActivity) getActivity()).startPluginActivity("plugin_certification");
                                    break;
                                case 6:
                                    //跳转我的优惠券信息
                                    ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_mywallet", new BaseActivity.LoadPlugin() {
                                        @Override
                                        public void plugin(LoadedPlugin plugin) {
                                            try {
                                                Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_mywallet.coupons.MyCouponActivity"));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 8:
                                    //跳转到电子发票认证详情
                                    ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_invoice", new BaseActivity.LoadPlugin() {
                                        @Override
                                        public void plugin(LoadedPlugin plugin) {
                                            try {
                                                // A relation id of "0" opens the qualification list;
                                                // any other value opens that one qualification by
                                                // id.
                                                if("0".equals(item.getRelation_id())){
                                                    Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_invoice.qualification.EPQualificationListActivity"));
                                                    startActivity(intent);
                                                }else {
                                                    Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_invoice.qualification.EPQualificationActivity"));
                                                    intent.putExtra("id",item.getRelation_id());
                                                    startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 9:
                                    //跳转到发票详情
                                    ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_invoice", new BaseActivity.LoadPlugin() {
                                        @Override
                                        public void plugin(LoadedPlugin plugin) {
                                            try{
                                                Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_invoice.record.InvoiceDetailActivity"));
                                                // The invoice screen gets the relation id as
                                                // invoice_id.
                                                intent.putExtra("invoice_id",item.getRelation_id());
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 5:
                                    // Same split as kind 8: "0" opens the full withdrawal list;
                                    // any other relation id opens statement details with the same
                                    // extras as kinds 2 and 7.
                                    if ("0".equals(item.getRelation_id())) {
                                        //跳转到全部提现
                                        ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_wallet", new BaseActivity.LoadPlugin() {
                                            @Override
                                            public void plugin(LoadedPlugin plugin) {
                                                try {
                                                    Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_wallet.PluginWalletWithDrawListDetailActivity"));
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        //跳转钱包详情
                                        ((PluginMessageMainActivity) getActivity()).loadPlugin("plugin_wallet", new BaseActivity.LoadPlugin() {
                                            @Override
                                            public void plugin(LoadedPlugin plugin) {
                                                try {
                                                    Intent intent = new Intent(getContext(), plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_wallet.PluginWalletStatementDetailsActivity"));
                                                    intent.putExtra("type", item.getType());
                                                    intent.putExtra("order_code", item.getOrder_code());
                                                    intent.putExtra("bid",item.getRelation_id());
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showDialogDel(item.getMid());
                            return true;
                        }
                    });

                } else {
                    // Notice content is HTML. API 24 and later take the mode flag, and older
                    // releases only offer the single-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        helper.setText(R.id.tv_message_content, Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        helper.setText(R.id.tv_message_content, Html.fromHtml(item.getContent()));
                    }
                    // Read notices are tracked only on this device, as ids in the MsgReadIds
                    // preference.
                    String readIds = (String) SharedPreferencesUtil.getData(mContext, "MsgReadIds", "");

                    // Reset to visible first, because a recycled row view keeps the dot visibility
                    // set for its previous item.
                    helper.getView(R.id.v_message_dot).setVisibility(View.VISIBLE);

                    // The dot hides when mid equals any stored id. For example, with ids 12 and 15
                    // stored, mid 15 hides it and mid 16 keeps it. The string is split again on
                    // each pass, so the cost grows with the length of the list.
                    for (int i = 0; i < readIds.split(",").length; i++) {
                        if (readIds.split(",")[i].equals(item.getMid()))   helper.getView(R.id.v_message_dot).setVisibility(View.GONE);
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only unread notices are recorded, so opening the same notice twice
                            // does not append its id twice.
                            if (helper.getView(R.id.v_message_dot).getVisibility() == View.VISIBLE){
                                setReadNotice(item.getMid());
                            }
                            // Details open in a local screen that renders the same HTML content in
                            // a WebView, with the title in the bar.
                            Intent intent = new Intent(getActivity(), PluginMessageDetailActivity.class);
                            intent.putExtra("content", item.getContent());
                            intent.putExtra("title", item.getTitle());
                            startActivity(intent);
                        }
                    });
                }

            }
        });
        // Binding to the list lets the adapter show the empty view below in place of rows while
        // messageModels is empty.
        adapter.bindToRecyclerView(rvMessage);
        View empty = View.inflate(getActivity(), R.layout.plugin_message_no_data, null);
        adapter.setEmptyView(empty);
        // The first page loads here. After that, requests come only from refresh, load-more,
        // deletion or mark-all-read.
        getData();
        setRefresh();
    }

    /**
     * Marks one message read on the server.
     */
    private void setReadMessage(MessageModel.MessageItemModel itemModel) {
        OkGo.<List<String>>post(MessageApi.messageRead)
                .params("mid", itemModel.getMid())
                .execute(new AesCallBack<List<String>>(getActivity(), false, false) {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        super.onSuccess(response);
                        // Changing the shared item object lets the redraw below hide its dot
                        // without reloading the list.
                        itemModel.setStatus("2");
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks for confirmation, then deletes the message on the server and reloads the first page.
     */
    private void showDialogDel(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                OkGo.<List<String>>post(MessageApi.delMessage)
                        .params("mid", id)
                        .execute(new AesCallBack<List<String>>(getActivity()) {
                            @Override
                            public void onSuccess(Response<List<String>> response) {
                                super.onSuccess(response);
                                // Deletion restarts at page 1, so the list and page count match
                                // the server after the removal.
                                page = 1;
                                getData();
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setTitle("提示");
        builder.setMessage("是否删除该消息?");
        builder.create().show();
    }

    /**
     * Appends id to the stored list, redraws so the dot hides, and asks the host to recount unread
     * notices. Any exception on the way is printed and ignored.
     */
    private void setReadNotice(final String id) {
        try {
            String readIds = (String) SharedPreferencesUtil.getData(getActivity(), "MsgReadIds", "");
            SharedPreferencesUtil.saveData(getActivity(), "MsgReadIds", readIds + "," + id);
            adapter.notifyDataSetChanged();
            ((PluginMessageMainActivity)getActivity()).getUnReadNoticeNum();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pulling down restarts at page 1; pulling up asks for the next page and appends it.
     */
    private void setRefresh() {
        rfMessage.setEnableLoadMore(true);
        rfMessage.setEnableRefresh(true);
        rfMessage.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });
    }

    /**
     * Type 2 asks for 999 items per page, so notices arrive in one large page, while type 1 pages
     * by 15. For example, the third load-more on type 1 sends page 4 with pageSize 15.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("type", type);
        if (type == 2) {
            params.put("pageSize", "999");
        } else {
            params.put("pageSize", "15");
        }
        params.put("page", page);

        OkGo.<MessageModel>post(MessageApi.messageList)
                .params(params)
                .execute(new AesCallBack<MessageModel>(getActivity(), false) {

                    @Override
                    public void onStart(Request<MessageModel, ? extends Request> request) {
                        // Starts the progress display, which onFinish ends whether the request
                        // succeeds or fails.
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<MessageModel> response) {
                        super.onSuccess(response);
                        // The response can arrive after onDestroyView has unbound the views, so
                        // stop here rather than touch a cleared layout.
                        if (rfMessage == null) return;
                        // Page 1 replaces the list instead of appending to it.
                        if (page == 1) {
                            try{
                            // For type 1, a row count that differs from the current list prompts
                            // the host to refresh its unread count. The cast is inside try, so a
                            // failure only prints.
                            if(type == 1 && messageModels.size()!=response.body().getList().size())
                                ((PluginMessageMainActivity)getActivity()).getUnReadNoticeNum();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            messageModels.clear();
                            adapter.notifyDataSetChanged();
                            rfMessage.finishLoadMore(true);
                        }
                        // The refresh indicator closes after a delay of 1000 ms.
                        rfMessage.finishRefresh(1000);
                        // An empty page marks the end of the data, so further pulls stop loading.
                        // For example, if page 3 returns 0 items, load-more shows as finished and
                        // nothing is appended.
                        if (response.body().getList().size() == 0) rfMessage.finishLoadMoreWithNoMoreData();
                        else rfMessage.finishLoadMore(true);

                        messageModels.addAll(response.body().getList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<MessageModel> response) {
                        super.onError(response);
                        // Undoes the increment made by load-more, so the same page is asked for
                        // next time. It runs before the null check, so page is corrected even when
                        // the view is gone.
                        page--;
                        if (rfMessage == null) return;
                        rfMessage.finishLoadMore(false);
                        rfMessage.finishRefresh(1000);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });
    }

    /**
     * Left empty: loading starts from initView instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * No presenter. The requests are made directly in this class.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // initView uses rvMessage and rfMessage, so they must be bound to the inflated root before
        // it runs.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is what the rfMessage checks in the network
        // callbacks guard against.
        unbinder.unbind();
    }

}
