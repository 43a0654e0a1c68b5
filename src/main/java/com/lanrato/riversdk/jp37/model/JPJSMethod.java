/*
 * Exposes the bind page's script calls to Java and hands each one to a single BindPresenter, which
 * parses the JSON, calls the account APIs and builds the reply. For methods that reply, the
 * presenter returns a callback name and a JSON result, and invokeJSMethod from SDKJSMethod passes
 * them back to the page.
 */
package com.lanrato.riversdk.jp37.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.presenter.BaseJSPresenter;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.jp37.presenter.BindPresenter;

/**
 * Bridge called from the bind web page. Each method takes a JSON string and replies through the JS
 * function named in its "callback" field; each is marked for the page's script to reach it.
 */
public class JPJSMethod extends SDKJSMethod{

    public static final String TAG = "JPJSMethod";


    /**
     * Shared by every bridge call made on this object.
     */
    private BindPresenter mPresenter=new BindPresenter();



    @JavascriptInterface
    public void copyFollowerCode(String params){
        LogHelper.i(TAG,"copyFollowerCode params = "+params);
        // No reply goes to the page; the presenter copies the code and shows a toast.
        mPresenter.copyFollowerCode(getActivity(), params);

    }

    @JavascriptInterface
    public void finishedTime(String params){
        // Only logs its params; nothing is passed on and no reply goes back.
        LogHelper.i(TAG,"finishedTime params="+params);
    }

    @JavascriptInterface
    public void bindAccount(String params){
        LogHelper.i(TAG,"bindAccount params = "+ params);
        mPresenter.bindAccount(getActivity(), params, new BaseJSPresenter.JSCallback() {
            @Override
            public void onFinished(final String callback,final String jsParams) {
                    // Runs when the presenter finishes, which can be after the account API answers
                    // asynchronously, so the reply may arrive after this bridge call has returned.
                    invokeJSMethod(callback, jsParams);
            }
        });

    }

    @JavascriptInterface
    public void closeWebview(String params){
        // The params are ignored; this overload lets the page call closeWebview with an argument.
        closeWebview();
    }

    @JavascriptInterface
    public void closeWebview(){
        if(getActivity()!=null){
            // Bridge methods are called on a WebView background thread, so closing is posted to
            // the UI thread. With no activity, nothing happens.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mPresenter.closeWebview(getActivity());
                }
            });
        }
    }



    @JavascriptInterface
    public void debindAccount(String params){
        LogHelper.i(TAG,"debindAccount params = "+ params);
        mPresenter.debindAccount(getActivity(), params, new BaseJSPresenter.JSCallback() {
            @Override
            public void onFinished(String callback, final String jsParams) {
                    invokeJSMethod(callback, jsParams);
            }
        });
    }

    @JavascriptInterface
    public void switchAccount(String params){
        // params carry the migrate code and its password, so they are not logged
        LogHelper.i(TAG,"swittchAccount");
        mPresenter.switchAccount(getActivity(), params, new BaseJSPresenter.JSCallback() {
            @Override
            public void onFinished(String callback, final String jsParams) {
                    invokeJSMethod(callback, jsParams);

            }
        });
    }

    @JavascriptInterface
    public void bindInit(String params){
        LogHelper.i(TAG,"bindInit params = "+ params);
        mPresenter.bindInit(getActivity(), params, new BaseJSPresenter.JSCallback() {
            @Override
            public void onFinished(String callback, final String jsParams) {

                    invokeJSMethod(callback, jsParams);

            }
        });
    }



}
