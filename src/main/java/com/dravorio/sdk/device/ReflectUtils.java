/*
 * Thin wrappers over Java reflection that load classes by name, create instances and call public
 * methods. Every invocation passes through the private invoke, which looks the method up with
 * getMethod on the given class and calls it on an instance, or on null for static calls. Checked
 * reflection exceptions go to callers, except in isSupported and hasMethod, which catch them and
 * answer false.
 */
package com.dravorio.sdk.device;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {
    public static Object newInstance(Class targetClz) throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; exceptions thrown by that constructor
        // propagate unchanged.
        return targetClz.newInstance();
    }

    private static Object invoke(Class targetClz, String methodName, Object target, Class[] argsTypes, Object... args) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included. argsTypes must match the
        // declared parameter types exactly, with int.class rather than Integer.class for
        // primitives.
        Method method = targetClz.getMethod(methodName, argsTypes);
        return method.invoke(target, args);
    }

    public static Object invokeFor(Object target, String methodName, Class[] argsTypes, Object... args) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Looks the method up on the runtime class of target, not on any declared type.
        return invoke(target.getClass(), methodName, target, argsTypes, args);
    }

    public static Object invokeFor(String targetClzName, String methodName, Class[] argsTypes, Object... args) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class targetClz = Class.forName(targetClzName);
        // A fresh instance is built through the no-argument constructor on every call, so no state
        // carries over between calls.
        Object target = newInstanceFor(targetClzName);
        return invoke(targetClz, methodName, target, argsTypes, args);
    }

    @SuppressWarnings("unchecked")
    public static Object newInstanceFor(String targetClzName, Class[] argsTypes, Object... args) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class targetClz = Class.forName(targetClzName);
        Constructor constructor = targetClz.getConstructor(argsTypes);
        // Passes args to the constructor matched by argsTypes; an exception inside that
        // constructor arrives wrapped in InvocationTargetException.
        return constructor.newInstance(args);
    }

    public static boolean isSupported(String targetClzName) {
        try {
            Class targetClz = Class.forName(targetClzName);
            // Class.forName either returns a class or throws, so this is true exactly when the
            // class loads; loading also runs its static initializers.
            return targetClz != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasMethod(String targetClzName, String methodName) {
        try {
            Class targetClz = Class.forName(targetClzName);
            // Checks only for a public method that takes no arguments.
            targetClz.getMethod(methodName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Object newInstanceFor(String targetClzName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class targetClz = loadClass(targetClzName);
        return newInstance(targetClz);
    }

    public static Class loadClass(String targetClzName) throws ClassNotFoundException {
        return Class.forName(targetClzName);
    }

    public static Object invokeStatic(String targetClzName, String methodName, Class[] argsTypes, Object... args) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class targetClz = Class.forName(targetClzName);
        // A null target works only for static methods; for an instance method, Method.invoke
        // throws NullPointerException.
        return invoke(targetClz, methodName, null, argsTypes, args);
    }
}
