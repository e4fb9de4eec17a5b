package com.galveza.flowbase.model.slave.assciate;

import java.util.HashMap;
import java.util.Map;

/**
 * One record of an associated app: its id, its values keyed by field id, and whether it is picked.
 */
public class AssociateItemData {

    private String id;
    private HashMap<String, String> valueMap = new HashMap<>();
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getValueMap() {
        return valueMap;
    }

    public void setValueMap(HashMap<String, String> valueMap) {
        this.valueMap = valueMap;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
