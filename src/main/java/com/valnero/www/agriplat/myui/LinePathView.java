package com.valnero.www.agriplat.myui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature pad: the finger's path is drawn with the pen colour and width on the back colour.
 * Finished strokes are kept in an offscreen bitmap, which save writes out as a JPEG.
 */
public class LinePathView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private int backColor = Color.WHITE;
    private boolean isTouched = false;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0)
            return;
        // The strokes are kept on a transparent bitmap; strokes drawn before a resize are kept.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (cacheBitmap != null)
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        cacheBitmap = bitmap;
        cacheCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        if (cacheBitmap != null)
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouched = true;
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                if (cacheCanvas != null)
                    cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public void setPaintWidth(int paintWidth) {
        paint.setStrokeWidth(paintWidth);
    }

    public void setPenColor(int penColor) {
        paint.setColor(penColor);
    }

    public void clear() {
        if (cacheBitmap != null)
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        path.reset();
        isTouched = false;
        invalidate();
    }

    public boolean getTouched() {
        return isTouched;
    }

    /**
     * Writes the signature as a JPEG on the back colour. With clearBlank it is cut to the drawn
     * area plus blank pixels on each side.
     * width: the image is scaled to this width, keeping its proportions (270 at the callers, just over the 200x100 preview).
     */
    public void save(String path, boolean clearBlank, int blank, int width) throws IOException {
        Rect src = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
        if (clearBlank) {
            Rect drawn = drawnArea();
            if (drawn != null)
                src.set(Math.max(0, drawn.left - blank), Math.max(0, drawn.top - blank),
                        Math.min(src.right, drawn.right + blank), Math.min(src.bottom, drawn.bottom + blank));
        }
        int height = Math.max(1, Math.round((float) src.height() * width / src.width()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backColor);
        canvas.drawBitmap(cacheBitmap, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        FileOutputStream outputStream = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } finally {
            outputStream.close();
        }
    }

    // The bounds of the pixels drawn on, or null when none is.
    private Rect drawnArea() {
        int w = cacheBitmap.getWidth();
        int h = cacheBitmap.getHeight();
        int[] pixels = new int[w * h];
        cacheBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0)
            return null;
        return new Rect(left, top, right + 1, bottom + 1);
    }
}
