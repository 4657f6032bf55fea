/*
 * Controller lifecycle: set a callback, load, and later clear the cache or destroy.
 */
package com.duapps.ad;

public interface IDuAdController {
    void load();

    void setDuAdDataCallback(DuAdDataCallback callback);

    void clearCache();

    void destroy();
}
