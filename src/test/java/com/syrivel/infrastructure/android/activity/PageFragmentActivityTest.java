/*
 * Checks that the page activity builds its items from the page's release file through the view
 * factory. A decorator registered as a service turns "text" items into TextItem views and passes
 * other types to the factory it wraps; unknown types add nothing. A missing page file leaves the
 * page empty and the activity open.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.testing.OpenPages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PageFragmentActivityTest {

    /** Registered in src/test/resources/META-INF/services: builds "text" items, and passes the others on. */
    public static class TextItemDecorator implements AppDriverViewFactoryDecorator {
        /**
         * Implements IView so the factory may return it as a page item.
         */
        static class TextItem extends TextView implements IView {
            TextItem(Context context) {
                super(context);
            }
        }

        @Override
        public AppDriverViewFactory decorate(final AppDriverViewFactory factory) {
            return (context, node) -> {
                // Any other type goes to the wrapped factory, which builds nothing for "unknown".
                if (!node.getAttribute("type").equals("text")) return factory.newItem(context, node);
                TextItem item = new TextItem(context);
                // The test expects "Hello" from " Hello ", so the text child comes back trimmed
                // and the absent "missing" child adds nothing.
                item.setText(node.getUniqueChildNodesByTag("text").getContent() + node.getUniqueChildNodesByTag("missing").getContent());
                return item;
            };
        }
    }

    @Rule
    public final OpenPages pages = new OpenPages();

    @Test
    public void pageItemsAreBuiltFromTheReleaseFileAndUnknownTypesSkipped() throws Exception {
        ViewGroup content = pages.open("news", "<group><item type=\"text\"><text> Hello </text></item>"
                + "<item type=\"unknown\"/></group><group><item type=\"text\"><text>World</text></item></group>");
        // One text item from each group; the unknown item is skipped.
        assertEquals(2, content.getChildCount());
        assertEquals("Hello", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("World", ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void missingPageFileLeavesThePageEmpty() {
        PageFragmentActivity page = pages.open("missing").get();
        // Without a page file, the activity stays open and its content is empty.
        assertFalse(page.isFinishing());
        assertEquals(0, page.content.getChildCount());
    }
}
