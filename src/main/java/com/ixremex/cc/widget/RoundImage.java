/*
 * Supplies the mask that the parent class composites over the image: a black oval, or a rectangle
 * with 10px corners, filling the content area minus a border. Masks are kept in a static map keyed
 * only by content size and shared by all instances. The border comes from the AvatarImage
 * attributes or setters, and images are loaded from a URL through UrlImageViewHelper.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixremex.cc.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.HashMap;
import java.util.Map;

public class RoundImage extends RoundImageMask {

    private static final float BORDER_SIZE_RATIO = 0.0872f;
    private static final float USER_TYPE_RATIO = 0.372f;
    /**
     * The key holds only width and height, so an instance gets whatever shape and border the first
     * instance of that size drew.
     */
    private static Map<String, Bitmap> maskBitmaps = new HashMap<String, Bitmap>();

    private Context context = null;
    private int borderSize = 0;
    /**
     * Used only when borderSize is negative, which the attribute default of 0 never gives.
     */
    private float borderSizeRatio = 0.0f;
    private boolean isOval = true;
    private String url = null;

    public RoundImage(Context context) {
        super(context);
        initialize(context, null);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public boolean isOval() {
        return isOval;
    }

    public void setOval(boolean oval) {
        isOval = oval;
    }

    @Override
    protected Bitmap createMask() {
        Rect padding = createPadding();
        Rect rect = createMaskRect();
        // For example, a 100x100 content area gives the key "100_100".
        String key = padding.width() + "_" + padding.height();
        Bitmap bitmap = maskBitmaps.get(key);
        // Recycled entries are rebuilt. If the bitmap cannot be allocated and none was cached,
        // null is returned and the parent draws the image without a mask.
        if (bitmap == null || bitmap.isRecycled()) {
            //生成圆形图形
            try {
                // The bitmap covers the whole content area. The shape fills only the inset
                // rectangle, so pixels outside it stay transparent and are cut away.
                bitmap = Bitmap.createBitmap(padding.width(), padding.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xFF000000);
                if (isOval) {
                    canvas.drawOval(new RectF(rect), paint);
                } else {
                    canvas.drawRoundRect(new RectF(rect), 10, 10, paint);
                }
                maskBitmaps.put(key, bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected Rect createMaskRect() {
        Rect rect = createPadding();
        int width = rect.width();
        int height = rect.height();
        // A non-negative borderSize wins. For example, with width 100, height 80, borderSize -1
        // and a ratio of 0.1, the inset is round(80*0.1) = 8 and the result is Rect(8, 8, 92, 72).
        int top = (borderSize >= 0) ? borderSize : Math.round(Math.min(width, height) * borderSizeRatio);
        int left = top;
        int bottom = top;
        int right = top;
        return new Rect(left, top, width - right, height - bottom);
    }

    @Override
    protected void drawIcon(Canvas canvas) {
        // The check has no body, so no icon is drawn.
        if (context == null) {
        }
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public float getBorderSizeRatio() {
        return borderSizeRatio;
    }

    public void setBorderSizeRatio(float borderSizeRatio) {
        this.borderSizeRatio = borderSizeRatio;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        // Compares references, so an equal string in another object still reloads; resetUrl always
        // reloads.
        if (this.url != url) {
            this.url = url;
            loadUrl();
        }
    }

    public void resetUrl(String url) {
        this.url = url;
        loadUrl();
    }

    protected void initialize(Context context, AttributeSet attrs) {
        this.context = context;
        // The border size and the ratio are both taken from the AvatarImage styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImage);
        // getDimensionPixelSize falls back to 0, so without the attribute the border is 0 and the
        // ratio is ignored.
        setBorderSize(a.getDimensionPixelSize(R.styleable.AvatarImage_borderSize, 0));
        setBorderSizeRatio(a.getFloat(R.styleable.AvatarImage_borderSizeRatio, 0.0f));
        a.recycle();
    }

    private void loadUrl() {
        UrlImageViewHelper.setUrlDrawable(RoundImage.this, url);
    }

}
