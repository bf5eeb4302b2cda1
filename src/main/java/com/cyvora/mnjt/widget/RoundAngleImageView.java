/*
 * Draws an ImageView with rounded corners. It renders the view into an offscreen bitmap, cuts the
 * corner pieces out with a DST_OUT paint, then draws the bitmap to the screen. init reads the
 * per-corner radii and on/off switches from attributes, or falls back to a density-scaled 5 dp.
 * draw then cuts each enabled corner using those values.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvora.mnjt.R;

/**
 * @desc 圆角ImageView
 **/
public class RoundAngleImageView extends ImageView {
    /**
     * Fallback radius: read as 5 px by getDimensionPixelSize when the attribute is missing, and
     * scaled by density to 5 dp when the view has no attributes.
     */
    public static final int ROUND_COMMON = 5;//圆角的默认弧度5dp

    private Paint paint;
    private Paint paint2;

    /**
     * Shared radius, used for every corner only when none of the four per-corner radii is given.
     */
    private int roundSize;

    private int roundSizeLeftUp;
    private int roundSizeRightUp;
    private int roundSizeLeftDown;
    private int roundSizeRightDown;

    /**
     * Corner switches; a false value leaves that corner square. All default to true.
     */
    private boolean leftUp = true;
    private boolean rightUp = true;
    private boolean leftDown = true;
    private boolean rightDown = true;
    /**
     * Offscreen canvas, recreated on every draw around a new bitmap.
     */
    private Canvas canvas2;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取自定义属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Styleable entries are read by position, and each read keeps its default when the
            // attribute is absent from the XML.
            roundSizeLeftUp = typedArray.getDimensionPixelSize(7, 0);
            roundSizeLeftDown = typedArray.getDimensionPixelSize(6, 0);
            roundSizeRightUp = typedArray.getDimensionPixelSize(9, 0);
            roundSizeRightDown = typedArray.getDimensionPixelSize(8, 0);

            roundSize = typedArray.getDimensionPixelSize(5, ROUND_COMMON);
            leftUp = typedArray.getBoolean(1, true);
            rightUp = typedArray.getBoolean(3, true);
            leftDown = typedArray.getBoolean(0, true);
            rightDown = typedArray.getBoolean(2, true);
            typedArray.recycle();

            //为对应的圆角进行单独赋值
            if (roundSizeLeftUp == 0 && roundSizeLeftDown == 0
                    && roundSizeRightUp == 0 && roundSizeRightDown == 0) {
                roundSizeLeftUp = roundSize;
                roundSizeRightUp = roundSize;
                roundSizeLeftDown = roundSize;
                roundSizeRightDown = roundSize;
            }
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // The scaled size is stored in the field, so getRoundSize() reports it for views built
            // without attributes. Example: density 3 gives 15 px.
            roundSize = (int) (density * ROUND_COMMON);
            roundSizeLeftUp = roundSize;
            roundSizeRightUp = roundSize;
            roundSizeLeftDown = roundSize;
            roundSizeRightDown = roundSize;
        }

        //初始化画笔
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT erases the bitmap wherever a path is filled, whatever the paint color, so each
        // corner path marks the part to make transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint2 = new Paint();
        // Plain paint for copying the finished bitmap onto the real canvas.
        paint2.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // A fresh ARGB_8888 bitmap the size of the view holds the image with its alpha. When
            // width or height is 0, createBitmap throws, the exception is printed and nothing is
            // drawn on this pass.
            Bitmap bitMap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas2 = new Canvas(bitMap);
            // The normal image is rendered into the bitmap first, so the corner cuts below act on
            // it.
            super.draw(canvas2);
            if (leftUp) {
                drawLiftUp(canvas2);
            }
            if (leftDown) {
                drawLiftDown(canvas2);
            }
            if (rightUp) {
                drawRightUp(canvas2);
            }
            if (rightDown) {
                drawRightDown(canvas2);
            }
            // Only now does the rounded result reach the screen canvas.
            canvas.drawBitmap(bitMap, 0, 0, paint2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the piece between the top-left corner and a quarter arc of radius roundSizeLeftUp.
     * Example with r 15: lines run from (0,15) to (0,0) to (15,0), then the arc of oval
     * (0,0,30,30), starting at -90 and sweeping -90, ends at (0,15) and closes the shape.
     */
    private void drawLiftUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundSizeLeftUp);
        path.lineTo(0, 0);
        path.lineTo(roundSizeLeftUp, 0);
        path.arcTo(new RectF(0, 0, roundSizeLeftUp * 2, roundSizeLeftUp * 2), -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Same shape at the bottom-left: the arc starts at the oval's bottom point (90 degrees), at
     * (r, height), and sweeps 90 to its left point at (0, height - r).
     */
    private void drawLiftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundSizeLeftDown);
        path.lineTo(0, getHeight());
        path.lineTo(roundSizeLeftDown, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundSizeLeftDown * 2, 0 + roundSizeLeftDown * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Bottom-right piece: the arc runs from the oval's right point (0 degrees), at (width, height
     * - r), through 90 to its bottom point at (width - r, height).
     */
    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundSizeRightDown, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundSizeRightDown);
        path.arcTo(new RectF(getWidth() - roundSizeRightDown * 2, getHeight() - roundSizeRightDown * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Top-right piece: the arc runs from the oval's top point (-90 degrees), at (width - r, 0),
     * through 90 to its right point at (width, r).
     */
    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundSizeRightUp);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundSizeRightUp, 0);
        path.arcTo(new RectF(getWidth() - roundSizeRightUp * 2, 0, getWidth(), 0 + roundSizeRightUp * 2), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    public int getRoundSize() {
        return roundSize;
    }

    public void setRoundSize(int roundSize) {
        this.roundSize = roundSize;
    }
}
