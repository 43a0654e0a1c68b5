/*
 * Contract for turning an OkHttp Response into a T; parse may throw any exception.
 */
package com.lanrato.riversdk.net.okhttp.plus.parser;

import okhttp3.Response;

/**
 * Turns a response into a result; getCode gives the HTTP status of the last parsed response.
 */
public interface ResponseParser<T> {
    T parse(Response response) throws Exception;

    int getCode();
}
