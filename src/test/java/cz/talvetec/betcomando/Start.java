package cz.talvetec.betcomando;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; README): the web API stand-in brought up, then MainActivity launched as
 * the phone's launcher does, under Robolectric, the phone's stand-in. Taps the handlers that
 * -Dtap names (comma-separated), as a user would, then saves the screen it shows as a PNG
 * (-Dpng, default target/screen.png) and prints where.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Harness.startStandIn();
        MainActivity activity = Harness.launch();
        for (String handler : System.getProperty("tap", "").split(",")) {
            if (!handler.trim().isEmpty()) {
                Harness.tap(activity, handler.trim());
                for (int i = 0; i < 40; i++) {
                    Harness.idle();
                    Thread.sleep(50);
                }
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is saved in " + png);
    }
}
