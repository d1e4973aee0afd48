/* Stand-in for the voice SDK event: this client was kicked (no details). */
package com.yy.mobile.sdkwrapper.yylive.event;

public class KickedEventArgs {
}
