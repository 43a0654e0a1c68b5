/*
 * Minimal user plugin contract: start login, and receive the player's role data.
 */
package com.peltetra.framework;

/**
 * User (login) plugin, type 0. Its other functions are reached by name through RSDKUser.
 */
public interface InterfaceUser {
    void login();

    void setGameUserInfo(GameUserInfo gameUserInfo);
}
