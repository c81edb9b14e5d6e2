/*
 * Draws the drawable into an offscreen layer, then draws a mask bitmap with DST_IN so only the
 * pixels under the mask's opaque parts remain. Subclasses supply the mask, its rectangle, a
 * background and an icon through protected hooks. The base hooks return null or draw nothing, so
 * the base class draws the drawable unmasked. The mask, its rectangle and the padding are built
 * lazily on first draw and reset on a size change.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageMask extends ImageView {

    /**
     * DST_IN keeps what is already drawn, scaled by the mask's alpha, and clears it where the mask
     * is transparent.
     */
    private static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Bitmap mask = null;
    private Rect maskRect = null;
    private Rect padding = null;
    private Paint paint = null;

    public RoundImageMask(Context context) {
        super(context);
    }

    public RoundImageMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Rebuilt whenever missing or recycled, which onSizeChanged causes.
        if (mask == null || mask.isRecycled()) {
            mask = createMask();
        }
        if (maskRect == null) {
            maskRect = createMaskRect();
        }
        if (mask == null) {
            // Without a mask, no layer is used and the drawable draws with the bounds it already
            // has.
            drawable.draw(canvas);
        } else {
            if (padding == null) {
                padding = createPadding();
            }
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(false);
                paint.setXfermode(MASK_XFERMODE);
            }
            // The offscreen layer confines DST_IN to what is drawn here, so content under the view
            // is not cleared.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            drawBackground(canvas);

            if (maskRect == null) {
                drawable.setBounds(padding);
            } else {
                // Fits the image to the mask's shape. For example, padding (10,10,110,110) with
                // maskRect (5,5,95,95) gives bounds (15,15,105,105).
                drawable.setBounds(
                        padding.left + maskRect.left,
                        padding.top + maskRect.top,
                        padding.right - (padding.width() - maskRect.right),
                        padding.bottom - (padding.height() - maskRect.bottom)
                );
            }
            drawable.draw(canvas);
            // Placed at the padding origin because the mask's coordinates are relative to the
            // content area.
            canvas.drawBitmap(mask, padding.left, padding.top, paint);

            // Drawn after the mask, so the icon is not clipped by it.
            drawIcon(canvas);

            canvas.restoreToCount(count);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recycling forces a new mask on the next draw, and nulling the rectangles makes them
        // recompute from the new size.
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        maskRect = null;
        padding = null;
    }

    protected Bitmap createMask() {
        return null;
    }

    protected Rect createMaskRect() {
        return null;
    }

    /**
     * Gives the content area in view coordinates. For example, a 120x120 view with 10px padding
     * gives (10,10,110,110).
     */
    protected Rect createPadding() {
        int width = this.getWidth();
        int height = this.getHeight();
        return new Rect(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
    }

    protected void drawBackground(Canvas canvas) {
    }

    protected void drawIcon(Canvas canvas) {
    }

}
