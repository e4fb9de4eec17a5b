package com.altano.coreflow.cache.key;

/**
 * A page holding a form; gives the key of the colour rules of the form (FormColorCache).
 */
public interface FormColorKey {

    String getFormColorKey();
}
