/* Stand-in for the host bridge's order evaluation API: the host's evaluate dialog. */
package com.yy.mobile.ylink.bridge.coreapi;

import android.support.v4.app.DialogFragment;

public abstract class EvaluateApi extends BaseApi {
    public abstract boolean isEvaluateShowing();

    public abstract void setEvaluateShowing(boolean showing);

    public abstract DialogFragment createEvaluateDialog(boolean b, long ouid, long orderId, String categoryName, int categoryId);
}
