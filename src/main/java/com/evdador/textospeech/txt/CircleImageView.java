/*
 * Before ImageView draws, onDraw clips the canvas to the circle inscribed in the view. It then
 * restores the canvas and strokes the border ring inside that circle. setBorderWidth triggers a
 * redraw only when the width actually changes.
 */
package com.evdador.textospeech.txt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdador.textospeech.R;

/**
 * 圆形的图（阅读背景的色块）：图裁成圆，外加一圈可设宽度的边框（0 为无边框），用来标出选中的背景。
 */
public class CircleImageView extends ImageView {

    private int borderWidth = 0;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(context.getResources().getColor(R.color.colorApp));
    }

    //边框宽度，像素
    public void setBorderWidth(int borderWidth) {
        // An unchanged width skips invalidate(), so repeated calls cost no redraw.
        if (this.borderWidth == borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so the circle fits: a 100 x 80 view gets radius 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring drops the clip, so later drawing on this canvas is not limited to the circle.
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the circle is drawn half a width inside: radius
            // 40 and width 4 draw at 38 and cover 36 to 40, staying inside the view.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
