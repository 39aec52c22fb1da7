package com.fl.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): the app in its host, with the TMS server stand-in on 127.0.0.1.
 * Prints the texts of the launcher screen and writes it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start extends TmsTest {

    @Test
    public void start() throws IOException {
        // visible() attaches and lays out the window; without it the decor view has zero size and
        // createBitmap below would throw.
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().visible().get();
        View root = login.getWindow().getDecorView();
        System.out.println("FL-TMS " + MainApplication.getTmsversion() + " on " + MainApplication.TMSDATA_URL_DATA);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The native graphics mode from the class annotation is what lets draw put real pixels
        // into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /**
     * Walks the tree depth first in child order; a hidden or empty TextView prints nothing, and
     * hidden groups are still entered but their children then fail isShown.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
