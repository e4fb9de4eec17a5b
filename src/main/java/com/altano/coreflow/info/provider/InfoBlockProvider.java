package com.altano.coreflow.info.provider;

/**
 * A page showing a record in blocks; tells whether blocks are separated by lines.
 */
public interface InfoBlockProvider {

    boolean isShowLine();
}
