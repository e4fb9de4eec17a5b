/*
 * Three-valued connectability flag that each scan result carries, including an unknown case.
 */
package app.ble.scan;

public enum ConnectableState {
    LEGACY_UNKNOWN,
    CONNECTABLE,
    NOT_CONNECTABLE,
}
