/*
 * Makes the application proxy for a channel code. The proxy's only startup work is initialising
 * NetTaskPoolExecutor with the context that onCreate receives.
 */
package com.lanrato.riversdk.core.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.core.api.AppProxy;
import com.lanrato.riversdk.core.net.chunks.NetTaskPoolExecutor;

public class AppProxyFactory {

    /**
     * The application proxy for a channel code: it starts the SDK's core modules and its chunk
     * transfers. An app with no channel code gets none.
     */
    public static AppProxy create(String ptCode) {
        // A null or empty code gives null, so callers must check the result.
        if (TextUtils.isEmpty(ptCode)) {
            return null;
        }
        return new AppProxy() {
            @Override
            public void onCreate(Context context) {
                NetTaskPoolExecutor.init(context);
            }
        };
    }
}
