/*
 * Payment contract with a single entry point that takes product fields keyed by name, such as
 * productId and price.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * Payment plugin, type 1. Results go back as IAP codes (0 paid, 2 cancelled, 5/6 init).
 */
public interface InterfaceIAP {
    void payForProduct(Hashtable<String, String> productInfo);
}
