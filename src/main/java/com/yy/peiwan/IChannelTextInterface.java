package com.yy.peiwan;

/** A host callback for channel text; the cores only keep it. */
public interface IChannelTextInterface {
}
