package com.rallerel.stalkeriptvup;

/**
 * Listen to the StalkerThread class
 */
public interface StalkerThreadListener {
    /**
     * SettingsActivity implements this with an empty body.
     */
    public void setConnecting(boolean connecting);
}
