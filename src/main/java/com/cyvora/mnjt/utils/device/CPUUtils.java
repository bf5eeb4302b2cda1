package com.cyvora.mnjt.utils.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "cpu" part of the device report sent to the game.
 */
public class CPUUtils {

    private static final String MAX_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    public static Map<String, Object> getCPUInfo(Context context) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        map.put("cores", Runtime.getRuntime().availableProcessors());
        map.put("hardware", Build.HARDWARE);
        map.put("max_freq_khz", readMaxFreqKhz());
        return map;
    }

    /**
     * -1 when the kernel does not tell.
     */
    private static long readMaxFreqKhz() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQ_FILE))) {
            String line = reader.readLine();
            return line == null ? -1 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
