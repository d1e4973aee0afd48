/* Stand-in for the host plugin framework's entry-point contract: initialise, enter, terminate. */
package com.yy.android.small.pluginbase;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public interface IPluginEntryPoint {
    void initialize(IPluginManager manager);

    void mainEntry(Intent intent, Activity activity, ViewGroup root);

    void terminate(IPluginManager manager);
}
