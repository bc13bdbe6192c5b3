/*
 * Wraps a native document library behind one Java object that holds the handle of the open
 * document and its page count, and forwards most calls to native methods keyed by that handle. The
 * open methods save and replace the current handle, and page navigation clamps indexes against the
 * cached count. addSealNew builds a seal descriptor string and places a seal through the native
 * addSeal call. In seal mode 1 it first reads the document bytes and a signature offset from
 * native code, writes hex text into those bytes at that offset and reopens the result. If that
 * attempt does not return 1 or the reopen gives no positive handle, it falls through to an addSeal
 * call carrying the certificate path.
 */
package dallaVex;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

//服务器盖章类
public class DallaVexUtil {
	/**
	 * Name of the native library loaded in the static block; on Android System.loadLibrary maps it
	 * to the file lib<name>.so.
	 */
	private static String dllname = "AutoDallaVexUtil";
	static {
		// Runs once at class initialization, so every native method below is bound before any
		// instance is used; if the library is absent, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary(dllname);
	}
	/**
	 * Handle of the currently open native document, passed as objId to nearly every native call; 0
	 * means none is open, which the open methods check before saving.
	 */
	public int objID = 0;
	/**
	 * Cached page count, set by each open method and used by the gotoPage clamps.
	 */
	public int numPages = 0;
	/**
	 * Updated only by gotoPageNew, as is pageHeight, so both reflect the last page reached through
	 * that method.
	 */
	public float pageWidth = 0.0f;
	public float pageHeight = 0.0f;

	/**
	 * Delegates to the native overload with the current handle.
	 */
	public int setPenProp(int penWidth, int penColor) {
		int penres = setPenProp(objID, penWidth, penColor);
		return penres;
	}

	/**
	 * Clamps the index into 0..numPages-1 before moving, e.g. with 5 pages, 7 becomes 4 and -2
	 * becomes 0. With numPages 0 the upper bound is -1, so any non-negative index becomes -1.
	 */
	public int gotoPage(int page) {
		if (page > numPages - 1) {
			page = numPages - 1;
		} else if (page < 0) {
			page = 0;
		}
		int res = gotoPage(objID, page);
		return res;
	}

	/**
	 * Same clamping as gotoPage, then reads the page size after the move, so the width and height
	 * belong to the page just reached.
	 */
	public int gotoPageNew(int page) {
		if (page > numPages - 1) {
			page = numPages - 1;
		} else if (page < 0) {
			page = 0;
		}
		int res = gotoPage(objID, page);
		pageWidth = getPageWidth(objID);
		pageHeight = getPageHeight(objID);
		return res;
	}

	/**
	 * Returns 1 on the mode-1 reopen path, -999 if that path throws, and otherwise the result of
	 * the final native addSeal.
	 */
	public int addSealNew(int pageNo, int x, int y, String sealPath,
			String pfxPath, String pfxPwd, String sealId, int sealMode) {

		String pagesData;
		// A STRDATA: prefix marks seal content passed inline instead of a file path; replace
		// removes every occurrence of the marker, not only the leading one. The two branches
		// differ only in the literal third field, e.g. page 0, x 100, y 200 and path /s.png give
		// "0,100,8,200,/s.png".
		if (sealPath.startsWith("STRDATA:")) {
			String s = sealPath.replace("STRDATA:", "");
			pagesData = String.format("%d,%d,4,%d,%s", pageNo, x, y, s);
		} else {

			pagesData = String.format("%d,%d,8,%d,%s", pageNo, x, y, sealPath);
		}
		int ret = 0;
		// The mode is set on the native object before any addSeal call, so every addSeal call
		// below runs under it.
		this.setSealMode(objID, sealMode);

		if (sealMode == 1) {
			System.out.println("sealMode:" + sealMode);
			// This first attempt passes an empty pfx; only a result of 1 enters the byte-patching
			// step.
			ret = addSeal(objID, pagesData, "", "AUTO_ADD_SEAL_FROM_PATH");

			System.out.println("ret:" + ret);
			if (ret == 1) {
				try {
					// getData gives the whole document bytes and getSignPos gives the byte offset
					// where chgBs writes its hex text.
					byte[] pdfbs = getData(objID);
					System.out.println("pdfbs" + pdfbs.length);
					byte[] data = this.getSignSHAData(objID);
					System.out.println("data" + data.length);
					int pos = this.getSignPos(objID);
					System.out.println("pos" + pos);
					getKeyStore(pfxPath, pfxPwd);
					byte[] b1 = null;

					byte[] savebs = chgBs(pdfbs, pos, b1);

					// Reopening through openFile(byte[]) saves and replaces objID, so on success
					// this instance refers to the patched document and numPages is reread.
					int objIDNew = openFile(savebs);
					System.out.println("盖章后重打开后的ID：" + objIDNew);
					if (objIDNew>0)
					{
						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return -999;
				}

			}

		}

		String pfx;
		// An empty password leaves the path alone; otherwise it is appended with ";PWD:=", e.g.
		// /c.pfx and 123 give "/c.pfx;PWD:=123".
		if (pfxPwd.equals("")) {
			pfx = pfxPath;
		} else {
			pfx = pfxPath + ";PWD:=" + pfxPwd;
		}
		// Logs only the path, not the combined string with the password.
		System.out.println("pfx:" + pfxPath);
		// Mode 2 tags the seal info with AUTO_ADD_SEAL_FROM_PATH: plus sealId; every other mode,
		// including a mode 1 that fell through, uses ANDROID_ plus sealId.
		if(sealMode==2){
			ret = addSeal(objID, pagesData, pfx, "AUTO_ADD_SEAL_FROM_PATH:" + sealId);
		}
		else {
			ret = addSeal(objID, pagesData, pfx, "ANDROID_" + sealId);
		}
		System.out.println("addseal:" + ret);
		return ret;

	}

	/**
	 * Saves the open document with an empty path before opening, then replaces the handle and
	 * rereads the page count, using file type 1.
	 */
	public int openFile(String openPath) {
		if (objID != 0) {
			saveFile(objID, "");

		}

		objID = openObj(openPath, 1);
		numPages = getPageCount(objID);
		return objID;
	}

	/**
	 * Same save-then-replace sequence with a caller-chosen file type.
	 */
	public int openFile(String openPath, int filetype) {
		if (objID != 0) {
			saveFile(objID, "");
		}

		objID = openObj(openPath, filetype);
		numPages = getPageCount(objID);
		return objID;
	}

	/**
	 * Same save-then-replace sequence, opening through the native temporary-object call.
	 */
	public int openTempFile(String openPath) {
		if (objID != 0) {
			saveFile(objID, "");
		}

		objID = openTempObj(openPath);
		numPages = getPageCount(objID);
		return objID;
	}

	/**
	 * Same save-then-replace sequence, opening a temporary object from an in-memory buffer.
	 */
	public int openTempFile(byte[] aipdata) {
		if (objID != 0) {
			saveFile(objID, "");
		}

		objID = openTempData(aipdata);
		numPages = getPageCount(objID);
		return objID;
	}

	/**
	 * Opens with an empty path and sets numPages to 1 directly instead of asking native code.
	 */
	public int openFile() {
		if (objID != 0) {
			saveFile(objID, "");

		}

		objID = openObj("", 1);
		numPages = 1;
		return objID;
	}

	/**
	 * Opens from an in-memory buffer through the private openData; addSealNew uses this overload
	 * to reopen patched bytes.
	 */
	public int openFile(byte[] data) {
		if (objID != 0) {
			saveFile(objID, "");

		}

		objID = openData(data);
		numPages = getPageCount(objID);
		return objID;
	}

	/**
	 * Does not update numPages, so the gotoPage clamps keep the count from the last open until a
	 * document is opened again.
	 */
	public int insertEmptyPage(int width, int height, int pageIndex) {
		int res = insertPage(objID, width, height, pageIndex);
		return res;
	}

	public native int insertPage(int objId, int width, int height,
			int pageIndex);

	public native int delNode(int objId, String nodeId);

	public native int pasteNodes(int objId, String nodes);

	public native int pasteNodesEx(int objId, String nodes, int pageIndex,
			int left, int top, int right, int bottom);

	public native int prepareDraftPage(int objId, int pageIndex);

	public native String getNoteByIndex(int objId, int pageIndex,
			int noteIndex);

	public native int getNoteNum(int objId, int pageIndex, int penId);

	public native int[] drawPen(int objId, int pageIndex, float x, float y,
			int type);

	/**
	 * addSealNew calls this with its descriptor string; on the mode-1 path only a result of 1
	 * leads to the byte-patching step.
	 */
	public native int addSeal(int objId, String pagesData, String pfx,
			String sealInfo);

	public native int attachPageBmp(Bitmap page, int pageIndex);

	public native int cancelDrawPage(int objId);

	public native int drawAndroidPageEx(int objId, int arg1, int arg2);

	public native int drawDraftPage(int objId);

	public native int drawDraftPageEx(int objId, int arg1, int arg2);

	public native byte[] getAIPData(int objId);

	public native byte[] getData(int objId);

	public native int getDraftPageState(int objId, int pageIndex);

	public native String getNextNote(int objId, String name, int pageIndex,
			String type);

	public native String getNextSeal(int objId, String name);

	public native String getNextUser(int objId, String name, int type);

	public native int getPageCount(int objId);

	public native float getPageHeight(int objId);

	public native float getPageWidth(int objId);

	public native int getSignPos(int objId);

	public native byte[] getSignSHAData(int objId);

	public native int gotoPage(int objId, int pageIndex);

	public native int insertNote(int objId, String name, int type,
			int pageIndex, int posL, int posT, int posR, int posB);

	public native int insertPicture(int objId, String filepath, int pageIndex,
			int posL, int posT, int zoom);

	public native int login(int objId, String userName, int type, String pwd);

	public native int mergeFile(int objId, String filepath, int pageIndex);

	/**
	 * Returns the handle that the open wrappers store in objID.
	 */
	public native int openObj(String path, int filetype);

	public native int openTempData(byte[] data);

	public native int openTempObj(String path);

	public native int setAndroidPageInfo(int objId, float scaleX, float scaleY,
			int left, int top, int right, int bottom);

	public native int setAndroidPageInfoEx(int objId, float scaleX,
			float scaleY, int left, int top, int right, int bottom, int arg7,
			int arg8);

	public native int setNotePosEx(int objId, String containerId,
			int pageIndex, int posL, int posT, int posR, int posB);

	public native int setPenProp(int objId, int penWidth, int penColor);

	public native int setUserInfoEx(int objId, String userName, int arg2,
			int arg3, String info);

	public native int verifyLic(String arg0, String arg1);

	private native int openData(byte[] data);

	public native int saveFileEx(int objID, String pfx, int type);

	/**
	 * 保存文档对象。<br />
	 * pfxpath 保存路径 <br />
	 */
	public native int saveFile(int objId, String pfxpath);

	public native String copyNodes(int objId);

	public native String copyNodesEx(int objId, int pageIndex, String areaJson);

	/**
	 * 撤销上一操作。<br />
	 * 
	 * @param objId
	 * @return
	 */
	public native int undo(int objId);

	/**
	 * 撤销所有操作。<br />
	 * 
	 * @param objId
	 * @return
	 */

	public native int undoAll(int objId);

	/**
	 * 查询文档中的内容是否进行了改动。<br />
	 * 
	 * @param objId
	 */
	public native int isSaved(int objId);

	public native int setSealBmpData(int objId, String name,int sealType);

	/**
	 * 绘制当前页。<br />
	 */
	public native int drawAndroidPage(int objId);

	public native String hitTest(int objID, int pageIndex, int hitType);

	/**
	 * 修改指定印章的位置。<br />
	 * pageIndex 当前页码 <br />
	 * posL 左侧位置 <br />
	 * posT 在页面上的top位置 <br />
	 * posR 在页面上的right位置<br />
	 **/
	public native int setNotePos(int objId, String containerId, int pageIndex,
			int posL, int posT, int posR);

	/**
	 * 设置当前的印章标记类型。<br />
	 * 
	 * @param markType
	 *            表示类型<br />
	 */
	public native int setSealMode(int objId, int markType);

	public native int setValue(int objID, String name, String value);

	/**
	 * 设置指定key的值。 <br />
	 */
	public native int setValueEx(int objID, String name, int PageIndex,
			int posL, String value);

	/**
	 * 获取指定key的值。
	 * 
	 */

	public native String getValue(int objID, String name);

	public native String getValueEx(int objId, String name, int pageIndex,
			String containerId, int posL, String value);

	public native String getSealInfo(int objId, String sealId, int pageIndex);

	public native int pasteNodesToArea(int objId, String nodes, String area);

	/**
	 * 将指定页面矢量转化为bitmap对象
	 * 
	 * @param page
	 *            包含一个有效页面的bitmap对象
	 * @param pageIndex
	 *            需要转换的页面的pageIndex，页面的顺序号，从0开始。
	 */
	public native int detachPageBmp(Bitmap page, int pageIndex);
	public native byte[] getSealSignSHAData(int objId,String userId);
	public native byte[] getSealSignOriData(int objId,String userId);
	public native int[] getSealPos(int objId,String userId);
	public native byte[] getSealP7(int objId,String userId);

	/**
	 *  File Attached 附件功能
	 */
	public native int insertEmbFile(int objId, String filepath,String attname, int pageIndex,int posL, int posT);
	public native byte[] getAttachData(int objId, int index);
	public native byte[] getAttachDataByName(int objId, String attname);
	
	public native String findText(int objId, String text, int searchOption, int begPageIndex, int begPageIndex2, int endPageIndex);
	public native String findTextEx(int objId, String text, int searchOption, int begPageIndex, int begPageIndex2, int endPageIndex, int region);
	public native int insertPictureArea(int objId, String filepath, int pageIndex, int posL, int posT, int posR, String positionRatio);

	
	/**
	 * Loads a PKCS#12 key store from a file with the given password; each listed checked exception
	 * is printed and yields null.
	 */
	private static KeyStore getKeyStore(String pfxpwdpath, String pwd) {
		KeyStore ks;
		try {
			ks = KeyStore.getInstance("pkcs12");
			InputStream in = new FileInputStream(pfxpwdpath);
			ks.load(in, pwd.toCharArray());
			in.close();
			return ks;
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a value 0..15 to its lowercase hex digit character; the default arm covers 15 and also
	 * any value outside that range.
	 */
	private byte toByte(int hexInt) throws Exception {
		byte hexByte;
		switch (hexInt) {
		case 0:
			hexByte = (byte) '0';
			break;
		case 1:
			hexByte = (byte) '1';
			break;
		case 2:
			hexByte = (byte) '2';
			break;
		case 3:
			hexByte = (byte) '3';
			break;
		case 4:
			hexByte = (byte) '4';
			break;
		case 5:
			hexByte = (byte) '5';
			break;
		case 6:
			hexByte = (byte) '6';
			break;
		case 7:
			hexByte = (byte) '7';
			break;
		case 8:
			hexByte = (byte) '8';
			break;
		case 9:
			hexByte = (byte) '9';
			break;
		case 10:
			hexByte = (byte) 'a';
			break;
		case 11:
			hexByte = (byte) 'b';
			break;
		case 12:
			hexByte = (byte) 'c';
			break;
		case 13:
			hexByte = (byte) 'd';
			break;
		case 14:
			hexByte = (byte) 'e';
			break;
		default:
			hexByte = (byte) 'f';
		}
		return hexByte;
	}

	/**
	 * Splits a byte into its high and low nibbles, high first. Masking after sign extension keeps
	 * the high part in 0..15: (byte)0xA7 is -89, & 0xf0 gives 0xA0, shifted gives 10 ('a'), and &
	 * 0x0f gives 7, so the result is "a7".
	 */
	private byte[] bt2bt(byte oribyte) throws Exception {
		byte[] newbyte = new byte[2];
		int bt1 = oribyte & 0xf0;
		int bt2 = oribyte & 0x0f;
		bt1 = (bt1 >> 4);
		newbyte[0] = toByte(bt1);
		newbyte[1] = toByte(bt2);
		return newbyte;
	}

	/**
	 * Hex-encodes singedData and overwrites pdfbs in place from pos onward; the same array is
	 * returned, so the caller's buffer is changed. A write past the array end throws inside the
	 * try, is printed, and leaves the bytes already written in place.
	 */
	private byte[] chgBs(byte[] pdfbs, int pos, byte[] singedData) {

		// Two output characters per input byte, e.g. 3 input bytes produce 6 hex characters.
		byte[] insertBs = new byte[singedData.length * 2];

		try {
			for (int i = 0; i < singedData.length; i++) {
				byte[] temp = bt2bt(singedData[i]);
				insertBs[2 * i] = temp[0];
				insertBs[2 * i + 1] = temp[1];
			}
			int len = insertBs.length;

			for (int i = pos; i < pos + len; i++) {
				pdfbs[i] = insertBs[i - pos];
			}

			return pdfbs;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdfbs;
	}

}
