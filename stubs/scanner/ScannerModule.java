/*
 * Stands in for the barcode scanner module, a device that this machine lacks. It plays the module
 * on one end of a pseudo-terminal pair made by socat, while TxScanner opens the other end:
 *
 *   socat pty,raw,echo=0,link=A pty,raw,echo=0,link=B
 *   java -cp target/classes scanner.ScannerModule B VERSION PRODUCT [CODETYPE:BARCODE ...]
 *
 * It prints one line for each frame it receives, keeps written parameters in memory, answers
 * requests from them and hands out the given barcodes, one for each decode start.
 */
package scanner;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScannerModule extends Thread
{
    private static final int FLAG0 = 0x99, FLAG1 = 0xDD, HEADER_LEN = 8, FRAME_LEN_MAX = 4096;

    private final PrintStream log;
    private final String device;
    /**
     * Parameter values by (prefix, area, index).
     */
    private final Map<Integer, byte[]> params = new HashMap<>();
    private final ArrayDeque<String> barcodes = new ArrayDeque<>();
    private OutputStream toHost;

    /**
     * args as for main: DEVICE VERSION PRODUCT [CODETYPE:BARCODE ...]; each frame's line goes to
     * log.
     */
    public ScannerModule(PrintStream log, String... args)
    {
        super("scanner module");
        setDaemon(true);
        this.log = log;
        device = args[0];
        params.put(key(1, 6, 0), args[1].getBytes(StandardCharsets.UTF_8));
        params.put(key(1, 6, 1), args[2].getBytes(StandardCharsets.UTF_8));
        barcodes.addAll(Arrays.asList(args).subList(3, args.length));
    }

    public static void main(String[] args) throws InterruptedException
    {
        ScannerModule module = new ScannerModule(System.out, args);
        module.start();
        module.join();
    }

    @Override
    public void run()
    {
        try (DataInputStream in = new DataInputStream(new FileInputStream(device));
             OutputStream out = new FileOutputStream(device))
        {
            toHost = out;
            log.println("module on " + device);
            // Skips everything up to the flags 99 DD, the host's wake-up byte 00 among it.
            int previous = -1, current;
            while ((current = in.read()) >= 0)
            {
                if (FLAG0 == previous && FLAG1 == current)
                {
                    receive(in);
                    current = -1;
                }
                previous = current;
            }
        }
        catch (IOException e)
        {
            log.println("module stopped: " + e.getMessage());
        }
    }

    /**
     * Reads the rest of a frame whose two flag bytes have come, and answers it.
     */
    private void receive(DataInputStream in) throws IOException
    {
        byte[] header = new byte[HEADER_LEN];
        header[0] = (byte) FLAG0;
        header[1] = (byte) FLAG1;
        in.readFully(header, 2, HEADER_LEN - 2);
        int length = ByteBuffer.wrap(header, 4, 4).getInt();
        if ((length < HEADER_LEN) || (length > FRAME_LEN_MAX))
        {
            log.println("dropped a frame of length " + length);
            return;
        }
        byte[] frame = Arrays.copyOf(header, length);
        in.readFully(frame, HEADER_LEN, length - HEADER_LEN);
        byte check = in.readByte();
        if (xor(frame, length) != check)
        {
            log.println("dropped a frame with a wrong check byte");
            return;
        }
        int type = frame[3];
        byte[] data = Arrays.copyOfRange(frame, HEADER_LEN, length);
        log.println("received type " + type + " state " + hex(new byte[]{frame[2]}) + " payload " + hex(data));
        answer(type, data);
    }

    private void answer(int type, byte[] data) throws IOException
    {
        switch (type)
        {
            case 3:
            {
                params.put(key(data[0], data[1], data[2]), Arrays.copyOfRange(data, 3, data.length));
                send(0, new byte[0]);
                break;
            }
            case 2:
            {
                byte[] value = value(data[0], params.get(key(data[0], data[1], data[2])));
                send(3, ByteBuffer.allocate(3 + value.length).put(data, 0, 3).put(value).array());
                break;
            }
            case 4:
            case 17:
            {
                send(0, new byte[0]);
                String barcode = barcodes.poll();
                if (null != barcode)
                {
                    int colon = barcode.indexOf(':');
                    byte[] text = barcode.substring(colon + 1).getBytes(StandardCharsets.UTF_8);
                    send(6, ByteBuffer.allocate(1 + text.length)
                            .put((byte) Integer.parseInt(barcode.substring(0, colon))).put(text).array());
                }
                break;
            }
            case 5:
            case 9:
            case 13:
            case 14:
            case 15:
            {
                send(0, new byte[0]);
                break;
            }
            case 16:
            {
                // The fourth byte is the heartbeat type the host has just set; 0 turns it off.
                if ((data.length >= 4) && (0 != data[3]))
                {
                    send(16, new byte[]{data[3]});
                }
                break;
            }
            default:
            {
                // An ACK from the host, and any other type, is only printed.
                break;
            }
        }
    }

    /**
     * Prefix 0 answers the stored bytes as one big-endian number in four bytes, prefix 1 the bytes
     * as they are; an address never written gives four zero bytes.
     */
    private static byte[] value(byte prefix, byte[] stored)
    {
        if (null == stored)
        {
            return new byte[4];
        }
        if (1 == prefix)
        {
            return stored;
        }
        long number = 0;
        for (byte b : stored)
        {
            number = (number << 8) | (b & 0xFF);
        }
        return ByteBuffer.allocate(4).putInt((int) number).array();
    }

    private void send(int type, byte[] data) throws IOException
    {
        int length = HEADER_LEN + data.length;
        byte[] frame = ByteBuffer.allocate(length + 1).put((byte) FLAG0).put((byte) FLAG1)
                .put((byte) 0).put((byte) type).putInt(length).put(data).array();
        frame[length] = xor(frame, length);
        toHost.write(frame);
        toHost.flush();
    }

    private static int key(int prefix, int area, int index)
    {
        return ((prefix & 0xFF) << 16) | ((area & 0xFF) << 8) | (index & 0xFF);
    }

    /**
     * XOR of the first length bytes.
     */
    private static byte xor(byte[] bytes, int length)
    {
        byte check = 0;
        for (int i = 0; i < length; i++)
        {
            check ^= bytes[i];
        }
        return check;
    }

    private static String hex(byte[] bytes)
    {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes)
        {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
