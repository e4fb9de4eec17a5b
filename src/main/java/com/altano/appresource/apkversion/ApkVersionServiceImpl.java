/*
 * Static helpers that call the ApkVersionService endpoints through Rx.req and deliver results to
 * callbacks or Observables. The offline calls pass the body through unchanged. versionCheck turns
 * the response into an update decision, and sign builds the sign-in form and maps a non-200 status
 * to an error.
 */
package com.altano.appresource.apkversion;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ApkVersionServiceImpl {
    public static String UPDATE_VERSION = "";
    
  
    public static void getAppOffLineListInfo(AyResponseCallback<String> callback) {
        // The identity function hands the raw JSON string to the callback unparsed.
        Rx.req(RetrofitManager.create(ApkVersionService.class).getOffLineList(), new Function<String, String>() {
            @Override
            public String apply(String s) {
                return s;
            }
        }).subscribe(callback);
    }
    public static void getAppOffLineSatusInfo(AyResponseCallback<String> callback) {
        Rx.req(RetrofitManager.create(ApkVersionService.class).getOffLineStatus(),new Function<String, String>() {
            @Override
            public String apply(String s) {
                return s;
            }
        }).subscribe(callback);
    }
    
    /**
     * Emits {true, info} only when status is 200, the remote apkvision parsed as an int exceeds
     * currentVersionCode, and apkurl is non-empty; any other case emits {false}. Example: current
     * 12 with apkvision "15" and a URL gives true, while apkvision "abc" becomes 0 and gives
     * false.
     */
    public static Observable<Object[]> versionCheck(int currentVersionCode) {
        
        OkHttpClient okHttpClient = RetrofitManager.getRetrofitBuilder().getOkHttpClient();
        // newBuilder derives a separate client, so the three-second timeouts apply only to this
        // check and the shared client keeps its settings.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        
        builder.connectTimeout(3, TimeUnit.SECONDS);
        builder.writeTimeout(3, TimeUnit.SECONDS);
        builder.readTimeout(3, TimeUnit.SECONDS);
        okHttpClient = builder.build();
        ApkVersionService apiService = RetrofitManager.create(ApkVersionService.class, okHttpClient);
        return Rx.req(apiService.versionCheck(), new Function<String, Object[]>() {
            @Override
            public Object[] apply(String s) {
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    if (jsonObject.getIntValue("status") == 200) {
                        VersionInfo info = JSON.parseObject(jsonObject.getString("result"), VersionInfo.class);
                        int ver = StringUtil.toInt(info.getApkvision(), 0);
                        if (currentVersionCode < ver) {
                            // Stores the parsed number back as text, so callers read the same
                            // value that was compared.
                            info.setApkvision(String.valueOf(ver));
                            if (!TextUtils.isEmpty(info.getApkurl())) {
                                return new Object[]{true, info};
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are swallowed here, so a malformed body yields {false} rather
                    // than an error signal.
                    e.printStackTrace();
                }
                return new Object[]{false};
            }
        });
    }
    
    public static void sign(String entid,String username,String adress,String imgpath,String jingweidu,AyResponseCallback<String> callback){
        try {
            Date now = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The sign-in time is always formatted in GMT+8, whatever the device time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String qiandaoshijian = sdf.format(now);
            Map<String, String> map = new HashMap<>();
            // Fields are sent as name/value pairs under numbered data slots; slots 1 and 2 are not
            // sent.
            map.put("params[appId]","QianDaoc9d");
            map.put("params[data][0][name]","yonghuqiandao_yonghuming");
            map.put("params[data][0][value]",username);
            map.put("params[data][3][name]","yonghuqiandao_qiandaoshijian");
            map.put("params[data][3][value]",qiandaoshijian);
            map.put("params[data][4][name]","yonghuqiandao_diliweizhi");
            map.put("params[data][4][value]",adress);
            map.put("params[data][5][name]","yonghuqiandao_fujian");
            map.put("params[data][5][value][]",getFileName(imgpath));
            map.put("params[data][6][name]","yonghuqiandao_filename");
            String filename = "";
            // The file name is the text after the first underscore. For example, "/pics/123_a.jpg"
            // gives index 9 + 1 = 10, so the name is "a.jpg"; without an underscore the whole path
            // is used.
            if(getFileName(imgpath).contains("_")){
                int index = getFileName(imgpath).indexOf('_') + 1;
                filename = getFileName(imgpath).substring(index);
            }else {
                filename = getFileName(imgpath);
            }
            map.put( "params[data][6][value]",filename);
            map.put("params[data][7][name]","yonghuqiandao_jingweidu");
            map.put("params[data][7][value]",jingweidu);
            Rx.req(RetrofitManager.create(ApkVersionService.class).sign(entid,map), new Function<String, String>() {
                @Override
                public String apply(String s) throws ApiException {
                    // A status other than 200 becomes an ApiException carrying the localized
                    // sign-fail text, which reaches the callback's error path. Success emits an
                    // empty string.
                    int status = JSON.parseObject(s).getIntValue("status");
                    if(status != 200){
                        throw new ApiException(AppResourceUtils.getResourceString(
                                AppManager.getAppManager().getGlobalContext(),R.string.qy_resource_sign_fail));
                    }
                    return "";
                }
            }).subscribe(callback);
        }catch (Exception e){
            e.printStackTrace();
            // Errors thrown while building the request are still delivered to the callback as an
            // error rather than lost.
            Observable.<String>error(e).subscribe(callback);
        }
    }

    private static String getFileName(String pictureImagePath) {
        // Returns its argument unchanged, so the full path is what gets sent.
        return pictureImagePath;
    }

}
