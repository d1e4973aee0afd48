/* Stand-in for the voice SDK event: the SDK lost its server. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class SdkReportTimeoutEventArgs {
}
