/*
 * Matches replies to requests by a 64-bit key and keeps all its state static: the transport, the
 * waiter map and the main-thread handler. Without connect, requests are still queued but never
 * sent, so they end in a timeout. receive decodes on the transport's thread, then a main-thread
 * task takes the oldest waiter for the key, cancels its timer and notifies observers. A timer
 * removes its own waiter first, so each request is reported by only one of the two paths.
 */
package com.yy.core.base;

import android.os.Handler;
import android.os.Looper;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.yyp.ProtosMapper;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.core.yyp.base.IEntTransport;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends service messages over the transport and hands what comes back to IEntClient, on the main
 * thread. A frame is [u32 max][u32 min][body bytes]. A request waits for the reply whose min is
 * its own plus one; if none comes within TIMEOUT_MS, IEntClient.onError gets an EntTimeoutError.
 */
public class BaseApiImpl {
    private static final String TAG = "BaseApiImpl";
    public static final long TIMEOUT_MS = 10000;

    /**
     * Waiters per reply key in send order, so equal requests are answered first in, first out;
     * every access locks the map.
     */
    private static final Map<Long, List<Pending>> pending = new HashMap<>();
    private static Handler mainHandler;
    private static IEntTransport transport;

    /**
     * Replaces any earlier transport; the receiver opened here routes each incoming frame into
     * receive.
     */
    public static void connect(IEntTransport link) {
        transport = link;
        link.open(new IEntTransport.Receiver() {
            @Override
            public void onData(byte[] frame) {
                receive(frame);
            }
        });
    }

    public void sendEntRequest(IEntProtocol request) {
        PackBuffer body = new PackBuffer();
        request.marshall(body);
        byte[] frame = new Pack().pushUint32(request.getMaxType().longValue())
                .pushUint32(request.getMinType().longValue()).pushBytes(body.getBuffer()).toBuffer();
        // The expected reply's key: for max 3 and min 10 it is key(3, 11) = (3 << 32) | 11 =
        // 12884901899.
        final long replyKey = key(request.getMaxType().longValue(), request.getMinType().longValue() + 1);
        final Pending wait = new Pending(request);
        wait.timeout = new Runnable() {
            @Override
            public void run() {
                // remove returns false when a reply has already taken this waiter, so no error is
                // reported then.
                if (remove(replyKey, wait)) {
                    NotificationCenter.INSTANCE.getObserver(IEntClient.class).onError(wait.request, new EntTimeoutError());
                }
            }
        };
        synchronized (pending) {
            List<Pending> list = pending.get(replyKey);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(replyKey, list);
            }
            list.add(wait);
        }
        // The waiter is queued and its timer posted before the frame leaves, so even an immediate
        // reply finds both.
        main().postDelayed(wait.timeout, TIMEOUT_MS);
        LogUtil.debug(TAG, "send %s", request);
        // With no transport the frame is dropped but the waiter stays, so the request ends in an
        // EntTimeoutError.
        if (transport != null) {
            transport.send(ProtosMapper.serverOf(request), frame);
        }
    }

    static void receive(byte[] frame) {
        Unpack in = new Unpack(frame);
        Uint32 max = in.popUint32();
        Uint32 min = in.popUint32();
        // An unknown max/min pair is dropped without touching the waiters, so a request expecting
        // it still times out.
        final IEntProtocol reply = ProtosMapper.create(max, min);
        if (reply == null) {
            LogUtil.warn(TAG, "no message registered for %s/%s", max, min);
            return;
        }
        reply.unmarshall(new PackBuffer(in.popBytes()));
        // Built from the reply's own ids, which match the min-plus-one key made at send time.
        final long replyKey = key(max.longValue(), min.longValue());
        main().post(new Runnable() {
            @Override
            public void run() {
                Pending wait = null;
                synchronized (pending) {
                    List<Pending> list = pending.get(replyKey);
                    // A reply with no waiter, such as one arriving after its timeout, still
                    // reaches observers below.
                    if (list != null && !list.isEmpty()) {
                        wait = list.remove(0);
                    }
                }
                if (wait != null) {
                    main().removeCallbacks(wait.timeout);
                }
                NotificationCenter.INSTANCE.getObserver(IEntClient.class).onReceive(reply);
            }
        });
    }

    /**
     * Pending does not override equals, so list.remove takes out only this exact waiter.
     */
    private static boolean remove(long replyKey, Pending wait) {
        synchronized (pending) {
            List<Pending> list = pending.get(replyKey);
            return list != null && list.remove(wait);
        }
    }

    /**
     * Rebuilt whenever the main looper differs from the one it was made for, so posts always go to
     * the current main looper.
     */
    private static synchronized Handler main() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * max fills the high 32 bits and min the low 32; min must stay below 2^32, as a u32 does, or
     * it would overlap max.
     */
    private static long key(long max, long min) {
        return (max << 32) | min;
    }

    private static class Pending {
        final IEntProtocol request;
        Runnable timeout;

        Pending(IEntProtocol request) {
            this.request = request;
        }
    }
}
