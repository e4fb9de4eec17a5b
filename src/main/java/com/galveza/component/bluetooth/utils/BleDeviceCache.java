/*
 * Holds one shared, lazily created map from string keys to fastble BleDevice objects.
 */
package com.galveza.component.bluetooth.utils;

import com.clj.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存蓝牙设备
 *
 */
public class BleDeviceCache {
	public Map<String, BleDevice> devices = null;
	public static BleDeviceCache instance;

	public BleDeviceCache() {
		devices = new HashMap<>();
	}

	/**
	 * The first call creates the instance, and later calls return that same object, so every
	 * caller shares one map.
	 */
	public static BleDeviceCache getInstance() {
		if (instance == null) {
			instance = new BleDeviceCache();
		}
		return instance;
	}
}
