package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;

import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Counts one &lt;counter id=""&gt; of counters.counters into CounterList, by the first of its
 * children: &lt;sql&gt; (a query on the show database giving the count), &lt;url&gt; (counted by the
 * NotificationCounterFactory plugins) or &lt;sum&gt; (the comma-separated ids of counters listed
 * before it; a sum is left out of the total).
 */
public class CounterStrategyResolver {

    private CounterStrategyResolver() {
    }

    public static void resolveCountingNotification(ImplementationCollection<NotificationCounterFactory> factories, Node node, Context context) {
        XMLNode counter = new XMLNode((Element) node);
        String id = counter.getAttribute("id");
        String sql = counter.getUniqueChildNodesByTag("sql").getContent();
        String url = counter.getUniqueChildNodesByTag("url").getContent();
        // When a counter has both children, sql wins over url.
        if (!sql.isEmpty()) {
            String count = SQLiteQueryFactory.buildShowDataQuery(context, sql).execForString();
            // An empty query result counts as 0. A non-numeric one throws NumberFormatException.
            CounterList.put(id, count.isEmpty() ? 0 : Integer.parseInt(count), true);
        } else if (!url.isEmpty()) {
            int count = 0;
            // The first factory that answers 0 or more decides. A negative answer means it can't
            // count this url, and no answer at all leaves 0.
            for (NotificationCounterFactory factory : factories) {
                int counted = factory.count(context, url);
                if (counted >= 0) {
                    count = counted;
                    break;
                }
            }
            CounterList.put(id, count, true);
        } else {
            int sum = 0;
            // Ids are trimmed. An unknown id, or one counted after this sum, adds 0. Example: "a,
            // b" with a=2 and b=3 gives 5.
            for (String part : counter.getUniqueChildNodesByTag("sum").getContent().split(",")) {
                sum += CounterList.get(part.trim());
            }
            CounterList.put(id, sum, false);
        }
    }
}
