/*
 * Glide bitmap transformation that cuts the centered square out of an image and paints it as an
 * anti-aliased circle. A fixed byte string identifies it in the disk cache key.
 */
package app.widgets.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.security.MessageDigest;

/**
 * Transform a Bitmap to a circular image.
 */
public class CircleCropTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Fed into the disk cache key so cached outputs of this transform stay separate from those of
     * other transforms.
     */
    private static final byte[] ID_BYTES = "app.widgets.media.CircleCropTransform".getBytes(CHARSET);

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        if (bitmap == null) {
            return null;
        }
        // For a 300x200 image, size is 200 and the crop starts at x 50, y 0, which takes the
        // centered square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(bitmap, x, y, size, size);

        // The requested output width and height are ignored: the result is size by size. A pooled
        // bitmap is reused when one of that size is available.
        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Clamp mode extends the edge pixels instead of tiling. The circle of radius size/2,
        // centered at (r, r), touches all four sides.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
