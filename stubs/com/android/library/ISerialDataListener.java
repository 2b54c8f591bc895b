/*
 * Stands in for the Android serial-port library that the app ships: receives what the port reads.
 */
package com.android.library;

public interface ISerialDataListener
{
    /**
     * data holds the bytes of one read as uppercase hex text, two digits a byte.
     */
    void onDataReceived(String data);
}
