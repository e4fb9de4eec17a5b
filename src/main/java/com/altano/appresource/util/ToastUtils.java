package com.altano.appresource.util;

/**
 * Name under which the login and account screens show their bottom toasts; the toasts are
 * ToastBottomUtils' (types NORMAL 0, WARNING 1, DOWN 2, SUCCESS 3, ERROR 4).
 */
public class ToastUtils extends ToastBottomUtils {
}
