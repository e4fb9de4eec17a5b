package com.altano.coreflow.inter;

/**
 * A page working in one space; gives the space (enterprise) id.
 */
public interface EntIdProvider {

    String getEntId();
}
