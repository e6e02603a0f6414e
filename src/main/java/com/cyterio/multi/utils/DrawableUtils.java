package com.cyterio.multi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawableUtils {

    /**
     * A background in the icon's average colour, in the given shape; null without an icon.
     */
    public static Drawable createBackground(Drawable icon, Shape shape) {
        if (icon == null) {
            return null;
        }
        // A 16x16 sample keeps the loop at 256 pixels while still giving an average colour.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // This changes the bounds of the icon passed in. A caller drawing it elsewhere has to set
        // its bounds again.
        icon.setBounds(0, 0, 16, 16);
        icon.draw(new Canvas(bitmap));
        long red = 0, green = 0, blue = 0, count = 0;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Fully transparent pixels are skipped, so empty corners do not pull the average
                // toward black.
                if (Color.alpha(pixel) > 0) {
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    count++;
                }
            }
        }
        bitmap.recycle();
        // An icon with no visible pixel gives no colour, so this returns null as it does for a
        // missing icon.
        if (count == 0) {
            return null;
        }
        ShapeDrawable background = new ShapeDrawable(shape);
        // Integer division truncates. For example, two counted pixels with red 200 and 101 give
        // red 150.
        background.getPaint().setColor(Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count)));
        return background;
    }

    /**
     * Decodes the picture at the largest power-of-two sample size that keeps it at least as large
     * as the required size.
     */
    public static Bitmap decodeBitmap(String path, int requiredWidth, int requiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, not its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For example, a 4000x3000 picture with a required size of 1000x700 gives 4 (1000x750). A
        // sample size of 8 would give 500x375, which is below the required size.
        while (options.outWidth / (sampleSize * 2) >= requiredWidth && options.outHeight / (sampleSize * 2) >= requiredHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap to the file, as PNG for a .png name and JPEG otherwise.
     */
    public static void saveBitmap(File file, Bitmap bitmap, boolean recycle) {
        // Only a .png name, in any letter case, gives PNG. Every other name is written as JPEG.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return is turned into an exception, so a failed write is not silent.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("compress failed: " + file);
            }
        } catch (IOException e) {
            // IO failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        } finally {
            // The bitmap is recycled even when writing failed. After passing recycle=true, the
            // caller must not use the bitmap again.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
