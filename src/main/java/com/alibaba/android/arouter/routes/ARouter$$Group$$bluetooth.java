/*
 * Adds the three routes of ARouter group bluetooth to the table ARouter passes in: two search
 * screens and one provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.bluetooth.BluetoothSearchActivity;
import com.galveza.component.bluetooth.BluetoothServiceImpl;
import com.galveza.component.bluetooth.SensorBluetoothSearchActivity;

import java.util.Map;

/**
 * Registers the routes of group bluetooth (the @Route paths of module component_bluetooth).
 */
public class ARouter$$Group$$bluetooth implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // ARouter takes a path's group from its first segment, so /bluetooth/api/IBluetoothService
    // stays in group bluetooth despite its api segment. Each key must be unique, because a second
    // put with the same key replaces the first.
    atlas.put("/bluetooth/BluetoothSearchActivity", RouteMeta.build(RouteType.ACTIVITY, BluetoothSearchActivity.class, "/bluetooth/bluetoothsearchactivity", "bluetooth", null, -1, -2147483648));
    atlas.put("/bluetooth/SensorBluetoothSearchActivity", RouteMeta.build(RouteType.ACTIVITY, SensorBluetoothSearchActivity.class, "/bluetooth/sensorbluetoothsearchactivity", "bluetooth", null, -1, -2147483648));
    atlas.put("/bluetooth/api/IBluetoothService", RouteMeta.build(RouteType.PROVIDER, BluetoothServiceImpl.class, "/bluetooth/api/ibluetoothservice", "bluetooth", null, -1, -2147483648));
  }
}
