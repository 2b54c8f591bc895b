/*
 * An app's use of TxScanner, run against the scanner module stand-in by example/run.sh:
 *
 *   java -cp target/classes example/ScanExample.java PORT
 */
import com.tool.TxScanner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ScanExample
{
    public static void main(String[] args) throws Exception
    {
        TxScanner scanner = new TxScanner();
        // Counted down by the state callback on the first report, whatever the state.
        CountDownLatch opened = new CountDownLatch(1);
        // Counted down by the data callback when the first barcode arrives.
        CountDownLatch scanned = new CountDownLatch(1);
        System.out.println("init: " + scanner.tx_scanner_init());
        // Registered before openSerial so the state reported by opening reaches a callback.
        scanner.tx_scanner_get_data_fun_register((ucCodeType, pDecodeData, iDataLen) ->
        {
            System.out.println("barcode of code type " + ucCodeType + ": " + text(pDecodeData, iDataLen));
            scanned.countDown();
            return 0;
        });
        scanner.tx_scanner_state_fun_register(ucState ->
        {
            System.out.println("link state: " + ucState);
            opened.countDown();
            return 0;
        });

        scanner.openSerial(args[0], 115200);
        // The await result is ignored: after five seconds with no state report the example goes on
        // anyway.
        opened.await(5, TimeUnit.SECONDS);
        // The initial parameter write goes out on open; its ACK must come before the next command.
        Thread.sleep(500);

        // One buffer serves the version, product and prefix reads; each read returns a length, and
        // text decodes only that many bytes, so leftovers from an earlier read are not shown.
        byte[] info = new byte[128];
        System.out.println("module version: " + text(info, scanner.tx_scanner_get_version_info(info, info.length)));
        System.out.println("product: " + text(info, scanner.tx_scanner_get_all_product_info(info, info.length)));

        System.out.println("set trigger mode 2: " + scanner.tx_scanner_set_trigger_mode((byte) 2, (byte) 0));
        System.out.println("trigger mode: " + scanner.tx_scanner_get_trigger_mode());

        byte[] prefix = "PRE-".getBytes(StandardCharsets.UTF_8);
        System.out.println("set prefix PRE-: " + scanner.tx_scanner_set_prefix(prefix, (byte) prefix.length, (byte) 1));
        // The 64 passed as the length limit stays within the 128-byte buffer.
        System.out.println("prefix: " + text(info, scanner.tx_scanner_get_prefix(info, (byte) 64)));

        System.out.println("decode start: " + scanner.tx_scanner_decode_start());
        // Up to five seconds for a barcode; stop is sent whether or not one came.
        scanned.await(5, TimeUnit.SECONDS);
        System.out.println("decode stop: " + scanner.tx_scanner_decode_stop());
        System.out.println("beep: " + scanner.tx_scanner_play_beep(TxScanner.MP_BEEP_TYPE_.MP_BEEP_T_DECODE_SUCC));
        System.out.println("deinit: " + scanner.tx_scanner_deinit());
    }

    private static String text(byte[] bytes, int length)
    {
        // A negative length, a failed read, is printed as a number, since new String would throw
        // on it.
        return (length < 0) ? ("failed: " + length) : new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
