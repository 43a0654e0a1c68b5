/*
 * Wraps one OkHttpClient built from an OkHttpConfig and hands out request builders that all share
 * it. The constructor stores the config and then builds the client, so every builder, download and
 * cancellation works against the same dispatcher, connection pool and the process-wide
 * SharedCookieJar. PlusHttpClient.Builder collects settings into a fresh config and passes it to
 * that constructor, and cancelByTag searches the shared dispatcher.
 */
package com.lanrato.riversdk.net.okhttp.plus;

import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.net.okhttp.plus.body.ProgressUtils;
import com.lanrato.riversdk.net.okhttp.plus.listener.ConnectTimingListener;
import com.lanrato.riversdk.net.okhttp.plus.callback.DownloadCallback;
import okhttp3.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.net.okhttp.plus.model.OkHttpConfig;
import com.lanrato.riversdk.net.okhttp.plus.request.CustomRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.request.GetRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.request.PostRequestBuilder;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

/**
 * 访问网络接口的类
 *
 */
public class PlusHttpClient {
    /**
     * Read by initClient, so it must be assigned before the client is built.
     */
    private OkHttpConfig config;
    private OkHttpClient okHttpClient;


    private OkHttpClient initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(config.getTimeout(), TimeUnit.SECONDS);
        // One config value, in seconds, bounds connect, read and write alike; a timeout of 10 lets
        // each phase take up to 10 seconds.
        builder.readTimeout(config.getTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(config.getTimeout(), TimeUnit.SECONDS);
        // ConnectTimingListener.FACTORY supplies the event listener for each call made through
        // this client.
        builder.eventListenerFactory(ConnectTimingListener.FACTORY);
        // Cookies the SDK's servers set are shared with the WebView's pages.
        builder.cookieJar(SharedCookieJar.get());

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // A debuggable build logs full request and response bodies on every call made through this
        // client; a release build logs none, as they carry credentials and tokens.
        logging.setLevel(AppConfig.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // As a network interceptor, the logger sees each request as it goes over the wire,
        // including headers OkHttp adds and any redirect or retry hops.
        builder.addNetworkInterceptor(logging);

        this.okHttpClient = builder.build();
        return okHttpClient;
    }

    public PlusHttpClient() {
        this(new OkHttpConfig());
    }

    public PlusHttpClient(OkHttpConfig config) {
        this.config = config;
        initClient();
    }

    /**
     * 获取okHttpClient对象
     */
    public OkHttpClient getClient() {
        return okHttpClient;
    }

    /**
     * 网络访问get
     */
    public GetRequestBuilder get() {
        // Each call returns a new builder, so url, params and tag stay with one request; only the
        // client is shared.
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
         * Each Builder has its own OkHttpConfig, so settings made for one client do not carry over
         * to another Builder's.
         */
        private OkHttpConfig config = new OkHttpConfig();

        public Builder(){

        }

        public Builder setCacheEnabled(boolean cacheEnabled){
            config.setCacheEnabled(cacheEnabled);
            return this;
        }

        public Builder setTimeout(int timeout){
            config.setTimeout(timeout);
            return this;
        }

        public Builder setRetryEnabled(boolean retryEnabled){
            config.setRetryEnabled(retryEnabled);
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
    public Call download(String url, DownloadCallback fileCallback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        // The same callback serves as the progress listener given to ProgressUtils and as the
        // completion callback. The request is a plain GET with no tag, run on the client that
        // ProgressUtils returns.
        Call call = ProgressUtils.wrapWithProgress(okHttpClient, fileCallback).newCall(request);
        call.enqueue(fileCallback);
        return call;
    }

    /**
     * 根据tag来取消请求
     */
    public void cancelByTag(Object tag) {
        // Both the waiting queue and the running set are searched, so a matching call is cancelled
        // whether or not it has started. The tag must not be null, since equals is called on it.
        Dispatcher dispatcher = okHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

}
