/*
 * Stands in for the Android serial-port library that the app ships. It opens the port's device
 * file on this machine, sets its speed with stty, writes hex text to it as bytes and hands what it
 * reads to the registered listeners as uppercase hex text.
 */
package com.android.library;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.CopyOnWriteArrayList;

public class SerialManager
{
    private static final SerialManager INSTANCE = new SerialManager();

    private final CopyOnWriteArrayList<ISerialDataListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The port opened last, or null while none has opened.
     */
    private volatile RandomAccessFile port;

    public static SerialManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Opens path at speed on a thread of its own and tells listener how it went; a failure leaves
     * the port opened before in use.
     */
    public void openSerialPort(final String path, final int speed, final IOpenSerialListener listener)
    {
        Thread opener = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                open(path, speed, listener);
            }
        }, "serial open");
        opener.setDaemon(true);
        opener.start();
    }

    private void open(String path, int speed, IOpenSerialListener listener)
    {
        final RandomAccessFile opened;
        try
        {
            // stty tells its own error on standard error.
            Process stty = new ProcessBuilder("stty", "-F", path, String.valueOf(speed), "raw", "-echo")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            int status = stty.waitFor();
            if (0 != status)
            {
                listener.onResult(false, "stty failed on " + path + " with status " + status);
                return;
            }
            opened = new RandomAccessFile(path, "rw");
        }
        catch (IOException | InterruptedException e)
        {
            listener.onResult(false, "cannot open " + path + ": " + e.getMessage());
            return;
        }

        port = opened;
        Thread reader = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                read(opened);
            }
        }, "serial read");
        reader.setDaemon(true);
        reader.start();
        listener.onResult(true, path + " open at " + speed);
    }

    private void read(RandomAccessFile from)
    {
        byte[] buffer = new byte[1024];
        try
        {
            int count;
            while ((count = from.read(buffer)) > 0)
            {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < count; i++)
                {
                    hex.append(String.format("%02X", buffer[i]));
                }
                for (ISerialDataListener listener : listeners)
                {
                    listener.onDataReceived(hex.toString());
                }
            }
        }
        catch (IOException e)
        {
            // The other end of the line has gone; nothing more can be read.
        }
    }

    public void registerListener(ISerialDataListener listener)
    {
        listeners.addIfAbsent(listener);
    }

    /**
     * Writes each pair of hex digits as one byte; with no port open it sends nothing.
     */
    public void write(String hex)
    {
        RandomAccessFile to = port;
        if (null == to)
        {
            return;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try
        {
            to.write(bytes);
        }
        catch (IOException e)
        {
            // The line has gone; the command is lost as on a cut cable.
        }
    }
}
