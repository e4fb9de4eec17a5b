package com.altano.coreflow.inter;

/**
 * A page showing a record of one app; gives the app id.
 */
public interface AppIdProvider {

    String getAppId();
}
