/*
 * Shows one tab of the work list, pending or handled items picked by msign, and opens an item's
 * details when a row is tapped. Every web-service reply and the PDF download thread post a Message
 * to the shared handler, and its what code picks the step. Code 1 fills the list, 12 takes an
 * external-system address and asks for file info, 10 opens the detail screen, 11 opens the PDF
 * reader and 3 shows an error text. The mode and refresh callback must be set through newInstance
 * or SetFragmentMode before the view is created, because the first request reads msign. The tapped
 * item is shared across these steps in onclickDbj, and progressDialog is shown on a tap and
 * dismissed by whichever step ends the chain.
 */
package com.android.yawei.jhoa.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.Interface.RefreshCallback;
import com.android.yawei.jhoa.adapter.DBJAdapter;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.OpenDJPdfActivity;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.recyclerView.adapter.RecyclerViewCommonAdapter;
import com.android.yawei.jhoa.recyclerView.adapter.RecyclerViewHolder;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Notified at the start of every list reply (message 1), before the reply is checked, so the
     * host hears back even when the call failed or returned nothing.
     */
    private RefreshCallback refreshCallback;
    /**
     * Item the current detail chain is about: set on each tap, restored from the reply bundle in
     * message 10, and read by the download thread for the guid, title, istop and sender of the PDF
     * info.
     */
    private DBJ onclickDbj;
    //0:待办 1：已办
    public String msign;
    /**
     * Rows of the current list; onCreateView and RefreshList replace it with an empty list, and
     * message 1 appends the parsed reply to it.
     */
    private List<DBJ> listData;
    private DBJAdapter adapter;
    /**
     * Looked up in InitView and given a new adapter on each list reply that is not "anyType".
     */
    private ListView listView;
    /**
     * Shared loading dialog; each tap creates a new one, and DownLoadQianpiFile makes another only
     * when this one is not showing.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Sets the mode and callback straight on the fields, so they are in place when onCreateView
     * sends the first request.
     */
    public static MainTabFragment newInstance(String sign, RefreshCallback refreshCallback) {
        MainTabFragment mainTabFragment = new MainTabFragment();
        mainTabFragment.SetFragmentMode(sign, refreshCallback);
        return mainTabFragment;
    }

    /**
     * Must run before onCreateView: InitView sends msign as the list mode, and message 1 calls
     * refreshCallback.
     */
    public void SetFragmentMode(String sign, RefreshCallback refreshCallback){
       this.msign =sign;
        this.refreshCallback=refreshCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        // Created before InitView starts the request, since the reply handler adds the parsed rows
        // to this list.
        listData=new ArrayList<DBJ>();
            InitView(view);
        return view;
    }

    private void InitView(View view){
        // Account and exchange ids saved in shared preferences; when they are missing, the empty
        // default is what gets sent.
        String adGuid=SpUtils.getString(getActivity().getApplicationContext(), "cutoveradGuid", "");
        String exchangeId=SpUtils.getString(getActivity().getApplicationContext(), "cutoverexchangeId", "");
        // Asks for the list with msign as the mode and the same fixed arguments as RefreshList;
        // the reply is not handled here but posted as message 1, so the list is only updated from
        // the handler's thread.
        WebServiceNetworkAccess.getNewestToDealList("50","",adGuid,msign, exchangeId,"1", "0", new WebService.Callback() {
            @Override
            public void handle(String result) {
                Message m = new Message();
                m.what = 1;
                m.obj=result;
                handler.sendMessage(m);
            }
        });
        listView=(ListView)view.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    /**
     * Reloads the list from a new empty listData, so the reply is not appended to the old rows,
     * then repeats the request InitView sends. If that reply is "anyType", message 1 keeps the old
     * adapter, which still holds the previous list object, so the old rows stay visible.
     */
    public void RefreshList(){
        listData=new ArrayList<DBJ>();
        String adGuid=SpUtils.getString(getActivity().getApplicationContext(), "cutoveradGuid", "");
        String exchangeId=SpUtils.getString(getActivity().getApplicationContext(), "cutoverexchangeId", "");
        WebServiceNetworkAccess.getNewestToDealList("50",
                "", adGuid, msign,exchangeId,
                "1", "0", new WebService.Callback() {
            @Override
            public void handle(String result) {
                Message m = new Message();
                m.what = 1;
                m.obj=result;
                handler.sendMessage(m);
            }
        });
    }

    /**
     * Created without a Looper, so it runs on the thread that built the fragment; callbacks and
     * the download thread post here so that their results reach views, dialogs and startActivity
     * on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity (the screen is
            // closed) is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        // Runs first, so the host is told even for an empty or failed reply; if it
                        // throws, the catch below skips the rest of this reply.
                        refreshCallback.SwipeRefreshLayoutCallBack();
                        String response = msg.obj.toString();
                        // An empty string and "<root />" mean no items: the list shows the fresh
                        // empty listData. "anyType" is a failed call, and the rows stay.
                        if (response != null && !msg.obj.equals("anyType") && !msg.obj.toString().equals("") && !msg.obj.toString().equals("<root />")) {
                            // Parse errors are swallowed inside ParseEmialXMl, so a malformed
                            // reply adds whatever the parser collected, possibly nothing.
                            List<DBJ> bean = ParseEmialXMl(msg.obj.toString());
                            listData.addAll(bean);

                            // A fresh adapter over listData on every reply; this local hides the
                            // adapter field, and the click listener below reads rows from it by
                            // position.
                            final DBJAdapter adapter = new DBJAdapter(getActivity(), listData);

                            listView.setAdapter(adapter);
                            // Set again on every reply because each listener is bound to the
                            // adapter built for that reply.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    // Kept in a field because later messages (10, 12 and the PDF
                                    // thread) read onclickDbj; the detail replies also carry the
                                    // tapped item, which case 10 puts back there.
                                    onclickDbj = (DBJ) adapter.getItem(position);
                                    final DBJ clickedDbj = onclickDbj;

                                    // The connectivity check gates only the read marking below;
                                    // the detail request further down is sent either way, and
                                    // offline it fails through its reply.
                                    if (NetworkUtils.isConnected(getActivity())) {
                                        // 未读项标记为已读
                                        if ("1".equals(onclickDbj.getIsnew())) {
                                            // The mark-as-read reply is ignored; the row is
                                            // recoloured and isnew set to "0" at once, without
                                            // waiting for the server.
                                            WebServiceNetworkAccess.UpdateIsNew(onclickDbj.getGuid(), SpUtils.getString(getActivity().getApplicationContext(), "cutoverexchangeId", ""), new WebService.Callback() {
                                                @Override
                                                public void handle(String result) {
                                                }
                                            });

                                            // Because this is set before the detail request, an
                                            // unread row tapped online reaches the detail screen
                                            // with dbj_weidu "0"; tapped offline it still carries
                                            // "1".
                                            onclickDbj.setIsnew("0");
                                            TextView dbj_Title = (TextView) view.findViewById(R.id.dbjtitle);
                                            TextView dbj_Content = (TextView) view.findViewById(R.id.dbjdepartment);
                                            TextView dbj_Time = (TextView) view.findViewById(R.id.dbjtimeout);

                                            dbj_Title.setTextColor(Color.BLACK);
                                            dbj_Content.setTextColor(Color.BLACK);
                                            dbj_Time.setTextColor(Color.GRAY);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                                    }
                                    // isout "0" fetches the item's detail directly and opens it
                                    // through message 10; any other value takes the
                                    // external-system path, where the address is fetched first and
                                    // handled in message 12.
                                    if (onclickDbj.getIsout().equals("0")) {
                                        //获取详情
                                        progressDialog = CustomProgressDialog.createDialog(getActivity());
                                        progressDialog.setMessage("正在加载中,请稍后...");
                                        progressDialog.setCancelable(true);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                        //获取单条待办详细信息
                                        WebServiceNetworkAccess.GetTodealMutiInfoByGUID(onclickDbj.getGuid(), SpUtils.getString(getActivity(), "cutoverexchangeId", ""), "android", "", new WebService.Callback() {
                                            @Override
                                            public void handle(String result) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dbj", clickedDbj);
                                                bundle.putString("result", result);
                                                bundle.putString("outurl", "");
                                                Message msg = new Message();
                                                msg.setData(bundle);
                                                msg.what = 10;
                                                handler.sendMessage(msg);
                                            }
                                        });
                                    } else {
                                        progressDialog = CustomProgressDialog.createDialog(getActivity());
                                        progressDialog.setMessage("正在加载中,请稍后...");
                                        progressDialog.setCancelable(true);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                        //外系统待办 获取详情链接url
                                        WebServiceNetworkAccess.GetSignUrl(onclickDbj.getGuid(), Constants.WEB_SERVICE_URL, onclickDbj.getIsout(), new WebService.Callback() {
                                            @Override
                                            public void handle(String result) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("dbj", clickedDbj);
                                                bundle.putString("isnew", onclickDbj.getIsnew());
                                                bundle.putString("result", result);
                                                Message msg = new Message();
                                                msg.what = 12;
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }
                                        });
                                    }
                                }
                            });
                        } else if (!msg.obj.equals("anyType")) {
                            listView.setAdapter(new DBJAdapter(getActivity(), listData));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    // Closes the dialog from the tap, or the one still showing from the
                    // external-system chain through message 12.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Bundle bundle = msg.getData();
                    // The item this reply is for; when present it is the one the intents below
                    // send, even if another row was tapped after it.
                    DBJ dbj = (DBJ) bundle.getSerializable("dbj");
                    if (dbj != null) {
                        onclickDbj = dbj;
                    }
                    // Detail XML from GetTodealMutiInfoByGUID, or file info from GetFlowFileInfo
                    // when the item came through message 12.
                    String strxml_m = bundle.getString("result");
                    // Empty for items fetched directly; for external-system items it is the
                    // address GetEmailInfo was given, passed on as outsysurl.
                    String outUrl = bundle.getString("outurl");

                    // A null, empty or "anyType" result counts as failure: only a toast is shown,
                    // and any read marking done on tap stays.
                    if (strxml_m == null || strxml_m.equals("") || strxml_m.equals("anyType")) {
                        Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_LONG).show();
                    } else {
                        String REGISTERCODE = SpUtils.getString(getActivity(), "cutoverregistercode", "");
                        if ("1".equals("3") && !REGISTERCODE.equals("")) {
                            //获取主要信息
                            List<A_DBJ> dataSet = ResolveXML.parse_A_DBJ(strxml_m);
                            //判断是否是版式文件，版式文件下载pdf
                            if (dataSet.get(0).getIsqianpi() != null && dataSet.get(0).getIsqianpi().equals("1")) {
                                // 待办下载版式pdf
                                DownLoadQianpiFile(dataSet.get(0), outUrl);
                            } else {//如果不是版式文件，则跳转到详情界面
                                Intent mintent = new Intent();
                                mintent.putExtra("dbj", onclickDbj);
                                mintent.putExtra("dbj_weidu", onclickDbj.getIsnew());
                                mintent.putExtra("sign", msign);
                                mintent.putExtra("outsysurl", outUrl);
                                mintent.putExtra("xml", strxml_m);
                                mintent.setClass(getActivity().getApplicationContext(), DBJDetailActivity.class);
                                startActivity(mintent);
                            }
                        } else {//注册码为空等情况，直接跳转到详情界面
                            // The detail screen gets the item, its current read flag, the tab
                            // mode, the external address (empty on the direct path) and the raw
                            // reply XML.
                            Intent mintent = new Intent();
                            mintent.putExtra("dbj", onclickDbj);
                            mintent.putExtra("dbj_weidu", onclickDbj.getIsnew());
                            mintent.putExtra("sign", msign);
                            mintent.putExtra("outsysurl", outUrl);
                            mintent.putExtra("xml", strxml_m);
                            mintent.setClass(getActivity().getApplicationContext(), DBJDetailActivity.class);
                            startActivity(mintent);
                        }
                    }
                    break;
                case 11:
                    // Posted by the download thread once the PDF is stored; its bundle holds the
                    // file path and name, the DBJInfo built from the item, and the flow opinion
                    // and attachment lists.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Bundle pdf_bundle = msg.getData();

                    Intent mintent = new Intent();
                    mintent.setClass(getActivity(), OpenDJPdfActivity.class);

                    mintent.putExtra("filePath", pdf_bundle.getString("pdfPath"));
                    mintent.putExtra("pdfName", pdf_bundle.getString("pdfName"));
                    mintent.putExtra("outurl", pdf_bundle.getString("outurl"));
                    mintent.putExtra("flowopinion", pdf_bundle.getSerializable("flowopinion"));
                    mintent.putExtra("attachment", pdf_bundle.getSerializable("attachment"));
                    mintent.putExtra("sign", msign);
                    mintent.putExtra("dbinfo", pdf_bundle.getSerializable("dbinfo"));

                    startActivity(mintent);
                    break;
                case 12:

                    Bundle bundle_wws = msg.getData();
                    String strxml = bundle_wws.getString("result");

                    // Unlike the failure branches, the success branch below leaves the dialog
                    // showing until GetEmailInfo's reply arrives as message 10 and closes it.
                    if (strxml == null || strxml.equals("anyType")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "获取外系统地址失败", Toast.LENGTH_LONG).show();
                    } else if (strxml.equals("")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "此外系统件未配置相关地址", Toast.LENGTH_LONG).show();
                    } else {
                        DBJ dbj_wws = (DBJ) bundle_wws.getSerializable("dbj");
                        // The address becomes the outsysurl of the file-info request; the item is
                        // the one the message 12 sender put in the bundle.
                        GetEmailInfo(dbj_wws, strxml);
                    }

                    break;
                case 3:
                    // Error path from the download thread: the dialog closes, and the text in obj
                    // is shown if it is not empty.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (msg.obj != null && !msg.obj.equals("")) {
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // 核对正文文件信息
    private void GetEmailInfo(final DBJ dbj, final String outsysurl) {
        // Second step for external-system items: asks for the flow file info of dbj with the
        // user's display name and id from preferences and the address from message 12. The reply
        // goes back as message 10 with outurl set to that address, so case 10 opens the detail
        // screen with it.
        String userName = SpUtils.getString(getActivity(), "cutoverdisplayName", "");
        String userGuid = SpUtils.getString(getActivity(), "cutoveradGuid", "");

        WebServiceNetworkAccess.GetFlowFileInfo(dbj.getFileguid(),
                dbj.getType(),
                userName, userGuid, outsysurl,
                new WebService.Callback() {
                    @Override
                    public void handle(String result) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dbj", dbj);
                        // isnew is read from onclickDbj when the reply comes in, which can be a
                        // different row than dbj if another row was tapped meanwhile.
                        bundle.putString("isnew", onclickDbj.getIsnew());
                        bundle.putString("result", result);
                        bundle.putString("outurl", outsysurl);

                        Message msg = new Message();
                        msg.what = 10;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });
    }

    // 待办下载版式pdf
    private void DownLoadQianpiFile(final A_DBJ DBdata, final String outurl) {
        // 检测SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If the dialog is still showing it is kept, so two dialogs are not stacked; otherwise
            // a new one covers the download.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CustomProgressDialog.createDialog(getActivity());
                progressDialog.setMessage("正在加载中,请稍后...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            // The download runs on its own thread and reports back only by posting to handler:
            // message 11 with the file details on success, message 3 with the failure text
            // otherwise.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Files go under the external storage root in /jhoaMobile/temp/<qianpiguid>/,
                    // so for a qianpiguid g the PDF lands in .../jhoaMobile/temp/g/. An empty path
                    // from DownLoadingPdf means failure; a null path or any thrown error ends in
                    // the catch, which posts the same failure message.
                    try {
                        // 获取SD卡根目录
                        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // 保存目录
                        String folder = "/jhoaMobile/temp/" + DBdata.getQianpiguid() + "/";
                        // 完整路径
                        String dataPath = root + folder;
                        // 下载pdf并取得路径
                        String pdfPath = SysExitUtil.DownLoadingPdf(DBdata.getQianpiurl(), dataPath, false);

                        // pdf操作
                        if (pdfPath.equals("")) {
                            // 提示下载失败
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "文件下载失败";
                            handler.sendMessage(msg);
                            return;
                        } else {
                            // Guid, title, istop and sender come from onclickDbj as it is when the
                            // download finishes; every other field comes from the parsed detail
                            // DBdata.
                            DBJInfo dbinfo = new DBJInfo();
                            dbinfo.setGuid(onclickDbj.getGuid());
                            dbinfo.setTitle(onclickDbj.getTitle());
                            dbinfo.setIstop(onclickDbj.getIstop());
                            dbinfo.setReceivePerson(DBdata.getReceivePerson());
                            dbinfo.setSendPerson(onclickDbj.getSendperson());
                            dbinfo.setReceivepersonguid(DBdata.getReceivepersonguid());
                            dbinfo.setSendpersonGuid(DBdata.getSendpersonGuid());
                            dbinfo.setSendDate(DBdata.getSendDate());
                            dbinfo.setType(DBdata.getType());
                            dbinfo.setFileGUID(DBdata.getFileGUID());
                            dbinfo.setFlowGUID(DBdata.getFlowGUID());
                            dbinfo.setSign(DBdata.getSign());
                            dbinfo.setContent(DBdata.getContent());
                            dbinfo.setSendflag(DBdata.getSendflag());
                            dbinfo.setFlowsign(DBdata.getFlowsign());
                            dbinfo.setParentguid(DBdata.getParentguid());
                            dbinfo.setSysflag(DBdata.getSysflag());
                            dbinfo.setIsqianpi(DBdata.getIsqianpi());
                            dbinfo.setQianpiurl(DBdata.getQianpiurl());
                            dbinfo.setQianpiguid(DBdata.getQianpiguid());

                            // 转到pdf阅读界面
                            Bundle bundle = new Bundle();
                            bundle.putString("pdfName", new File(pdfPath).getName());
                            bundle.putSerializable("dbinfo", dbinfo);
                            // The flow opinion and attachment lists are cast to Serializable to
                            // fit in the bundle; if a returned list is not Serializable the cast
                            // throws, and the catch posts the failure message.
                            bundle.putSerializable("flowopinion", (Serializable) DBdata.getFlowopinion().getList());
                            bundle.putSerializable("attachment", (Serializable) DBdata.getAttachment().getList());
                            bundle.putString("pdfPath", pdfPath);
                            bundle.putString("outurl", outurl);

                            Message msg = new Message();
                            msg.setData(bundle);
                            msg.what = 11;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception exc) {
                        // 提示下载失败
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "文件下载失败";
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            Toast.makeText(getActivity(), "未检测到存储卡无法下载文件", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds listData to mRecyclerView through a generic adapter on the dbjitem row layout, with
     * the same tap handling as the ListView path in message 1.
     */
    private void RecyclerViewSetAdapter() {

        RecyclerViewCommonAdapter<DBJ> mReclerviewAdapter = new RecyclerViewCommonAdapter<DBJ>(getActivity(), R.layout.dbjitem, listData) {
            @Override
            public void convert(RecyclerViewHolder holder, DBJ s) {
                //设置标题
                TextView txt_title = (TextView) holder.getView(R.id.dbjtitle);
                txt_title.setText(s.getTitle());

                //设置待办人
                TextView txt_sendPersion = (TextView) holder.getView(R.id.dbjdepartment);
                txt_sendPersion.setText(s.getSendperson());

                //设置发送时间
                TextView txt_sendTime = (TextView) holder.getView(R.id.dbjtimeout);
                txt_sendTime.setText(s.getSenddate());

                // Unread items (isnew "1") get a red title and read ones a black title; sender and
                // time are gray either way.
                if (s.getIsnew().equals("1")) {
                    txt_title.setTextColor(Color.RED);
                    txt_sendPersion.setTextColor(Color.GRAY);
                    txt_sendTime.setTextColor(Color.GRAY);
                } else {
                    txt_title.setTextColor(Color.BLACK);
                    txt_sendPersion.setTextColor(Color.GRAY);
                    txt_sendTime.setTextColor(Color.GRAY);
                }


            }
        };
        mReclerviewAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Reads the row straight from listData by position; no item is captured here, so
                // the replies below use onclickDbj as it is when they arrive.
                onclickDbj = listData.get(postion);

                if (NetworkUtils.isConnected(getActivity())) {
                    // 未读项标记为已读
                    if ("1".equals(onclickDbj.getIsnew())) {
                        WebServiceNetworkAccess.UpdateIsNew(onclickDbj.getGuid(), SpUtils.getString(getActivity().getApplicationContext(), "cutoverexchangeId", ""), new WebService.Callback() {
                            @Override
                            public void handle(String result) {
                            }
                        });

                        onclickDbj.setIsnew("0");
                        TextView dbj_Title = (TextView) view.findViewById(R.id.dbjtitle);
                        TextView dbj_Content = (TextView) view.findViewById(R.id.dbjdepartment);
                        TextView dbj_Time = (TextView) view.findViewById(R.id.dbjtimeout);

                        dbj_Title.setTextColor(Color.BLACK);
                        dbj_Content.setTextColor(Color.BLACK);
                        dbj_Time.setTextColor(Color.GRAY);
                    }
                } else {
                    Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                if (onclickDbj.getIsout().equals("0")) {
                    //获取详情
                    progressDialog = CustomProgressDialog.createDialog(getActivity());
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    //获取单条待办详细信息
                    WebServiceNetworkAccess.GetTodealMutiInfoByGUID(onclickDbj.getGuid(), SpUtils.getString(getActivity(), "cutoverexchangeId", ""), "android", "", new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Message msg = new Message();
                            msg.obj = result;
                            msg.what = 10;
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    progressDialog = CustomProgressDialog.createDialog(getActivity());
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    //外系统待办 获取详情链接url
                    WebServiceNetworkAccess.GetSignUrl(onclickDbj.getGuid(), Constants.WEB_SERVICE_URL, onclickDbj.getIsout(), new WebService.Callback() {
                        @Override
                        public void handle(String result) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dbj", onclickDbj);
                            bundle.putString("isnew", onclickDbj.getIsnew());
                            bundle.putString("result", result);
                            Message msg = new Message();
                            msg.what = 12;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        });
        mRecyclerView.setAdapter(mReclerviewAdapter);
    }

    /**
     * Parses a list reply into DBJ items with a SAX parser that fills the given list. A null xml
     * throws NullPointerException, which message 1 catches; a parse error is printed, and the list
     * is returned as the parser left it, possibly empty.
     */
    public List<DBJ> ParseEmialXMl(String xml) throws Exception {
        List<DBJ> list = null;
        if (xml == null) {
            throw new NullPointerException();
        } else {
            list = new ArrayList<DBJ>();
            EmailListParser bp = new EmailListParser(list);
            try {
                XmlUtils.saxParse(xml, bp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public String getTitle() {
        // Tab label by mode: 待办 for "0", 已办 for "1", and an empty title for any other value; msign
        // must be set, since equals is called on it.
        return msign.equals("0")?"待办":(msign.equals("1")?"已办":"");
    }
}
