/*
 * Plain mutable holder that ShareManager fills. The handlers read the fields directly, and the app
 * share skips empty ones.
 */
package com.lanrato.riversdk.core.social.model;

/**
 * What to share: text, a link and an image (thumb: an image URL or a local file path).
 */
public class SocialShareParams {
    public String title;
    public String description;
    public String thumb;
    public String link;
}
