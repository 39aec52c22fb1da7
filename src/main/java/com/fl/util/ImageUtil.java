package com.fl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Scales the picture in fileIn to fit width x height keeping its proportions, centres it on a
     * white background of exactly width x height and writes it to fileOut as JPEG.
     */
    public static void resizeImage(String fileIn, String fileOut, int width, int height, int quality) {
        // An unreadable file or a non-image file writes nothing.
        Bitmap src = BitmapFactory.decodeFile(fileIn);
        if (src == null) {
            LogToFile.log(TAG, "resizeImage: cannot read " + fileIn);
            return;
        }
        // The smaller ratio keeps the whole picture inside. 4000x3000 into 800x800 gives scale
        // 0.2, a 800x600 picture, left 0 and top 100.
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        int w = Math.round(src.getWidth() * scale);
        int h = Math.round(src.getHeight() * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;

        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // JPEG has no alpha, so the bars around the picture show this white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));

        try (FileOutputStream out = new FileOutputStream(fileOut)) {
            dest.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogToFile.log(TAG, "resizeImage: cannot write " + fileOut + ": " + e);
        }
        // Both bitmaps are freed after writing, also when the write fails.
        src.recycle();
        dest.recycle();
    }
}
