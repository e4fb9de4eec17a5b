/*
 * Builds a Flutter route string and opens the ARouter route "/flutter/main" with that string in
 * the "path" extra. The Map overload first serializes the arguments to JSON with fastjson.
 */
package com.galveza.component_flutter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.Map;

public class FlutterServiceUtil {
    /*
    flutter模块使用工具类
     */
    public static void open(Context context,String path,Map args){
        String jsonStr= JSON.toJSONString(args);

        open(context, path,jsonStr);
    }
    public static void open(Context context,String path,String args){
        String jmpPath=path;
        if(!TextUtils.isEmpty(args)){
            // Args are appended only when non-empty; for example, path "/org" with args
            // "{\"a\":1}" gives "/org?{\"a\":1}", while empty args leave "/org".
            jmpPath=path+"?"+args;
        }

        Log.i("FlutterHost", "原生页打开flutter 路径 open: "+jmpPath);

        ARouter.getInstance().build("/flutter/main").withString("path",jmpPath).navigation();
    }
}
