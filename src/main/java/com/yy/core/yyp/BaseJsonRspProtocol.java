package com.yy.core.yyp;

import com.google.gson.Gson;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A reply or broadcast whose body is one packed JSON string: kept in json, and parsed into entity
 * when the subclass names the entity type.
 */
public abstract class BaseJsonRspProtocol<T> implements IEntProtocol {
    private static final Gson GSON = new Gson();

    public String json;
    public T entity;

    /**
     * Replies are only received.
     */
    @Override
    public void marshall(PackBuffer buffer) {
    }

    @Override
    public void unmarshall(PackBuffer buffer) {
        // The body must start with the packed JSON string.
        json = new Unpack(buffer.getBuffer()).popString();
        // Only a class whose direct superclass is written with a type argument, such as
        // BaseJsonRspProtocol<Info>, gets entity filled. A raw or further-derived superclass
        // leaves entity null and json only.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            entity = GSON.fromJson(json, ((ParameterizedType) type).getActualTypeArguments()[0]);
        }
        // decode runs after json and entity are set.
        decode(buffer);
    }

    /**
     * Hook for a message that reads more after the JSON body.
     */
    public void decode(PackBuffer buffer) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{json=" + json + '}';
    }
}
