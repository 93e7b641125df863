/*
 * Looks up fields and methods by name on a class or on any of its superclasses, so callers can
 * reach members that are private or inherited. getField asks each class in the superclass chain
 * for a declared field and returns the first hit after making it accessible. getMethod first tries
 * an exact declared match on the given class, then walks the chain comparing names and checking
 * that each declared parameter type accepts the supplied type. Both throw a checked exception
 * naming the starting class when nothing matches.
 */
package com.lorrarix.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    public static Field getField(@NonNull Class<?> clz, @NonNull String fieldName)
            throws NoSuchFieldException {
        Class<?> temp = clz;
        while (temp != null) {
            try {
                Field field = temp.getDeclaredField(fieldName);
                // Lets callers read and write private or protected fields through the returned
                // Field.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (final NoSuchFieldException e) {
                // Not declared on this class, so retry on its parent; only superclasses are
                // followed, never interfaces.
                temp = temp.getSuperclass();
            }
        }
        // Reached when getSuperclass returned null above Object without finding the field.
        throw new NoSuchFieldException("cannot find field ("
                + clz.getCanonicalName() + "#" + fieldName + ")");
    }

    public static Method getMethod(@NonNull Class<?> clz, @NonNull String methodName,
                                   Class<?>... paramTypes)
            throws NoSuchMethodException {
        try {
            // The exact lookup needs the parameter types to match exactly and only searches clz
            // itself.
            Method method = clz.getDeclaredMethod(methodName, paramTypes);
            if (method != null) {
                return method;
            }
        } catch (final NoSuchMethodException e) {
            // continue.
        }

        // Looser fallback: asking for foo with ArrayList.class finds a declared foo(List), because
        // List is assignable from ArrayList.
        Class<?> temp = clz;
        while (temp != null) {
            for (Method method : temp.getDeclaredMethods()) {
                if (matchesMethod(method, methodName, paramTypes)) {
                    return method;
                }
            }

            temp = temp.getSuperclass();
        }
        throw new NoSuchMethodException("cannot find method ("
                + clz.getCanonicalName() + "#" + methodName + ")");
    }

    private static boolean matchesMethod(@NonNull Method method, @NonNull String methodName,
                                         @NonNull Class<?>... paramTypes) {
        if (!method.getName().equals(methodName)) {
            return false;
        }
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (!paramTypesAssignable(parameterTypes, paramTypes)) {
            return false;
        }
        return true;
    }

    /**
     * Counts must be equal, and isAssignableFrom does no boxing, so int.class only matches
     * int.class, never Integer.class.
     */
    private static boolean paramTypesAssignable(@NonNull Class<?>[] parameterTypes,
                                                @NonNull Class<?>... types) {
        if (parameterTypes.length != types.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; ++i) {
            if (!parameterTypes[i].isAssignableFrom(types[i])) {
                return false;
            }
        }
        return true;
    }
}
