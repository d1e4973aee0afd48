/* Stand-in for the host plugin framework's manager handed to a plugin's entry point. */
package com.yy.android.small.pluginbase;

public interface IPluginManager {
}
