package com.tool;

import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The rules the commands rest on, with no port open: start and stop, the checks made before a command
 * is sent, the callbacks' registration and the receive side fed through mListener.
 */
public class TxScannerRulesTest
{
    private static final byte NO_SAVE = 0;

    private final TxScanner scanner = new TxScanner();
    private final BlockingQueue<String> barcodes = new LinkedBlockingQueue<>();
    private final TxScanner.TsDecodeDataCbFun decodeCallback = (ucCodeType, pDecodeData, iDataLen) ->
    {
        barcodes.add(ucCodeType + ":" + new String(pDecodeData, 0, iDataLen, StandardCharsets.US_ASCII));
        return 0;
    };

    @After
    public void stop() throws Exception
    {
        scanner.tx_scanner_deinit();
    }

    /**
     * A frame as the module sends it, in the hex text that SerialManager hands to mListener.
     */
    private static String frame(int type, String data, boolean rightCheck)
    {
        byte[] payload = data.getBytes(StandardCharsets.US_ASCII);
        int length = 8 + payload.length;
        byte[] bytes = new byte[length + 1];
        bytes[0] = (byte) 0x99;
        bytes[1] = (byte) 0xDD;
        bytes[3] = (byte) type;
        bytes[7] = (byte) length;
        System.arraycopy(payload, 0, bytes, 8, payload.length);
        for (int i = 0; i < length; i++)
        {
            bytes[length] ^= bytes[i];
        }
        if (!rightCheck)
        {
            bytes[length] ^= 0x5A;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
        {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void startAndStop() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_init());
        assertEquals(-1, scanner.tx_scanner_init());
        assertEquals("1.0.6", scanner.tx_scanner_get_version());
        assertEquals(0, scanner.tx_scanner_get_product_type());

        assertEquals(0, scanner.tx_scanner_deinit());
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getName().equals("tx thread") || thread.getName().equals("rx process thread"))
            {
                thread.join(1000);
                assertFalse(thread.getName() + " still runs", thread.isAlive());
            }
        }
        assertEquals(0, scanner.tx_scanner_init());
    }

    @Test
    public void openOnNoPortReportsStateZeroToTheEarlierCallback() throws Exception
    {
        final BlockingQueue<Byte> states = new LinkedBlockingQueue<>();
        scanner.tx_scanner_init();
        assertEquals(0, scanner.tx_scanner_state_fun_register(ucState ->
        {
            states.add(ucState);
            return 0;
        }));
        assertEquals(-1, scanner.tx_scanner_state_fun_register(null));

        scanner.openSerial("target/no-such-port", 115200);
        assertEquals(Byte.valueOf((byte) 0), states.poll(5, TimeUnit.SECONDS));
        // Nothing answers, so a command gives up.
        assertEquals(-1, scanner.tx_scanner_decode_start());
    }

    /**
     * No init here: a command that got past its check would find no send thread and throw.
     */
    @Test
    public void outOfRangeValuesAreRefusedBeforeSending() throws Exception
    {
        byte[] buffer = new byte[8];
        assertEquals(-1, scanner.tx_cmd_set_process(new byte[]{5, 0}, new byte[]{1}, 1, NO_SAVE, (byte) 1));
        assertEquals(-1, scanner.tx_cmd_set_process(new byte[]{16, 0}, new byte[]{1}, 0, NO_SAVE, (byte) 1));
        assertEquals(-1, scanner.tx_cmd_set_process(new byte[]{16, 0}, null, 1, NO_SAVE, (byte) 1));
        assertEquals(-1, scanner.tx_cmd_get_process(null, buffer, buffer.length));
        assertEquals(-1, scanner.tx_cmd_get_process(new byte[]{16, 0}, buffer, 0));
        assertEquals(-1, scanner.tx_scanner_set_light_state((byte) 3, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_focus_state((byte) 3, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_play_beep(TxScanner.MP_BEEP_TYPE_.MP_BEEP_T_MAX));
        assertEquals(-1, scanner.tx_scanner_set_prefix(null, (byte) 1, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_prefix(buffer, (byte) 0, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_get_prefix(buffer, (byte) 0));
        assertEquals(-1, scanner.tx_scanner_set_suffix(null, (byte) 1, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_suffix(buffer, (byte) 0, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_get_suffix(null, (byte) 8));
        assertEquals(-1, scanner.tx_scanner_set_once_scan_time(-1, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_once_scan_time(65536, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_beep_volume((byte) -1, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_beep_volume((byte) 101, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_heartbeat_type((byte) 3, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_heartbeat_gap_time(2147483649L, NO_SAVE));
        assertEquals(-1, scanner.tx_scanner_set_heartbeat_wait_ack_time(2147483649L, NO_SAVE));
    }

    @Test
    public void splitFrameWithBytesBeforeItReachesTheEarlierCallbackOnce() throws Exception
    {
        scanner.tx_scanner_init();
        assertEquals(0, scanner.tx_scanner_get_data_fun_register(decodeCallback));
        assertEquals(-1, scanner.tx_scanner_get_data_fun_register(null));

        String decode = frame(6, "\u0003CODE-1", true);
        // A short start, then a whole header, then the rest, each left waiting a while.
        scanner.mListener.onDataReceived("0012" + decode.substring(0, 8));
        Thread.sleep(100);
        scanner.mListener.onDataReceived(decode.substring(8, 24));
        Thread.sleep(100);
        scanner.mListener.onDataReceived(decode.substring(24));
        assertEquals("3:CODE-1", barcodes.poll(2, TimeUnit.SECONDS));
        assertNull(barcodes.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void frameWithWrongCheckIsDroppedAndTheNextTaken() throws Exception
    {
        scanner.tx_scanner_init();
        scanner.tx_scanner_get_data_fun_register(decodeCallback);

        scanner.mListener.onDataReceived(frame(6, "\u0003BAD", false) + frame(6, "\u0003GOOD", true));
        assertEquals("3:GOOD", barcodes.poll(2, TimeUnit.SECONDS));
        assertNull(barcodes.poll(500, TimeUnit.MILLISECONDS));
    }
}
