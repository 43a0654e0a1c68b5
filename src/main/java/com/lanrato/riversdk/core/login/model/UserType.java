/*
 * Lists the login kinds, each with the short text used as its stored and tracked login type;
 * toUserType turns that text, or the constant's name, back into the kind.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * How a user logged in. Its text form is the login type the SDK tracks and stores.
 */
public enum UserType {
    ANYNOMOUS_TYPE("mac"),
    FACEBOOK_TYPE("fb"),
    GOOGLE_TYPE("google"),
    TWITTER_TYPE("tw"),
    MIGRATE_CODE("migrate_code"),
    NULL_TYPE("null");

    private final String value;

    UserType(String value) {
        this.value = value;
    }

    /**
     * The type with this text form (or enum name); NULL_TYPE for anything else.
     */
    public static UserType toUserType(String value) {
        // Checks each constant's text and then its name, so "fb" and "FACEBOOK_TYPE" both give
        // FACEBOOK_TYPE; null matches neither and gives NULL_TYPE, and so does "" or any unknown
        // text.
        for (UserType type : values()) {
            if (type.value.equals(value) || type.name().equals(value)) {
                return type;
            }
        }
        return NULL_TYPE;
    }

    @Override
    public String toString() {
        return value;
    }
}
