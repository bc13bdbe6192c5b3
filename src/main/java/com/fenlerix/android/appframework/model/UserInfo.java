/*
 * Holds a user's id and display name, plus a key-to-object map of extra data created on the first
 * AddExtraUserData call. The class is Serializable, so every stored value must itself be
 * serializable for the object to serialize.
 */
package com.fenlerix.android.appframework.model;

import java.io.Serializable;
import java.util.HashMap;

public class UserInfo implements Serializable{

	private HashMap<String,Object> mUserData;
	private String mUserGuid;
	private String mDisplayName;
	public UserInfo(String userGuid,String displayName){
		mDisplayName=displayName;
		this.mUserGuid=userGuid;
	}
	/**
	 * 追加一个用户数据
	 * @param key 关键字
	 * @param object 数据对象
	 * */
	public void AddExtraUserData(String key,Object object){
		if(mUserData==null)
			mUserData=new HashMap<String,Object>();
		mUserData.put(key, object);
	}
	/**
	 * 删除一个用户数据
	 * @param key 关键字
	 * */
	public void RemoveExtraUserData(String key){
		if(mUserData!=null)
			mUserData.remove(key);
	}
	public String getDisplayName(){
		return mDisplayName;
	}
	public String getUserGuid() {
		return mUserGuid;
	}
}
