/*
 * Wraps Java reflection lookups and calls so that most failures surface as the checked
 * ReflectionException declared at the bottom. The getAccessible variants resolve a method through
 * getDeclaredMethod or getMethod and then call setAccessible(true), so invoke can call the result
 * even when it is private. No state is kept.
 */
package com.altano.appresource.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RePluginReflectionUtils {
    @NonNull
    public static Method getAccessibleDeclaredMethod(@NonNull Class<?> cls, @NonNull String name,
                                                     @Nullable Class<?>... classes) throws ReflectionException {
        // Finds only methods declared directly on cls, private ones included, but not inherited
        // ones. A missing name or parameter list becomes ReflectionException before setAccessible
        // is reached.
        Method method = getDeclaredMethod(cls, name, classes);
        method.setAccessible(true);
        return method;
    }

    @NonNull
    public static Method getAccessibleMethod(@NonNull Class<?> cls, @NonNull String name,
                                             @Nullable Class<?>... classes) throws ReflectionException {
        // Searches public methods, inherited ones included, so a private method of cls is not
        // found here even though accessibility is forced afterwards.
        Method method = getMethod(cls, name, classes);
        method.setAccessible(true);
        return method;
    }

    @NonNull
    public static Class<?> getClass(@NonNull String name) {
        Class<?> cls = null;
        try {
            // Class.forName loads through the caller's class loader and runs static initializers.
            // Any failure, including linkage or initializer errors, is rethrown as an unchecked
            // IllegalArgumentException rather than as ReflectionException.
            cls = Class.forName(name);
        } catch (Throwable ex) {
            throw new IllegalArgumentException("Class not found: " + name, ex);
        }
        return cls;
    }

    public static Field getDeclaredField(@NonNull Class<?> cls, @NonNull String name) throws ReflectionException {
        try {
            return cls.getDeclaredField(name);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    @NonNull
    public static Method getDeclaredMethod(@NonNull Class<?> cls, @NonNull String name,
                                           @Nullable Class<?>... classes) throws ReflectionException {
        try {
            // Only NoSuchMethodException is converted; a SecurityException from the lookup reaches
            // the caller unwrapped.
            return cls.getDeclaredMethod(name, classes);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }
    }

    public static Field getField(@NonNull Class<?> cls, @NonNull String name) throws ReflectionException {
        try {
            return cls.getField(name);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    @NonNull
    public static Method getMethod(@NonNull Class<?> cls, @NonNull String name,
                                   @Nullable Class<?>... classes) throws ReflectionException {
        try {
            return cls.getMethod(name, classes);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }
    }

    @Nullable
    public static Object invoke(@NonNull Method method, @Nullable Object object,
                                @Nullable Object... obj) throws ReflectionException {
        try {
            // A wrong argument count or type raises IllegalArgumentException, which is not caught
            // here. An exception thrown by the target itself arrives wrapped in
            // InvocationTargetException, and that becomes the cause of the ReflectionException.
            return method.invoke(object, obj);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    @NonNull
    public static Class<?> getClass(@NonNull ClassLoader classLoader, @NonNull String name) throws ReflectionException {
        try {
            // Unlike getClass(String), a failure here is a checked ReflectionException, and
            // loadClass does not run the class's static initializers.
            return classLoader.loadClass(name);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static class ReflectionException extends Exception {
        public ReflectionException() {
        }

        public ReflectionException(String detailMessage) {
            super(detailMessage);
        }

        public ReflectionException(String message, Throwable cause) {
            super(message, cause);
        }

        public ReflectionException(Throwable cause) {
            super(cause);
        }
    }
}
