/*
 * Reply envelope that BindPresenter serializes to JSON for the bind page. result holds the code as
 * text ("1" on success, otherwise the failure code), msg holds the message, and data holds the
 * current per-platform bind entries.
 */
package com.lanrato.riversdk.jp37.model;

public class JSParams {
    private BindInfo data;
    private String result;
    private String msg;

    public BindInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public void setData(BindInfo data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public JSParams(BindInfo data, String result, String msg) {
        this.data = data;
        this.result = result;
        this.msg = msg;
    }

    public JSParams() {
    }


}
