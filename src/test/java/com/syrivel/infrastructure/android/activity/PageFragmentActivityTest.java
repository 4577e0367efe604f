package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageFragmentActivityTest {

    /** Registered in src/test/resources/META-INF/services: builds "text" items, and passes the others on. */
    public static class TextItemDecorator implements AppDriverViewFactoryDecorator {
        static class TextItem extends TextView implements IView {
            TextItem(Context context) {
                super(context);
            }
        }

        @Override
        public AppDriverViewFactory decorate(final AppDriverViewFactory factory) {
            return (context, node) -> {
                if (!node.getAttribute("type").equals("text")) return factory.newItem(context, node);
                TextItem item = new TextItem(context);
                item.setText(node.getUniqueChildNodesByTag("text").getContent() + node.getUniqueChildNodesByTag("missing").getContent());
                return item;
            };
        }
    }

    private LinearLayout open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageFragmentActivity.class)
                .putExtra(NavigationIntentFactory.EXTRA_PAGE_ID, pageId);
        PageFragmentActivity activity = Robolectric.buildActivity(PageFragmentActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        return activity.content;
    }

    @Test
    public void pageItemsAreBuiltFromTheReleaseFileAndUnknownTypesSkipped() throws Exception {
        File page = new File(FileUtils.localizedReleaseFilePath(RuntimeEnvironment.getApplication(), "news.page"));
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("<page><group><item type=\"text\"><text> Hello </text></item>"
                + "<item type=\"unknown\"/></group><group><item type=\"text\"><text>World</text></item></group></page>")
                .getBytes(StandardCharsets.UTF_8));

        LinearLayout content = open("news");
        assertEquals(2, content.getChildCount());
        assertEquals("Hello", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("World", ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void missingPageFileLeavesThePageEmpty() {
        assertEquals(0, open("missing").getChildCount());
    }

    @Test
    public void missingAttributesAndChildrenAreEmptyNeverNull() throws Exception {
        XMLNode node = new XMLNode(javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream("<a cols=\"3\" ratio=\"x\"><b/>text<c/></a>".getBytes())).getDocumentElement());
        assertEquals(3, node.getAttributeAsInt("cols"));
        assertEquals(0, node.getAttributeAsDouble("ratio"), 0);
        assertEquals("", node.getAttribute("none"));
        assertEquals(2, node.getChildNodes().size());
        assertEquals("", node.getUniqueChildNodesByTag("x").getUniqueChildNodesByTag("y").getAttribute("z"));
        assertEquals(0, node.getUniqueChildNodesByTag("x").getChildNodesByTag("y").size());
    }
}
