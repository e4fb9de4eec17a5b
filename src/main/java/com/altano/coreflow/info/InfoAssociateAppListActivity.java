package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;

import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.entity.MainAppInfo;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;

/**
 * Links records of an associated app to a record: the choose screen, opened from the record's
 * associate section with the record's node and the section (TempCache.obj = {node, slave}) and
 * extras mainAppInfo and appType. The section's app is the one whose records are offered.
 */
public class InfoAssociateAppListActivity extends InfoAssociateChooseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (TempCache.obj instanceof Object[] && ((Object[]) TempCache.obj).length >= 2) {
            Object[] objects = (Object[]) TempCache.obj;
            Node node = (Node) objects[0];
            Slave slave = (Slave) objects[1];
            MainAppInfo mainAppInfo = intent.getParcelableExtra("mainAppInfo");
            if (mainAppInfo != null) {
                intent.putExtra("entId", mainAppInfo.getEntId());
            }
            intent.putExtra("appId", node.workflow_id);
            intent.putExtra("recordId", node.instance_id);
            intent.putExtra("instanceId", node.instance_id);
            intent.putExtra("nodeKey", node.node_id);
            intent.putExtra("rAppId", slave.childAppId);
            intent.putExtra("rAppType", slave.childType);
            intent.putExtra("title", slave.slaveName);
            if (slave.associateShowFieldList != null) {
                intent.putParcelableArrayListExtra("showFields", new java.util.ArrayList<>(slave.associateShowFieldList));
            }
            setIntent(intent);
        }
        super.onCreate(savedInstanceState);
    }
}
