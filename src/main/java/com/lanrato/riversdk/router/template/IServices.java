/*
 * Contract for router services, each set up through init with a Context.
 */
package com.lanrato.riversdk.router.template;

import android.content.Context;

/**
 * A service the router makes once and hands out.
 */
public interface IServices {
    void init(Context context);
}
