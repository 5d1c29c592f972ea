/*
 * Contract for a location source that callers start and stop.
 */
package com.quavorio.newkiosk.Utility.locationlistener;

public interface ILocationListener {
    void start() throws SecurityException;

    void stop();
}
