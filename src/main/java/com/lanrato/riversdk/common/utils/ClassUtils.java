/*
 * Instantiates a class named at runtime. It throws ClassNotFoundException when the class is absent
 * and NoSuchMethodException when it lacks a public no-argument constructor.
 */
package com.lanrato.riversdk.common.utils;

public class ClassUtils {

    /**
     * A new instance through the class's public no-argument constructor.
     */
    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }
}
