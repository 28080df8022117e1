/*
 * Timer task that calls the monitor's reportSpeed on each tick, on the Timer's thread;
 * TrafficMonitor.start schedules it every second.
 */
package com.dravorio.sdk.device;

import java.util.TimerTask;

class TrafficTimerTask extends TimerTask {
    final NetworkTools.TrafficMonitor monitor;

    TrafficTimerTask(NetworkTools.TrafficMonitor monitor) {
        this.monitor = monitor;
    }
    @Override
    public void run() {
        monitor.reportSpeed();
    }
}
