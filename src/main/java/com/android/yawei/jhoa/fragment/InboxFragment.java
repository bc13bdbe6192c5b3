/*
 * Shows a paged list of the current user's notes from the web service and opens the tapped one in
 * ViewFileActivity. onCreateView turns the list type given to setListType into a service status,
 * so setListType has to be called before the view is created. It then binds the shared listData to
 * the adapter and hooks up item clicks and load-more. LoadList requests one page and posts the raw
 * XML to handler, tagged 0 for a fresh first page or 1 for the next page. handler parses the XML,
 * replaces or appends to listData, and tells the list whether more pages may follow; every
 * onResume reloads the first page.
 */
package com.android.yawei.jhoa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.InboxItemAdapter;
import com.android.yawei.jhoa.bean.InboxItem;
import com.android.yawei.jhoa.detail.ViewFileActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.InboxItemParse;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.ui.RefreshLayoutListView;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本人的便笺列表：listType 2 已发，3 草稿；点击查看便笺，上拉加载下一页。
 * 每次回到界面时重新加载，handler的消息2（便笺发送或删除后）也重新加载
 */
public class InboxFragment extends Fragment {
    private int mListType;
    private String status;// 便笺状态 2 已发 0 草稿
    /**
     * Sent to the service as text and also parsed back to an int to judge whether a page came back
     * full, so it must stay numeric.
     */
    private String pageSize = "20";
    /**
     * Backing list shared by the adapter, the click listener and the paging key; it is only
     * changed inside handler.
     */
    private List<InboxItem> listData = new ArrayList<InboxItem>();
    private InboxItemAdapter adapter;
    private RefreshLayoutListView listView;

    public void setListType(int listType) {
        this.mListType = listType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inboxfragment, container, false);
        // List type 3 maps to service status "0"; every other value, including the default 0 when
        // setListType was never called, maps to "2".
        status = mListType == 3 ? "0" : "2";
        listView = (RefreshLayoutListView) view.findViewById(R.id.listView);
        adapter = new InboxItemAdapter(getActivity(), listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewFileActivity.class);
                intent.putExtra("guid", listData.get(position).getGuid());
                intent.putExtra("status", status);
                // Only notes opened with status "0" get the extra viewstatus "2".
                if (status.equals("0")) {
                    intent.putExtra("viewstatus", "2");
                }
                startActivity(intent);
            }
        });
        listView.setLoadMoreListen(new RefreshLayoutListView.OnLoadMore() {
            @Override
            public void loadMore() {
                LoadList(1);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the viewer; the first
        // page replaces the data rather than appending to it.
        LoadList(0);
    }

    /**
     * @param what 0 第一页，1 最后一条之后的下一页
     */
    private void LoadList(final int what) {
        // The paging key is the send date of the last loaded item, and a first page or an empty
        // list sends an empty key. Example: with 20 items loaded, a load-more sends the 20th
        // item's send date so the service can return the page after it.
        String splitValue = what == 1 && listData.size() > 0 ? listData.get(listData.size() - 1).getSenddate() : "";
        // The current user comes from the preference cutoveradGuid, and the callback tags its
        // Message with the page mode so handler knows whether to replace or append.
        WebServiceNetworkAccess.GetMyNotePaperList(pageSize, splitValue, SpUtils.getString(getActivity(), "cutoveradGuid", ""), status, "",
                new WebService.Callback() {
                    @Override
                    public void handle(String result) {
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                    case 1:
                        String xml = (String) msg.obj;
                        // A null result or the literal "anyType" counts as a failed call: loading
                        // stops with no more pages, a toast shows the error text, and listData is
                        // left unchanged.
                        if (xml == null || xml.equals("anyType")) {
                            listView.onLoadComplete(true);
                            Toast.makeText(getActivity(), getResources().getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        List<InboxItem> beans = new ArrayList<InboxItem>();
                        // An empty string means an empty page, so beans stays empty, which also
                        // ends paging below.
                        if (!xml.equals("")) {
                            XmlUtils.saxParse(xml, new InboxItemParse(beans));
                        }
                        // Clearing only after a usable response keeps the old list visible when a
                        // refresh fails.
                        if (msg.what == 0) {
                            listData.clear();
                        }
                        listData.addAll(beans);
                        // After the refresh, paging ends on a short page. For example, 13 items
                        // against 20 passes true, while exactly 20 passes false and allows another
                        // load-more.
                        adapter.notifyDataSetChanged();
                        // 不足一页时不再加载
                        listView.onLoadComplete(beans.size() < Integer.valueOf(pageSize));
                        break;
                    // Because handler is public, other code can send message 2 to force a
                    // first-page reload.
                    case 2:// 便笺已发送或删除
                        LoadList(0);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Errors during parsing or list updates are printed and swallowed, leaving the
                // list as it was.
                e.printStackTrace();
            }
        }
    };
}
