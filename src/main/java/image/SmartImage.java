package image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Source of a bitmap that is loaded with a context
 */
public interface SmartImage {
    /**
     * Implementations must build the bitmap using only the given Context.
     */
    public Bitmap getBitmap(Context context);
}
