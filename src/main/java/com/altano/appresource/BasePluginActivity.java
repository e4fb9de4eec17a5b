package com.altano.appresource;

import com.altano.appresource.util.RePluginReflectionUtils;

import java.lang.reflect.Field;

/**
 * 插件页面活动的基类。
 */
public class BasePluginActivity extends BaseActivity {

    /**
     * Marks this activity as running inside a plugin rather than in the host.
     */
    protected boolean isHost() {
        return false;
    }

    protected void pluginOverridePendingTransition(String enterAnim, String exitAnim) {
        // The names are looked up as fields of this module's R$anim at runtime. An unknown name
        // throws and is only logged.
        try {
            // 反射调用Activity overridePendingTransition
            Class<?> anim = RePluginReflectionUtils.getClass("com.altano.appresource.R$anim");

            //  反向获取R文件的资源
            Field enterAnimResF = anim.getField(enterAnim);
            Field exitAnimResF = anim.getField(exitAnim);
            overridePendingTransition(((Integer) enterAnimResF.get(null)).intValue(), ((Integer) exitAnimResF.get(null)).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
