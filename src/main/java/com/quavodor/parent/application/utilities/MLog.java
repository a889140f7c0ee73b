/*
 * Wraps android.util.Log so that debug, error and info messages reach logcat only while the
 * application instance reports debugging as on. logHeapMemory is not gated and always writes
 * native and Java heap figures in megabytes under the "heap_size" tag.
 */
package com.quavodor.parent.application.utilities;

import android.os.Debug;
import android.util.Log;

import com.quavodor.parent.application.ParentApp;

import java.text.DecimalFormat;

public class MLog {

    public static void d(String tag, String message){
        // The flag is read again on every call, so switching debugging on or off affects the next
        // message without any restart.
        if(ParentApp.getInstance().getDebuggingStatus())
            Log.d(tag, message);
    }

    public static void e(String tag, String message){
        if(ParentApp.getInstance().getDebuggingStatus())
            Log.e(tag, message);
    }

    public static void i(String tag, String message){
        if(ParentApp.getInstance().getDebuggingStatus())
            Log.i(tag, message);
    }

    public static void logHeapMemory() {
        // 1048576 is 1024 × 1024, and the division is done in double, so the native figures keep
        // their fraction, e.g. 3670016 bytes gives 3.5.
        Double allocatedMemory = new Double(Debug.getNativeHeapAllocatedSize())
                / new Double((1048576));
        Double nativeHeapSize = new Double(Debug.getNativeHeapSize())
                / 1048576.0;
        Double nativeHeapFreeSize = new Double(Debug.getNativeHeapFreeSize())
                / 1048576.0;
        // Exactly two decimals are printed, so 3.5 shows as "3.50" and 12 shows as "12.00".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        Log.e("heap_size","debug. =================================");
        Log.e("heap_size","debug.heap native: allocated " + df.format(allocatedMemory) + "MB of "
                + df.format(nativeHeapSize) + "MB ("
                + df.format(nativeHeapFreeSize) + "MB free)");
        Runtime info = Runtime.getRuntime();
        // Unlike the native figures, these divide two longs before wrapping, so they are whole
        // megabytes: 5500000 bytes becomes 5 and prints as "5.00".
        Double javaTotalSize = new Double(info.totalMemory()/1048576);
        Double javaMaxSize = new Double(info.maxMemory()/1048576);
        Double javaFreeSize = new Double(info.freeMemory()/1048576);
        Log.e("heap_size","debug.memory: allocated: " + df.format(javaTotalSize).toString() + "MB of "
                + df.format(javaMaxSize).toString() + "MB (" + df.format(javaFreeSize).toString() +"MB free)");
    }

}
