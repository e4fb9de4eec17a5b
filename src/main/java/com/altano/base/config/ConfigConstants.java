package com.altano.base.config;

/**
 * Settings the server can change at run time.
 */
public class ConfigConstants {
    /**
     * Largest file in bytes a chat upload may have. Starts at the 10 MB the other pickers use;
     * the startup's upload-limit sync (StartupConfigRepo.syncUploadLimit) overwrites it.
     */
    public static long DYNAMIC_UPLOAD_FILE_SIZE = 10 * 1024 * 1024L;
}
