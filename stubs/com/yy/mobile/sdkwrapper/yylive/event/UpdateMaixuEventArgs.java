/* Stand-in for the voice SDK event: the mic queue changed. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class UpdateMaixuEventArgs {
}
