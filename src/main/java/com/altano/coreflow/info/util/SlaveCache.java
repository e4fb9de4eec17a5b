/*
 * Keeps Slave and SlaveItem objects keyed by integer id, plus a field list, in one lazily created
 * shared instance; getSlave and getSlaveItem return null for ids never stored.
 */
package com.altano.coreflow.info.util;

import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlaveCache {

    public Map<Integer, Slave> slaveMap = null;

    public Map<Integer, SlaveItem> slaveItemMap = null;

    public List<Field> fieldList = null;
    public SlaveCache() {
        slaveMap = new HashMap<>();
        slaveItemMap = new HashMap<>();
        fieldList = new ArrayList<>();
    }

    //单例
    public static SlaveCache instance;

    public static SlaveCache getInstance() {
        if (instance == null) {
            instance = new SlaveCache();
        }
        return instance;
    }

    /**
     * Empties the maps and the list in place, so anyone holding these collections sees them
     * cleared.
     */
    public void clear() {
        slaveMap.clear();
        slaveItemMap.clear();
        fieldList.clear();
    }

    public Slave getSlave(Integer id) {
        return slaveMap.get(id);
    }

    public SlaveItem getSlaveItem(Integer id) {
        return slaveItemMap.get(id);
    }
}
