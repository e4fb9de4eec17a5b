package com.altano.appresource.entity;

/**
 * One tab of the home screen as the server configures it. The bean itself is
 * com.galveza.qy_portal.data.HomeTabData; this name is the one the home screen uses.
 */
public class HomeTabData extends com.galveza.qy_portal.data.HomeTabData {
}
