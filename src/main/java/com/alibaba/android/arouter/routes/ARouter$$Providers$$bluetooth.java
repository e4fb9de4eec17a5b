/*
 * Puts one entry into the providers map: the IBluetoothService interface name maps to a PROVIDER
 * RouteMeta for BluetoothServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component.bluetooth.BluetoothServiceImpl;

import java.util.Map;

/**
 * Providers of the Bluetooth module (com.galveza.component.bluetooth), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$bluetooth implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is a plain string holding the interface's fully qualified name, so renaming the
    // interface does not update it; the string must be changed by hand.
    providers.put("com.galveza.export.bluetooth.IBluetoothService", RouteMeta.build(RouteType.PROVIDER, BluetoothServiceImpl.class, "/bluetooth/api/IBluetoothService", "bluetooth", null, -1, -2147483648));
  }
}
