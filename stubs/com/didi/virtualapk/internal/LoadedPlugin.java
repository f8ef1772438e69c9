// Stand-in for VirtualAPK's LoadedPlugin: a loaded plug-in and the class loader of its classes.
package com.didi.virtualapk.internal;

public class LoadedPlugin {
    private final ClassLoader classLoader;

    public LoadedPlugin(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
