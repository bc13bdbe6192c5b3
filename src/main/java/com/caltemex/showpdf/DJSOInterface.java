/*
 * Wraps one DallaVexUtil document object so callers can open a document from a path or bytes, log
 * in, set named field values, merge more documents, save, and render pages into bitmaps. Most
 * instance methods forward to obj with its objID, so they act on whatever document was last opened
 * on that instance. The order used by setData and the multi-file mergeFile is: optional font path,
 * open, login, value changes or merges, then save. getserialno builds a device identifier (IMEI,
 * else device ID, else wlan0 MAC) that verifyLic checks against licence text, and define1 posts
 * device data to a server to fetch a licence string.
 */
package com.caltemex.showpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dallaVex.DallaVexUtil;

public class DJSOInterface {
	/**
	 * Read once per instance; only main builds paths from it.
	 */
	private String sdcardPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Each instance owns its own DallaVexUtil, whose objID and numPages fields identify and
	 * describe the open document that the methods below pass along.
	 */
	private DallaVexUtil obj = new DallaVexUtil();

	/**
	 * 设置参数值
	 **/
	public int setValue(String name, String value) {
		int res = obj.setValue(obj.objID, name, value);
		return res;
	}

	/**
	 * 从临时存储区打开文件
	 **/
	public int openTempFile(String filePath) {
		System.gc();// 释放资源
		int res = obj.openTempFile(filePath);
		return res;
	}

	/**
	 * 从临时存储区打开文件
	 **/
	public int openTempFile(byte[] fileData) {
		System.gc();// 释放资源
		int res = obj.openTempFile(fileData);
		return res;
	}

	/**
	 * 从文件打开文件
	 **/
	public int openFile(String filePath) {
		System.gc();// 释放资源
		int res = obj.openFile(filePath);
		return res;
	}

	/**
	 * 从数据打开文件
	 **/
	public int openFile(byte[] fileData) {
		System.gc();// 释放资源
		int res = obj.openFile(fileData);
		return res;
	}

	/**
	 * 登录
	 **/
	public int login(String userID, int userType, String pwd) {
		int res = obj.login(obj.objID, userID, userType, pwd);
		return res;
	}

	/**
	 * 设置模板参数
	 **/
	public int setModelData(Map<String, String> dataMap) {
		// An empty map skips the loop, and both branches return 1, so the per-key result codes are
		// only printed and never returned.
		if (!dataMap.isEmpty()) {
			Iterator<String> iter = dataMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = dataMap.get(key);
				int res = obj.setValue(obj.objID, key, value);
				System.out.println("obj.res:" + res);
			}
			return 1;
		}
		return 1;
	}

	/**
	 * 设置模板参数
	 * @param modeFilePath 模板文件
	 * @param data 模板文件里字段值
	 * @param savePath 生成文件存放路径
	 * @return
	 */
	public boolean setData(String modeFilePath,Map<String,String> data,String savePath,String fontPath){
		File file=new File(modeFilePath);
		if(file.exists() && data!=null && data.size()>0){
			// A fresh instance opens the template on its own DallaVexUtil, leaving this instance's
			// document untouched.
			DJSOInterface util=new DJSOInterface();
			//设置字体路径（使用模板文件中字体时要设置）
			if(!TextUtils.isEmpty(fontPath)){
				util.setValue("SET_FONTFILES_PATH", fontPath);
			}
			//打开模板文件
			int openRes=util.openTempFile(modeFilePath);
			// Open results of zero or below count as failure.
			if(openRes<=0){
				return false;
			}
			//登陆
			int loginSucces=util.login("HWSEALDEMO",4,"");
			// Only a login result of 1 continues; any other result falls through to return false.
			if(loginSucces==1){				
				//设置要变更的数据
				Iterator<String> iter = data.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = data.get(key);
					util.setValue(key, value);
				}
				//保存
				util.saveFile(savePath);
				return true;
			}
		}
		return false;
	}

	/**
	 * 合并文件
	 * @param filepath
	 * @param pageindex
	 * @return
	 */
	public int mergeFile(String filepath, int pageindex) {
		int res = obj.mergeFile(obj.objID, filepath, pageindex);
		// Refreshes the cached count, because getPageCount and getBitmap read numPages rather than
		// querying obj.
		obj.numPages = obj.getPageCount(obj.objID);
		return res;
	}

	/**
	 * 合并文件
	 * @param filePaths 合并的文件（要绝对路径）
	 * @param savePath 生成文件存放的路径（绝对路径）
	 * @return
	 */
	public boolean mergeFile(List<String> filePaths,String savePath,String fontPath) throws IOException{
		// A null or empty list fails without touching any file.
		if(filePaths==null || filePaths.size()<=0){
			return false;
		}
		//只有一个文件(直接copy到指定路径下)
		if(filePaths.size()==1){
			File file=new File(filePaths.get(0));
			if(file.exists()){
				InputStream inStream = new FileInputStream(file); //读入原文件
				FileOutputStream fs=null;
				try {
					fs=new FileOutputStream(savePath);
					byte[] buffer = new byte[1444];
					int length;
					 while ( (length = inStream.read(buffer)) != -1) {
					      fs.write(buffer, 0, length);
					 }
				} finally {
					// The output stream is closed only if it was created, so a bad savePath still
					// closes the input before the exception propagates.
					inStream.close();
					if (fs != null) {
						fs.close();
					}
				}
				return true;
			}else{
				return false;
			}
		}else{
			//设置字体路径（使用模板文件中字体时要设置）
			if(!TextUtils.isEmpty(fontPath)){
				setValue("SET_FONTFILES_PATH", fontPath);
			}
			//打开文件
			int openRes=openTempFile(filePaths.get(0));
			if(openRes<=0){
				return false;
			}
			//登陆
			int loginSucces=login("HWSEALDEMO",4,"");
			if(loginSucces==1){	
				for(int i=1;i<filePaths.size();i++){
					// The cached page count is passed as the insert index, and mergeFile refreshes
					// it after each merge; a document that has reached 3 pages receives the next
					// file at index 3, after its last page.
					int mergeRes=mergeFile(filePaths.get(i), getPageCount());
					// Any result other than 1 stops the loop and nothing is saved, including files
					// already merged.
					if(mergeRes!=1){
						return false;
					}
				}
				//保存
				int saveRes=saveFile(savePath);
				return (saveRes==1)?true:false;
			}
		}
		return false;
	}

	/**
	 * 保存文件
	 **/
	public int saveFile(String filePath) {
		int s = obj.saveFile(obj.objID, filePath);
		return s;
	}

	/**
	 * 扩展设置参数值
	 * @param name
	 * @param lType
	 * @param value
	 * @param pParam
	 * @return
	 */
	public int setValueEx(String name, int lType, int value,
			String pParam) {
		int s = obj.setValueEx(obj.objID, name, lType, value, pParam);
		return s;
	}

	/**
	 * 插入附件
	 * @param name
	 * @param filepath
	 * @param Page
	 * @param X
	 * @param Y
	 * @return
	 */
	public int insertEmbFile(String name, String filepath, int Page,
			int X, int Y) {
		int res = obj.insertEmbFile(obj.objID, name, filepath,
				Page, X, Y);
		return res;
	}

	/**
	 * 获取临时存储区的文件byte[]
	 **/
	public byte[] getTempFile() {
		return obj.getAIPData(obj.objID);
	}

	/**
	 * 获取当前文件的byte[]
	 **/
	public byte[] getFile() {
		return obj.getData(obj.objID);
	}

	/**
	 * 获取当前文件页数
	 **/
	public int getPageCount() {
		// Returns the cached value; within this class only mergeFile(String,int) updates it.
		return obj.numPages;
	}

	/**
	 * Tries the IMEI of slot 0, then getDeviceId, then the wlan0 MAC address, moving on whenever a
	 * step yields null or an empty string.
	 */
	public String getserialno(Context ctx) {
		String serialno = "";

		// 移动设备
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			///////获取设备ImEi*/////////////////
			Class<? extends TelephonyManager> clazz = tm.getClass();
			Method method;
			try {
				// Looked up by reflection so that a device without getImei(int) raises
				// NoSuchMethodException and falls back to getDeviceId instead of failing to link.
				method = clazz.getDeclaredMethod("getImei", int.class);
				serialno = (String) method.invoke(tm, 0);
				if (serialno != null && !"".equals(serialno)) {
					Log.i("设备序列号：", "IMEI:" + serialno);
				}
			} catch (IllegalAccessException e) {
				serialno=getDeviceId(ctx);
			} catch (IllegalArgumentException e) {
				serialno=getDeviceId(ctx);
			} catch (InvocationTargetException e) {
				serialno=getDeviceId(ctx);
			} catch (NoSuchMethodException e) {
				serialno=getDeviceId(ctx);
			}
		}
		// Also covers the case where the TelephonyManager was null or the IMEI came back empty.
		if (serialno == null || serialno.equals("")) {// 如果imei为空，取设备ID
			serialno=getDeviceId(ctx);
			if (serialno != null && !"".equals(serialno)) {
				Log.i("设备序列号：", serialno);
			}
		}
		if (serialno == null || serialno.equals("")) {// 如果都为空,返回wifi的mac地址
			serialno = getMacAddress();
		}
		return serialno;
	}

	/**
	 * 获取wlan0的Mac地址
	 */
	private String getMacAddress() {
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			// Only the interface named wlan0 is used, and the method returns on the first match.
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits and a colon, so six bytes give 18
					// characters; removing the trailing colon leaves 17, in the form
					// AA:BB:CC:DD:EE:FF.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";

	}
	 private String getDeviceId(Context ctx){
			String serialno = "";
				// 移动设备
				TelephonyManager tm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					serialno = tm.getDeviceId();
				}
			return serialno;
	 }

	public int verifyLic(Context context, String licInfo) {
		int j1 = -1;
		String str = getserialno(context);
		if (str != null) {
			// The licence text gets the STR: prefix before it is checked against the device
			// serial; -1 stays the result only when no serial string exists.
			j1 = obj.verifyLic(str, "STR:" + licInfo);
		} 
		return j1;
	}

	/**
	 * 获取bitmap
	 * @param pageIndex
	 *            页编号
	 * @param width
	 *            需要生成的位图宽度
	 * @param height
	 *            需要生成的位图高度
	 * @param scale
	 *            如果没有给定宽度或高度，用这个参数作为缩放参数
	 * @return
	 */
	public Bitmap getBitmap(int pageIndex, int width, int height,
			float scale) {
		Bitmap mBitmap = null;
		// Without an open document (objID not positive) no bitmap is made and null is returned.
		if (obj.objID > 0) {
			// Valid indexes run from 0 to numPages - 1.
			if (pageIndex < 0 || pageIndex > obj.numPages - 1) {
				return null;
			}

			// Moves to the page first so the width and height read next belong to that page.
			obj.gotoPageNew(pageIndex);

			float fscale = 0;
			int pagewidth = 0;
			int pageheight = 0;
			float fw = obj.getPageWidth(obj.objID);
			float fh = obj.getPageHeight(obj.objID);
			if (width > 0 && height > 0) // 如果有输入宽高尺寸
			{
				{
					float fx = width / fw;
					float fy = height / fh;
					// Takes the smaller ratio so the page fits inside both limits; a 600x800 page
					// in a 300x300 box gives fx 0.5 and fy 0.375, so the scale is 0.375 and the
					// bitmap is 225x300.
					if (fy < fx) // 最大限度情况下同时满足宽与高要求
						fx = fy;

					fscale = fx;
					pagewidth = (int) (fx * fw);
					pageheight = (int) (fx * fh);
				}

			} else if (width > 0 && height <= 0) {
				// Only width is given, so the height follows the page's aspect ratio.
				float fx = width / fw;

				fscale = fx;
				pagewidth = (int) (fx * fw);
				pageheight = (int) (fx * fh);
			} else if (width <= 0 && height > 0) {
				float fy = height / fh;

				fscale = fy;
				pagewidth = (int) (fy * fw);
				pageheight = (int) (fy * fh);
			} else {
				// With neither dimension given, a positive scale is required.
				if (scale <= 0)
					return null;

				fscale = scale;
				pagewidth = (int) (fscale * fw);
				pageheight = (int) (fscale * fh);
			}

			mBitmap = Bitmap.createBitmap(pagewidth, pageheight,
					Bitmap.Config.ARGB_8888);
			// The bitmap is made opaque and filled white, so undrawn areas end up white.
			mBitmap.setHasAlpha(false);
			mBitmap.eraseColor(Color.parseColor("#ffffff"));

			// Passes the same scale for both axes, a 0,0 origin and the bitmap size, so drawing
			// fills the whole bitmap.
			obj.setAndroidPageInfo(obj.objID, fscale, fscale, 0, 0,
					pagewidth, pageheight);

			// The drawing call renders into the attached bitmap, so attach must come before
			// drawing and detach after it.
			obj.attachPageBmp(mBitmap, obj.objID);

			obj.drawAndroidPage(obj.objID);

			obj.detachPageBmp(mBitmap, obj.objID);

		}
		return mBitmap;
	}

	/**
	 * 下载手机软锁
	 * @param httpurl 连接的服务器地址
	 * @param mng_id 注册的账号ID
	 * @param device_info 手机序列号
	 * @return
	 */
	public String define1(String httpurl, String mng_id, String device_info)
			throws IOException {
		String res;
		// Any empty argument returns an error string without touching the network.
		if (TextUtils.isEmpty(httpurl) || TextUtils.isEmpty(device_info)
				|| TextUtils.isEmpty(mng_id)) {
			res = "error-未能生成返回信息,参数有空值";
			return res;
		}

		String url = httpurl + "/KeyAuth/manage/getLicAndriod.jsp";

		// Allows the network call on whatever thread calls this method, including the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// 创建URL对象
		URL myURL = new URL(url);

		// 获得连接
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		conn.setConnectTimeout(10000);// 设置连接超时时间
		conn.setRequestMethod("POST");

		// Both values are URL-encoded as UTF-8 into a form body.
		String data = "machineInfo=" + URLEncoder.encode(device_info, "UTF-8")
				+ "&mng_id=" + URLEncoder.encode(mng_id, "UTF-8");

		// 设置请求体的类型是文本类型
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// 设置请求体的长度
		conn.setRequestProperty("Content-Length",
				String.valueOf(data.length()));

		conn.setDoOutput(true);
		// 获得输出流，向服务器写入数据
		OutputStream os = conn.getOutputStream();
		os.write(data.getBytes());
		os.flush();
		os.close();
		int code = conn.getResponseCode();
		if (code == 200) {
			InputStream bis = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bis.close();
			bos.close();
			byte[] result = bos.toByteArray();
			res = new String(result);
			// An empty body gives null instead of an error string.
			if (TextUtils.isEmpty(res)) {
				return null;
			}
			// The prefix android: is 8 characters, so substring(8) keeps the text from x- onward;
			// android:x-abc becomes error-x-abc.
			if (res.startsWith("android:x-")
					|| res.startsWith("android:X-")) {
				res = "error-" + res.substring(8);
				return res;
			}
			
			// substring(1) drops only the leading x, so x-服务器异常 becomes error--服务器异常; any other
			// body is returned unchanged as the licence text.
			if(res.startsWith("x-服务器异常")){//服务器报错时，返回的数据开头为x-
				res="error-"+res.substring(1);
			}
		} else
			res = "error-未能生成返回信息,服务器返回code=" + code;

		return res;
	}

	
	/**
	 * 获取页上的节点
	 * @param pageIndex 页码
	 * @param userId 登陆用户名
	 * @return
	 */
	public String getNodesEx(int pageIndex, String userId)
	{
		String sNodeIDs = "";
		// Returns whatever copyNodesEx yields for the given page and user on the current document.
		sNodeIDs = obj.copyNodesEx(obj.objID, pageIndex, userId);

		return sNodeIDs;

	}
	
	/**
	 * Runs the same font, open, login, set values and save sequence as setData, with paths under
	 * external storage, and ignores every result code.
	 */
	public static void main(String[] args){
		DJSOInterface util=new DJSOInterface();
		util.setValue("SET_FONTFILES_PATH", util.sdcardPath+"/caltemex/fonts/");
		util.openTempFile(util.sdcardPath+"/caltemex/test.aip");
		util.login("HWSEALDEMO",4,"");
		
		Map<String,String> dataMap=new HashMap<String, String>();
        dataMap.put("biztype", "1111");
        dataMap.put("custname", "22222");
        util.setModelData(dataMap);
        
        util.saveFile(util.sdcardPath+"/caltemex/test.pdf");
		
	}
	
	/**
	 * Runs the same licence check as verifyLic but with a serial supplied by the caller, and only
	 * logs the result.
	 */
	public void define(String serial, String licInfo){
		int tt=obj.verifyLic(serial, "STR:" + licInfo);
		Log.d("clf", "tt=" + tt);
	}
}
