package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.android.statistics.saver.DatabaseWriterStatisticsServiceLauncher;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class StatisticSender {

    private StatisticSender() {
    }

    /**
     * Records the event: from is where it happened, the parameters (at most two kept) what it was about.
     */
    public static void send(Context context, EventStatType type, String from, String... parameters) {
        // The type's enum name is what is stored, so renaming a constant changes the name of the
        // events it records.
        new DatabaseWriterStatisticsServiceLauncher(context, type.name(), from, parameters).send();
    }
}
