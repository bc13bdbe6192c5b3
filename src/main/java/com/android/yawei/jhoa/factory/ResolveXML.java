package com.android.yawei.jhoa.factory;

import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.RootUserBean;
import com.android.yawei.jhoa.bean.UserCheckCode;
import com.android.yawei.jhoa.bean.UserLog;
import com.android.yawei.jhoa.bean.UserStatusBean;
import com.android.yawei.jhoa.parser.SwitchUserParse;
import com.android.yawei.jhoa.parser.UserCheckCodeParse;
import com.android.yawei.jhoa.parser.UserLogParse;
import com.android.yawei.jhoa.parser.UserStatusParse;
import com.android.yawei.jhoa.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务返回的xml
 */
public class ResolveXML {

	// 登录、设备、切换用户与登录日志

	/**
	 * 解析登录验证结果，xml有误时抛出异常
	 */
	public static UserStatusBean parseUserCheck(String xml) throws Exception {
		UserStatusBean bean = new UserStatusBean();
		XmlUtils.saxParse(xml, new UserStatusParse(bean));
		return bean;
	}

	/**
	 * 解析终端设备注册信息，xml有误时返回null
	 */
	public static UserCheckCode UserCheckCodeParser(String xml) {
		UserCheckCode bean = new UserCheckCode();
		try {
			XmlUtils.saxParse(xml, new UserCheckCodeParse(bean));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * 解析可切换的用户列表
	 */
	public static List<RootUserBean> ParseSwitchUser(String xml) throws Exception {
		List<RootUserBean> list = new ArrayList<RootUserBean>();
		XmlUtils.saxParse(xml, new SwitchUserParse(list));
		return list;
	}

	/**
	 * 解析登录日志
	 */
	public static DataSet<UserLog> parseLog(String xml) throws Exception {
		DataSet<UserLog> dataSet = new DataSet<UserLog>();
		XmlUtils.saxParse(xml, new UserLogParse(dataSet));
		return dataSet;
	}

	// 待办、流程与便笺
}
