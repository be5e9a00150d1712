/*
 * Receives barcode results that scanner hardware sends as broadcasts. One method registers a
 * receiver for six scan actions and pings the scanner service; the other pulls the code out of a
 * delivered Intent. The two action lists must stay identical, or scans are either never delivered
 * or parsed as null.
 */
package rs.dhb.manager.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvidex.dhbplugin.text.StringUtils;

public class BroadcastUtils {

    public static String parseScanResult(Intent intent) {
        String code = null;
        if (intent.getAction().equals("com.android.receive_scan_action")
                || intent.getAction().equals("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")
                || intent.getAction().equals("com.symbol.datawedge.DWDEMO")
                || intent.getAction().equals("android.intent.action.SCANRESULT")
                || intent.getAction().equals("android.intent.ACTION_DECODE_DATA")
                || intent.getAction().equals("com.android.decodewedge.decode_action")) {
            // Extras are tried in a fixed order, each only while the code is still empty per
            // StringUtils.isEmpty and extras exist; e.g. with no data extra and value = " 690123
            // ", the result is "690123" after the trim.
            code = intent.getStringExtra("data");
            if(StringUtils.isEmpty(code)&&intent.getExtras()!=null){
                code = intent.getStringExtra("com.android.decode.intentwedge.barcode_string");
            }
            if(StringUtils.isEmpty(code)&&intent.getExtras()!=null){
                code = intent.getExtras().getString("com.motorolasolutions.emdk.datawedge.data_string");
            }
            if(StringUtils.isEmpty(code)&&intent.getExtras()!=null){
                code = intent.getStringExtra("value");
            }
            if(StringUtils.isEmpty(code)&&intent.getExtras()!=null){
                code = intent.getStringExtra("barcode_string");
            }
            return code == null ? null : code.trim();
        } else {
            // Any other action yields null without reading the extras.
            return null;
        }
    }

    public static void registerScanReceiver(Context context, BroadcastReceiver scanReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.receive_scan_action");
        intentFilter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
        intentFilter.addAction("com.symbol.datawedge.DWDEMO");
        intentFilter.addAction("android.intent.action.SCANRESULT");
        intentFilter.addAction("android.intent.ACTION_DECODE_DATA");
        intentFilter.addAction("com.android.decodewedge.decode_action");
        // The receiver stays registered until the caller unregisters it with this same context.
        context.registerReceiver(scanReceiver, intentFilter);
        //通知扫码广播初始化
        Intent intent = new Intent("com.android.service_settings");
        intent.putExtra("pda_sn", "string");
        context.sendBroadcast(intent);
    }

}
