/*
 * Reads the whole response body as a string and remembers the response's status code for getCode.
 */
package com.lanrato.riversdk.net.okhttp.plus.converter;

import com.lanrato.riversdk.net.okhttp.plus.parser.ResponseParser;

import okhttp3.Response;

/**
 * The response body as text.
 */
public class StringConverter implements ResponseParser<String> {
    /**
     * Overwritten on every parse, so an instance reused across responses reports only the latest
     * code.
     */
    private int code;

    @Override
    public String parse(Response response) throws Exception {
        code = response.code();
        return response.body() == null ? null : response.body().string();
    }

    @Override
    public int getCode() {
        return code;
    }
}
