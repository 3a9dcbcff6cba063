/*
 * Runs the app for four stops of 12 s each, printing each stop's board, lamp, banner and new
 * speech. Each stop idles 2 s, prints, then idles 10 s, so every print lands 2 s into a stop. That
 * is after the 1000 ms chime and its announcement, and after the 500 ms banner load. The button is
 * pressed only at the second stop, and the screenshot is taken there, so the lamp shows lit.
 * NATIVE graphics mode makes drawing produce real pixels for the PNG. The shadow engine's spoken
 * list only grows, so said marks how much was printed before.
 */
package jp.zalderio.busbutton;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start on Robolectric as its host: `mvn -q test -Dtest=Start`. The host does the
 * phone's part (sound durations, a Japanese voice); MainActivity does the rest. It prints each
 * tick's screen and speech, presses the button once, and writes target/busbutton.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.initSpeech();
        int said = 0;
        for (int tick = 1; tick <= 4; tick++) {
            // At 2 s into the stop, the chime has ended, the announcement is recorded and the
            // banner has painted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (tick == 2) {
                activity.findViewById(R.id.buttonStop).performClick();
            }
            ImageView lamp = activity.findViewById(R.id.imageViewStopLight);
            List<String> spoken = Phone.speech().getSpokenTextList();
            CharSequence board = ((DisplayBoard) activity.findViewById(R.id.displayBoard)).getText();
            System.out.println("stop " + tick + ": board [" + board.toString().replace('\n', ' ')
                    + "], lamp " + (Phone.lampOn(lamp) ? "on" : "off")
                    + ", banner " + (activity.findViewById(R.id.adViewBanner).getBackground() != null ? "shown" : "none")
                    + ", spoken " + spoken.subList(said, spoken.size()));
            said = spoken.size();
            if (tick == 2) {
                screenshot(activity.getWindow().getDecorView());
            }
            // Completes the 12 s interval, so the next iteration starts exactly on the next stop
            // change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }

    private static void screenshot(View view) throws Exception {
        // The decor view's size comes from Robolectric's layout during setup. createBitmap throws
        // if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root under Maven,
        // and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/busbutton.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/busbutton.png");
    }
}
