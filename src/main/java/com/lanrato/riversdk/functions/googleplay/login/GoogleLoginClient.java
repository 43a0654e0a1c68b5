package com.lanrato.riversdk.functions.googleplay.login;

/**
 * The Google sign-in client GooglePlayAuthHandler holds.
 */
public class GoogleLoginClient {
}
