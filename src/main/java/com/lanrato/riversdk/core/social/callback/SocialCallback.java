/*
 * ShareManager implements this with a Bundle and sends both failure and error as code 0. The
 * handlers in SocialLoginHelper call only success, cancel and failure.
 */
package com.lanrato.riversdk.core.social.callback;

import java.util.Map;

/**
 * Outcome of a social platform action: success with its data, cancel by the user, a failure the
 * platform reported, or an error with details.
 */
public interface SocialCallback<T> {
    void onSuccess(T data);

    void onCancel();

    void onFailure(int code, String message);

    void onError(int code, String message, Map<String, Object> errorMessage);
}
