/*
 * Share content for share and rgShare. The game sets the caption, description, link and picture
 * URL, which are read back through getters.
 */
package com.peltetra.framework.controller.info;

public class ShareInfo {
    private String caption;
    private String description;
    private String link;
    private String pictureUrl;
    private String callback;

    /**
     * Setters store values unchanged. No URL or length check happens here.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getCallback() {
        return callback;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
