/*
 * Older seal-server client that posts form-encoded, GB2312-encoded fields to JSP endpoints. It
 * turns the server's "::"-delimited reply into either a payload string or an "error-"/"error="
 * message. getSealListByCert and getSealBase64ByCert read SN and DN from a PKCS#12 file through
 * getCertInfo, then delegate to getSealList and getSealBase64. The network methods let IOException
 * reach the caller instead of wrapping it. The certificate helpers format SN, DN and CN the same
 * way as in CertUtil.
 */
package dallaVex;

import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  签章接口
 */
public class OldCertUtil {

    /**
     * Regex forms of SEPARATOR and SEPARATOR1: backslashes make String.split treat "+" and "|",
     * which are regex metacharacters, as literal characters.
     */
    public static final String SPLIT_SEPARATOR = "\\<\\+\\>";
    public static final String SPLIT_SEPARATOR1 = "\\<\\|\\>";

    public static final String SEPARATOR = "<+>";
    public static final String SEPARATOR1 = "<|>";


    /**
     * 通过证书序列号SN获取SEALLIST签章列表
     * @param ip        必传
     * @param SN        证书序列号
     * @param DN        证书主体(不会发送到服务器)
     * @return  The SealList json string
     */
    public String getSealList(String ip, String SN, String DN) throws IOException {

        // DN is not sent; keyDN is always empty
        String keyDN="";

        String result = "";

        // keyDN is always empty, so this rejects only an empty SN. The error comes back as a
        // string, not an exception.
        if(TextUtils.isEmpty(SN) && TextUtils.isEmpty(keyDN)){
            return "error-"+"SN,DN均为空值";
        }

        // A null ip throws NullPointerException here, which reaches the caller uncaught.
        if(!ip.endsWith("/")) {
            ip += "/";
        }

        String baseUrl = ip+"Seal/general/interface/GetSealList.jsp";

        // Allows blocking network calls on the calling thread, including the main thread; the
        // relaxed policy stays in place on that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = new URL(baseUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(10000);     //网络连接超时时间为10s，当超过这个时间后抛出IOException
        urlConnection.setRequestMethod("POST");

        // Builds an application/x-www-form-urlencoded body with GB2312 percent-encoding. KEY_DN is
        // never appended here because keyDN is empty, so with a valid SN the body is "KEY_SN=...".
        String data = "";
        if(!TextUtils.isEmpty(SN)){
            data += "KEY_SN="+ URLEncoder.encode(SN,"gb2312");
        }
        if(!TextUtils.isEmpty(keyDN)){
            data += "&KEY_DN="+URLEncoder.encode(keyDN,"gb2312");
        }

        // Removes the "&" left when an earlier field was skipped.
        if(data.startsWith("&")){
            data = data.substring(1);
        }

        //设置application/x-www-form-urlencoded类型后，可以将数据以表单形式传输到服务器端  
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        //设置容量大小  
        urlConnection.setRequestProperty("Content-Length", data.length()+"");
        // The Content-Length set above counts characters in data. URLEncoder output is pure ASCII,
        // so it equals the number of bytes written by data.getBytes().
        urlConnection.setDoOutput(true);  //表示向服务器写数据  
        OutputStream outputStream = urlConnection.getOutputStream();

        //将要传递的数据写入数据输出流  
        outputStream.write(data.getBytes());
        //刷新输出流  
        outputStream.flush();
        //关闭流对象  
        outputStream.close();

        // Only 200 is read; any other status becomes "error=<code>" with "=" rather than "-" after
        // "error".
        int code = urlConnection.getResponseCode();

        if(code==HttpURLConnection.HTTP_OK){
            InputStream is  = urlConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;

            // All chunks are gathered before GB2312 decoding, so two-byte characters are not split
            // across 1024-byte reads.
            while((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            is.close();
            baos.close();

            //将字节数据转换为字符串
            byte[] result_byte = baos.toByteArray();
            String showResult = new String(result_byte,"gb2312");

            //解析签章列表
            if(TextUtils.isEmpty(showResult)){
                // An empty body yields null, distinct from the "error-" strings.
                result=null;
            }else{
                // The reply must split into exactly 4 fields, with the status in the second and
                // the payload in the third. "a::0::LIST::b" gives "LIST", and "a::1::msg::b" gives
                // "error-msg". split drops trailing empty strings, so "a::0::LIST::" has 3 parts
                // and becomes "error-" plus the whole reply.
                String[] strs = showResult.split("::");
                if(strs!=null && strs.length == 4){
                    if("0".equals(strs[1])){
                        result=strs[2];
                    }else if("1".equals(strs[1])){
                        result="error-"+strs[2];
                    }else{
                        result="error-"+showResult;
                    }
                }else{
                    result="error-"+showResult;
                }
            }
        }else{
            result = "error="+code+"(服务器返回)";
        }


        return result;
    }


    /**
     * 直接通过pfx证书的序列号SN和证书主体DN获取SEALLIST签章列表
     * @param ip        必传
     * @param pfxPath       证书路径
     * @param psd       证书密码
     * @return  The SealList json string
     */
    public String getSealListByCert(String ip, String pfxPath, String psd) throws IOException {
        // A null or empty certInfo returns null; missing SN or DN keys return "".
        String certInfo = getCertInfo(pfxPath,psd);

        String result = null;
        if(TextUtils.isEmpty(certInfo)){
            return result;
        }

        String SN;
        String DN;
        try {
            JSONObject jsobj = new JSONObject(certInfo);
            SN = jsobj.getString("SN");
            DN = jsobj.getString("DN");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // DN is forwarded, but getSealList does not send it.
        result = getSealList(ip,SN,DN);

        return result;
    }


    /**
     * 通过客户端证书SN，DN,和服务器的sealId获取相应的签章信息
     * @param ip        签章服务器IP
     * @param SN    客户端证书SN
     * @param DN    客户端证书DN
     * @param SID   服务器sealId
     * @return The signature json string
     */
    public String getSealBase64(String ip, String SN, String DN, String SID) throws IOException {

        String result = "";
        // Rejects only when all three are empty; any single non-empty value is enough to send a
        // request.
        if(TextUtils.isEmpty(SN) && TextUtils.isEmpty(DN) && TextUtils.isEmpty(SID)){
            return "error-"+"SN,DN,SID均为空值";
        }

        if(!ip.endsWith("/")) {
            ip += "/";
        }

        // Same request and parsing flow as getSealList, aimed at a different JSP and with up to
        // three form fields.
        String baseUrl = ip+"Seal/general/interface/GetCurSeal.jsp";

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = new URL(baseUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Uses a longer connect timeout than getSealList's 10 s.
        urlConnection.setConnectTimeout(30000);     //网络连接超时时间为30s，当超过这个时间后抛出IOException
        urlConnection.setRequestMethod("POST");

        String data = "";
        // If SN is empty, the body starts with "&" and is trimmed below; for example, only SID "7"
        // gives "&S_ID=7", which becomes "S_ID=7".
        if(!TextUtils.isEmpty(SN)){
            data += "KEY_SN="+ URLEncoder.encode(SN,"gb2312");
        }
        if(!TextUtils.isEmpty(DN)){
            data += "&KEY_DN="+URLEncoder.encode(DN,"gb2312");
        }
        if(!TextUtils.isEmpty(SID)){
            data += "&S_ID="+URLEncoder.encode(SID,"gb2312");
        }

        if(data.startsWith("&")){
            data = data.substring(1);
        }

        //设置application/x-www-form-urlencoded类型后，可以将数据以表单形式传输到服务器端  
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        //设置容量大小  
        urlConnection.setRequestProperty("Content-Length", data.length()+"");
        urlConnection.setDoOutput(true);  //表示向服务器写数据  
        OutputStream outputStream = urlConnection.getOutputStream();

        //将要传递的数据写入数据输出流  
        outputStream.write(data.getBytes());
        //刷新输出流  
        outputStream.flush();
        //关闭流对象  
        outputStream.close();

        int code = urlConnection.getResponseCode();

        // Logs the status code under the tag "clf" before branching.
        Log.d("clf","cdoede="+code);
        if(code==HttpURLConnection.HTTP_OK){
            InputStream is  = urlConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;

            while((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            is.close();
            baos.close();

            //将字节数据转换为字符串
            byte[] result_byte = baos.toByteArray();
            String showResult = new String(result_byte,"gb2312");

            //解析签章列表
            if(TextUtils.isEmpty(showResult)){
                result=null;
            }else{
                // Same four-field reply rule as getSealList: "0" returns the third field, "1"
                // prefixes it with "error-", and anything else returns "error-" plus the whole
                // reply.
                String[] strs = showResult.split("::");
                if(strs!=null && strs.length == 4){
                    if("0".equals(strs[1])){
                        result=strs[2];
                    }else if("1".equals(strs[1])){
                        result="error-"+strs[2];
                    }else{
                        result="error-"+showResult;
                    }
                }else{
                    result="error-"+showResult;
                }
            }
        }else{
            result = "error="+code+"(服务器返回)";
        }


        return result;
    }

    /**
     * 直接通过pfx证书获取相应的签章信息
     * @param SID   服务器sealId
     * @return      The json signature image key-value string
     */
    public String getSealBase64ByCert(String ip, String pfxPath, String psd,String SID) throws IOException {

        String result = null;

        // Null or empty certInfo returns null before any request; SID is passed through unchanged.
        String certInfo = getCertInfo(pfxPath, psd);

        if(TextUtils.isEmpty(certInfo)){
            return result;
        }

        String SN;
        String DN;
        try {
            JSONObject jsobj = new JSONObject(certInfo);
            SN = jsobj.getString("SN");
            DN = jsobj.getString("DN");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        result = getSealBase64(ip,SN,DN,SID);

        return result;
    }

    /**
     * 获取证书的SN,DN与CN
     * @return json string, or null on failure
     */
    public String getCertInfo(String pfxPath,String psd){
        String result = null;
        try {
            KeyStore keyStore=KeyStore.getInstance("pkcs12");
            InputStream in = new FileInputStream(pfxPath);
            keyStore.load(in, psd.toCharArray());
            in.close();
            // Unlike CertUtil, nextElement is called without checking. An empty keystore throws
            // NoSuchElementException, which the catch turns into a null result.
            String keyAlias = (String) keyStore.aliases().nextElement(); // 得到别名
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(keyAlias);
            //证书序列号SN
            String SN = this.handleSN(cert.getSerialNumber().toString(16));
            //证书DN
            String strDN = cert.getSubjectX500Principal().getName();
            String DN = this.handleDN(strDN);
            //证书CN
            String CN = this.getCN(DN);

            JSONObject object = new JSONObject();
            object.put("SN",SN);
            object.put("DN",DN);
            object.put("CN",CN);

            result = object.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Uppercases hex and groups it in fours: "abcdef12" becomes "ABCD EF12", and "abc" stays "ABC"
     * with no space. Empty input gives null.
     */
    private String handleSN(String str){
        String result = null;

        if(!TextUtils.isEmpty(str)){
            StringBuffer buffer = new StringBuffer();
            for(int i=0;i<str.length();i++){
                char c = str.charAt(i);
                if(Character.isLowerCase(c)){
                    buffer.append(Character.toUpperCase(c));
                }else{
                    buffer.append(c);
                }
                //jump of 4
                if((i+1)%4 == 0){
                    if(i!=str.length()-1){
                        buffer.append(" ");
                    }
                }
            }
            result = buffer.toString();
        }

        return result;
    }

    /**
     * Reverses comma-separated DN parts and joins them with ", ": "CN=x,C=CN" becomes "C=CN,
     * CN=x".
     */
    private String handleDN(String str){
        String result=null;

        if(!TextUtils.isEmpty(str)){
            StringBuffer buffer = new StringBuffer();
            String[] strs = str.split(",");
            for(int i=strs.length-1;i>=0;i--){
                buffer.append(strs[i].trim());
                if(i!=0){
                    buffer.append(", ");
                }
            }
            result = buffer.toString();
        }

        return result;
    }

    /**
     * Returns the value of the last part containing "CN=", "" if none or if the part has more than
     * one "=", and null for empty input.
     */
    private String getCN(String DN){
        String result = null;
        if(!TextUtils.isEmpty(DN)){
            result = "";
            String[] strs = DN.split(",");
            for(int i=strs.length-1;i>=0;i--){
                if(strs[i].contains("CN=")){
                    String[] temp = strs[i].split("=");
                    if(temp.length==2){
                        result = temp[1].trim();
                    }
                    break;
                }
            }
        }
        return result;
    }

}
