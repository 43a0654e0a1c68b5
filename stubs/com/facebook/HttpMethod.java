// Stand-in for the Facebook SDK 4.x HttpMethod (see FacebookSdk).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
