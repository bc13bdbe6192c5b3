/*
 * Queries a seal server over HTTP for a certificate's seal list or for one seal's data. It also
 * reads the serial number, subject DN and CN from a local PKCS#12 file. The certificate-path
 * overload of getSealList calls getCertInfo, parses its JSON for SN and DN, and then delegates to
 * the SN/DN/userId overload with an empty userId. Both network methods POST a JSON body to a fixed
 * path appended to ip and return the server body unchanged on HTTP 200. Otherwise they build a
 * JSON object with a negative code (-999 empty input, -998 non-200 status, -997 exception), a
 * message and empty data. The class holds no fields, so calls share no state.
 */
package dallaVex;

import android.os.StrictMode;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class CertUtil {

    /**
     * 签章接口 通过SN,DN,userId获取签章列表
     * @param ip        必传  如  http://203.0.113.10:8083/    (末尾没有/时会自动补上   SN,userId有一个不为空即可)
     * @param SN        证书序列号
     * @param DN        证书持有者(不会发送到服务器)
     * @param userId    当前证书拥有者的用户Id
     * @return The json format string.
     *      Where
     *          code(< 0 means failed)
     *          message
     *          data
     */
    public String getSealList(String ip, String SN, String DN, String userId) {

        // DN is not sent; keyDN is always empty
        String keyDN="";

        // Used only for the error replies; on success the raw server body is returned instead.
        JSONObject result = new JSONObject();

        try{
            // && binds tighter than ||, so this rejects an empty ip, or SN, keyDN and userId all
            // empty. Since keyDN is always empty, SN or userId must be non-empty: SN "1A2B" with
            // userId "" passes, while SN "" with userId "" returns code -999.
            if(TextUtils.isEmpty(SN) && TextUtils.isEmpty(keyDN) && TextUtils.isEmpty(userId) || TextUtils.isEmpty(ip)){

                result.put("code",-999);
                result.put("message","空的参数");
                result.put("data","");

                return  result.toString();
            }

            if (!ip.endsWith("/")) {
                ip += "/";
            }


            // Replaces the calling thread's StrictMode policy with one permitting everything, so
            // the blocking network I/O below is not flagged when run on the main thread. The
            // policy stays in force on that thread after the method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            final String CODE_FORMAT = "UTF-8";
            // Applied only as the connect timeout; no read timeout is set, so waiting for the
            // response uses the connection's default.
            final int CONN_TIME = 10000;

            String url = "ESS/api/serviceForMobile/getSealList";
            JSONObject param = new JSONObject();
            // org.json's put with a null value removes the key, so a null SN or userId is left out
            // of the body rather than sent as null.
            param.put("keySN",SN);
            param.put("keyDN",keyDN);
            param.put("userId",userId);

            url=ip+url;

            URL serverAddress = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)serverAddress
                    .openConnection();
            //set connection
            connection.setConnectTimeout(CONN_TIME);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type","application/json");
            connection.connect();
            //send data
            String inputData = param.toString();
            BufferedOutputStream bos = new BufferedOutputStream(connection
                    .getOutputStream());
            // The body is written as UTF-8, and the same charset is used to decode the reply.
            bos.write(inputData.getBytes(CODE_FORMAT));
            bos.flush();
            bos.close();
            // Blocks until the status line arrives; any status other than 200, including other 2xx
            // codes, takes the -998 branch.
            int returnCode = connection.getResponseCode();
            if (returnCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(connection
                        .getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int len = 0;
                // Reads 1024-byte chunks until end of stream. Decoding only after all bytes are
                // collected keeps multibyte UTF-8 characters from being split at chunk boundaries.
                while((len = bis.read(data)) != -1){
                    baos.write(data, 0, len);
                }
                bis.close();
                baos.close();
                connection.disconnect();
                data = baos.toByteArray();
                String info = new String(data, CODE_FORMAT);
                // Returned as-is; the body is not checked to be JSON or to carry a code field.
                return info;
            }else {

                connection.disconnect();

                result.put("code",-998);
                result.put("message","服务器访问错误ResponseCode="+returnCode);
                result.put("data","");

                return  result.toString();
            }

        }catch (Exception e){

            // Any failure from URL parsing through reading lands here, including a malformed ip.
            // The nested catch only logs, and the partly filled result is still returned.
            try {
                result.put("code",-997);
                // getMessage() can be null, which gives the message "exception=null".
                result.put("message","exception="+e.getMessage());
                result.put("data","");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result.toString();
        }
    }

    /**
     * 签章接口   直接传证书路径获取签章列表
     * @param ip        必传  如  http://203.0.113.10:8083/    (末尾没有/时会自动补上)
     * @param pfxPath   本地证书路径  如 /sdcard/xxx.pfx
     * @param psd    该证书的密码
     * @return The json format string, null if the certificate can not be read.
     *      Where
     *          code(< 0 means failed)
     *          message
     *          data
     */
    public String getSealList(String ip,String pfxPath,String psd){

        // getCertInfo returns null on any failure, so an unreadable file or wrong password makes
        // this method return null rather than a JSON error.
        String certInfo = getCertInfo(pfxPath,psd);

        String result = null;
        if(TextUtils.isEmpty(certInfo)){
            return result;
        }

        String SN="";

        String DN="";

        try {
            JSONObject jsobj = new JSONObject(certInfo);

            //证书序列号SN
            SN = jsobj.getString("SN");
            //证书主体DN
            DN = jsobj.getString("DN");

        } catch (JSONException e) {

            e.printStackTrace();
            // getString throws when a key is absent. That happens if handleDN returned null for an
            // empty subject, since put then drops "DN". This path returns "" rather than null or
            // JSON.
            return "";
        }
        // DN is passed but not sent by the callee, and userId is empty, so the request identifies
        // the certificate by SN alone.
        result = getSealList(ip, SN, DN, "");
        return result;
    }

    /**
     * 签章接口   通过sealId获取签章数据
     * @param ip        必传  如  http://203.0.113.10:8083/      (末尾没有/时会自动补上)
     * @param sealId     对应的签章id
     * @return The json format string.
     *      Where
     *          code(< 0 means failed)
     *          message
     *          data
     */
    public String getSealData(String ip,String sealId){

        JSONObject result = new JSONObject();

        try {
            // Both ip and sealId must be non-empty; the request flow below matches the
            // SN/DN/userId getSealList, with only sealId in the body.
            if(TextUtils.isEmpty(ip) || TextUtils.isEmpty(sealId)){
                result.put("code",-999);
                result.put("message","空的参数");
                result.put("data","");

                return result.toString();
            }

            if (!ip.endsWith("/")) {
                ip += "/";
            }

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            final String CODE_FORMAT = "UTF-8";
            final int CONN_TIME = 10000;

            String url = "ESS/api/serviceForMobile/getSealData";
            JSONObject param = new JSONObject();
            param.put("sealId",sealId);

            url=ip+url;

            URL serverAddress = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)serverAddress
                    .openConnection();
            //set connection
            connection.setConnectTimeout(CONN_TIME);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type","application/json");
            connection.connect();
            //send data
            String inputData = param.toString();
            BufferedOutputStream bos = new BufferedOutputStream(connection
                    .getOutputStream());
            bos.write(inputData.getBytes(CODE_FORMAT));
            bos.flush();
            bos.close();
            int returnCode = connection.getResponseCode();
            // Same 200-only success rule and whole-body UTF-8 decoding as getSealList.
            if (returnCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(connection
                        .getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int len = 0;
                while((len = bis.read(data)) != -1){
                    baos.write(data, 0, len);
                }
                bis.close();
                baos.close();
                connection.disconnect();
                data = baos.toByteArray();
                String info = new String(data, CODE_FORMAT);
                return info;
            }else {

                connection.disconnect();

                result.put("code",-998);
                result.put("message","服务器访问错误ResponseCode="+returnCode);
                result.put("data","");

                return  result.toString();
            }

        }catch (Exception e){
            try {
                result.put("code",-997);
                result.put("message","exception="+e.getMessage());
                result.put("data","");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result.toString();
        }
    }


    /**
     * 获取证书的SN,DN与CN
     * @return json string, or null on failure
     */
    public String getCertInfo(String pfxPath,String psd){
        String result = null;
        try {
            // A null psd throws on toCharArray, and a wrong password or bad file throws from load.
            // Each is caught below and leaves result null.
            KeyStore keyStore=KeyStore.getInstance("pkcs12");
            InputStream in = new FileInputStream(pfxPath);
            keyStore.load(in, psd.toCharArray());
            in.close();
            Enumeration enumas = keyStore.aliases();
            String keyAlias = ""; // 得到别名
            // Only the first alias is used. With an empty keystore, keyAlias stays "",
            // getCertificate yields null, and the dereference below throws into the catch,
            // returning null.
            if (enumas.hasMoreElements()) {
                keyAlias = (String) enumas.nextElement();
            }
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(keyAlias);
            //证书序列号SN
            String SN = handleSN(cert.getSerialNumber().toString(16));
            //证书DN
            String strDN = cert.getSubjectX500Principal().getName();
            String DN = handleDN(strDN);
            //证书CN
            String CN = getCN(DN);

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
     * Uppercases hex letters and inserts a space after every fourth character except the last. For
     * "1a2b3c4d5e", spaces go after i=3 and i=7, giving "1A2B 3C4D 5E". For "1a2b3c4d", i=7 is the
     * last index, so no trailing space is added. Empty or null input returns null.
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
                    // Prevents a trailing space when the length is a multiple of 4.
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
     * Splits on commas, trims each part and joins them in reverse with ", ". For example,
     * "CN=test,O=Org,C=CN" becomes "C=CN, O=Org, CN=test". Empty or null input returns null.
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
     * Scans parts from the end, where handleDN put the most specific attribute, and stops at the
     * first one containing "CN=". For "C=CN, O=Org, CN=test", the last part " CN=test" splits into
     * [" CN", "test"], giving "test". If the value itself contains "=", the split has more than 2
     * parts and "" is returned. A non-empty DN with no CN also gives "", while null or empty gives
     * null.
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
