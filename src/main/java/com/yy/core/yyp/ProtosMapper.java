/*
 * Keeps a process-wide registry that turns a (max, min) message id into a fresh message object and
 * records which server each id belongs to. registerServer sets the server that later registrations
 * are filed under, so it must be called before the registerProtocols batch meant for that server.
 * create builds messages by id, and serverOf picks where a given message goes, defaulting to
 * peiwanServer for ids never registered.
 */
package com.yy.core.yyp;

import com.yy.core.yyp.base.IEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps (max, min) to the message made for it and to the server it belongs to. Classes are
 * registered under the server last named by registerServer.
 */
public final class ProtosMapper {
    private static final Map<Long, Callable<? extends IEntProtocol>> makers = new ConcurrentHashMap<>();
    private static final Map<Long, PeiwanServers> servers = new ConcurrentHashMap<>();
    private static PeiwanServers currentServer = PeiwanServers.peiwanServer;

    private ProtosMapper() {
    }

    public static void registerServer(PeiwanServers server) {
        currentServer = server;
    }

    /**
     * Each class needs an accessible no-argument constructor: one throwaway instance is made to
     * read its ids, and every later create makes another. A class that cannot be instantiated
     * fails the whole call with an IllegalArgumentException naming it, and classes before it in
     * the array stay registered.
     */
    public static void registerProtocols(Class[] classes) {
        for (final Class cls : classes) {
            try {
                IEntProtocol proto = (IEntProtocol) cls.newInstance();
                register(proto.getMaxType(), proto.getMinType(), new Callable<IEntProtocol>() {
                    @Override
                    public IEntProtocol call() throws Exception {
                        return (IEntProtocol) cls.newInstance();
                    }
                });
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
        }
    }

    /**
     * Registering an id again replaces both its maker and its server.
     */
    public static void register(Uint32 max, Uint32 min, Callable<? extends IEntProtocol> maker) {
        makers.put(key(max, min), maker);
        servers.put(key(max, min), currentServer);
    }

    public static boolean isRegistered(Uint32 max, Uint32 min) {
        return makers.containsKey(key(max, min));
    }

    /**
     * A fresh message for (max, min), or null when nothing is registered for it.
     */
    public static IEntProtocol create(Uint32 max, Uint32 min) {
        Callable<? extends IEntProtocol> maker = makers.get(key(max, min));
        try {
            return maker == null ? null : maker.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static PeiwanServers serverOf(IEntProtocol proto) {
        PeiwanServers server = servers.get(key(proto.getMaxType(), proto.getMinType()));
        return server == null ? PeiwanServers.peiwanServer : server;
    }

    private static long key(Uint32 max, Uint32 min) {
        // max fills the upper 32 bits and min the lower, e.g. max 101 with min 3 gives 101 × 2^32
        // + 3.
        return (max.longValue() << 32) | min.longValue();
    }
}
