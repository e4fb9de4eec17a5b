package com.galveza.export.sealManager;

/**
 * Settings of the Bluetooth seal feature: the seal SDK connection settings and the field keys of
 * the seal records (bound seals and seal usages) in the seal app's forms.
 */
public class Config {

    /**
     * Licence key of the seal vendor's SDK, issued per customer; empty until one is configured.
     */
    public static final String SEAL_SDK_KEY = "";

    /**
     * Time a command may take on the seal, passed to the SDK's connectDevice.
     */
    public static final int COMMAND_DURING = 30;

    // Fields of a bound seal record
    public static final String SEAL_NAME_KEY = "sealName";
    public static final String SEAL_MAC_KEY = "sealMac";
    public static final String SEAL_TIMES_KEY = "sealTimes";
    public static final String SEAL_BIND_PERSON_KEY = "sealBindPerson";
    public static final String SEAL_BIND_TIME_KEY = "sealBindTime";

    // Seal usage records: the slave table ids start with this prefix
    public static final String USE_SEAL_TABLE_ID_PRE = "useSeal";
    public static final String USE_SEAL_RECORD_ID = "recordId";
    public static final String USE_SEAL_NAME = "sealName";
    public static final String NORMAL_TIMES_KEY = "normalTimes";
    public static final String DURING_TIMES_KEY = "duringTimes";
}
