package com.lanrato.riversdk.net.okhttp.plus;

import com.lanrato.riversdk.net.okhttp.plus.body.ProgressUtils;
import com.lanrato.riversdk.net.okhttp.plus.d.ConnectTimingListener;
import com.lanrato.riversdk.net.okhttp.plus.d.DownloadCallback;
import com.lanrato.riversdk.net.okhttp.plus.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.net.okhttp.plus.model.OkHttpConfig;
import com.lanrato.riversdk.net.okhttp.plus.request.CustomRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.request.GetRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.request.PostRequestBuilder;

import d.a0;
import d.e_2;
import d.n;
import d.x;

import java.util.concurrent.TimeUnit;

/**
 * 访问网络接口的类
 *
 */
public class PlusHttpClient {
    private OkHttpConfig config;
    private x okHttpClient;


    private x initClient() {
        x.b_2 builder = new x.b_2();
        //设置超时
        builder.a(config.getTimeout(), TimeUnit.SECONDS);
        builder.b(config.getTimeout(), TimeUnit.SECONDS);
        builder.c(config.getTimeout(), TimeUnit.SECONDS);
        builder.a(ConnectTimingListener.FACTORY);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies on every call made through this client.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.b(logging);

        this.okHttpClient = builder.a();
        return okHttpClient;
    }

    public PlusHttpClient() {
        this(new OkHttpConfig());
    }

    public PlusHttpClient(OkHttpConfig config) {
        // config must be set before initClient(), because initClient() reads the timeout from it.
        this.config = config;
        initClient();
    }

    /**
     * 获取okHttpClient对象
     */
    public x getClient() {
        return okHttpClient;
    }

    /**
     * 网络访问get
     */
    public GetRequestBuilder get() {
        return new GetRequestBuilder(okHttpClient);
    }

    /**
     * 网络访问post
     */
    public PostRequestBuilder post() {
        return new PostRequestBuilder(okHttpClient);
    }

    public static final class Builder{
        /**
         * This field is static, so every Builder writes into one shared OkHttpConfig. Settings
         * made for one build carry over to later builds.
         */
        private static OkHttpConfig config = new OkHttpConfig();

        public Builder(){

        }

        public Builder setDebug(boolean isDebug){
            config.setCacheEnabled(isDebug);
            return this;
        }

        public Builder setTimeout(int timeout){
            config.setTimeout(timeout);
            return this;
        }

        public Builder setCookie(boolean isCookie){
            config.setRetryEnabled(isCookie);
            return this;
        }

        public PlusHttpClient build(){
            return new PlusHttpClient(config);
        }

    }

    /**
     * 自定义请求run
     */
    public CustomRequestBuilder getCustomBuilder() {
        return new CustomRequestBuilder(okHttpClient);
    }

    /**
     * 文件下载
     */
    public e_2 download(String url, DownloadCallback fileCallback) {
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        a0 request = builder.a();
        // Progress is reported to fileCallback. The call is returned so the caller can cancel it.
        e_2 call = ProgressUtils.wrapWithProgress(okHttpClient, fileCallback).a(request);
        call.a(fileCallback);
        return call;
    }

    /**
     * 根据tag来取消请求
     */
    public void cancelByTag(Object tag) {
        n dispatcher = okHttpClient.h();
        for (e_2 call : dispatcher.b()) {
            // tag must not be null, because tag.equals() is called on it. Calls in both of the
            // dispatcher's lists whose tag equals it are cancelled.
            if (tag.equals(call.k().g())) {
                call.cancel();
            }
        }
        for (e_2 call : dispatcher.c()) {
            if (tag.equals(call.k().g())) {
                call.cancel();
            }
        }
    }

}
