/*
 * Turns annotated service interfaces into dynamic proxies whose methods each return a cold
 * Observable. Subscribing stores a pending Call keyed by the request object and hands the request
 * to sendEntRequest. @CoreEvent callbacks from IEntClient then complete the matching Call with the
 * reply's JSON parsed into the method's element type, or fail it with the EntError. The single
 * instance registers itself with NotificationCenter when constructed, and the pending map is
 * reached both from subscribers and from event delivery, so every access holds its lock.
 */
package com.yy.core.yyp.smart;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.yyp.BaseJsonRspProtocol;
import com.yy.core.yyp.ProtosMapper;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.core.yyp.error.EntError;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Makes service interfaces (IRoomService, ICareService, IRewardApi, ...) callable: each method,
 * marked with its @SmartUri ids, sends one JSON request through BaseApiImpl when subscribed to,
 * and its Observable gives the reply parsed into the method's type, or the EntError that ended it.
 */
public class SmartFlyper extends BaseApiImpl {
    private static final SmartFlyper INSTANCE = new SmartFlyper();
    private static final Gson GSON = new Gson();

    /**
     * Holds pending calls in the order they were subscribed. Keys compare by identity because
     * Request does not override equals, so onError finds a call only through the very object that
     * was sent.
     */
    private final Map<IEntProtocol, Call> calls = new LinkedHashMap<>();

    private SmartFlyper() {
        NotificationCenter.INSTANCE.addObserver(this);
    }

    public static SmartFlyper getInstance() {
        return INSTANCE;
    }

    /**
     * Lets replies (max, min) be decoded even where no message class is registered for them.
     */
    public void registerProtocol(final int max, final int min) {
        // An id that already has a registered message class keeps it; only unclaimed reply ids
        // fall back to Reply, which keeps the body as raw JSON.
        if (!ProtosMapper.isRegistered(new Uint32(max), new Uint32(min))) {
            ProtosMapper.register(new Uint32(max), new Uint32(min), new Callable<IEntProtocol>() {
                @Override
                public IEntProtocol call() {
                    return new Reply(max, min);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object methods are answered locally instead of being sent: equals is identity,
                // hashCode is the identity hash, and toString gives the interface name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                            ? System.identityHashCode(proxy) : service.getName();
                }
                // Every other method must carry @SmartUri and return a parameterized type such as
                // Observable<X>; X is the type the reply JSON is parsed into.
                SmartUri uri = method.getAnnotation(SmartUri.class);
                registerProtocol(uri.max(), uri.rsp());
                Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                return call(new Request(uri.max(), uri.req(), body(method, args)), type);
            }
        });
    }

    private Observable<Object> call(final Request request, final Type type) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // The Call is stored before sending, so a reply that arrives at once still finds
                // it.
                synchronized (calls) {
                    calls.put(request, new Call(type, emitter));
                }
                sendEntRequest(request);
            }
        });
    }

    private static String body(Method method, Object[] args) {
        Annotation[][] names = method.getParameterAnnotations();
        // A single argument without @SmartParam is taken as the whole body and must be a String.
        // Otherwise each argument must be annotated and is added under its name, e.g. uid 5 and
        // name "a" give {"uid":5,"name":"a"}, and no arguments give {}.
        if (args != null && args.length == 1 && names[0].length == 0) {
            return (String) args[0];
        }
        JsonObject json = new JsonObject();
        for (int i = 0; args != null && i < args.length; i++) {
            json.add(((SmartParam) names[i][0]).value(), GSON.toJsonTree(args[i]));
        }
        return json.toString();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol reply) {
        if (!(reply instanceof BaseJsonRspProtocol)) {
            return;
        }
        Call call = null;
        synchronized (calls) {
            for (Iterator<Map.Entry<IEntProtocol, Call>> it = calls.entrySet().iterator(); it.hasNext(); ) {
                IEntProtocol request = it.next().getKey();
                // A reply matches the first pending request, in subscription order, with the same
                // max and a min one higher; e.g. request (101, 3) takes reply (101, 4).
                if (request.getMaxType().equals(reply.getMaxType())
                        && request.getMinType().longValue() + 1 == reply.getMinType().longValue()) {
                    call = calls.get(request);
                    it.remove();
                    break;
                }
            }
        }
        // Emitting happens after the lock is released, so observer code does not run while the map
        // is locked.
        if (call != null) {
            call.emitter.onNext(GSON.fromJson(((BaseJsonRspProtocol<?>) reply).json, call.type));
            call.emitter.onComplete();
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(IEntProtocol request, EntError error) {
        Call call;
        synchronized (calls) {
            // Only the exact request object that failed is looked up; a request with no pending
            // call is ignored.
            call = calls.remove(request);
        }
        if (call != null) {
            call.emitter.onError(error);
        }
    }

    private static class Call {
        final Type type;
        final ObservableEmitter<Object> emitter;

        Call(Type type, ObservableEmitter<Object> emitter) {
            this.type = type;
            this.emitter = emitter;
        }
    }

    /**
     * A service request: its body is the one JSON string.
     */
    static class Request implements IEntProtocol {
        private final Uint32 max;
        private final Uint32 min;
        private final String body;

        Request(int max, int min, String body) {
            this.max = new Uint32(max);
            this.min = new Uint32(min);
            this.body = body;
        }

        @Override
        public Uint32 getMaxType() {
            return max;
        }

        @Override
        public Uint32 getMinType() {
            return min;
        }

        @Override
        public void marshall(PackBuffer buffer) {
            buffer.setBuffer(new Pack().pushString(body).toBuffer());
        }

        @Override
        public void unmarshall(PackBuffer buffer) {
        }

        @Override
        public String toString() {
            return "SmartRequest{" + min + ", " + body + '}';
        }
    }

    /**
     * A reply no message class is registered for; its JSON is parsed by the waiting call.
     */
    static class Reply extends BaseJsonRspProtocol {
        /**
         * Reply's generic superclass is raw, so BaseJsonRspProtocol leaves entity null and keeps
         * only json, which onReceive parses with the waiting call's type.
         */
        private final Uint32 max;
        private final Uint32 min;

        Reply(int max, int min) {
            this.max = new Uint32(max);
            this.min = new Uint32(min);
        }

        @Override
        public Uint32 getMaxType() {
            return max;
        }

        @Override
        public Uint32 getMinType() {
            return min;
        }
    }
}
