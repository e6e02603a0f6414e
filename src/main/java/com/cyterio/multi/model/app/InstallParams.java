package com.cyterio.multi.model.app;

/**
 * What to install into the engine: the package, its APK, and how the engine takes it.
 */
public class InstallParams {
    public final String packageName;
    public final String path;
    /** Replace the engine's copy of the package. */
    public final boolean update;
    /** Run the app from the system's copy of the APK when the system has it. */
    public final boolean dependSystem;

    public InstallParams(String packageName, String path, boolean update, boolean dependSystem) {
        this.packageName = packageName;
        this.path = path;
        this.update = update;
        this.dependSystem = dependSystem;
    }
}
