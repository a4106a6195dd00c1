/*
 * Drawable that fills a regular polygon centered in its bounds, with a second polygon at 80% of
 * that size added to the same path. The paths are rebuilt whenever the bounds change, and draw
 * fills the cached path with one Paint, so setAlpha and setColorFilter act through that paint.
 */
package com.albevia.eightclassdatesheet.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PolygonDrawable extends Drawable {
    private Path path;
    /**
     * Scratch path reused by each build; addPath copies its contours, so rebuilding it for the
     * inner polygon leaves the outer copy intact.
     */
    private Path tempPath;
    private Paint paint;
    private int sides = 3;


    public PolygonDrawable(int color, int sides){
        this.path=new Path();
        this.tempPath =new Path();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.path.setFillType(Path.FillType.WINDING);
        this.sides = sides;
    }

    /**
     * Vertices lie on a circle of radius size/2 around (startX, startY), starting at angle 0,
     * directly right of center, and stepping by 2π/sides. With sides 6 and size 100, the first
     * vertex is 50 px right of center and each later one is 60 degrees further round.
     */
    private Path buildPolygonPath(int size, int startX, int startY) {
        float angle = (float) (2.0 * Math.PI / sides);
        // Radius of the polygon
        int radius = size / 2;
        // Clear the path before using
        Path poly = this.tempPath;
        poly.reset();
        // Move to angle 0
        poly.moveTo(startX + radius * (float) Math.cos(0),
                startY + radius * (float) Math.sin(0));
        for (int i = 1; i < sides; i++) {
            poly.lineTo(startX + radius * (float) Math.cos(angle * i),
                    startY + radius * (float) Math.sin(angle * i));
        }
        poly.close();
        return poly;
    }

    public void updatePaths(Rect bounds) {
        // Width and height can be different
        int width = bounds.width();
        int height = bounds.height();
        // Choose smaller dimension to use for the diameter
        int minSize = Math.min(width, height);
        // Calc. horizontal and vertical center points
        int cX = bounds.left + (width / 2);
        int cY = bounds.top + (height / 2);
        this.path.reset();
        this.path.addPath(buildPolygonPath(minSize, cX, cY));
        int smallerSize = (int) (minSize * 0.80f);
        this.path.addPath(buildPolygonPath(smallerSize, cX, cY));

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        // The polygon leaves the corners of its bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePaths(bounds);
        // Asks the host to redraw now that the geometry matches the new bounds.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
