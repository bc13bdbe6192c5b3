/*
 * Application object that runs InitOrgAppVariable at startup and may point several service
 * addresses at another server named by a Java system property. It then stores the device id in
 * Constants. Screens share the selected users, pending attachments and current detail objects
 * through its getters, and the module database is created on first request.
 */
package com.android.yawei.jhoa.utils;

import android.app.Application;

import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.InboxDetail;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.db.AppModuleDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 应用程序：启动时设置服务地址，并保存各界面之间共享的数据
 * (选择的人员、待上传的附件、当前待办和便笺的详情、模块数据库)
 */
public class MyApplication extends Application {
	private ArrayList<User> selectedUsers = new ArrayList<User>();
	private ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
	private A_DBJ aDBJDetail;
	private InboxDetail inboxDetail;
	private AppModuleDatabase moduleSQLHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the rewrite below, which edits whatever Constants values exist once this has
		// run.
		new InitOrgAppVariable(Constants.isTag);
		// 系统属性jhoa.server(如http://127.0.0.1:8765/)把服务地址指向本机
		String server = System.getProperty("jhoa.server");
		// Only these four addresses are rewritten; WEB_SERVICE_URL and VPN_URL keep their values.
		if (server != null && !server.equals("")) {
			Constants.WEB_APPDOWNLOAD_URL = toServer(server, Constants.WEB_APPDOWNLOAD_URL);
			Constants.WEBDELEMAIL = toServer(server, Constants.WEBDELEMAIL);
			Constants.WEB_GETUSERINFO_SERVICE = toServer(server, Constants.WEB_GETUSERINFO_SERVICE);
			Constants.WEB_SERVICE_URLEXPLAIN = toServer(server, Constants.WEB_SERVICE_URLEXPLAIN);
		}
		Constants.MobileIMEI = SysExitUtil.getIMEI(this);
	}

	/** 把地址的scheme://host[:port]/换成server，保留路径 */
	private static String toServer(String server, String url) {
		String base = server.endsWith("/") ? server : server + "/";
		return url.replaceFirst("^[A-Za-z]+://[^/]*/", Matcher.quoteReplacement(base));
	}

	public ArrayList<User> getSelectedUsers() {
		return selectedUsers;
	}

	public void addUser(User user) {
		selectedUsers.add(user);
	}

	public void RemoveSelectedUsers(int position) {
		selectedUsers.remove(position);
	}

	/** 换成新的列表，之前取出的列表不受影响 */
	public void removeAllUser() throws IOException {
		selectedUsers = new ArrayList<User>();
	}

	public ArrayList<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void addAttachment(Attachment attachment) {
		attachmentList.add(attachment);
	}

	public void removeAttachment(int index) {
		attachmentList.remove(index);
	}

	/** 换成新的列表，之前取出的列表不受影响 */
	public void removeAllAttachment() {
		attachmentList = new ArrayList<Attachment>();
	}

	public A_DBJ GetADBJDetail() {
		return aDBJDetail;
	}

	public void setADBJDetail(A_DBJ detail) {
		aDBJDetail = detail;
	}

	public InboxDetail getInboxDetail() {
		return inboxDetail;
	}

	public void setInboxDetail(InboxDetail detail) {
		inboxDetail = detail;
	}

	public AppModuleDatabase GetModuleSQLHepler() {
		// Created on the first call and returned again on later calls.
		if (moduleSQLHelper == null) {
			moduleSQLHelper = new AppModuleDatabase(this);
		}
		return moduleSQLHelper;
	}

	/**
	 * 读取系统属性(android.os.SystemProperties)，取不到时返回""
	 */
	public String getAndroidOsSystemProperties(String key) {
		try {
			// Calls the hidden class by reflection; a missing class or method, or any other
			// failure, gives "".
			Class<?> c = Class.forName("android.os.SystemProperties");
			return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 设备序列号，用作终端注册的机器码
	 */
	public String getEbEnSnm() {
		// Reads the ro.serialno property; the result is "" when it cannot be read.
		return getAndroidOsSystemProperties("ro.serialno");
	}
}
