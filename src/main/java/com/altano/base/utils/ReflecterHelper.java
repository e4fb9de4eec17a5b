package com.altano.base.utils;

/**
 * Reflection calls into modules that are looked up by class name.
 */
public class ReflecterHelper {

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) throws Exception {
        return Class.forName(className).getDeclaredConstructor(parameterTypes).newInstance(args);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
    }
}
