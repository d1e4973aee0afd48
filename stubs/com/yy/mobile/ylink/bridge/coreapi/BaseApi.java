/* Stand-in for the host bridge's base of every API offered through CoreApiManager. */
package com.yy.mobile.ylink.bridge.coreapi;

public abstract class BaseApi {
}
