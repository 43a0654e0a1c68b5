/*
 * Typed request callback with separate success, failure and error outcomes, each carrying a status
 * code.
 */
package com.lanrato.riversdk.core.callback;

public interface RequestCallback<T> {
     void onSuccess(int statusCode, T t);

     void onFailure(int statusCode, String msg);

     void onError(int statusCode,String msg);
}
