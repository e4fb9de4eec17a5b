/*
 * Empty marker interface, annotated as needing API level 26 (Android O) or higher.
 */
package app.ble.scan;

import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.O)
public interface ScanApi26 {
}
