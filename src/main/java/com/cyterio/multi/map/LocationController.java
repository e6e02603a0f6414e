/*
 * Base for location sources that deliver fixes to a LocationCallback, with start, stop, one-shot
 * request, interval and shutdown operations.
 */
package com.cyterio.multi.map;

public abstract class LocationController {

    public abstract void setLocationCallback(LocationCallback callback);

    public abstract void stop();

    public abstract void start();

    public abstract boolean isStarted();

    public abstract void requestOnce();

    public abstract void shutdown();

    public abstract void setInterval(int intervalMills);

}
