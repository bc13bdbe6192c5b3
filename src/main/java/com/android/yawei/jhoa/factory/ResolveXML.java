package com.android.yawei.jhoa.factory;

/**
 * 解析服务返回的xml
 */
public class ResolveXML {

	// 登录、设备、切换用户与登录日志

	// 待办、流程与便笺
}
