/*
 * Collects relative endpoint paths as interface constants, which are implicitly public static
 * final and therefore usable inside Retrofit annotations.
 */
package com.altano.coreflow.proce;

import androidx.annotation.Keep;

@Keep
public interface NetApi {

    String ATTACH_DATASOURCE_BIND = "api/datacenter/attachRelation";

    /**
     * FlowDetailApi puts these after "space-{entId}/", so none starts with a slash; it also
     * appends segments, such as /{tableId}/{recordId} after REQ_INFO_DATA_ACCESS.
     */
    String RICHTEXT_STORAGE = "api2/datacenter/field";
    String RICHTEXT_STORAGE_DILATATION = "api2/datacenter/field/dilatation";

    String GET_ATTACH_DATASOURCE = "api2/datacenter/attach_datasource";

    String GET_CHOOSE_ATTACH_DATASOURCE = "api2/datacenter/attach_datasource/getLocalSource";

    String GET_DATASOURCE = "api2/datacenter/datasource";

    String GET_RELATION_DATASOURCE = "api2/datacenter/auto_import";

    String FORM_APP_SETTING = "api/form/appsetting/config";

    String GET_APP_DESIGNER_CONFIG = "sapi/designer/appinfo/getAllAppConfigForEnt";

    String REQ_UPLOAD_RICH_IMG = "api/datacenter/attach/richtext";

    String UIENGINE_CONFIG = "api2/uiengine/newconfig";

    /**
     * Base path of getHistoryField, which adds /{appType}/{appId}/{instanceId}/{historyId} after
     * it.
     */
    String DETAIL_HISTORY_RECORD = "api2/history/historyfield";
    String DETAIL_HISTORY_FILTER = "api2/history/historysearch";
    String DETAIL_HISTORY = "api2/history/history";
    String DETAIL_HISTORY_BURY = "api2/history/historybury";
    String DETAIL_HISTORY_OLD_VERSION_SWITCH = "api2/history/historyswitch";


    String REQ_INFO_DATA_ACCESS = "api2/dataflow/access";

    String REQ_WORKFLOW_HISTORY = "api2/workflow/instance_history_new";

    String REQ_DATAFLOW_HISTORY = "api2/dataflow/history";


    String SHARE_INFO_DATA = "api/datacenter/share";

}
