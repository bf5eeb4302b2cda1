package com.cyvora.mnjt.netspeed;

import com.cyvora.mnjt.utils.LG;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ICMP ping of a host through the system's ping command, summed up in its statistics lines.
 */
public class Ping {

    /** Seconds a round may run past its last packet before ping gives up on replies. */
    private static final int DEADLINE_MARGIN_SECONDS = 5;

    /** "4 packets transmitted, 3 received, 25% packet loss" (also "3 packets received"). */
    private static final Pattern PACKETS = Pattern.compile(
            "(\\d+) packets transmitted, (\\d+) (?:packets )?received(?:, .*?)?, ([\\d.]+)% packet loss");
    /** "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" or "round-trip min/avg/max = 1.1/2.2/3.3 ms". */
    private static final Pattern TIMES = Pattern.compile(
            "min/avg/max(?:/[a-z]+)? = ([\\d.]+)/([\\d.]+)/([\\d.]+)");

    public interface Callback {
        /**
         * @param statistics the round's statistics, or null when ping could not run or printed none
         */
        void onResult(PingStatistics statistics);
    }

    /**
     * Sends count packets to host, interval seconds apart, on a thread of its own; the callback
     * runs on that thread when the command has ended.
     */
    public static void ping(final String host, final int count, final float interval, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(pingNow(host, count, interval));
            }
        }, "ping").start();
    }

    private static PingStatistics pingNow(String host, int count, float interval) {
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(count),
                    "-i", String.format(Locale.US, "%.1f", interval),
                    "-w", String.valueOf((int) Math.ceil(count * interval) + DEADLINE_MARGIN_SECONDS), host)
                    .redirectErrorStream(true)
                    .start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
            return parse(output.toString());
        } catch (Exception e) {
            LG.e("ping " + host + ": " + e.getMessage());
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * The statistics of ping's output, or null when it has none (unknown host, no permission...).
     * The times stay 0 when no reply came back.
     */
    static PingStatistics parse(String output) {
        Matcher packets = PACKETS.matcher(output);
        if (!packets.find()) {
            return null;
        }
        PingStatistics statistics = new PingStatistics();
        statistics.packets = Integer.parseInt(packets.group(1));
        statistics.received = Integer.parseInt(packets.group(2));
        statistics.loss = Float.parseFloat(packets.group(3));
        Matcher times = TIMES.matcher(output);
        if (times.find()) {
            statistics.min = Float.parseFloat(times.group(1));
            statistics.avg = Float.parseFloat(times.group(2));
            statistics.max = Float.parseFloat(times.group(3));
        }
        return statistics;
    }

    /**
     * One round: packets sent and received, loss in percent, round-trip times in ms.
     */
    public static class PingStatistics {
        private int packets;
        private int received;
        private float loss;
        private float min;
        private float max;
        private float avg;

        public int getPackets() {
            return packets;
        }

        public int getReceived() {
            return received;
        }

        public float getLoss() {
            return loss;
        }

        public float getMin() {
            return min;
        }

        public float getMax() {
            return max;
        }

        public float getAvg() {
            return avg;
        }
    }
}
