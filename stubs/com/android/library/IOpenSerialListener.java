/*
 * Stands in for the Android serial-port library that the app ships: told how opening a port went.
 */
package com.android.library;

public interface IOpenSerialListener
{
    void onResult(boolean success, String msg);
}
