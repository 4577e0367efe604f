package com.syrivel.android.uicomponents.menu.parsing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last counted value of each notification counter, by the counter's id.
 */
public class CounterList {

    /**
     * Concurrent maps, so a put and a read on different threads can't corrupt them.
     */
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> IN_TOTAL = new ConcurrentHashMap<>();

    private CounterList() {
    }

    /**
     * A counter in the total counts notifications itself; a sum of other counters is left out of it.
     */
    public static void put(String counterId, int count, boolean inTotal) {
        // The two puts are separate, so a reader may see a new count before its flag.
        COUNTS.put(counterId, count);
        IN_TOTAL.put(counterId, inTotal);
    }

    /**
     * 0 for a counter not counted yet.
     */
    public static int get(String counterId) {
        Integer count = COUNTS.get(counterId);
        return count == null ? 0 : count;
    }

    /**
     * Example: a=2 and b=3 in the total, plus a sum of them (5) left out, give a total of 5.
     */
    public static int getTotalNumberOfCounterNotification() {
        int total = 0;
        for (Map.Entry<String, Integer> count : COUNTS.entrySet()) {
            // A count whose flag is false or not yet stored adds nothing.
            if (Boolean.TRUE.equals(IN_TOTAL.get(count.getKey()))) {
                total += count.getValue();
            }
        }
        return total;
    }

    public static void reset() {
        COUNTS.clear();
        IN_TOTAL.clear();
    }
}
