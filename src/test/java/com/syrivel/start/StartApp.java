/*
 * Copies stubs/content into the app's files folder, keeping each file's relative path, then builds
 * the page activity with no page id, which gives the main page. It waits for the counter badge,
 * prints the visible view tree as indented class names and texts, and renders the window into a
 * 480x800 bitmap. The native graphics mode makes the drawing produce real pixels.
 */
package com.syrivel.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.testing.OpenPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The app's start under Robolectric: places the content of stubs/content in the app's storage as
 * the updater would, launches the launcher activity through the real Application, prints what the
 * screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Path content = Paths.get("stubs/content");
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        try (Stream<Path> files = Files.walk(content)) {
            // The cast lets the stream be walked with for-each, so the IOException from copy can
            // propagate; a forEach lambda cannot throw it.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Keeps the relative path; for example, stubs/content/release/en/news.page lands
                // in release/en/news.page under the files folder.
                Path target = filesDir.toPath().resolve(content.relativize(file).toString());
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }

        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(PageFragmentActivity.class).setup().get();
        // The counters are counted in the background: let them arrive.
        OpenPages.await(() -> activity.findViewById(R.id.action_bar_counter).getVisibility() == View.VISIBLE);
        System.out.println("Screen: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");

        // Measures and lays out the whole window at exactly the bitmap's size, so the drawing
        // fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views print their text, other leaf views print their class name, and groups print
        // nothing themselves.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent deepens only below groups that have an id, so wrapper layouts without
                // an id add no level.
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
            }
        }
    }
}
