/*
 * Measures the phases of each OkHttp call and reports them to RiverDataMonitor. FACTORY creates
 * one listener per call and stamps its creation time; every event callback records its offset from
 * that time under an event name, and when the call ends or fails the offsets are turned into phase
 * durations and handed to reportConnectInfo. State lives in each instance, so listeners for
 * different calls share nothing but the id counter.
 */
package com.lanrato.riversdk.net.okhttp.plus.listener;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ConnectTimingListener extends EventListener {

    public static final String TAG = "b";

    /**
     * Taken from the call's request when the listener is created and reported as a string under
     * URL_KEY.
     */
    private HttpUrl url;
    /**
     * Event name to milliseconds since startTime; an event that fires again, such as a second DNS
     * lookup or connect attempt, overwrites the earlier value, so only the last is kept.
     */
    private Map<String, Long> eventTimes;
    private final long callId;
    /**
     * Wall-clock time at listener creation, the zero point for every recorded offset.
     */
    private final long startTime;

    public static final Factory FACTORY = new Factory() {
        // Starts at 1 and is shared by every call created through this factory; getAndIncrement
        // gives each call a distinct id even when calls are created on several threads.
        final AtomicLong callIdCounter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long callId = callIdCounter.getAndIncrement();
            // The URL comes from the call's original request, so the reported url stays that
            // request's even if the call follows redirects.
            return new ConnectTimingListener(callId, call.request().url(), System.currentTimeMillis());
        }
    };

    public ConnectTimingListener(long callId, HttpUrl url, long startTime) {
        this.callId = callId;
        this.startTime = startTime;
        this.eventTimes = new HashMap<>();
        this.url = url;
    }

    private void recordEvent(String event) {
        // Example: startTime 1000 and an event at 1350 stores 350.
        long timestamp = System.currentTimeMillis() - startTime;
        eventTimes.put(event, timestamp);
        // Only these two events trigger a report; events recorded after it are not sent unless one
        // of them fires again.
        if (event.equalsIgnoreCase(TimingKeys.CALL_END) || event.equalsIgnoreCase(TimingKeys.CALL_FAILED)) {
            reportTimings();
        }
    }


    //Listen Call
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent(TimingKeys.CALL_END);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        recordEvent(TimingKeys.CALL_FAILED);
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEvent(TimingKeys.CALL_START);
    }


    //Listen Connect
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // connectEnd, connectFailed and the connection acquired and released events are stored but
        // feed none of the reported durations.
        recordEvent(TimingKeys.CONNECT_END);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEvent(TimingKeys.CONNECT_FAILED);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent(TimingKeys.CONNECT_START);
    }

    //Listen Connection
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent(TimingKeys.CONNECTION_ACQUIRED);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent(TimingKeys.CONNECTION_RELEASED);
    }

    //Listen Dns
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent(TimingKeys.DNS_END);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent(TimingKeys.DNS_START);
    }

    //Listen request
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent(TimingKeys.REQUEST_BODY_END);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent(TimingKeys.REQUEST_BODY_START);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // Request headers end, request body start, response headers end and response body start
        // are likewise stored but not reported.
        recordEvent(TimingKeys.REQUEST_HEADERS_END);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent(TimingKeys.REQUEST_HEADERS_START);
    }


    //Listen response
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent(TimingKeys.RESPONSE_BODY_END);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent(TimingKeys.RESPONSE_BODY_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEvent(TimingKeys.RESPONSE_HEADERS_END);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent(TimingKeys.RESPONSE_HEADERS_START);
    }


    //Secure
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent(TimingKeys.SECURE_CONNECT_END);

    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent(TimingKeys.SECURE_CONNECT_START);
    }

    private void reportTimings() {
        Map<String, Object> timings = new HashMap<>();
        // Each duration is added only when both of its marks were recorded, so a call on a reused
        // connection, which does no DNS lookup or connect, reports no DNSLookup, TCPConnect or
        // TLSHandshake. Example: dnsStart 5 and dnsEnd 35 give DNSLookup 30.
        if (eventTimes.get(TimingKeys.DNS_END) != null && eventTimes.get(TimingKeys.DNS_START) != null) {
            timings.put(TimingKeys.DNS_LOOKUP_KEY, eventTimes.get(TimingKeys.DNS_END) - eventTimes.get(TimingKeys.DNS_START));
        }
        if (eventTimes.get(TimingKeys.SECURE_CONNECT_START) != null && eventTimes.get(TimingKeys.CONNECT_START) != null) {
            // TCPConnect runs from connectStart to secureConnectStart, so it is present only when
            // a TLS handshake began; a plain connection leaves it out.
            timings.put(TimingKeys.TCP_CONNECT_KEY, eventTimes.get(TimingKeys.SECURE_CONNECT_START) - eventTimes.get(TimingKeys.CONNECT_START));
        }
        if (eventTimes.get(TimingKeys.SECURE_CONNECT_END) != null && eventTimes.get(TimingKeys.SECURE_CONNECT_START) != null) {
            timings.put(TimingKeys.TLS_HANDSHAKE_KEY, eventTimes.get(TimingKeys.SECURE_CONNECT_END) - eventTimes.get(TimingKeys.SECURE_CONNECT_START));
        }

        if (eventTimes.get(TimingKeys.REQUEST_BODY_END) != null && eventTimes.get(TimingKeys.REQUEST_HEADERS_START) != null) {
            // The request span needs requestBodyEnd, so a call that writes no body reports no
            // request value.
            timings.put(TimingKeys.REQUEST_KEY, eventTimes.get(TimingKeys.REQUEST_BODY_END) - eventTimes.get(TimingKeys.REQUEST_HEADERS_START));
        }
        if (eventTimes.get(TimingKeys.RESPONSE_BODY_END) != null && eventTimes.get(TimingKeys.RESPONSE_HEADERS_START) != null) {
            timings.put(TimingKeys.RESPONSE_KEY, eventTimes.get(TimingKeys.RESPONSE_BODY_END) - eventTimes.get(TimingKeys.RESPONSE_HEADERS_START));
        }
        if (eventTimes.get(TimingKeys.CALL_START) != null) {
            // callEnd is preferred; otherwise total runs to callFailed and the failure flag is
            // set. Example: callStart 2 and callFailed 1502 give total 1500 and isCallFailed true.
            if (eventTimes.get(TimingKeys.CALL_END) != null) {
                timings.put(TimingKeys.TOTAL_KEY, eventTimes.get(TimingKeys.CALL_END) - eventTimes.get(TimingKeys.CALL_START));
            } else if (eventTimes.get(TimingKeys.CALL_FAILED) != null) {
                timings.put(TimingKeys.TOTAL_KEY, eventTimes.get(TimingKeys.CALL_FAILED) - eventTimes.get(TimingKeys.CALL_START));
                timings.put(TimingKeys.IS_CALL_FAILED_KEY, true);
            }
        }
        if (url != null) {
            timings.put(TimingKeys.URL_KEY, url.toString());
        }
        // Values in the map are Long durations in milliseconds, a Boolean flag and a String url.
        reportConnectInfo(timings);
    }

    /**
     * Public and non-final, so a subclass can send the timings elsewhere by overriding it.
     */
    public void reportConnectInfo(Map<String,Object> timings){
        RiverDataMonitor.getInstance().trackNetWorkLoadTime(timings);
    }

    /**
     * Holds two kinds of names: event names used as keys in eventTimes, and the names ending in
     * KEY under which reportTimings puts its results.
     */
    public final static class TimingKeys {
        public static final String URL_KEY = "url";
        public static final String IS_CALL_FAILED_KEY = "isCallFailed";

        public static final String CALL_START = "callStart";
        public static final String DNS_START = "dnsStart";
        public static final String DNS_END = "dnsEnd";
        public static final String CONNECT_START = "connectStart";
        public static final String SECURE_CONNECT_START = "secureConnectStart";
        public static final String SECURE_CONNECT_END = "secureConnectEnd";
        public static final String CONNECT_END = "connectEnd";
        public static final String CONNECT_FAILED = "connectFailed";
        public static final String CONNECTION_ACQUIRED = "connectionAcquired";
        public static final String CONNECTION_RELEASED = "connectionReleased";
        public static final String REQUEST_HEADERS_START = "requestHeadersStart";
        public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
        public static final String REQUEST_BODY_START = "requestBodyStart";
        public static final String REQUEST_BODY_END = "requestBodyEnd";
        public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
        public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
        public static final String RESPONSE_BODY_START = "responseBodyStart";
        public static final String RESPONSE_BODY_END = "responseBodyEnd";
        public static final String CALL_END = "callEnd";
        public static final String CALL_FAILED = "callFailed";
        public static final String DNS_LOOKUP_KEY = "DNSLookup";
        public static final String TCP_CONNECT_KEY = "TCPConnect";
        public static final String TLS_HANDSHAKE_KEY = "TLSHandshake";
        public static final String REQUEST_KEY = "request";
        public static final String RESPONSE_KEY = "response";
        public static final String TOTAL_KEY = "total";
    }
}
