/*
 * Loads classes from a dex path. When the normal lookup throws ClassNotFoundException, it retries
 * by calling the parent loader's two-argument loadClass through reflection. The constructor
 * resolves that Method once into a static field, and loadClass reuses it on each fallback.
 */
package com.lorrarix.ui.resloader;

import com.lorrarix.util.ReflectUtils;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UiClassLoader extends DexClassLoader {
    private final ClassLoader parentLoader;
    /**
     * Shared by all instances and resolved from the class of the first parent given; later
     * instances with another parent reuse it unchanged.
     */
    private static Method loadClassMethod;

    public UiClassLoader(String dexPath, String optimizedDirectory,
                         String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.parentLoader = parent;
        // Must run before any fallback, because loadClassReflectively uses the static method
        // without a null check.
        initLoadClassMethod(parentLoader);
    }


    private static void initLoadClassMethod(ClassLoader classLoader) {
        Class<?> classLoaderClass = classLoader.getClass();
        if (loadClassMethod == null) {
            // ClassLoader.loadClass(String, boolean)
            try {
                loadClassMethod = ReflectUtils.getMethod(classLoaderClass,
                        "loadClass", String.class, boolean.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (loadClassMethod == null) {
                throw new NoSuchMethodError(
                        "loadClass"
                );
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> clazz;
        try {
            // The inherited ClassLoader path already asks the parent before searching this
            // loader's own dex files.
            clazz = super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
            // Not found here: ask the parent loader through its own loadClass
            return loadClassReflectively(name, resolve);
        }
        return clazz;
    }

    private Class<?> loadClassReflectively(String name, boolean resolve)
            throws ClassNotFoundException {
        try {
            // Any exception from the parent's loadClass, including its own ClassNotFoundException,
            // arrives wrapped in InvocationTargetException and is rethrown below as the cause of a
            // new ClassNotFoundException.
            return (Class<?>) loadClassMethod
                    .invoke(parentLoader, name, resolve);
        } catch (IllegalAccessException e) {
            throw new ClassNotFoundException(
                    "Calling the loadClass method failed (IllegalAccessException)",
                    e);
        } catch (InvocationTargetException e) {
            throw new ClassNotFoundException(
                    "Calling the loadClass method failed (InvocationTargetException)",
                    e);
        }
    }

}
