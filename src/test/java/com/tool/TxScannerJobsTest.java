/*
 * Runs each use an app makes of TxScanner over a real serial line, one test per use. openLink
 * starts socat to make two linked pseudo-terminals under target, runs ScannerModule on one end
 * with a version, a product and three copies of one barcode, then opens TxScanner on the other
 * end. All tests share that one scanner, the module's growing log and the barcode queue, so they
 * can run in any order. Most tests check a command's return value and then either read the value
 * back or search the log for the line the module prints on receiving the frame.
 */
package com.tool;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import scanner.ScannerModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * One test for each use an app makes of TxScanner, with TxScanner on one end of a socat pair and
 * the module stand-in on the other, joined as an app joins them.
 */
public class TxScannerJobsTest
{
    private static final String BARCODE = "6901234567892";
    /**
     * The module's line for a type 0 frame with an empty payload, the host's acknowledgement; the
     * newline stops it matching a line that has a payload.
     */
    private static final String ACK = "received type 0 state 00 payload \n";
    /**
     * SAVE and NO_SAVE go in the commands' save argument, ON in their switch argument.
     */
    private static final byte ON = 1, SAVE = 1, NO_SAVE = 0;

    private static Process socat;
    /**
     * Every line the module prints lands here and is never cleared, so a search from 0 also finds
     * lines left by earlier tests.
     */
    private static final ByteArrayOutputStream moduleLog = new ByteArrayOutputStream();
    /**
     * Each decoded barcode, as code type, colon and text, put here by the data callback.
     */
    private static final BlockingQueue<String> barcodes = new LinkedBlockingQueue<>();
    private static final TxScanner scanner = new TxScanner();
    /**
     * The first state reported after open, or null if none came within five seconds.
     */
    private static Byte linkState;

    @BeforeClass
    public static void openLink() throws Exception
    {
        File host = new File("target/ttyTestHost"), module = new File("target/ttyTestModule");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + host, "pty,raw,echo=0,link=" + module)
                .inheritIO().start();
        // Waits up to 50 × 100 ms = 5 s for socat to create both links before anyone opens them.
        for (int i = 0; (i < 50) && !(host.exists() && module.exists()); i++)
        {
            Thread.sleep(100);
        }
        // The module hands out one barcode per decode start, so the three copies cover both tests
        // that start decoding with one to spare.
        new ScannerModule(new PrintStream(moduleLog, true), module.getPath(), "V2.4.1", "TX-SCAN-MODULE",
                "3:" + BARCODE, "3:" + BARCODE, "3:" + BARCODE).start();

        final BlockingQueue<Byte> states = new LinkedBlockingQueue<>();
        // Both callbacks are registered before openSerial so the state reported by opening is
        // caught.
        scanner.tx_scanner_init();
        scanner.tx_scanner_state_fun_register(ucState ->
        {
            states.add(ucState);
            return 0;
        });
        scanner.tx_scanner_get_data_fun_register((ucCodeType, pDecodeData, iDataLen) ->
        {
            barcodes.add(ucCodeType + ":" + new String(pDecodeData, 0, iDataLen, StandardCharsets.US_ASCII));
            return 0;
        });
        scanner.openSerial(host.getPath(), 115200);
        linkState = states.poll(5, TimeUnit.SECONDS);
        // Lets the ACK of the initial parameter write come in before the first command waits.
        Thread.sleep(500);
    }

    @AfterClass
    public static void closeLink() throws Exception
    {
        // Stops TxScanner before socat goes, so its threads are not left reading a vanished line.
        scanner.tx_scanner_deinit();
        socat.destroy();
    }

    /**
     * Waits up to two seconds for the module stand-in to print line after position from of its
     * output, fails if it does not, and gives where the line stands.
     */
    private static int assertModuleReceived(String line, int from) throws InterruptedException
    {
        for (int i = 0; (i < 40) && (moduleLog.toString().indexOf(line, from) < 0); i++)
        {
            Thread.sleep(50);
        }
        // Searches again after the loop, so the result reflects the log as it stands at the end of
        // the wait.
        int at = moduleLog.toString().indexOf(line, from);
        assertTrue("module did not print: " + line, at >= 0);
        return at;
    }

    /**
     * From 0 the whole log counts, including lines printed for earlier tests.
     */
    private static int assertModuleReceived(String line) throws InterruptedException
    {
        return assertModuleReceived(line, 0);
    }

    private static String text(byte[] bytes, int length)
    {
        return new String(bytes, 0, length, StandardCharsets.US_ASCII);
    }

    @Test
    public void openSendsTheInitialParameterWrite() throws Exception
    {
        // The write that open sends on its own, as type 3 with state 00, with no call from the
        // app.
        assertModuleReceived("received type 3 state 00 payload 00103800000001102300000001");
    }

    @Test
    public void stateCallbackTellsTheLinkIsOpen()
    {
        assertEquals(Byte.valueOf((byte) 1), linkState);
    }

    @Test
    public void barcodeReachesTheCallbackAndIsAcknowledged() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_decode_start());
        assertEquals("3:" + BARCODE, barcodes.poll(2, TimeUnit.SECONDS));
        // The inner call finds the decode start (type 4), and the outer looks for an
        // acknowledgement after it, the host's answer to the barcode frame.
        assertModuleReceived(ACK, assertModuleReceived("received type 4 state 00 payload \n"));
    }

    @Test
    public void untimedStartAndStop() throws Exception
    {
        // An untimed start goes out as type 17 and the stop as type 5; the module answers both and
        // hands out a barcode for the start.
        assertEquals(0, scanner.tx_scanner_no_time_decode_start());
        assertEquals("3:" + BARCODE, barcodes.poll(2, TimeUnit.SECONDS));
        assertEquals(0, scanner.tx_scanner_decode_stop());
        assertModuleReceived("received type 17 state 00 payload ");
        assertModuleReceived("received type 5 state 00 payload ");
    }

    @Test
    public void anyParameterByAddress() throws Exception
    {
        byte[] value = new byte[8];
        // Address {8, 2} with value "AB" and SAVE gives state 01 and payload 01, the address 08
        // 02, then 41 42; the module keeps these bytes as they are and returns them unchanged, so
        // the get below gives 2.
        assertEquals(0, scanner.tx_cmd_set_process(new byte[]{8, 2}, "AB".getBytes(), 2, SAVE, ON));
        assertModuleReceived("received type 3 state 01 payload 0108024142");
        assertEquals(2, scanner.tx_cmd_get_process(new byte[]{8, 2}, value, value.length));
        assertEquals("AB", text(value, 2));

        // Areas 16 to 31 hold numbers, which come back least significant byte first.
        assertEquals(0, scanner.tx_cmd_set_process(new byte[]{16, 40}, new byte[]{1, 2}, 2, NO_SAVE, ON));
        // The module answers {1, 2} as the four-byte number 00 00 01 02, and the app gets 02 01 00
        // 00, hence 4.
        assertEquals(4, scanner.tx_cmd_get_process(new byte[]{16, 40}, value, value.length));
        assertArrayEquals(new byte[]{2, 1, 0, 0}, Arrays.copyOf(value, 4));
    }

    @Test
    public void moduleVersionAndProductInformation() throws Exception
    {
        byte[] info = new byte[64];
        // Each getter fills info and returns how many bytes it wrote; the expected strings are the
        // version and product given to the module in openLink.
        assertEquals("V2.4.1", text(info, scanner.tx_scanner_get_version_info(info, info.length)));
        assertEquals("TX-SCAN-MODULE", text(info, scanner.tx_scanner_get_all_product_info(info, info.length)));
    }

    @Test
    public void triggerMode() throws Exception
    {
        // The module keeps each written parameter in memory and answers reads from it, so each
        // set/get pair below checks a round trip.
        assertEquals(0, scanner.tx_scanner_set_trigger_mode((byte) 3, SAVE));
        assertEquals(3, scanner.tx_scanner_get_trigger_mode());
    }

    @Test
    public void indicatorLight() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_set_light_state((byte) 2, NO_SAVE));
        assertEquals(2, scanner.tx_scanner_get_light_state());
    }

    @Test
    public void focusLight() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_set_focus_state((byte) 1, NO_SAVE));
        assertEquals(1, scanner.tx_scanner_get_focus_state());
    }

    @Test
    public void beep() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_play_beep(TxScanner.MP_BEEP_TYPE_.MP_BEEP_T_SETUP_SUCC_TEMP));
        // This beep type goes out as the one-byte payload 0B in a type 13 frame.
        assertModuleReceived("received type 13 state 00 payload 0B");
    }

    @Test
    public void prefix() throws Exception
    {
        byte[] prefix = new byte[16];
        assertEquals(0, scanner.tx_scanner_set_en_prefix(ON, NO_SAVE));
        assertEquals(1, scanner.tx_scanner_get_en_prefix());
        assertEquals(0, scanner.tx_scanner_set_prefix("PRE-".getBytes(), (byte) 4, SAVE));
        // get_prefix returns the number of bytes it copied, here the four just set.
        assertEquals("PRE-", text(prefix, scanner.tx_scanner_get_prefix(prefix, (byte) prefix.length)));
    }

    @Test
    public void suffix() throws Exception
    {
        byte[] suffix = new byte[16];
        assertEquals(0, scanner.tx_scanner_set_en_suffix(ON, NO_SAVE));
        assertEquals(1, scanner.tx_scanner_get_en_suffix());
        assertEquals(0, scanner.tx_scanner_set_suffix("-END".getBytes(), (byte) 4, SAVE));
        assertEquals("-END", text(suffix, scanner.tx_scanner_get_suffix(suffix, (byte) suffix.length)));
    }

    @Test
    public void singleScanTime() throws Exception
    {
        // 3000 lies inside the range the setter accepts; 65536 is refused before sending.
        assertEquals(0, scanner.tx_scanner_set_once_scan_time(3000, NO_SAVE));
        assertEquals(3000, scanner.tx_scanner_get_once_scan_time());
    }

    @Test
    public void beepVolume() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_set_beep_volume((byte) 80, NO_SAVE));
        assertEquals(80, scanner.tx_scanner_get_beep_volume());
    }

    @Test
    public void heartbeat() throws Exception
    {
        // A nonzero heartbeat type makes the module send a heartbeat frame of its own back.
        assertEquals(0, scanner.tx_scanner_set_heartbeat_type((byte) 2, NO_SAVE));
        assertEquals(2, scanner.tx_scanner_get_heartbeat_type());
        // The module answers the heartbeat frame with one of its own, which the host acknowledges.
        assertModuleReceived(ACK, assertModuleReceived("received type 16 state 00 payload 00104402"));
        assertEquals(0, scanner.tx_scanner_set_heartbeat_gap_time(1000, NO_SAVE));
        assertEquals(1000, scanner.tx_scanner_get_heartbeat_gap_time());
        assertEquals(0, scanner.tx_scanner_set_heartbeat_wait_ack_time(300, NO_SAVE));
        assertEquals(300, scanner.tx_scanner_get_heartbeat_wait_ack_time());
    }

    @Test
    public void reset() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_reset());
        // Reset goes out as type 9 with a three-byte payload.
        assertModuleReceived("received type 9 state 00 payload 200002");
    }

    @Test
    public void scanAndSetcodeSwitches() throws Exception
    {
        assertEquals(0, scanner.tx_scanner_scan_sw(ON));
        assertModuleReceived("received type 15 state 00 payload 01");
        assertEquals(0, scanner.tx_scanner_cmd_setcode_sw(ON, SAVE));
        // State 01 here carries the SAVE argument; scan_sw takes no save flag, and its frame above
        // has state 00.
        assertModuleReceived("received type 14 state 01 payload 01");
    }
}
