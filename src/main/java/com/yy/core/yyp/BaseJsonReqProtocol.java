package com.yy.core.yyp;

import com.google.gson.Gson;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.PackBuffer;

/**
 * A request whose body is one packed string: the JSON of the subclass's public fields.
 */
public abstract class BaseJsonReqProtocol implements IEntProtocol {
    private static final Gson GSON = new Gson();

    @Override
    public void marshall(PackBuffer buffer) {
        Pack pack = new Pack();
        // Gson writes the fields of the runtime class, so a subclass's own fields make up the
        // body.
        pack.pushString(GSON.toJson(this));
        buffer.setBuffer(pack.toBuffer());
        // encode runs after the JSON body is set into the buffer, so anything it adds comes after
        // that body.
        encode(buffer);
    }

    /**
     * Hook for a message that writes more after the JSON body.
     */
    public void encode(PackBuffer buffer) {
    }

    /**
     * Requests are only sent.
     */
    @Override
    public void unmarshall(PackBuffer buffer) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + GSON.toJson(this);
    }
}
