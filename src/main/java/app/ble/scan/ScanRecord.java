/*
 * Read-only view of one advertising payload: manufacturer data keyed by id, service data keyed by
 * UUID, service and solicitation UUID lists, device name and raw bytes.
 */
package app.ble.scan;

import android.os.ParcelUuid;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface ScanRecord {

    SparseArray<byte[]> getManufacturerData();
    @Nullable
    byte[] getManufacturerSpecificData(int manufacturerId);
    Map<ParcelUuid, byte[]> getServiceData();
    List<ParcelUuid> getServiceUuids();
    List<ParcelUuid> getServiceSolicitationUuids();
    // Get service data by uuid.
    @Nullable
    byte[] getServiceDataFor(ParcelUuid serviceDataUuid);
    @Nullable
    String getDeviceName();

    /**
     * Raw record bytes, which ScanResult.toString hex-encodes into its text.
     */
    byte[] getBytes();

}
