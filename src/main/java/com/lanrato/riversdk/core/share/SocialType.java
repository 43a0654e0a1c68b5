/*
 * Chooses the share platform in ShareManager, where any value but Facebook or Kakao goes to
 * Twitter.
 */
package com.lanrato.riversdk.core.share;

/**
 * The social apps the SDK shares to.
 */
public enum SocialType {
    FACEBOOK_TYPE,
    KAKAO_TYPE,
    TWITTER_TYPE
}
