/*
 * Times named events in memory: createEvent starts a clock, addMarker records labels with
 * timestamps, and print logs each marker's offset and then discards the event. All access goes
 * through synchronized static methods over one shared map.
 */
package com.sylarix.androidframe.common.log;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件日志: 一个事件收集若干带时间的标记, 打印时逐条输出距事件开始的耗时
 */
public class EventLog {

    private static final String TAG = "EventLog";

    /**
     * Keyed by event name; within an event, markers and times are parallel lists with matching
     * indexes.
     */
    private static final Map<String, Event> sEvents = new HashMap<>();

    public static synchronized void createEvent(String name) {
        // Reusing a name replaces the earlier event and restarts its clock.
        sEvents.put(name, new Event());
    }

    public static synchronized void addMarker(String name, String marker) {
        Event event = sEvents.get(name);
        // Markers for an unknown or already printed name are dropped.
        if (event != null) {
            event.markers.add(marker);
            event.times.add(SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void print(String name) {
        // Removal makes each event print once. Example: an event created at 1000 ms with a marker
        // at 1250 ms logs "name +250ms marker".
        Event event = sEvents.remove(name);
        if (event == null) {
            return;
        }
        for (int i = 0; i < event.markers.size(); i++) {
            Debug.d(TAG, name + " +" + (event.times.get(i) - event.start) + "ms " + event.markers.get(i));
        }
    }

    private static class Event {
        /**
         * elapsedRealtime is monotonic, so offsets are unaffected by wall-clock changes.
         */
        final long start = SystemClock.elapsedRealtime();
        final List<String> markers = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
    }
}
