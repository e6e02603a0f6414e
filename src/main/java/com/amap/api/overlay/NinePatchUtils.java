/*
 * Loads an image from the app's assets and wraps it as a Drawable, turning an image with a
 * one-pixel marker border into a nine-patch. decodeNinePatch decodes the stream and asks
 * createNinePatchChunk to build a chunk from the black pixels on the top and left edges, with
 * padding taken from the bottom and right edges by fillPatchOffsets. It then crops the border off
 * and attaches the chunk to the bitmap by reflection. loadDrawable reads the padding back out of
 * that chunk. The chunk uses a 32-byte header with counts in bytes 1 to 3 and padding ints at
 * offsets 12 to 24, followed by little-endian ints written by writeInt and writeIntAt and read
 * back by readIntAt.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * NinePatch资源管理
 *
 */
class NinePatchUtils {
    /**
     * Chooses the Drawable type from the decoded bitmap: a NinePatchDrawable when a chunk was
     * attached during decoding, a BitmapDrawable otherwise. A missing asset surfaces as the
     * IOException thrown by AssetManager.open.
     */
    public static Drawable loadDrawable(Context context, String name) throws Exception{
        Bitmap bmp = loadAssetBitmap(context, name);
        Drawable ges = null;
        if (bmp.getNinePatchChunk() == null) {
            ges = new BitmapDrawable(bmp);

        } else {
            Rect mPaddings = new Rect();
            // Padding is read from the header offsets that fillPatchOffsets filled, so it matches
            // the bottom-row and right-column markers of the source image.
            readPadding(bmp.getNinePatchChunk(), mPaddings);
            ges = new NinePatchDrawable(context.getResources(), bmp,
                    bmp.getNinePatchChunk(), mPaddings, null);
        }
        return ges;
    }

    /**
     * Any Throwable while decoding, building the chunk, cropping or setting the field makes the
     * result null. When no chunk is built, or the bytes fail NinePatch.isNinePatchChunk, the
     * bitmap is returned exactly as decoded, border included.
     */
    private static Bitmap decodeNinePatch(InputStream is) throws Exception{
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeStream(is);
            byte[] chunk = createNinePatchChunk(bmp);

            if(chunk != null && NinePatch.isNinePatchChunk(chunk)) {

                // Drops the one-pixel marker frame on every side, so a 12x10 source becomes a 10x8
                // bitmap whose coordinates match the div indices, which were counted from the
                // first inner pixel.
                Bitmap newBmp = Bitmap.createBitmap(bmp, 1, 1, bmp.getWidth() - 2,
                        bmp.getHeight() - 2);
                bmp.recycle();
                // The chunk is installed by writing the private field mNinePatchChunk. If the
                // runtime has no such field, the exception is caught above and the whole decode
                // yields null.
                final Field f = newBmp.getClass().getDeclaredField("mNinePatchChunk");
                f.setAccessible(true);
                f.set(newBmp, chunk);
                bmp = newBmp;

            }

        } catch (Throwable e) {
            bmp = null;
        }

        return bmp;
    }

    private static Bitmap loadAssetBitmap(Context context, String filename)
            throws Exception {
        // The stream is closed only after decodeNinePatch returns. decodeNinePatch catches its own
        // failures, so closing is reached unless open itself throws.
        InputStream is = context.getAssets().open(filename);
        Bitmap bmp = decodeNinePatch(is);
        is.close();
        return bmp;
    }


    /**
     * Offsets 12, 16, 20 and 24 hold left, right, top and bottom, the same order fillPatchOffsets
     * writes them.
     */
    private static void readPadding(final byte[] chunk, final Rect mPaddings) {
        mPaddings.left = readIntAt(chunk, 12);
        mPaddings.right = readIntAt(chunk, 16);
        mPaddings.top = readIntAt(chunk, 20);
        mPaddings.bottom = readIntAt(chunk, 24);
    }

    /**
     * The chunk is built in order: header placeholder, x divs, y divs, then one int per region,
     * after which the counts and padding are patched into the header. An image narrower or shorter
     * than 3 pixels fails on the marker arrays (negative or zero length), and the catch turns that
     * into null.
     */
    private static byte[] createNinePatchChunk(Bitmap b) throws IOException {
        byte[] c=null;
        try{
            int w = b.getWidth();
            int h = b.getHeight();


            // Reserves the 32 header bytes as zeros, because the div and region counts are only
            // known after both edges are scanned.
            ByteArrayOutputStream dst = new ByteArrayOutputStream();
            // 32字节的块头，稍后填写
            for (int i = 0; i < 32; ++i) {

                dst.write(0);
            }

            // 上边缘的拉伸标记
            int[] topBands = new int[w - 2];

            // Reads row 0 from x = 1 to x = w - 2, skipping the two corner pixels.
            b.getPixels(topBands, 0, w, 1, 0, w - 2, 1);
            boolean startWithMarker = topBands[0] == Color.BLACK;
            boolean endWithMarker = topBands[topBands.length - 1] == Color.BLACK;
            int lastPixel = 0;
            int nbXDivs = 0;
            // A div index is written wherever the pixel value changes, starting from 0. For an
            // inner width of 8 with black at 2..5 and transparent elsewhere, this writes 2 and 6,
            // giving nbXDivs = 2.
            for (int i = 0; i < topBands.length; ++i) {
                if (lastPixel != topBands[i]) {
                    ++nbXDivs;
                    writeInt(dst, i);
                    lastPixel = topBands[i];
                }
            }
            // A run that reaches the last pixel has no closing change in the loop, so the edge
            // length is written as its end.
            if (endWithMarker) {
                ++nbXDivs;
                writeInt(dst, topBands.length);
            }

            // Regions lie between and around the divs, minus the empty ones at either edge. For
            // divs 2 and 6 this gives 3. If black instead covers 0..3, the divs are 0 and 4, and
            // the leading marker drops the count to 2.
            int nbBands = nbXDivs + 1;
            if (startWithMarker) {
                --nbBands;
            }
            if (endWithMarker) {
                --nbBands;
            }
            // 左边缘的拉伸标记
            int[] leftBands = new int[h - 2];
            // Stride 1 and width 1 read column 0 from y = 1 to y = h - 2, one pixel per row, so
            // the y divs are indices down the left edge.
            b.getPixels(leftBands, 0, 1, 0, 1, 1, h - 2);
            startWithMarker = leftBands[0] == Color.BLACK;
            endWithMarker = leftBands[leftBands.length - 1] == Color.BLACK;
            lastPixel = 0;
            int nbYDivs = 0;
            for (int i = 0; i < leftBands.length; ++i) {
                if (lastPixel != leftBands[i]) {
                    ++nbYDivs;
                    writeInt(dst, i);
                    lastPixel = leftBands[i];
                }
            }
            if (endWithMarker) {
                ++nbYDivs;
                writeInt(dst, leftBands.length);
            }
            int nbVBands = nbYDivs + 1;
            if (startWithMarker) {
                --nbVBands;
            }
            if (endWithMarker) {
                --nbVBands;
            }


            // Writes one int of value 1 for each of the horizontal-by-vertical regions, e.g. 3 x 3
            // regions gives 9 entries.
            for (int i = 0; i < nbBands * nbVBands; ++i) {
                writeInt(dst, 1);
            }

            c=dst.toByteArray();
            // The counts are stored in single bytes, so the (byte) casts keep only their low 8
            // bits.
            c[0] = 0x01;
            c[1] = (byte) nbXDivs;
            c[2] = (byte) nbYDivs;
            c[3] = (byte) (nbVBands * nbBands);
            // Padding goes last because it overwrites header offsets 12 to 27 in the finished
            // array.
            fillPatchOffsets(b, c);
        }
        catch(Throwable t){
            c = null;
        }
        return c;
    }

    /**
     * Padding comes from the black run on the bottom row and right column. Left and top are the
     * run start; right and bottom are length - 1 - end. For width 10 with black at 2..5, right = 8
     * - 1 - 5 = 2. With no black pixels the header keeps 0.
     */
    private static void fillPatchOffsets(Bitmap b, byte[] c) {

        int [] stretchpix = new int[b.getWidth()-2];
        // Reads the bottom row (y = h - 1) from x = 1, matching the inner width used for the top
        // edge.
        b.getPixels(stretchpix, 0, stretchpix.length, 1, b.getHeight()-1, stretchpix.length, 1);

        int startX = 0;
        for(int i = 0; i < stretchpix.length;i++){
            if(Color.BLACK == stretchpix[i]){
                startX = i;
                int xpos = 12;
                writeIntAt(c, xpos, startX);
                break;
            }
        }
        int endX = 0;
        for(int i = stretchpix.length -1; i >= 0;i--){
            if(Color.BLACK == stretchpix[i]){
                endX = i;
                int xpos = 16;
                writeIntAt(c, xpos, stretchpix.length - 1 - endX);
                break;
            }
        }
        stretchpix = new int[b.getHeight()-2];
        // Reads the right column (x = w - 1) from y = 1, with stride 1 giving one pixel per row.
        b.getPixels(stretchpix, 0, 1, b.getWidth()-1, 1, 1, stretchpix.length);
        int startY = 0;
        for(int i = 0; i < stretchpix.length;i++){
            if(Color.BLACK == stretchpix[i]){
                startY = i;
                int xpos = 20;
                writeIntAt(c, xpos, startY);
                break;
            }
        }
        int endY = 0;
        for(int i = stretchpix.length -1; i >= 0;i--){
            if(Color.BLACK == stretchpix[i]){
                endY = i;
                int xpos = 24;
                writeIntAt(c, xpos, stretchpix.length - 1 - endY);
                break;
            }
        }
    }

    /**
     * Little-endian, low byte first: 258 is written as 02 01 00 00.
     */
    private static void writeInt(OutputStream dst, int v) throws IOException {
        dst.write((v >> 0) & 0xFF);
        dst.write((v >> 8) & 0xFF);
        dst.write((v >> 16) & 0xFF);
        dst.write((v >> 24) & 0xFF);
    }

    private static void writeIntAt(byte[] dst, int pos, int v) {
        dst[pos + 0] = (byte) (v >> 0);
        dst[pos + 1] = (byte) (v >> 8);
        dst[pos + 2] = (byte) (v >> 16);
        dst[pos + 3] = (byte) (v >> 24);
    }

    private static int readIntAt(final byte[] src, final int ptr) {
        // Masking with 0xFF stops bytes of 0x80 or more from sign-extending, so 02 01 00 00 reads
        // back as 258.
        return (src[ptr+0] & 0xFF)
                | ((src[ptr+1] & 0xFF) << 8)
                | ((src[ptr+2] & 0xFF) << 16)
                | ((src[ptr+3] & 0xFF) << 24);
    }
}
