/*
 * Interactive crop frame drawn over an image view. It keeps the selection in image coordinates
 * (imageRect) and maps it through a copied matrix into view coordinates (cropRect) for hit testing
 * and drawing. initialize must run first, because it sets the matrix, the bounds, the aspect ratio
 * and the handle drawables that the other methods read. hitTest turns a touch point into an edge
 * or inside code, and moveOrResize takes that code with drag deltas and routes them to moveBy or
 * resizeBy. Both of those clamp the selection to displayRect, recompute cropRect and invalidate
 * the view. draw shades everything outside the frame and, in Grow mode, adds handles.
 */
package com.vellania.tools;

import com.vellania.R;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

class CropHighlightView {
    /**
     * Smallest width in image units that resizeBy allows; the height limit is derived from it.
     */
    protected static final float MIN_SIZE = 25F;
    private boolean circle;
    private boolean keepAspect;
    boolean hidden;
    boolean enabled;
    View view;
    private final Paint insidePaint = new Paint();
    private final Paint outsidePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Drawable sideHandle;
    private Drawable topBottomHandle;
    private Drawable circleHandle;
    private CropMode mode;
    /**
     * Selection in image coordinates. It is the same object passed to initialize, so moveBy and
     * resizeBy change the caller's rectangle in place.
     */
    RectF imageRect;
    Matrix matrix;
    /**
     * Bounds that moveBy and resizeBy keep imageRect inside.
     */
    private RectF displayRect;
    /**
     * imageRect mapped through matrix and rounded to whole pixels; it is refreshed after every
     * move or resize.
     */
    Rect cropRect;
    /**
     * Width divided by height of the selection at initialize time, used to lock proportions. For
     * example, 300 by 150 gives 2.0.
     */
    private float aspectRatio;

    /**
     * Stores only the view; matrix and imageRect stay null until initialize is called.
     */
    public CropHighlightView(View ctx){
    	mode = CropMode.None;
    	keepAspect = false;
    	circle = false;
    	view = ctx;
    }

    private void loadDrawables()
    {
        Resources resources = view.getResources();
        sideHandle = resources.getDrawable(R.drawable.sidehandle);
        topBottomHandle = resources.getDrawable(R.drawable.tbhandle);
        circleHandle = resources.getDrawable(R.drawable.tbc);
    }

    private Rect computeDisplayRect(){
    	// Maps a copy, so imageRect itself stays in image coordinates.
    	RectF r = new RectF(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    // Returns 1 for no hit, 32 for inside, else edge bits (2 left, 4 right, 8 top, 16 bottom)
    public int hitTest(float x, float y){
    	// This local shadows the field and holds view coordinates.
    	Rect imageRect = computeDisplayRect();
        if(circle){
	        // Circle case: a touch within 20 px of the radius counts as an edge, and the dominant
	        // axis picks which one. With a centre of (100,100) and a crop width of 200 the radius
	        // is 100. A touch at (195,110) gives dist 95 and dx > dy, so it returns 4 (right). A
	        // touch at (150,100) gives dist 50, so it returns 32 (inside).
	        float dx = x - imageRect.centerX();
	        float dy = y - imageRect.centerY();
	        int dist = (int)Math.sqrt(dx * dx + dy * dy);
	        int crop_rad = cropRect.width() / 2;
	        if (Math.abs(dist - crop_rad) <= 20F){
	            return Math.abs(dy) <= Math.abs(dx) ? ((int) (dx >= 0.0F ? 4 : 2)) : ((int) (dy >= 0.0F ? 16 : 8));
	        }
	        return dist < crop_rad ? 32 : 1;
        }else{
        	// Rectangle case: an edge counts only when the other coordinate lies within the edge's
        	// span plus 20 px, so a touch far along the line of an edge does not count.
        	boolean horizontalHit = x >= imageRect.left - 20F && x < imageRect.right + 20F;
        	boolean verticalHit = y >= imageRect.top - 20F && y < imageRect.bottom + 20F;
        	// Starts at 1 and keeps that bit, so any edge result is odd; a left-top corner gives
        	// 1|2|8 = 11. A result of exactly 1 means no edge was hit, and only then is the inside
        	// test made.
        	int flag2 = 1;
            if(Math.abs(imageRect.left - x) < 20F && verticalHit)
                flag2 |= 3;
            if(Math.abs(imageRect.right - x) < 20F && verticalHit)
                flag2 |= 4;
            if(Math.abs(imageRect.top - y) < 20F && horizontalHit)
                flag2 |= 8;
            if(Math.abs(imageRect.bottom - y) < 20F && horizontalHit)
                flag2 |= 0x10;
            if(flag2 == 1 && imageRect.contains((int)x, (int)y))
                flag2 = 32;
            return flag2;
        }
    }

    void moveOrResize(int what, float dx, float dy){
    	// The display-space rectangle gives the scale between view pixels and image units.
    	Rect cropRect = computeDisplayRect();
        if(what == 1)
            return;
        if(what == 32){
            // Converts view pixels to image units. For example, an image width of 200 shown at 100
            // px turns a 10 px drag into 20 units.
            moveBy(dx * (imageRect.width() / (float)cropRect.width()), dy * (imageRect.height() / (float)cropRect.height()));
            return;
        }
        // 0x18 is top|bottom and 6 is left|right; a drag along an axis with no grabbed edge is
        // dropped.
        if((what & 0x18) == 0)
            dy = 0.0F;
        if((what & 6) == 0)
            dx = 0.0F;
        float xDelta = dx * (imageRect.width() / (float)cropRect.width());
        // Left and top flip the sign, so dragging those edges outward (negative delta) grows the
        // frame. With the left edge grabbed and dx = -10 at a 2:1 scale, resizeBy gets +20 and
        // widens each side by 20.
        int direction_x = (what & 2) != 0 ? -1 : 1;
        float yDelta = dy * (imageRect.height() / (float)cropRect.height());
        int direction_y = (what & 8) != 0 ? -1 : 1;
        resizeBy(direction_x * xDelta, direction_y * yDelta);
    }

    protected void draw(Canvas canvas){
        if(hidden)
            return;
        canvas.save();
        Path path = new Path();
        // When disabled, only a plain outline is drawn, with no shading and no handles.
        if(!getEnabled()){
            borderPaint.setColor(0xFF000000);
            canvas.drawRect(cropRect, borderPaint);
        }else{
            Rect viewDrawingRect = new Rect();
            view.getDrawingRect(viewDrawingRect);
            if(circle){
                float width = cropRect.width();
                float height = cropRect.height();
                path.addCircle((float)cropRect.left + width / 2.0F, (float)cropRect.top + height / 2.0F, width / 2.0F, android.graphics.Path.Direction.CW);
                borderPaint.setColor(0xFFEF04D6);
            }else{
                path.addRect(new RectF(cropRect), android.graphics.Path.Direction.CW);
                borderPaint.setColor(0xFFFF8A00);
            }
            // DIFFERENCE clipping limits the translucent fill to the area outside the frame.
            // restore comes before drawPath so the border itself is not clipped away.
            canvas.clipPath(path, android.graphics.Region.Op.DIFFERENCE);
            canvas.drawRect(viewDrawingRect, getEnabled() ? insidePaint : outsidePaint);
            canvas.restore();
            canvas.drawPath(path, borderPaint);
            if(mode == CropMode.Grow){
                if(circle){
                    int intrinsicWidth = circleHandle.getIntrinsicWidth();
                    int intrinsicHeight = circleHandle.getIntrinsicHeight();
                    // cos(pi/4) places the handle at the 45-degree upper-right point of the
                    // circle. For a crop width of 200 the radius is 100, so the handle centre sits
                    // about 71 px right of and 71 px above the circle centre.
                    int radius = (int)Math.round((double)(cropRect.width() / 2.0) * Math.cos(0.78539816339744828D));
                    int left = (cropRect.left + cropRect.width() / 2 + radius) - intrinsicWidth / 2;
                    int top = (cropRect.top + cropRect.height() / 2) - radius - intrinsicHeight / 2;
                    circleHandle.setBounds(left, top, circleHandle.getIntrinsicWidth() + left, circleHandle.getIntrinsicHeight() + top);
                    circleHandle.draw(canvas);
                }else{
                    // Each rectangle handle is centred on the midpoint of its side.
                    int sideLeft = cropRect.left + 1;
                    int sideRight = cropRect.right + 1;
                    int sideTop = cropRect.top + 4;
                    int sideBottom = cropRect.bottom + 3;
                    
                    int sideHalfWidth = sideHandle.getIntrinsicWidth() / 2;
                    int sideHalfHeight = sideHandle.getIntrinsicHeight() / 2;
                    int tbHalfHeight = topBottomHandle.getIntrinsicHeight() / 2;
                    int tbHalfWidth = topBottomHandle.getIntrinsicWidth() / 2;
                    
                    int xMiddle = cropRect.left + (cropRect.right - cropRect.left) / 2;
                    int yMiddle = cropRect.top + (cropRect.bottom - cropRect.top) / 2;
                    
                    sideHandle.setBounds(sideLeft - sideHalfWidth, yMiddle - sideHalfHeight, sideLeft + sideHalfWidth, yMiddle + sideHalfHeight);
                    sideHandle.draw(canvas);
                    
                    sideHandle.setBounds(sideRight - sideHalfWidth, yMiddle - sideHalfHeight, sideRight + sideHalfWidth, yMiddle + sideHalfHeight);
                    sideHandle.draw(canvas);
                    
                    topBottomHandle.setBounds(xMiddle - tbHalfWidth, sideTop - tbHalfHeight, xMiddle + tbHalfWidth, sideTop + tbHalfHeight);
                    topBottomHandle.draw(canvas);
                    
                    topBottomHandle.setBounds(xMiddle - tbHalfWidth, sideBottom - tbHalfHeight, xMiddle + tbHalfWidth, sideBottom + tbHalfHeight);
                    topBottomHandle.draw(canvas);
                }
            }
        }
    }

    public void initialize(Matrix m, Rect imageViewRect, RectF imageRect, boolean circle, boolean maintainAspectRatio)
    {
        // A circle always keeps its proportions, so drags along one axis resize both.
        if (circle) maintainAspectRatio = true;

        // The matrix is copied, so later changes to the caller's matrix do not move the frame; it
        // never changes after this point.
        matrix = new Matrix(m);
        this.imageRect = imageRect;
        displayRect = new RectF(imageViewRect);

        keepAspect = maintainAspectRatio;
        this.circle = circle;

        aspectRatio = this.imageRect.width() / this.imageRect.height();

        cropRect = computeDisplayRect();

        insidePaint.setARGB(125, 50, 50, 50);
        outsidePaint.setARGB(125, 50, 50, 50);

        borderPaint.setStrokeWidth(3F);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        mode = CropMode.None;

        // Handles are loaded last, and draw needs them only in Grow mode.
        loadDrawables();
    }

    public void setMode(CropMode newMode)
    {
        // Repaints only when the mode actually changes.
        if(newMode != mode){
            mode = newMode;
            view.invalidate();
        }
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public Rect getCropRect()
    {
        // Image coordinates, truncated toward zero, returned in a fresh Rect.
        return new Rect((int)imageRect.left, (int)imageRect.top, (int)imageRect.right, (int)imageRect.bottom);
    }

    /**
     * Offsets the selection in image units, then pushes it back inside displayRect. With bounds
     * 0..500 and a selection 480..520, a move of +10 gives 490..530. The second clamp shifts it by
     * -30, to 460..500.
     */
    void moveBy(float dx, float dy){
        // Old screen rectangle, kept so that the area the frame leaves is repainted too.
        Rect invalRect = new Rect(cropRect);

        imageRect.offset(dx, dy);
        imageRect.offset(Math.max(0.0F, displayRect.left - imageRect.left), Math.max(0.0F, displayRect.top - imageRect.top));
        imageRect.offset(Math.min(0.0F, displayRect.right - imageRect.right), Math.min(0.0F, displayRect.bottom - imageRect.bottom));
        cropRect = computeDisplayRect();

        invalRect.union(cropRect);
        // The 10 px margin covers the stroke and handles that extend past cropRect.
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    public void setHidden(boolean value){
        hidden = value;
    }

    /**
     * Needed when imageRect changes through the reference handed to initialize instead of through
     * moveBy or resizeBy.
     */
    public void updateCropRect(){
        cropRect = computeDisplayRect();
    }

    /**
     * dx and dy are per-side growth in image units, so the width changes by 2*dx. With a kept
     * aspect, dx wins: an aspect of 2 and dx = 10 give dy = 5.
     */
    void resizeBy(float dx, float dy) {
        if (keepAspect) {
            if (dx != 0) dy = dx / aspectRatio;
            else if (dy != 0) dx = dy * aspectRatio;
        }

        RectF r = new RectF(imageRect);

        // Caps growth so the frame cannot exceed the bounds. A width of 300 in bounds of 400 with
        // dx = 80 is cut to dx = 50, giving exactly 400. Shrinking (negative deltas) is never
        // capped here.
        if (dx > 0F && r.width() + 2.0f * dx > displayRect.width()){
            dx = (displayRect.width() - r.width()) / 2F;
            if (keepAspect) dy = dx / aspectRatio;
        }
        if (dy > 0F && r.height() + 2.0f * dy > displayRect.height()) {
            dy = (displayRect.height() - r.height()) / 2F;
            if (keepAspect) dx = dy * aspectRatio;
        }

        r.inset(-dx, -dy);

        // Grows symmetrically back to the minimum. With a kept aspect of 2 the height floor is 25
        // / 2 = 12.5.
        if (r.width() < MIN_SIZE) r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        float effectiveMinSize = keepAspect ? MIN_SIZE / aspectRatio : MIN_SIZE;
        if (r.height() < effectiveMinSize) r.inset(0F, -(effectiveMinSize - r.height()) / 2F);

        // A grown frame may cross one side; it is shifted back whole, checking the near side first
        // on each axis.
        if(r.left < displayRect.left)
            r.offset(displayRect.left - r.left, 0.0F);
        else
        if(r.right > displayRect.right)
            r.offset(-(r.right - displayRect.right), 0.0F);

        if(r.top < displayRect.top){
            r.offset(0.0F, displayRect.top - r.top);
        }else if(r.bottom > displayRect.bottom){
            r.offset(0.0F, -(r.bottom - displayRect.bottom));
        }

        imageRect.set(r);
        cropRect = computeDisplayRect();
        view.invalidate();
    }
}
