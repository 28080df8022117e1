/*
 * Network helpers for the device. ping runs the system ping command and reports only whether it
 * exited with 0, and the client-time reports hand a POST task to ThreadPoolHolder.boundedExecutor.
 * TrafficMonitor samples received bytes once a second on a Timer thread. Each sample becomes a
 * KB/s string sent to the caller's Handler as a Message, so whatever shows it runs on that
 * Handler's thread rather than the timer's.
 */
package com.dravorio.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkTools {

    public static String ping(String ip, int count, int timeout) {
        Process process = null;
        try {
            // -c sets the packet count and -w the overall deadline in seconds, so timeout bounds
            // how long waitFor blocks.
            process = Runtime.getRuntime().exec("ping -c " + count + " -w " + timeout + " " + ip);
            int status = process.waitFor();
            if (status == 0) {
                // Output is read only after the process has exited; it is printed, but the caller
                // gets just "success".
                BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                StringBuffer echo = new StringBuffer();
                String line;
                while ((line = buf.readLine()) != null) {
                    echo.append(line);
                }
                System.out.println("Return ============" + echo.toString());
                return "success";
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that waitFor cleared, so callers further up still see
            // the interrupt.
            Thread.currentThread().interrupt();
        } finally {
            // also closes the process's streams
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an exception, which returns the same empty string as a non-zero exit.
        return "";
    }

    public static void reportClientTime() {
        // Returns at once; the task is silently dropped if the bounded pool and its queue are both
        // full.
        ThreadPoolHolder.boundedExecutor.execute(new ClientTimeReporter());
    }

    public static void startTrafficMonitor(Context context,Handler handler ){
        // Each call builds a new monitor with its own Timer, so repeated calls run independent
        // samplers.
        TrafficMonitor monitor = new TrafficMonitor(context, handler);
        monitor.start();
    }

    public static class TrafficMonitor {
        private Context context;
        private Handler handler;

        /**
         * Baseline of the previous sample; start sets it before the first tick, so the first rate
         * covers about one second.
         */
        private long lastTimeMillis = 0;
        private long lastRxKb = 0;

        public TrafficMonitor(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        /**
         * Returns device-wide received bytes in whole KB (integer division, so 1500 bytes gives
         * 1), or 0 when TrafficStats reports UNSUPPORTED for the app's UID.
         */
        private long readRxKb() {
            ApplicationInfo info = context.getApplicationInfo();
            if(TrafficStats.getUidRxBytes(info.uid) == TrafficStats.UNSUPPORTED) {
                return 0;
            } else {
                return TrafficStats.getTotalRxBytes() / 1024;
            }
        }

        // Sends the received speed since the last sample, in KB per second.
        public void reportSpeed() {
            long rxKb = readRxKb();
            long now = System.currentTimeMillis();

            long elapsedMillis = now - lastTimeMillis;
            // The KB count is multiplied by 1000 before dividing by milliseconds, giving KB per
            // second in integer math: 3 KB over 2000 ms becomes 3000 / 2000.
            long scaledKb = (rxKb - lastRxKb) * 1000;

            // The baseline moves forward on every sample, so each report covers only the last
            // interval.
            lastTimeMillis = now;
            lastRxKb = rxKb;

            Message message = handler.obtainMessage();
            message.what = 100;
            // Formats a fixed-point value with three decimals: with scaledKb 3000 and 2000 ms, the
            // whole part is 1 and the fraction is 1000 * 1000 / 2000 = 500, giving "1.500 kb/s".
            message.obj = String.format("%d.%03d kb/s", scaledKb / elapsedMillis, scaledKb % elapsedMillis * 1000 / elapsedMillis);
            handler.sendMessage(message);
        }

        public void start() {
            lastRxKb = readRxKb();
            lastTimeMillis = System.currentTimeMillis();

            Timer timer = new Timer();
            // The first run comes after one second and then every second. A TimerTask can be
            // scheduled only once, so start must not be called twice on one monitor.
            timer.schedule(task, 1000, 1000);
        }

        /**
         * Created along with the monitor, so start always schedules this one task.
         */
        TimerTask task = new TrafficTimerTask(this);
    }


    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_THREE = 3;


    /**
     * Runs the same client-time POST as reportClientTime, through ClientTimeSyncTask, on the
     * bounded pool.
     */
    public static void reportClientTimeLater() {
        ThreadPoolHolder.boundedExecutor.execute(new ClientTimeSyncTask());
    }

}
