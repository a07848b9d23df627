/*
 * Starts the app under Robolectric: it runs the local Twitter API server, opens the launcher,
 * prints each row's title with a 1-based number and saves a PNG of the screen to
 * target/launcher.png.
 */
package com.mivorio.dev332857.app315250;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev332857.app315250.databinding.ListItemBinding;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The app's start under Robolectric, its host here: opens the launcher, prints its rows and saves
 * the screen as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The port comes from the system property twitter.port, defaulting to 18405; an already
        // running server is reused.
        twitterstub.TwitterApiServer.startIfNotRunning(Integer.getInteger("twitter.port", 18405)); // the timeline's Twitter API stand-in
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LinearLayout rows = launcher.findViewById(R.id.rootLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ListItemBinding row = (ListItemBinding) rows.getChildAt(i).getTag();
            System.out.println((i + 1) + ". " + row.itemTitle.getText());
        }
        View screen = launcher.getWindow().getDecorView();
        // The decor view has been laid out by setup(), so its size is known; NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(rows.getChildCount() > 0);
    }
}
