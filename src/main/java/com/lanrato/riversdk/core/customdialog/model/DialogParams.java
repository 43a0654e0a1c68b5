/*
 * Groups the title, body and two button configs of a server-driven dialog. Any part missing from
 * the JSON is null, and code reading it has to check for that.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * The parts of a server-driven dialog; the cancel button shows only when it has params.
 */
public class DialogParams {

    private TitleParams titleParams;
    private ContentParams contentParams;
    private BtnParams confirmBtnParams;
    private BtnParams cancelBtnParams;

    public TitleParams getTitleParams() {
        return titleParams;
    }

    public ContentParams getContentParams() {
        return contentParams;
    }

    public BtnParams getConfirmBtnParams() {
        return confirmBtnParams;
    }

    public BtnParams getCancelBtnParams() {
        return cancelBtnParams;
    }
}
