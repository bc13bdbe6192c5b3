/*
 * Shows a pull-to-refresh, paged list of pending items (DBJ) fetched from a web service and opens
 * the detail screen of a tapped item. onCreate reads the intent extras and the stored account ids,
 * builds the views and sends the first request. sign picks the source: "2" queries by sendGuid and
 * "3" uses the top-level list. The web-service callbacks that return data only wrap the result in
 * a Message for handler, which does all UI work: 0 replaces the list, 1 appends a page, 10 opens
 * the detail, 12 opens a downloaded PDF and 3 shows an error. splitValue and newOrOld are paging
 * state written by refresh and load-more and read back when an empty page arrives.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.DBJAdapter;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.ui.RefreshLayoutListView;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles only the back bar through onClick; list item taps go through the onItemClick field
 * instead.
 */
public class DBJActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayoutListView pullRefreshList;
    private DBJAdapter adapter = null;
    private TextView textTitle;
    private LinearLayout linBack;
    private TextView dbj_Title;// 待办件的标题
    private TextView dbj_Content;// 待办件的发送人
    private TextView dbj_Time;// 待办件的发送时间
    private CustomProgressDialog progressDialog;
    /**
     * Backing list handed to DBJAdapter; handler clears and refills it or appends to it, and
     * load-more reads its last element as the paging cursor.
     */
    private List<DBJ> dataSet;
    /**
     * Item from the most recent tap; handler case 10 reads this field when the detail response
     * arrives, so it names the latest tap, not the request that was sent.
     */
    private DBJ onclickDbj;
    private String strTitle;
    /**
     * Selects the data source: "2" lists items by sendGuid and "3" uses the top-level query; any
     * other value sends no list request at all.
     */
    private String sign;
    private String sendGuid;
    /**
     * Paging cursor: empty for a first page, otherwise the send date of the last loaded item; the
     * empty-result branches of handler use it to choose between the "no data" and "no more data"
     * toasts.
     */
    private String splitValue;
    /**
     * adGuid goes to both list queries, while exchageId is passed only to the sendGuid query and
     * to the read and detail calls.
     */
    private String adGuid;
    private String exchageId;
    /**
     * Direction flag sent with the sendGuid query and with top-level load-more: "1" for a fresh
     * first page, "0" for a load-more page.
     */
    private String newOrOld;
    private SwipeRefreshLayout swip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbj);
        //显示提示框,请稍等...
        progressDialog = CustomProgressDialog.createDialog(DBJActivity.this);
        progressDialog.setMessage("正在加载中,请稍后...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Registered with SysExitUtil here and removed again in onDestroy, so the two calls must
        // stay paired.
        SysExitUtil.AddActivity(this);
        strTitle = getIntent().getStringExtra("fromType");
        sign = getIntent().getStringExtra("sign");
        sendGuid = getIntent().getStringExtra("sendGuid");
        dataSet = new ArrayList<DBJ>();
        // Both ids fall back to "" when nothing is stored under the cutover keys.
        adGuid = SpUtils.getString(DBJActivity.this, "cutoveradGuid", "");
        exchageId = SpUtils.getString(DBJActivity.this, "cutoverexchangeId", "");
        splitValue = "";
        newOrOld = "1";
        // A missing "sign" extra makes sign.equals throw after InitView has run; this catch
        // absorbs it, and then no request is sent and the dialog stays shown.
        try {
            InitView();
            if (sign.equals("2")) {
                // The answer comes back as what 0, which replaces the whole list.
                WebServiceNetworkAccess.GetToDealListBySendGuid(sendGuid, "20", splitValue, adGuid, sign, exchageId, newOrOld, new WebService.Callback() {
                    @Override
                    public void handle(String result) {
                        Message msg_ = new Message();
                        msg_.what = 0;
                        msg_.obj = result;
                        handler.sendMessage(msg_);
                    }
                });
            } else if (sign.equals("3")) {
                // Uses literal "" and "1" where the sendGuid query uses the fields, but they match
                // the fields' first-page values.
                WebServiceNetworkAccess.GetToDealListByTop("20", "", adGuid, "1", "1", new WebService.Callback() {
                    @Override
                    public void handle(String result) {
                        Message msg_ = new Message();
                        msg_.what = 0;
                        msg_.obj = result;
                        handler.sendMessage(msg_);
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Wires the back bar, the item click listener, the swipe spinner colours and the refresh and
     * load-more listeners; it must run before any request so handler finds the views.
     */
    private void InitView() throws Exception {
        linBack = (LinearLayout) findViewById(R.id.LinTopBack);
        linBack.setOnClickListener(this);
        textTitle = (TextView) findViewById(com.gxz.R.id.title);
        textTitle.setText(strTitle);
        pullRefreshList = (RefreshLayoutListView) findViewById(R.id.listView);
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
        pullRefreshList.setOnItemClickListener(onItemClick);
        swip.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,R.color.swiperefresh_color3, R.color.swiperefresh_color4);

        // Pull-to-refresh resets the cursor to a first page, so the what 0 answer replaces the
        // list and an empty answer reports "no data".
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // UI Thread(Main Thread)
                if (sign.equals("2")) {
                    newOrOld = "1";
                    splitValue = "";
                    WebServiceNetworkAccess.GetToDealListBySendGuid(sendGuid, "20", splitValue, adGuid, sign, exchageId, newOrOld, new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg_ = new Message();
                            msg_.what = 0;
                            msg_.obj = result;
                            handler.sendMessage(msg_);
                        }
                    });
                } else if (sign.equals("3")) {
                    newOrOld = "1";
                    splitValue = "";
                    WebServiceNetworkAccess.GetToDealListByTop("20", "", adGuid, "1", "1", new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg_ = new Message();
                            msg_.what = 0;
                            msg_.obj = result;
                            handler.sendMessage(msg_);
                        }
                    });
                }
            }
        });

        // Load-more requests the page after the last loaded item and returns it as what 1, which
        // appends instead of replacing.
        pullRefreshList.setLoadMoreListen(new RefreshLayoutListView.OnLoadMore() {
            @Override
            public void loadMore() {
                if (sign.equals("2")) {
                    newOrOld = "0";
                    // The last item's send date is the cursor, so this relies on at least one item
                    // already being loaded; an empty dataSet makes get(-1) throw.
                    splitValue = dataSet.get(dataSet.size() - 1).getSenddate();
                    WebServiceNetworkAccess.GetToDealListBySendGuid(sendGuid, "20", splitValue, adGuid, sign, exchageId, newOrOld, new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg_ = new Message();
                            msg_.what = 1;
                            msg_.obj = result;
                            handler.sendMessage(msg_);
                        }
                    });
                } else if (sign.equals("3")) {
                    newOrOld = "0";
                    splitValue = dataSet.get(dataSet.size() - 1).getSenddate();
                    // Unlike refresh, the top-level load-more passes the splitValue and newOrOld
                    // fields.
                    WebServiceNetworkAccess.GetToDealListByTop("20", splitValue, adGuid, newOrOld, "1", new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg_ = new Message();
                            msg_.what = 1;
                            msg_.obj = result;
                            handler.sendMessage(msg_);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.LinTopBack:
                finish();
                break;
            default:
                break;
        }
    }



    // 点击ITEM时的监听器
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            try {
                // Takes the item from the adapter at the tapped position; adapter exists only
                // after a non-empty page, which is also when rows can be tapped.
                onclickDbj = (DBJ) adapter.getItem(position);
                // 更新待办件未读状态
                if (NetworkUtils.isConnected(DBJActivity.this)) {
                    if ("1".equals(onclickDbj.getIsnew())) {
                        // The server update is sent with an empty callback, so the local state
                        // changes without waiting for or checking its result.
                        WebServiceNetworkAccess.UpdateIsNew(onclickDbj.getGuid(), SpUtils.getString(DBJActivity.this, "cutoverexchangeId", ""), new WebService.Callback() {
                            @Override
                            public void handle(String result) {
                            }
                        });
                        // Set before the detail request, so the dbj_weidu extra later sent to the
                        // detail screen carries "0" for an item just read here.
                        onclickDbj.setIsnew("0");
                        // Recolours the tapped row's own views directly (black title and sender,
                        // gray time) instead of refreshing the adapter.
                        dbj_Title = (TextView) view.findViewById(R.id.dbjtitle);
                        dbj_Content = (TextView) view.findViewById(R.id.dbjdepartment);
                        dbj_Time = (TextView) view.findViewById(R.id.dbjtimeout);
                        dbj_Title.setTextColor(Color.BLACK);
                        dbj_Content.setTextColor(Color.BLACK);
                        dbj_Time.setTextColor(Color.GRAY);
                    }
                } else {
                    Toast.makeText(DBJActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                // Only items whose isout is "0" are fetched; any other value shows the
                // unsupported-on-mobile toast.
                if (onclickDbj.getIsout().equals("0")) {
                    // A new dialog replaces the field; case 10 dismisses it when the detail XML
                    // arrives.
                    progressDialog = CustomProgressDialog.createDialog(DBJActivity.this);
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // The detail XML returns as what 10 together with the "android" argument given
                    // here.
                    WebServiceNetworkAccess.GetTodealMutiInfoByGUID(onclickDbj.getGuid(), SpUtils.getString(DBJActivity.this, "cutoverexchangeId", ""),"android", "", new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg = new Message();
                            msg.obj = result;
                            msg.what = 10;
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    Toast.makeText(DBJActivity.this, "该信息暂不支持移动办公", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to its
     * Looper and all UI updates below run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Stops the pull-to-refresh spinner for any first-page answer, success or
                        // not.
                        if (swip.isShown()) {
                            swip.setRefreshing(false);
                        }
                        // Three outcomes: a non-empty XML string is parsed and shown; "" or "<root
                        // />" means an empty page; null or "anyType" falls to the error toast.
                        if (msg.obj != null && !msg.obj.equals("anyType") && !msg.obj.toString().equals("") && !msg.obj.toString().equals("<root />")) {
                            List<DBJ> bean = ParseEmialXMl(msg.obj.toString());
                            // Clears and refills the same list the adapter holds, so a refresh
                            // replaces the rows instead of adding to them.
                            dataSet.clear();
                            dataSet.addAll(bean);
                            // The adapter is created lazily on the first non-empty page and reused
                            // afterwards.
                            if (adapter == null) {
                                adapter = new DBJAdapter(DBJActivity.this, dataSet);
                                pullRefreshList.setAdapter(adapter);
                            } else {
                                adapter.UpData(dataSet);
                                adapter.notifyDataSetChanged();
                            }
                            // Passes false when at least 15 items came back and true otherwise;
                            // true is also what the empty branches pass along with "no more data",
                            // e.g. 18 items give false, 10 give true.
                            if (bean.size() >= 15) {
                                pullRefreshList.onLoadComplete(false);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                        } else if (msg.obj != null && (msg.obj.toString().equals("") || (msg.obj.toString().equals("<root />")))) {
                            if (progressDialog != null && progressDialog.isShowing()) {// 关闭进度调
                                progressDialog.dismiss();
                            }
                            if (adapter != null) {
                                dataSet.clear();
                                adapter.UpData(dataSet);
                                adapter.notifyDataSetChanged();
                            }
                            // A first-page answer normally has an empty cursor, so this shows "no
                            // data"; a set cursor shows "no more data".
                            if(splitValue.equals("")){
                                pullRefreshList.onLoadComplete(true);
                                Toast.makeText(DBJActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                            }else{
                                pullRefreshList.onLoadComplete(true);
                                Toast.makeText(DBJActivity.this,"没有更多的数据",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {// 关闭进度调
                                progressDialog.dismiss();
                            }
                            Toast.makeText(DBJActivity.this, getResources().getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
                        }
                        // Final dismiss covers the success branch, which does not close the dialog
                        // itself.
                        if (progressDialog != null && progressDialog.isShowing()) {// 关闭进度调
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        // Same three-way classification as case 0, but a non-empty page is
                        // appended to the existing list.
                        if (msg.obj != null && !msg.obj.equals("anyType") && !msg.obj.toString().equals("") && !msg.obj.toString().equals("<root />")) {
                            List<DBJ> bean = ParseEmialXMl(msg.obj.toString());
                            // The 15-item threshold is checked before appending, on the new page
                            // alone.
                            if (bean.size() >= 15) {
                                pullRefreshList.onLoadComplete(false);
                            } else {
                                pullRefreshList.onLoadComplete(true);
                            }
                            // Appending at the end keeps the newest page last, so the next
                            // load-more takes its cursor from this page's last item.
                            dataSet.addAll(bean);
                            if (adapter == null) {
                                adapter = new DBJAdapter(DBJActivity.this, dataSet);
                                pullRefreshList.setAdapter(adapter);
                            } else {
                                adapter.UpData(dataSet);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (msg.obj != null && (msg.obj.toString().equals("") || (msg.obj.toString().equals("<root />")))) {
                            //关闭进度调
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if(splitValue.equals("")){
                                pullRefreshList.onLoadComplete(true);
                                Toast.makeText(DBJActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                            }else{
                                pullRefreshList.onLoadComplete(true);
                                Toast.makeText(DBJActivity.this,"没有更多的数据",Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            //关闭进度调
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(DBJActivity.this, getResources().getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Error path used by the download thread; msg.obj carries the text to show.
                    case 3:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(DBJActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // Detail response for the item in onclickDbj.
                    case 10:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String strxml10 = (String) msg.obj;
                        // Null, empty or "anyType" results open nothing; the dialog is already
                        // dismissed above.
                        if (strxml10 != null && !strxml10.equals("") && !strxml10.equals("anyType")) {
                            String REGISTERCODE = SpUtils.getString(DBJActivity.this, "cutoverregistercode", "");
                            if ("1".equals("3")
                                    && !REGISTERCODE.equals("")) {
                                List<A_DBJ> dataSet = ResolveXML.parse_A_DBJ((String) msg.obj);
                                if (dataSet.get(0).getIsqianpi() != null && dataSet.get(0).getIsqianpi().equals("1")) {
                                    DownLoadQianpiFile(dataSet.get(0));
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("dbj", onclickDbj);
                                    intent.putExtra("dbj_weidu", onclickDbj.getIsnew());
                                    intent.putExtra("sign", sign);
                                    intent.putExtra("outsysurl", "");
                                    intent.putExtra("xml", strxml10);
                                    intent.setClass(DBJActivity.this, DBJDetailActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // Opens DBJDetailActivity with the tapped item, its current read
                                // flag, sign, an empty outsysurl and the raw detail XML to parse
                                // there.
                                Intent intent = new Intent();
                                intent.putExtra("dbj", onclickDbj);
                                intent.putExtra("dbj_weidu", onclickDbj.getIsnew());
                                intent.putExtra("sign", sign);
                                intent.putExtra("outsysurl", "");
                                intent.putExtra("xml", strxml10);
                                intent.setClass(DBJActivity.this, DBJDetailActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Opens SelectRelationActivity with a guid string carried in msg.obj.
                    case 11:
                        Intent Sintent = new Intent(DBJActivity.this, SelectRelationActivity.class);
                        Sintent.putExtra("strGuid", (String) msg.obj);
                        startActivity(Sintent);
                        break;
                    case 12: //签批文件拿到后，发送到pdf控件中查看
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Reads the Bundle built by DownLoadQianpiFile, so the keys used here must
                        // match the ones put there.
                        Bundle bundle = msg.getData();
                        Intent intent = new Intent();
                        intent.setClass(DBJActivity.this, OpenDJPdfActivity.class);
                        intent.putExtra("filePath", bundle.getString("pdfPath"));
                        intent.putExtra("pdfName", bundle.getString("pdfName"));
                        intent.putExtra("outurl", "");
                        intent.putExtra("flowopinion", bundle.getSerializable("flowopinion"));
                        intent.putExtra("attachment", bundle.getSerializable("attachment"));
                        intent.putExtra("sign", sign);
                        intent.putExtra("dbinfo", bundle.getSerializable("dbinfo"));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes the message to the base Handler after the switch, including after a caught
            // exception.
            super.handleMessage(msg);
        }
    };

    /**
     * @Description 下载签批文件方法
     * @param DBdata
     */
    private void DownLoadQianpiFile(final A_DBJ DBdata) {
        // 如果有SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Reuses a dialog that is already showing, such as the one from the tap, instead of
            // stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CustomProgressDialog.createDialog(DBJActivity.this);
                progressDialog.setMessage("正在加载中,请稍后...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            // The download runs on a separate thread and reports back only through handler
            // messages 3 and 12.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // Each download goes into its own folder named after qianpiguid under
                        // jhoaMobile/temp on external storage.
                        String filePath = root + "/jhoaMobile/temp/" + DBdata.getQianpiguid() + "/";
                        String pdfPath = SysExitUtil.DownLoadingPdf(DBdata.getQianpiurl(), filePath, false);
                        // An empty path from DownLoadingPdf is treated as a failed download.
                        if (pdfPath.equals("")) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "文件下载失败";
                            handler.sendMessage(msg);
                        } else {
                            // Copies the downloaded item's fields into a DBJInfo so it can go
                            // through the Bundle as a Serializable.
                            DBJInfo dbjInfo = new DBJInfo();
                            dbjInfo.setGuid(DBdata.getGuid());
                            dbjInfo.setTitle(DBdata.getTitle());
                            dbjInfo.setReceivePerson(DBdata.getReceivePerson());
                            dbjInfo.setSendPerson(DBdata.getSendPerson());
                            dbjInfo.setReceivepersonguid(DBdata.getReceivepersonguid());
                            dbjInfo.setSendpersonGuid(DBdata.getSendpersonGuid());
                            dbjInfo.setSendDate(DBdata.getSendDate());
                            dbjInfo.setType(DBdata.getType());
                            dbjInfo.setFileGUID(DBdata.getFileGUID());
                            dbjInfo.setFlowGUID(DBdata.getFlowGUID());
                            dbjInfo.setSign(DBdata.getSign());
                            dbjInfo.setContent(DBdata.getContent());
                            dbjInfo.setSendflag(DBdata.getSendflag());
                            dbjInfo.setFlowsign(DBdata.getFlowsign());
                            dbjInfo.setParentguid(DBdata.getParentguid());
                            dbjInfo.setSysflag(DBdata.getSysflag());
                            dbjInfo.setIsqianpi(DBdata.getIsqianpi());
                            dbjInfo.setQianpiurl(DBdata.getQianpiurl());
                            dbjInfo.setQianpiguid(DBdata.getQianpiguid());
                            Bundle bundle = new Bundle();
                            // The display name is the last path element, e.g. a pdfPath ending in
                            // "/doc.pdf" gives "doc.pdf".
                            bundle.putString("pdfName", new File(pdfPath).getName());
                            bundle.putSerializable("dbinfo", dbjInfo);
                            // The casts require the opinion and attachment lists to be
                            // Serializable; a ClassCastException or null here lands in the catch
                            // below.
                            bundle.putSerializable("flowopinion", (Serializable) DBdata.getFlowopinion().getList());
                            bundle.putSerializable("attachment", (Serializable) DBdata.getAttachment().getList());
                            bundle.putString("pdfPath", pdfPath);
                            Message msg = new Message();
                            msg.setData(bundle);
                            msg.what = 12;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "文件下载失败";
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            // Without mounted external storage nothing is downloaded and no dialog is opened here.
            Toast.makeText(DBJActivity.this, "未检测到存储卡无法下载文件", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses the list XML into a new list; null input throws at once instead of reaching the
     * parser.
     */
    public List<DBJ> ParseEmialXMl(String xml) throws Exception {
        if (xml == null) {
            throw new NullPointerException();
        }
        List<DBJ> dataSet = new ArrayList<>();
        // EmailListParser adds DBJ items to the list it is given while the SAX parse runs.
        EmailListParser bp = new EmailListParser(dataSet);
        try {
            XmlUtils.saxParse(xml, bp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSet;
    }

    @Override
    public void onDestroy() {
        // Unregisters from SysExitUtil, mirroring AddActivity in onCreate.
        super.onDestroy();
        SysExitUtil.RemoveActivity(this);
    }
}
