/*
 * Route constants for the smart AI module; the page path is built from the group, giving
 * "/smartai/SmartAiActivity".
 */
package com.galveza.export.smartai;

/**
 * 智能AI对外路由表<br>
 */

public interface SmartAiRouterTable {

    String PATH_GROUP_SMART_AI = "/smartai";
    String PATH_PAGE_SMART_AI = PATH_GROUP_SMART_AI + "/SmartAiActivity";

}
