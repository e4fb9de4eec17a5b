/*
 * Supplies CameraX with a Camera2-based configuration and keeps the resources' uiMode in step with
 * configuration changes.
 */
package com.galveza.sdk.zendafen;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

/**
 * 这里继承了 Application 并实现了 CameraXConfig.Provider 接口，并在其中启用了特定的日志级别（只记录错误日志）
 * */
public class ZendaFenApplication extends Application implements CameraXConfig.Provider {
    /**
     * CameraX calls this provider when it initializes, so the settings apply to camera use across
     * the process.
     */
    @Override
    public CameraXConfig getCameraXConfig() {
        return CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
                .setMinimumLoggingLevel(Log.ERROR)
                .build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 将新的 uiMode 同步到当前资源配置
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Only uiMode is copied; other fields of newConfig, such as locale or density, stay as the
        // resources already hold them.
        configuration.uiMode = newConfig.uiMode;
    }
}
