/*
 * Runtime-retained annotation for classes the router can reach by path; group defaults to an empty
 * string.
 */
package com.lanrato.riversdk.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a route destination; its route class in router.routes (RiverRouter$$Serivces plus the
 * path with '/' as '$') hands it to the router.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RiverRoute {
    /**
     * The route path, for example /analyze/purchase.
     */
    String path();

    String group() default "";
}
