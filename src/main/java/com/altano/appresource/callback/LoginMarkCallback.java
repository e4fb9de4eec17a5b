package com.altano.appresource.callback;

/**
 * Marks the login screens: while one of them is in front, token-invalid and offline handling
 * leave the caches and navigation alone.
 */
public interface LoginMarkCallback {
}
