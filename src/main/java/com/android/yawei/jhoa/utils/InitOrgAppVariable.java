/*
 * Writes the app version, app id and web service endpoints into static Constants fields as a side
 * effect of construction with tag "1"; any other tag changes nothing.
 */
package com.android.yawei.jhoa.utils;

public class InitOrgAppVariable {
    /**
     * The tag must be non-null, since equals is called on it.
     */
    public  InitOrgAppVariable(String tag){
        if(tag.equals("1")){
            //1表示正式版，2表示测试版，3专业版
            String Version="1";
          
                if(Version.equals("1")){
                    Constants.VERSIONDEBUG_ID="1.7.5.0";
                    Constants.APPGUID="1001";

                }
                else if(Version.equals("2")){//测试版
                    Constants.VERSIONDEBUG_ID="1.7.5.0";
                }
                else if(Version.equals("3")){//专业版
                    Constants.VERSIONDEBUG_ID="1.0.0.0";
                    Constants.APPGUID="1002";


                }
          

            //服务地址
            Constants.WEB_APPDOWNLOAD_URL="http://203.0.113.10:81/mamsappdown/WebService/MobileInfoService.asmx";
            // Endpoints are assigned after the version branch, whichever edition is chosen.
            Constants.WEB_SERVICE_URLEXPLAIN="http://203.0.113.10:81/files/explain/jhoamanual.txt";
            Constants.WEB_SERVICE_URL="";
            Constants.WEBDELEMAIL="http://203.0.113.20/SignalRNew/PushWebService.asmx";
            Constants.WEB_GETUSERINFO_SERVICE="http://172.16.0.42/mamswebservice/WebService/DataInfoService.asmx";

        }
    }

}
