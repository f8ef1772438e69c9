// Stand-in for VirtualAPK's PluginManager, the plug-in host framework: no APK is parsed. A plug-in
// is named by its APK's file name (PACKAGE.apk) and its classes are reached through the app's own
// class loader, as in the framework's combined class-loader mode.
package com.didi.virtualapk;

import android.content.Context;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static PluginManager instance;
    private final Context context;
    private final Map<String, LoadedPlugin> plugins = new HashMap<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginManager getInstance(Context base) {
        if (instance == null) instance = new PluginManager(base.getApplicationContext());
        return instance;
    }

    public void loadPlugin(File apk) throws Exception {
        // No file is read here. VirtualAPK throws on a missing APK.
        String packageName = apk.getName().replaceFirst("\\.apk$", "");
        plugins.put(packageName, new LoadedPlugin(context.getClassLoader()));
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        return plugins.get(packageName);
    }
}
