// Stand-in for the edmodo cropper's CropImageView: shows the image with a fixed centre-square crop
// window (the rest dimmed) and gives the cropped bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF, ON
    }

    private Bitmap bitmap;
    /**
     * Defaults to ON here; the cropper library defaults to ON_TOUCH, which this enum lacks.
     */
    private Guidelines guidelines = Guidelines.ON;
    private final Paint dim = new Paint();
    private final Paint line = new Paint();

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        dim.setColor(0x99000000);
        line.setColor(0xFFFFFFFF);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The largest square at the centre of the image. */
    public Bitmap getCroppedImage() {
        // With no bitmap set, this throws NullPointerException where the library returns null, and
        // it ignores any crop window, while the library crops the window the user adjusted.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        float side = Math.min(image.width(), image.height());
        RectF crop = new RectF(image.centerX() - side / 2, image.centerY() - side / 2,
                image.centerX() + side / 2, image.centerY() + side / 2);
        canvas.drawRect(image.left, image.top, crop.left, image.bottom, dim);
        canvas.drawRect(crop.right, image.top, image.right, image.bottom, dim);
        canvas.drawRect(crop.left, image.top, crop.right, crop.top, dim);
        canvas.drawRect(crop.left, crop.bottom, crop.right, image.bottom, dim);
        canvas.drawRect(crop, line);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + side * i / 3;
                float y = crop.top + side * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, line);
                canvas.drawLine(crop.left, y, crop.right, y, line);
            }
        }
    }
}
