/*
 * Names the bundle keys that FacebookShare.init reads for the server host and the signing secret.
 */
package com.lanrato.riversdk.core.facebook.config;

public class FacebookConfig {

	public static final String APP_HOST_KEY = "FBSOCIAL_APP_HOST";

	public static final String SECRET_KEY = "SECRETKEY";
}
