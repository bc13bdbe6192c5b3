/*
 * Shows a paged list of to-do items (DBJ) for the current user, with pull-to-refresh, load-more,
 * keyword search and long-press actions that mark an item urgent, finish it or delete it. Every
 * web-service callback puts its result into a Message and posts it to the shared handler, whose
 * what code picks the UI step: 1 replaces the list with a first page, 0 appends a further page, 2
 * and 3 report action outcomes, and 10 to 12 open detail screens. Paging state lives in newOrOld,
 * splitValue and pageSize, which each request path resets or advances before calling the service.
 * The sign field, set by loadData or UpDataList, selects the list the service returns and the
 * long-press menu shown.
 */
package com.android.yawei.jhoa.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.DBJAdapter;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.detail.OutDBJProcessActivity;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.OpenDJPdfActivity;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.controls.LazyLoad;
import com.fenlerix.android.appframework.ui.RefreshLayoutListView;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily loaded fragment. loadData overrides the LazyLoad method and is also called from
 * onCreateView for the first view created since the last onDestroy. setListType and setTypeCode
 * must be called before loadData runs, because both values feed the list request.
 */
public class ReceiptEmail extends Fragment implements LazyLoad {
    /**
     * Static, so it is shared by every instance of this fragment. The first onCreateView across
     * all instances calls loadData and sets the flag, later views skip the automatic load, and
     * onDestroy clears it so the next created view loads again.
     */
    private static boolean isOne = false;

    private String pageSize;// 每页请求数据条数
    private String splitValue;// 分页依据，取列表最后一项的发送时间
    /**
     * Exchange id read from the preferences key cutoverexchangeId in InitView. It is passed as the
     * database name to the list, search, delete and menu finish requests.
     */
    private String dbName;
    private String userGuid;// 用户GUID
    private String newOrOld;// 获取最新数据为1，获取下一页为0
    /**
     * List selector sent with every list request and tested by the long-press handler. loadData
     * and UpDataList set it to 0 or 1, and it stays null until one of them runs.
     */
    private String sign;
    /**
     * Shared by every request path. Each new load may replace it with a fresh dialog, and the
     * handler cases dismiss whichever dialog is current when results arrive.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Backing list handed to DBJAdapter. loadData and UpDataList replace it with a new empty list,
     * first-page results clear and refill it, and next-page results append to it. The send date of
     * its last item is the paging cursor for load-more.
     */
    private List<DBJ> listData; // 数据
    /**
     * loadData sets this to null so that the next list result builds a new adapter bound to the
     * new listData. While it is non-null, results call UpData and notifyDataSetChanged on the
     * existing adapter instead.
     */
    private DBJAdapter adapter = null;
    private RefreshLayoutListView pullRefreshList;

    /**
     * Category code passed to getNewestToDealList. The keyword search requests do not send it, so
     * search results are not narrowed by it.
     */
    private String typeCode;
    /**
     * In loadData, 0 selects sign 0 and 1 selects sign 1. Any other value leaves sign unchanged
     * and sends no request.
     */
    private int mListType;

    // 搜索框
    private EditText editSreach;
    private ImageButton imgClearSreach;

    // 下拉刷新
    private SwipeRefreshLayout swip;

    /**
     * Text views of the row that was last clicked. They are looked up from that row only so it can
     * be recolored as read without a full list refresh.
     */
    private TextView dbj_Title;
    private TextView dbj_Content;
    private TextView dbj_Time;

    /**
     * Item from the last row click. The detail, external-address and signing-file steps read it
     * after their requests return, so a second click before the first result arrives changes what
     * those later steps use.
     */
    private DBJ onclickDbj;

    /**
     * Takes effect only at the next loadData, which turns it into sign. Changing it afterwards
     * does not alter a request already sent.
     */
    public void setListType(int listType) {
        this.mListType = listType;
    }

    /**
     * Stores the category code for later newest-list requests. It has no effect on keyword search
     * requests.
     */
    public void setTypeCode(String typecode) {
        typeCode = typecode;
    }

    /**
     * Inflates the layout and wires every listener through InitView. It triggers the initial load
     * only while isOne is false, that is, for the first view created since the last onDestroy.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, as fragments require; the
        // fragment manager adds it to the container itself.
        View view = inflater
                .inflate(R.layout.receiptemailfragment, container, false);
        // InitView returns the same view it was given, even if setup stops part way, because it
        // catches and prints every exception.
        view = InitView(view);
        if (!isOne) {
            loadData();
            isOne = true;
        }

        return view;
    }

    /**
     * 初始化视图
     *
     * @param v
     */
    @SuppressLint("ResourceAsColor")
    private View InitView(View v) {
        // Resets paging to a first page of 20 items with an empty cursor and reads the user GUID
        // and exchange id from preferences, using an empty string when a key is missing. It then
        // attaches the click, long-press, clear, search, pull-to-refresh and load-more listeners.
        // All of this sits in one try block, so an exception prints its trace and leaves the later
        // listeners unattached.
        try {
            // Kept as a string because it is sent as a request parameter. The handler converts it
            // with Integer.valueOf when deciding whether another page may follow.
            pageSize = "20";
            splitValue = "";
            userGuid = SpUtils.getString(getActivity()
                            .getApplicationContext(),
                    "cutoveradGuid", "");//获取该用户ID
            dbName = SpUtils.getString(getActivity()
                            .getApplicationContext(),
                    "cutoverexchangeId", "");
            newOrOld = "1";// 获取最新的数据这个值设置为1如果获取下一页则这个值设置为0
            pullRefreshList = (RefreshLayoutListView) v
                    .findViewById(R.id.listView);
            // The swipe layout and the list view are separate widgets. The swipe layout handles
            // pull-to-refresh and the list view handles load-more at the bottom.
            swip = (SwipeRefreshLayout) v.findViewById(R.id.swip_index);

            // 待办件列表点击监听
            pullRefreshList.setOnItemClickListener(onItemClick);
            // 待办件列表长点击监听
            pullRefreshList.setOnItemLongClickListener(onItemLongClick);

            // The refresh spinner cycles through these four color resources.
            swip.setColorSchemeResources(R.color.swiperefresh_color1,
                    R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                    R.color.swiperefresh_color4);

            // Starting with an empty box puts refresh and load-more in unfiltered mode, because
            // both choose search mode by whether this text is empty.
            editSreach = (EditText) v.findViewById(R.id.et_search);
            editSreach.setText("");

            imgClearSreach = (ImageButton) v.findViewById(R.id.cancel_search);
            // Clearing the search resets to the first page of the unfiltered newest list. The
            // result goes to handler case 1, which replaces the list and dismisses the dialog
            // shown here.
            imgClearSreach.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Creates a new dialog even if one is already showing. The field then points
                    // at the newest dialog, and that is the one the handler dismisses.
                    progressDialog = CustomProgressDialog
                            .createDialog(getActivity());
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    //获取最新的数据
                    newOrOld = "1";
                    // An empty cursor together with newOrOld 1 asks for the newest page, not for
                    // items after a given send date.
                    splitValue = "";
                    editSreach.setText("");// 清空查询
                    // The cursor, sign and type code are read at call time. A reset here therefore
                    // also changes what a later load-more continues from.
                    WebServiceNetworkAccess.getNewestToDealList(pageSize,
                            splitValue, userGuid, sign, dbName, newOrOld, typeCode,
                            new WebService.Callback() {
                                @Override
                                public void handle(String result) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            });
                }
            });

            editSreach
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            boolean handled = false;
                            // A search runs when the keyboard action is Send or when the Enter key
                            // is reported. Soft-keyboard actions may arrive with a null event,
                            // which is treated as a key-up. Other action ids return false and are
                            // left to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEND
                                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                String query = editSreach.getText().toString()
                                        .trim();
                                // 软键盘动作没有按键事件时按抬起处理
                                int action = event != null ? event.getAction() : KeyEvent.ACTION_UP;
                                switch (action) {
                                    case KeyEvent.ACTION_UP:
                                        // The query is already trimmed, so both checks reject the
                                        // same blank input. Blank text sends nothing but is still
                                        // marked handled.
                                        if (!query.equals("") && !query.trim().equals("")) {
                                            progressDialog = CustomProgressDialog
                                                    .createDialog(getActivity());
                                            progressDialog
                                                    .setMessage("正在加载中,请稍后...");
                                            progressDialog.setCancelable(true);
                                            progressDialog.show();
                                            // A new search always starts at the first page. Its
                                            // result goes to case 1, so it replaces the current
                                            // list rather than extending it.
                                            newOrOld = "1";
                                            splitValue = "";
                                            // The search variant sends the query in place of
                                            // typeCode, so its results are not limited by the
                                            // category code.
                                            WebServiceNetworkAccess
                                                    .GetSearchToDealList(
                                                            query,
                                                            pageSize,
                                                            splitValue,
                                                            userGuid,
                                                            sign,
                                                            dbName,
                                                            newOrOld,
                                                            new WebService.Callback() {
                                                                @Override
                                                                public void handle(
                                                                        String result) {
                                                                    Message msg = new Message();
                                                                    msg.what = 1;
                                                                    msg.obj = result;
                                                                    handler.sendMessage(msg);
                                                                }
                                                            });
                                        }
                                        handled = true;
                                        break;
                                    // Key-down events reach this branch. They are consumed without
                                    // a request, so only the key-up of an Enter press searches.
                                    default:
                                        handled = true;
                                        break;
                                }
                            }
                            return handled;
                        }
                    });

            // 下拉刷新监听
            swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                // Pull-to-refresh reloads page one and stays in search mode if the box has text.
                // The text is not trimmed here, so a box holding only spaces sends a search with
                // those spaces, while the editor action would ignore them. No progress dialog is
                // shown; case 1 stops the spinner.
                @Override
                public void onRefresh() {
                    // 获取最新的数据，这个值设置为1如果获取下一页这个值设置为0
                    newOrOld = "1";
                    splitValue = "";
                    // Read fresh on each refresh, so editing the box without pressing Send still
                    // changes which request a refresh makes.
                    String query = editSreach.getText().toString();
                    if ("".equals(query)) {
                        WebServiceNetworkAccess.getNewestToDealList(pageSize,
                                splitValue, userGuid, sign, dbName, newOrOld, typeCode,
                                new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                });
                    } else {
                        WebServiceNetworkAccess.GetSearchToDealList(query,
                                pageSize, splitValue, userGuid, sign, dbName,
                                newOrOld, new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                });
                    }
                }
            });

            // Load-more switches to next-page mode and uses the send date of the last loaded item
            // as the cursor. The result goes to case 0, which appends it. This assumes listData
            // holds at least one item, because an empty list makes get(size - 1) throw
            // IndexOutOfBoundsException.
            pullRefreshList.setLoadMoreListen(new RefreshLayoutListView.OnLoadMore() {

                @Override
                public void loadMore() {
                    newOrOld = "0";
                    // Example: with 20 items loaded, splitValue becomes the send date of item 19
                    // and the next request continues from that point.
                    splitValue = listData.get(listData.size() - 1).getSenddate();
                    String query = editSreach.getText().toString();
                    // As in pull-to-refresh, search mode applies only when the box is not exactly
                    // empty. The query is sent again so the next page stays within the same
                    // search.
                    if ("".equals(query)) {
                        WebServiceNetworkAccess.getNewestToDealList(pageSize,
                                splitValue, userGuid, sign, dbName, newOrOld, typeCode,
                                new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                });
                    } else {
                        WebServiceNetworkAccess.GetSearchToDealList(query,
                                pageSize, splitValue, userGuid, sign, dbName,
                                newOrOld, new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                });
                    }
                }
            });

            // Same next-page request as loadMore, fired by the list footer's text. It also needs a
            // non-empty listData.
            pullRefreshList.SetTextOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    newOrOld = "0";
                    // The cursor is recomputed from the current last row each time, so repeated
                    // clicks after appends keep moving forward.
                    splitValue = listData.get(listData.size() - 1).getSenddate();
                    String query = editSreach.getText().toString();
                    if ("".equals(query)) {
                        WebServiceNetworkAccess.getNewestToDealList(pageSize,
                                splitValue, userGuid, sign, dbName, newOrOld, typeCode,
                                new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                });
                    } else {
                        WebServiceNetworkAccess.GetSearchToDealList(query,
                                pageSize, splitValue, userGuid, sign, dbName,
                                newOrOld, new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                });
                    }
                }
            });

        } catch (Exception ex) {
            // A setup failure is only printed. The fragment still returns the view with whatever
            // listeners were attached before the failure.
            ex.printStackTrace();
        }

        return v;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Full reload. It shows a dialog unless one is already visible, resets paging, gives
        // listData a new empty list and drops the adapter so case 1 creates a fresh one. It then
        // clears the search text and requests the newest list with sign derived from mListType.
        // The result arrives as handler case 1.
        try {
            // Reuses a dialog that is already showing, so overlapping loads do not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CustomProgressDialog
                        .createDialog(getActivity());
                progressDialog.setMessage("正在加载中,请稍后...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            // 请求数据
            newOrOld = "1";
            splitValue = "";
            // The new list object is bound only when case 1 creates the new adapter. Until that
            // reply arrives, the old adapter keeps showing its own list.
            listData = new ArrayList<DBJ>();
            adapter = null;
            // Clearing the box puts later refresh and load-more calls in unfiltered mode.
            editSreach.setText("");

            // List types 0 and 1 differ only in the sign they store and send. Both request the
            // first page with the same paging and type code.
            if (mListType == 0) {
                sign = "0";
                WebServiceNetworkAccess.getNewestToDealList(pageSize,
                        splitValue, userGuid, sign, dbName, newOrOld, typeCode,
                        new WebService.Callback() {
                            @Override
                            public void handle(String result) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        });
            } else if (mListType == 1) {
                sign = "1";
                // 请求数据
                WebServiceNetworkAccess.getNewestToDealList(pageSize,
                        splitValue, userGuid, sign, dbName, newOrOld, typeCode,
                        new WebService.Callback() {
                            @Override
                            public void handle(String result) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 列表-点击事件
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            // Opening an item first marks it read and then fetches its details. The read update
            // runs only when the network is connected and isnew is 1: the server's reply is
            // ignored, the local item is set to 0, and only the clicked row is recolored. The
            // detail request is sent whether or not the network check passed.
            try {

                // adapter stays null until the first list result arrives. A click before then
                // throws, and the catch below prints it.
                onclickDbj = (DBJ) adapter.getItem(position);
                // 更新是否已读
                if (NetworkUtils.isConnected(getActivity())) {
                    if ("1".equals(onclickDbj.getIsnew())) {
                        // The exchange id is read from preferences again here, not from dbName, so
                        // both come from the same key.
                        WebServiceNetworkAccess.UpdateIsNew(
                                onclickDbj.getGuid(),
                                SpUtils.getString(getActivity()
                                        .getApplicationContext(), "cutoverexchangeId",
                                        ""), new WebService.Callback() {
                                    @Override
                                    public void handle(String result) {

                                    }
                                });

                        // Set locally right away, so the detail extras later carry 0 for this item
                        // even if the server update does not succeed.
                        onclickDbj.setIsnew("0");

                        // 只刷新被点击的那一项
                        dbj_Title = ((TextView) view
                                .findViewById(R.id.dbjtitle));
                        dbj_Content = ((TextView) view
                                .findViewById(R.id.dbjdepartment));
                        dbj_Time = ((TextView) view
                                .findViewById(R.id.dbjtimeout));
                        // 显示为已读的颜色
                        dbj_Title.setTextColor(Color.BLACK);
                        // Black title and content with a gray time are the read style, applied
                        // straight to this row's views.
                        dbj_Content.setTextColor(Color.BLACK);
                        dbj_Time.setTextColor(Color.GRAY);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "网络连接异常", Toast.LENGTH_SHORT)
                            .show();
                }

                // 判断是否是外部系统来源 0为本协同
                if (onclickDbj.getIsout().equals("0")) {
                    // 获取本系统件详情
                    progressDialog = CustomProgressDialog
                            .createDialog(getActivity());
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // Items from this system fetch their details directly by GUID, sending the
                    // exchange id and the platform string android. Case 10 receives the XML with
                    // an empty external url.
                    WebServiceNetworkAccess.GetTodealMutiInfoByGUID(
                            onclickDbj.getGuid(), SpUtils.getString(getActivity(),
                                    "cutoverexchangeId", ""), "android", "",
                            new WebService.Callback() {
                                @Override
                                public void handle(String result) {
                                    Bundle userData = new Bundle();
                                    userData.putString("result", result);
                                    userData.putString("outurl", "");
                                    Message msg = new Message();
                                    msg.setData(userData);
                                    msg.what = 10;
                                    handler.sendMessage(msg);
                                }
                            });
                } else {
                    // Items from an external system take two requests. GetSignUrl returns the
                    // external address (case 12), and GetEmailInfo then fetches flow details from
                    // it, which also end in case 10 with the url filled in. The dialog shown here
                    // stays up across both steps until case 10 or a failure in case 12 dismisses
                    // it.
                    progressDialog = CustomProgressDialog
                            .createDialog(getActivity());
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // 获取外部提交地址
                    WebServiceNetworkAccess.GetSignUrl(onclickDbj.getGuid(),
                            Constants.WEB_SERVICE_URL, onclickDbj.getIsout(),
                            new WebService.Callback() {
                                @Override
                                public void handle(String result) {
                                    Bundle userData = new Bundle();
                                    // The item travels in the bundle so that case 12 can hand it
                                    // to GetEmailInfo.
                                    userData.putSerializable("dbj", onclickDbj);
                                    userData.putString("isnew",
                                            onclickDbj.getIsnew());
                                    userData.putString("result", result);
                                    Message msg = new Message();
                                    msg.what = 12;
                                    msg.setData(userData);
                                    handler.sendMessage(msg);
                                }
                            });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * 列表-长按事件
     */
    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, final View view,
                                       final int position, long arg3) {
            // Chooses the long-press menu from sign and the item's flags. With sign 0 the menu has
            // three actions, and the first reads 取消要件 when istop is 1 or 急要件 otherwise. Type 290
            // picks the note arrays, which hold the same labels. With any other sign, including
            // null, only 删除 is offered.
            try {
                String[] menuItems = new String[]{"急要件", "办结", "删除"};
                String[] topMenuItems = new String[]{"取消要件", "办结", "删除"};
                String[] deleteMenuItems = new String[]{"删除"};

                String[] noteMenuItems = new String[]{"急要件", "办结", "删除"};
                String[] noteTopMenuItems = new String[]{"取消要件", "办结", "删除"};

                final DBJ dj = (DBJ) adapter.getItem(position);
                if ("0".equals(sign)) {
                    // getIstop is compared directly, so a null istop throws and the catch below
                    // skips the menu.
                    if (dj.getIstop().equals("1")) {
                        if ("290".equals(dj.getType())) {
                            if (noteTopMenuItems != null)
                                MenuKeyDown(noteTopMenuItems, position, view);
                        } else {
                            if (topMenuItems != null)
                                MenuKeyDown(topMenuItems, position, view);
                        }
                    } else {
                        if ("290".equals(dj.getType())) {
                            if (noteMenuItems != null)
                                MenuKeyDown(noteMenuItems, position, view);
                        } else {
                            if (menuItems != null)
                                MenuKeyDown(menuItems, position, view);
                        }
                    }
                } else {
                    // Lists other than sign 0 allow only deletion.
                    MenuKeyDown(deleteMenuItems, position, view);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        }
    };

    /**
     * Runs every UI step for request results. Callbacks post here instead of touching views, and
     * this no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     * Each case runs inside the try, so an exception in one prints a trace and the rest of that
     * case is skipped.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case 0: // 下一页刷新列表要求，显示下一页内容
                        // A reply counts as a usable page when it is not null, not anyType
                        // (treated throughout as a connection failure), not empty and not an empty
                        // <root />.
                        if (msg.obj != null && msg.obj.toString() != null
                                && !msg.obj.equals("anyType")
                                && !msg.obj.toString().equals("")
                                && !msg.obj.toString().equals("<root />")) {
                            // 解析数据
                            List<DBJ> beans = ParseEmialXMl(msg.obj.toString());
                            // The page-size test: with pageSize 20, a reply of 20 items passes
                            // false to onLoadComplete and a reply of 13 items passes true, so only
                            // a short page reports completion.
                            if (beans.size() >= Integer.valueOf(pageSize)) {
                                pullRefreshList.onLoadComplete(false);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                            pullRefreshList.onLoadCompleteClick(false);
                            // Appends after the existing rows. The cursor for the next request is
                            // taken from the new last row when load-more fires again.
                            listData.addAll(beans);
                            if (adapter == null) {
                                adapter = new DBJAdapter(getActivity(), listData);
                                // The first result after loadData creates the adapter here and
                                // binds it to the list view.
                                pullRefreshList.setAdapter(adapter);
                            } else {
                                // 刷新列表
                                adapter.UpData(listData);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (msg.obj != null && msg.obj.toString() != null
                                && (msg.obj.toString().equals("") || msg.obj.toString().equals("<root />"))) {
                            // 数据下载结束，关闭列表进度条并设置为默认
                            // 关闭进度条
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The fields still hold first-page values here only if a first-page
                            // reset ran after this load-more was sent. An empty reply then empties
                            // the list and binds a new adapter; otherwise it only ends paging.
                            if (splitValue.equals("") && newOrOld.equals("1")) {
                                pullRefreshList.onLoadComplete(true);
                                listData.clear();
                                adapter = new DBJAdapter(getActivity(), listData);
                                pullRefreshList.setAdapter(adapter);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                        } else {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // 连接异常无法获取数据
                            if (msg.obj.toString() != null
                                    && msg.obj.toString().equals("anyType")) {
                                pullRefreshList.onLoadComplete(true);
                                pullRefreshList.onLoadCompleteClick(true);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    getResources().getString(
                                            R.string.abnormal), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Dismissed again at the end of the case, so the dialog is closed on every
                        // branch, including the append branch that does not close it itself.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:// 刷新结束,显示第一页内容
                        // Stops the pull-to-refresh spinner first, because loadData, search,
                        // clear, refresh and UpDataList all report through this case.
                        swip.setRefreshing(false);// 结束刷新动画
                        if (msg.obj != null && msg.obj.toString() != null
                                && !msg.obj.equals("anyType")
                                && !msg.obj.toString().equals("")
                                && !msg.obj.toString().equals("<root />")) {
                            // 解析数据
                            List<DBJ> beans = ParseEmialXMl(msg.obj.toString());
                            // Clears and refills the existing list object, so an adapter already
                            // holding it sees the new rows. UpData is still passed the list before
                            // the redraw.
                            listData.clear();
                            if (beans.size() >= Integer.valueOf(pageSize)) {
                                // Same test as case 0: a full page of 20 passes false and a
                                // shorter page passes true.
                                pullRefreshList.onLoadComplete(false);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                            // Resets the footer click state after a successful load.
                            pullRefreshList.onLoadCompleteClick(false);
                            listData.addAll(beans);
                            if (adapter == null) {
                                adapter = new DBJAdapter(getActivity(), listData);
                                pullRefreshList.setAdapter(adapter);
                            } else {

                                // When UpDataList has replaced listData with a new object, this
                                // call hands the new list to the existing adapter.
                                adapter.UpData(listData);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (msg.obj != null && msg.obj.toString() != null
                                && (msg.obj.toString().equals("") || msg.obj.toString().equals("<root />"))) {
                            // An empty reply shows an empty list and creates the adapter if this
                            // is the first result.
                            pullRefreshList.onLoadComplete(true);
                            listData.clear();
                            if (adapter == null) {
                                adapter = new DBJAdapter(getActivity(), listData);
                                pullRefreshList.setAdapter(adapter);
                            } else {
                                adapter.UpData(listData);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // 读取数据异常
                            pullRefreshList.onLoadComplete(true);
                            // Only a toast is shown here, and the list keeps its previous
                            // contents.
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    getResources().getString(
                                            R.string.abnormal), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Closes the dialog on every branch, whichever request opened it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 2:
                        // Case 2 follows a successful menu action whose callback has already
                        // changed listData and called UpData. It redraws the list and shows the
                        // success text from obj.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity().getApplicationContext(),
                                (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Case 3 reports a failed action or download with the text from obj and
                        // closes any dialog.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity().getApplicationContext(),
                                (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        // Case 4 reloads the list, with the string in obj selecting sign 0 or 1.
                        UpDataList((String) msg.obj);
                        break;
                    case 5:
                        // Case 5 appends a page like case 0, but on an empty reply it always ends
                        // paging and adds a no-more-data toast when a cursor was in use.
                        if (msg.obj.toString() != null
                                && !msg.obj.equals("anyType")
                                && !msg.obj.toString().equals("")
                                && !msg.obj.toString().equals("<root />")) {
                            // 解析数据
                            List<DBJ> beans = ParseEmialXMl(msg.obj.toString());
                            // Same full-page test against pageSize, so a reply of 20 items passes
                            // false.
                            if (beans.size() >= Integer.valueOf(pageSize)) {
                                pullRefreshList.onLoadComplete(false);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                            pullRefreshList.onLoadCompleteClick(false);
                            listData.addAll(beans);
                            if (adapter == null) {
                                adapter = new DBJAdapter(getActivity(), listData);
                                pullRefreshList.setAdapter(adapter);
                            } else {
                                adapter.UpData(listData);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (msg.obj.toString() != null
                                && (msg.obj.toString().equals("") || msg.obj.toString().equals("<root />"))) {
                            // 数据下载结束，关闭列表进度条并设置为默认
                            // 关闭进度条
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Both branches end paging. The toast appears only when splitValue is
                            // not empty, meaning the empty reply answered a next-page request.
                            if (splitValue.equals("")) {
                                pullRefreshList.onLoadComplete(true);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        "没有更多的数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 读取数据异常,或者没有数据
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (msg.obj.toString() != null
                                    && msg.obj.toString().equals("anyType")) {
                                pullRefreshList.onLoadComplete(true);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }

                            // Unusable replies other than an empty page show the abnormal-data
                            // message.
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    getResources().getString(
                                            R.string.abnormal), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 6:// 获取外部系统提交地址
                        // Case 6 opens OutDBJProcessActivity with the clicked item, the external
                        // url and sign when a url arrives. anyType gives a retry message, and an
                        // empty or null url says the item is not supported on mobile.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String urlData = (String) msg.obj;
                        if (urlData != null && !urlData.equals("anyType")
                                && !urlData.equals("")) {
                            Intent intent = new Intent();
                            intent.putExtra("dbj", onclickDbj);
                            intent.putExtra("outsysurl", urlData);
                            intent.putExtra("sign", sign);
                            intent.setClass(getActivity()
                                            .getApplicationContext(),
                                    OutDBJProcessActivity.class);
                            startActivity(intent);
                        } else {
                            if (urlData != null && urlData.equals("anyType")) {
                                Toast.makeText(
                                        getActivity(),
                                        "获取外系统流程件信息失败，请重新获取",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        "该信息暂不支持移动办公",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 7:// 转收文
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Case 7 reads the transfer result from the bundle, not from obj.
                        String StrZSW = msg.getData().getString("result");
                        if (StrZSW != null && !StrZSW.equals("")
                                && !StrZSW.equals("anyType")) {
                            // 0 means the transfer failed, and any other non-empty text counts as
                            // success.
                            if (StrZSW.equals("0")) {
                                Toast.makeText(
                                        getActivity(),
                                        "转收文失败",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        "转收文成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    "网络异常，转收文失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // The finish step runs in every outcome, including a network failure, for
                        // the position carried in the bundle.
                        RemoveEmailToDeail(msg.getData().getInt("position"));
                        break;
                    case 8:// 转督查
                        // Case 8 mirrors case 7 for a supervision transfer and ends with the same
                        // unconditional finish step.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        String noteXML = msg.getData().getString("result");
                        if (noteXML != null && !noteXML.equals("")
                                && !noteXML.equals("anyType")) {
                            if (noteXML.equals("0")) {
                                Toast.makeText(getActivity().getApplicationContext(), "转督查失败",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "转督查成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "转督查失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        RemoveEmailToDeail(msg.getData().getInt("position"));
                        break;
                    case 9:// 办结后刷新列表
                        // Case 9 receives the finish result from RemoveEmailToDeail. 1 reloads the
                        // sign-0 list through UpDataList, other text reports that the list refresh
                        // failed, and empty or anyType reports a network failure.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String tostr = (String) msg.obj;
                        if (tostr != null && !tostr.equals("")
                                && !tostr.equals("anyType")) {

                            if (tostr.equals("1")) {
                                UpDataList("0");
                            } else {
                                Toast.makeText(getActivity(),
                                        "转收文成功，列表刷新失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "网络异常,转收文失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 10:
                        // Case 10 carries detail XML in the bundle. It comes either from the
                        // own-system detail request, with an empty outurl, or from GetEmailInfo,
                        // with the external url.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Bundle b10 = msg.getData();
                        String strxml10 = b10.getString("result");
                        String outUrl = b10.getString("outurl");

                        if (strxml10 != null && !strxml10.equals("")
                                && !strxml10.equals("anyType")) {
                            //跳转页面

                            String REGISTERCODE = SpUtils.getString(getActivity(),"cutoverregistercode","");
                            if ("1"=="3" && !REGISTERCODE.equals("")) {
                                List<A_DBJ> dataSet = ResolveXML.parse_A_DBJ(strxml10);
                                if (dataSet.get(0).getIsqianpi() != null && dataSet.get(0).getIsqianpi().equals("1")) {
                                    DownLoadQianpiFile(dataSet.get(0), outUrl);
                                } else {
                                    Intent it = new Intent();
                                    it.putExtra("dbj", onclickDbj);
                                    it.putExtra("dbj_weidu", onclickDbj.getIsnew());
                                    it.putExtra("sign", sign);
                                    it.putExtra("outsysurl", outUrl);
                                    it.putExtra("xml", strxml10);
                                    it.setClass(getActivity()
                                                    .getApplicationContext(),
                                            DBJDetailActivity.class);
                                    startActivity(it);
                                }
                            } else {
                                // Opens DBJDetailActivity with the clicked item, its current read
                                // flag, sign, the external url and the raw detail XML.
                                Intent it = new Intent();
                                it.putExtra("dbj", onclickDbj);
                                it.putExtra("dbj_weidu", onclickDbj.getIsnew());
                                it.putExtra("sign", sign);
                                it.putExtra("outsysurl", outUrl);
                                it.putExtra("xml", strxml10);
                                it.setClass(getActivity()
                                                .getApplicationContext(),
                                        DBJDetailActivity.class);
                                startActivity(it);
                            }
                        } else {
                            // An empty, null or anyType detail reply opens nothing and only shows
                            // a long toast.
                            Toast.makeText(getActivity(), "获取数据失败！",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 11:
                        // Case 11 follows a successful signing-file download. It opens
                        // OpenDJPdfActivity with the local file path, file name, url, flow
                        // opinions, attachments, sign and the assembled DBJInfo.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Bundle b11 = msg.getData();
                        Intent i11 = new Intent();
                        i11.setClass(getActivity(), OpenDJPdfActivity.class);
                        i11.putExtra("filePath", b11.getString("pdfPath"));
                        i11.putExtra("pdfName", b11.getString("pdfName"));
                        i11.putExtra("outurl", b11.getString("outurl"));
                        i11.putExtra("flowopinion",
                                b11.getSerializable("flowopinion"));
                        i11.putExtra("attachment",
                                b11.getSerializable("attachment"));
                        i11.putExtra("sign", sign);
                        i11.putExtra("dbinfo", b11.getSerializable("dbinfo"));
                        startActivity(i11);
                        break;
                    case 12:
                        // Case 12 handles the external address. Null or anyType means the request
                        // failed and an empty string means no address is configured; both close
                        // the dialog. Any other text continues to GetEmailInfo with the item from
                        // the bundle, leaving the dialog open for case 10.
                        Bundle b12 = msg.getData();
                        String result12 = b12.getString("result");
                        if (result12 != null && !result12.equals("anyType")) {
                            if (result12.equals("")) {
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(getActivity(), "此外系统件未配置相关地址",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                GetEmailInfo((DBJ) b12.getSerializable("dbj"), result12);
                            }
                        } else {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "获取外系统地址失败",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached after every case, including ones whose exception was caught above.
            super.handleMessage(msg);
        }
    };

    /**
     * 解析邮件字符串
     *
     * @param xml
     */
    public List<DBJ> ParseEmialXMl(String xml) throws Exception {
        // Builds DBJ items by SAX-parsing the reply with EmailListParser, which fills the list it
        // is given. A null string throws NullPointerException before any parsing. A parse error is
        // printed and swallowed, so malformed XML returns whatever the parser had added to the
        // list, possibly nothing.
        if (xml == null) {
            throw new NullPointerException();
        }
        List<DBJ> dataSet = new ArrayList<DBJ>();
        EmailListParser bp = new EmailListParser(dataSet);
        try {
            XmlUtils.saxParse(xml, bp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataSet;
    }

    /**
     * 转义要放进XML的文本
     */
    private static String escapeXml(String value) {
        // Escapes markup characters such as <, > and & with TextUtils.htmlEncode so that an item
        // title cannot break the request XML. null stays null, and concatenation then writes it as
        // the text null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Shows the action dialog for one row and maps the chosen label to a request. Each action
     * first checks the network and builds the same user XML, then sends it with the item GUID. A
     * reply of 1 updates listData inside the callback and posts case 2, and other non-empty text
     * posts case 3. Empty or anyType replies post nothing, so the list stays as it was.
     */
    private void MenuKeyDown(String[] menuItems, final int position,
                             final View view) {
        try {
            // Read once when the menu opens, so every action applies to the item that was
            // long-pressed.
            final DBJ dbj = (DBJ) adapter.getItem(position);
            Dialog alertDialog = new AlertDialog.Builder(ReceiptEmail.this
                    .getActivity()).setTitle("请选择操作").setIcon(R.drawable.i03_2)
                    .setItems(menuItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (menuItems[which] == "删除") {
                                if (NetworkUtils.isConnected(ReceiptEmail.this.getActivity())) {
                                    String userXml;
                                    // Resulting shape:
                                    // <root><userguid>G</userguid><username>N</username><devicename>D</devicename><title>T</title></root>,
                                    // where G and N come from preferences and D from Constants.
                                    userXml = "<root>";
                                    userXml = userXml
                                            + "<userguid>"
                                            + SpUtils.getString(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "cutoveradGuid", "") + "</userguid>";
                                    userXml = userXml
                                            + "<username>"
                                            + SpUtils.getString(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "cutoverdisplayName",
                                            "") + "</username>";
                                    userXml = userXml
                                            + "<devicename>" + Constants.mobileName
                                            + "</devicename>";
                                    userXml = userXml + "<title>" + escapeXml(dbj.getTitle())
                                            + "</title>";
                                    userXml = userXml + "</root>";
                                    // Delete uses dbName from InitView as the database.
                                    WebServiceNetworkAccess.DeleteToDealByGuid(
                                            dbj.getGuid(), dbName,
                                            userXml,
                                            new WebService.Callback() {
                                                @Override
                                                public void handle(String result) {
                                                    if (result != null
                                                            && !result.equals("")
                                                            && !result.equals("anyType")) {
                                                        if ("1".equals(result)) {
                                                            // Removes the row by the position captured when the
                                                            // menu opened. The list must not have been reloaded
                                                            // or reordered since then.
                                                            listData.remove(position);
                                                            adapter.UpData(listData);
                                                            Message msg = new Message();
                                                            msg.what = 2;
                                                            msg.obj = "删除成功";
                                                            handler.sendMessage(msg);
                                                        } else {
                                                            Message msg = new Message();
                                                            msg.what = 3;
                                                            msg.obj = "删除失败";
                                                            handler.sendMessage(msg);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "网络连接异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (menuItems[which] == "办结") {
                                if (NetworkUtils.isConnected(getActivity()
                                        .getApplicationContext())) {
                                    String userXml;
                                    userXml = "<root>";
                                    userXml = userXml
                                            + "<userguid>"
                                            + SpUtils.getString(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "cutoveradGuid", "") + "</userguid>";
                                    userXml = userXml
                                            + "<username>"
                                            + SpUtils.getString(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "cutoverdisplayName",
                                            "") + "</username>";
                                    userXml = userXml
                                            + "<devicename>" + Constants.mobileName
                                            + "</devicename>";
                                    userXml = userXml + "<title>" + escapeXml(dbj.getTitle())
                                            + "</title>";
                                    userXml = userXml + "</root>";
                                    // Finish uses the same request as RemoveEmailToDeail, and on
                                    // success removes the row the same way delete does.
                                    WebServiceNetworkAccess.UpdateFinishDealList(
                                            dbj.getGuid(), dbName,
                                            userXml,
                                            new WebService.Callback() {
                                                @Override
                                                public void handle(String result) {
                                                    if (result != null
                                                            && !result.equals("")
                                                            && !result.equals("anyType")) {
                                                        if ("1".equals(result)) {
                                                            listData.remove(position);
                                                            adapter.UpData(listData);
                                                            Message msg = new Message();
                                                            msg.what = 2;
                                                            msg.obj = "办结成功";
                                                            handler.sendMessage(msg);
                                                        } else {
                                                            Message msg = new Message();
                                                            msg.what = 3;
                                                            msg.obj = "办结失败";
                                                            handler.sendMessage(msg);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(getActivity()
                                                    .getApplicationContext(),
                                            "网络连接异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (menuItems[which] == "急要件"
                                    || menuItems[which] == "取消要件") {
                                if (NetworkUtils.isConnected(getActivity()
                                        .getApplicationContext())) {
                                    String userXml;
                                    userXml = "<root>";
                                    userXml = userXml
                                            + "<userguid>"
                                            + SpUtils.getString(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "cutoveradGuid", "") + "</userguid>";
                                    userXml = userXml
                                            + "<username>"
                                            + SpUtils.getString(
                                            getActivity()
                                                    .getApplicationContext(),
                                            "cutoverdisplayName",
                                            "") + "</username>";
                                    userXml = userXml
                                            + "<devicename>" + Constants.mobileName
                                            + "</devicename>";
                                    userXml = userXml + "<title>" + escapeXml(dbj.getTitle())
                                            + "</title>";
                                    userXml = userXml + "</root>";
                                    // Sends the item's current istop value with its GUID. On
                                    // success the local flag becomes 1 for 急要件 and 0 for 取消要件, and
                                    // the toast text is the label followed by 成功 or 失败.
                                    WebServiceNetworkAccess.UpdateIsTop(
                                            dbj.getGuid(), dbj.getIstop(),
                                            userXml, new WebService.Callback() {
                                                @Override
                                                public void handle(String result) {
                                                    if (result != null
                                                            && !result.equals("")
                                                            && !result.equals("anyType")) {
                                                        if ("1".equals(result)) {
                                                            // The label that was chosen, not the earlier server
                                                            // value, decides the new local flag.
                                                            if (menuItems[which] == "急要件") {
                                                                listData.get(position)
                                                                        .setIstop("1");
                                                            } else {
                                                                listData.get(position)
                                                                        .setIstop("0");
                                                            }

                                                            adapter.UpData(listData);
                                                            Message msg = new Message();
                                                            msg.what = 2;
                                                            msg.obj = menuItems[which]
                                                                    + "成功";
                                                            handler.sendMessage(msg);
                                                        } else {
                                                            Message msg = new Message();
                                                            msg.what = 3;
                                                            msg.obj = menuItems[which]
                                                                    + "失败";
                                                            handler.sendMessage(msg);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(getActivity()
                                                    .getApplicationContext(),
                                            "网络连接异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // Touching outside closes the menu, just as the cancel button does.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 列表刷新
     *
     * @param str 列表的状态
     */
    private void UpDataList(String str) throws Exception {
        // 请求数据
        newOrOld = "1";
        // Reloads the first page for the list selected by str, 0 or 1, and sets sign to match;
        // results go to case 1. listData gets a new empty list but the adapter is kept, so case 1
        // passes the new list to UpData. Any other str leaves sign unchanged and sends no request,
        // after the list has already been replaced.
        splitValue = "";
        listData = new ArrayList<DBJ>();
        if (str.equals("0")) {
            sign = "0";
            WebServiceNetworkAccess.getNewestToDealList(pageSize, splitValue,
                    userGuid, sign, dbName, newOrOld, typeCode,
                    new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    });
        } else if (str.equals("1")) {
            sign = "1";
            // 请求数据
            WebServiceNetworkAccess.getNewestToDealList(pageSize, splitValue,
                    userGuid, sign, dbName, newOrOld, typeCode,
                    new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    });
        }
    }

    /**
     * 办结选中的条目，完成后刷新列表
     *
     * @param position 选中的条目
     * @throws Exception
     */
    private void RemoveEmailToDeail(final int position) throws Exception {
        // Finishes the item at the given position with the same user XML as the menu actions. It
        // reads the exchange id from preferences rather than dbName and reports through case 9,
        // which reloads the list on success. Because it uses adapter.getItem, the position must
        // still be valid when the case 7 or 8 result arrives.
        final DBJ dbj = (DBJ) adapter.getItem(position);
        String userXml;
        userXml = "<root>";
        userXml = userXml
                + "<userguid>"
                + SpUtils.getString(getActivity(),
                "cutoveradGuid", "") + "</userguid>";
        userXml = userXml
                + "<username>"
                + SpUtils.getString(getActivity(),
                "cutoverdisplayName", "") + "</username>";
        userXml = userXml + "<devicename>" + Constants.mobileName
                + "</devicename>";
        userXml = userXml + "<title>" + escapeXml(dbj.getTitle()) + "</title>";
        userXml = userXml + "</root>";

        // Whatever the reply is, it goes to case 9, which decides whether to reload.
        WebServiceNetworkAccess.UpdateFinishDealList(dbj.getGuid(),
                SpUtils.getString(getActivity(),
                        "cutoverexchangeId", ""), userXml,
                new WebService.Callback() {
                    @Override
                    public void handle(String result) {
                        Message msg = new Message();
                        msg.what = 9;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 获取流程信息
     *
     * @param OutUrl 外部系统网址
     */
    private void GetEmailInfo(final DBJ dbj, final String OutUrl) {
        // Second step for external items. It requests flow and file details from the external
        // address using the item's file GUID and type plus the user's name and GUID from
        // preferences. The reply goes to case 10 with the address as outurl, and isnew is read
        // from onclickDbj, not from dbj.
        String username = SpUtils.getString(getActivity(), "cutoverdisplayName", "");
        String userguid = SpUtils.getString(getActivity(), "cutoveradGuid", "");

        WebServiceNetworkAccess.GetFlowFileInfo(dbj.getFileguid(),
                dbj.getType(), username, userguid, OutUrl,
                new WebService.Callback() {
                    @Override
                    public void handle(String result) {
                        Bundle b = new Bundle();
                        b.putSerializable("dbj", dbj);
                        b.putString("isnew", onclickDbj.getIsnew());
                        b.putString("result", result);
                        b.putString("outurl", OutUrl);
                        Message msg = new Message();
                        msg.what = 10;
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 下载电子签批文件
     */
    private void DownLoadQianpiFile(final A_DBJ DBdata, final String outurl) {
        // Downloads the signing PDF on a background thread and opens it through case 11. It needs
        // external storage to be mounted; otherwise it only shows a toast. A dialog is shown
        // unless one is already visible, and case 11 or the failure path in case 3 closes it.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断SdCar是否存在
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CustomProgressDialog
                        .createDialog(getActivity());
                progressDialog.setMessage("正在加载中,请稍后...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            // The download runs off the main thread and reaches the UI only through handler
            // messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String root = Environment.getExternalStorageDirectory()
                                .getAbsolutePath();

                        // Each signing file gets its own folder, for example
                        // <storage>/jhoaMobile/temp/<qianpiguid>/, so files from different items
                        // stay apart.
                        String filePath = root + "/jhoaMobile/temp/"
                                + DBdata.getQianpiguid() + "/";

                        String pdfPath = SysExitUtil.DownLoadingPdf(
                                DBdata.getQianpiurl(), filePath, false);

                        // An empty returned path is treated as a failure, the same as an
                        // exception.
                        if (pdfPath.equals("")) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "文件下载失败";
                            handler.sendMessage(msg);
                        } else {
                            // DBJInfo merges the clicked list item (GUID, title, urgent flag,
                            // sender name) with the parsed detail record for all other fields. It
                            // is passed to the PDF screen as dbinfo.
                            DBJInfo info = new DBJInfo();
                            info.setGuid(onclickDbj.getGuid());
                            info.setTitle(onclickDbj.getTitle());
                            info.setIstop(onclickDbj.getIstop());
                            info.setReceivePerson(DBdata.getReceivePerson());
                            info.setSendPerson(onclickDbj.getSendperson());
                            info.setReceivepersonguid(DBdata
                                    .getReceivepersonguid());
                            info.setSendpersonGuid(DBdata.getSendpersonGuid());
                            info.setSendDate(DBdata.getSendDate());
                            info.setType(DBdata.getType());
                            info.setFileGUID(DBdata.getFileGUID());
                            info.setFlowGUID(DBdata.getFlowGUID());
                            info.setSign(DBdata.getSign());
                            info.setContent(DBdata.getContent());
                            info.setSendflag(DBdata.getSendflag());
                            info.setFlowsign(DBdata.getFlowsign());
                            info.setParentguid(DBdata.getParentguid());
                            info.setSysflag(DBdata.getSysflag());
                            info.setIsqianpi(DBdata.getIsqianpi());
                            info.setQianpiurl(DBdata.getQianpiurl());
                            info.setQianpiguid(DBdata.getQianpiguid());

                            Bundle b = new Bundle();
                            b.putString("pdfName", new File(pdfPath).getName());
                            b.putSerializable("dbinfo", info);
                            // Flow opinions and attachments are stored as their lists cast to
                            // Serializable. A null holder throws and ends in the case 3 failure
                            // below.
                            b.putSerializable("flowopinion",
                                    (Serializable) DBdata.getFlowopinion()
                                            .getList());
                            b.putSerializable("attachment", (Serializable) DBdata
                                    .getAttachment().getList());
                            b.putString("pdfPath", pdfPath);
                            b.putString("outurl", outurl);
                            Message msg = new Message();
                            msg.setData(b);
                            msg.what = 11;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception ex) {
                        // Any failure in the thread, including a missing detail field, becomes the
                        // same download-failed message.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "文件下载失败";
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            Toast.makeText(getActivity(), "未检测到存储卡无法下载文件",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static flag lets the next view this fragment creates run loadData
        // automatically again.
        isOne = false;
    }
}
