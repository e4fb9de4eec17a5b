/*
 * Fire-and-forget launch of the smart AI page at the path from SmartAiRouterTable. It passes
 * robotName and the caller's enter and exit animations, and no result comes back.
 */
package com.galveza.export.smartai;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 智能客服对外功能使用工具<br>
 */

public class SmartAiServiceUtil {

    /**
     * 打开智能Ai页面
     *
     * @param enterAnim Activity 进入动画
     * @param exitAnim  Activity 出去动画
     */
    public static void navigateSmartAiPage(String robotName, int enterAnim, int exitAnim) {
        ARouter.getInstance().build(SmartAiRouterTable.PATH_PAGE_SMART_AI)
                .withString("robotName", robotName)
                .withTransition(enterAnim, exitAnim)
                .navigation();
    }

}
