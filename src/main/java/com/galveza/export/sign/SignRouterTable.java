/*
 * Route path constants for the sign module; the activity path sits under the signTag group.
 */
package com.galveza.export.sign;

/**
 * 打卡的相关路由池
 */
public interface SignRouterTable {
    String signTag = "/sign";

    String aYCameraSignActivityPath = "/sign/AYCameraSignActivity";
}
