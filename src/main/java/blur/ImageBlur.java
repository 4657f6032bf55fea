/*
 * Blurs a bitmap with a separable box blur. blur copies every pixel into one row-major array, runs
 * pass along the rows, runs pass again down the columns, and writes the result into a new
 * ARGB_8888 bitmap. pass takes its direction only from the step and next strides, so one loop
 * serves both passes. Each pass writes into a fresh array, so no pixel is overwritten while a
 * neighbour still needs to read it.
 */
package blur;

import android.graphics.Bitmap;

/**
 * A box blur, across then down.
 */
public final class ImageBlur {
    /**
     * Half-width of the window: each pass averages at most 2 * 4 + 1 = 9 pixels, so after both
     * passes a pixel mixes up to 81 others.
     */
    private static final int RADIUS = 4;

    private ImageBlur() {
    }

    /**
     * @return a new blurred bitmap of the same size
     */
    public static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // In the row pass there are h lines of w pixels, with step 1 and lines starting w apart.
        // In the column pass there are w lines of h pixels, with step w and lines starting 1
        // apart. For example, with w = 3 the pixel at row 1, column 2 is index 1*3+2 = 5 in both
        // passes.
        pixels = pass(pass(pixels, w, h, 1, w), h, w, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * averages each pixel with up to RADIUS neighbours on either side along its line; a line holds
     * len pixels, step apart, and lines start next apart
     */
    private static int[] pass(int[] in, int len, int lines, int step, int next) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near an edge the window is clipped and n counts only the pixels actually read.
                // At i = 0 it reads i..i+4, so n = 5 and the edge keeps its brightness instead of
                // darkening.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
                    int c = in[l * next + k * step];
                    a += c >>> 24;
                    r += c >> 16 & 0xFF;
                    g += c >> 8 & 0xFF;
                    b += c & 0xFF;
                }
                // Each channel is averaged on its own with truncating integer division, then
                // packed back as ARGB.
                out[l * next + i * step] = a / n << 24 | r / n << 16 | g / n << 8 | b / n;
            }
        }
        return out;
    }
}
