package blur;

import android.graphics.Bitmap;

public final class ImageBlur {
    private ImageBlur() {
    }

    public static Bitmap blur(Bitmap bitmap) {
        return bitmap;
    }
}
