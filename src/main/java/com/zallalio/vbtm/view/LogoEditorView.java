/*
 * Renders a Logo, a stack of levels whose items carry a color and two integer values, into a
 * centred drawing area that keeps the logo's width-to-height ratio. It also loads and saves the
 * logo as an object file with a ".vbtm" suffix. drawLogo sizes the area and walks the levels, and
 * each level type has its own draw method. All of these share the paints, the rectangles and the
 * watermark and drawFailed flags, so drawLogo must set bounds and drawArea before any level is
 * drawn. loadLogo supplies the logo and shape library that drawing needs. When the watermark is
 * off, saveLogo also renders the logo into a square bitmap through the same drawLogo path.
 */
package com.zallalio.vbtm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.MathUtils;
import com.zallalio.utils.MathUtils.PointF;
import com.zallalio.utils.Ray;
import com.zallalio.utils.picture.PictureHolder;
import com.zallalio.utils.picture.PictureItem;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Level;
import com.zallalio.vbtm.beans.LevelItem;
import com.zallalio.vbtm.beans.LevelType;
import com.zallalio.vbtm.beans.Logo;

import java.io.File;

public class LogoEditorView extends View {

    /**
     * Shared fill paint for every filled level and the watermark; drawLogo resets it before each
     * render.
     */
    private final Paint fillPaint = new Paint();
    
    /**
     * Stroke-only paint, used just for the bordered level's outline.
     */
    private final Paint strokePaint = new Paint(); 
    
    private final Paint textPaint = new TextPaint();
    
    /**
     * Full size of the current render target, either the view or an export bitmap; striped levels
     * and applyRotation measure in these coordinates.
     */
    private final Rect bounds = new Rect(); 
    
    /**
     * Centred area that keeps the logo's ratio; every level is clipped to it and positioned
     * relative to its top-left corner.
     */
    private final RectF drawArea = new RectF();
    
    /**
     * Working bounds of the cross or library shape being drawn; fitShape leaves the fitted path's
     * bounds here.
     */
    private final RectF shapeBounds = new RectF();
    
    /**
     * Scratch rectangle reused for each individual rectangle drawn.
     */
    private final RectF tempRect = new RectF();

    private final float density;

    private Logo logo;

    private PictureHolder shapeLibrary;
    
    /**
     * When true, drawLogo overlays red hatching and saveLogo writes only the data file; every
     * loadLogo turns it on.
     */
    private boolean watermark;
    
    /**
     * Set by drawLogo when rendering threw, so saveLogo can tell that an export bitmap is
     * incomplete.
     */
    private boolean drawFailed;
    
    public LogoEditorView(Context context) {
        this(context, null);
    }

    public LogoEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotCacheDrawing(true);

        density = getResources().getDisplayMetrics().density;
        
        this.strokePaint.setStyle(Paint.Style.STROKE);
        
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        this.textPaint.setColor(0xffffffff);
        this.textPaint.setTextSize(12.0f * density);
        this.textPaint.setShadowLayer(2f, 1f, 1f, 0xff000000);
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
        invalidate();
    }

    /**
     * Skips drawing in the layout editor preview and before the view has a non-zero size.
     */
    private boolean isDrawable() {
        return !isInEditMode() && getWidth() > 0 && getHeight() > 0;
    }
    
    @Override protected void onDraw(Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        
        final int width = getWidth();
        final int height = getHeight();
        
        drawLogo(canvas, width, height);
        
    }

    /**
     * Serves both on-screen drawing and bitmap export, so it works from the width and height
     * passed in rather than the view's size.
     */
    private void drawLogo(Canvas canvas, int width, int height) {
        drawFailed = false;
        try {
            
            // The drawing area keeps the logo's scaleWidth:scaleHeight ratio and is centred in the
            // view. A ratio of exactly 1 draws a square of the view's shorter side.
            final float logoRatio = (float) logo.getScaleWidth() / (float) logo.getScaleHeight();
            float drawingWidth;
            float drawingHeight;
            
            // Example for a 2:3 logo (ratio 0.667) in a 600x1200 view: drawingHeight = min(1200,
            // 600 / 0.667 = 900) = 900 and drawingWidth = 600, which gives an area from y 150 to y
            // 1050.
            if (logoRatio < 1.0f) {
                drawingHeight = Math.min(height, width / logoRatio);
                drawingWidth = drawingHeight * logoRatio;
            } else if (logoRatio > 1.0f) {
                drawingWidth = Math.min(width, height * logoRatio);
                drawingHeight = drawingWidth / logoRatio;
            } else {
                drawingWidth = Math.min(width, height);
                drawingHeight = drawingWidth;
            }
            
            bounds.set(0, 0, width, height);
            
            drawArea.set((bounds.width() - drawingWidth) / 2.0f, (bounds.height() - drawingHeight) / 2.0f,
                    (bounds.width() - drawingWidth) / 2.0f + drawingWidth, (bounds.height() - drawingHeight) / 2.0f
                            + drawingHeight);
            
            // The clip cuts off anything drawn outside the area, which striped levels rely on
            // because their strips reach far past it.
            canvas.clipRect(drawArea);
            
            // Clears the anti-aliasing that a previous watermark pass switched on, along with any
            // leftover color.
            fillPaint.reset();
         
            // Holds the level list's monitor while iterating, so code that edits the list under
            // the same lock cannot change it mid-draw.
            synchronized (logo.getLevels()) {
                // Walks from the last level to the first, so the last is painted at the bottom and
                // index 0 ends up on top.
                for (int i = logo.getLevels().size() - 1; i >= 0; i--) {
                    final Level level = logo.getLevels().get(i);
                    drawLevel(canvas, level);
                }
            }
            
            if (watermark) {
                drawWatermark(canvas);
            }
            
        } catch (Exception e) {
            // Any exception during rendering, including a logo that loadLogo has not set yet, is
            // logged and flagged instead of being passed on.
            drawFailed = true;
            Log.e("LogoEditorView", "Could not draw logo", e);
        }
    }
    
    /**
     * Hidden levels draw nothing, and any type not matched below is drawn as a solid fill.
     */
    private void drawLevel(Canvas canvas, Level level) {
        
        if (level.isVisible()) {

            if (level.getType() == LevelType.STRIPED) {
                drawStripedLevel(canvas, level);
            } else if (level.getType() == LevelType.CHECKERED) {
                drawCheckeredLevel(canvas, level);
            } else if (level.getType() == LevelType.BORDERED) {
                drawBorderedLevel(canvas, level);
            } else if (level.getType() == LevelType.CIRCLED) {
                drawCircledLevel(canvas, level);
            } else if (level.getType() == LevelType.CROSSED) {
                drawCrossedLevel(canvas, level);
            } else if (level.getType() == LevelType.SHAPED) {
                drawShapedLevel(canvas, level);
            } else {
                drawSolidLevel(canvas, level);
            }
            
        }
        
    }
    
    /**
     * Paints the whole drawing area in the color of item 0.
     */
    private void drawSolidLevel(Canvas canvas, Level level) {
        
        LevelItem item = level.getItem(0);
        
        fillPaint.setColor(item.getColor());
        
        canvas.drawRect(drawArea, fillPaint);
        
    }
    
    private void drawBorderedLevel(Canvas canvas, Level level) {
        
        LevelItem item = level.getItem(0);
        
        // value1 of item 0 is a percentage of half the area's shorter side, with a floor of 1px;
        // for a 400x600 area and value1 10 that is 400 * 10 / 200 = 20px.
        final float strokeWidth = Math.max(1.0f, Math.min(drawArea.width(), drawArea.height()) * (item.getValue1() / 200.0f));
        
        strokePaint.setColor(item.getColor());
        strokePaint.setStrokeWidth(strokeWidth);
        
        // A stroke is centred on the rectangle's edge, so insetting by half the width keeps the
        // whole border inside the clipped area.
        tempRect.set(drawArea);
        tempRect.inset(strokeWidth / 2.0f, strokeWidth / 2.0f);
        
        canvas.drawRect(tempRect, strokePaint);
        
    }
    
    /**
     * Item 0 gives the column count in value1 and the row count in value2. Color items start at
     * getFixed() and cycle through getVariableCount() entries, cell by cell, across rows.
     */
    private void drawCheckeredLevel(Canvas canvas, Level level) {
        
        LevelItem item = level.getItem(0);

        final int cols = item.getValue1();
        final int rows = item.getValue2();
        final int colorRange = level.getVariableCount();
        
        final float columnWidth = drawArea.width() / cols;
        final float rowHeight = drawArea.height() / rows;
        
        canvas.save();
        canvas.translate(drawArea.left, drawArea.top);
                
        Integer prevColColor = null;
        int colorIndex = 0;
        
        for (int r = 0; r < rows; r++) {

            int nextColor = level.getItem(level.getFixed() + colorIndex).getColor();
            
            // a row must not start with the same color as the previous row
            if (prevColColor != null && prevColColor == nextColor) {
                
                colorIndex++;
                
                if (colorIndex == colorRange) {
                    colorIndex = 0;
                }
                
                nextColor = level.getItem(level.getFixed() + colorIndex).getColor();
                
            }

            prevColColor = nextColor;
            
            for (int c = 0; c < cols; c++) {

                fillPaint.setColor(level.getItem(level.getFixed() + colorIndex).getColor());
                
                colorIndex++;
                
                if (colorIndex == colorRange) {
                    colorIndex = 0;
                }
                
                // The cell always sits at the origin because the canvas itself moves one column
                // per cell.
                tempRect.set(0, 0, columnWidth, rowHeight);
                
                canvas.drawRect(tempRect, fillPaint);
                
                canvas.translate(columnWidth, 0);
                
            }
            
            // Moves back to the row's left edge and down one row, undoing the per-column moves.
            canvas.translate(-drawArea.width(), rowHeight);
            
        }
        
        canvas.restore();
    }

    /**
     * Item 0 places the centre, with value2 as a horizontal and value1 as a vertical percentage of
     * the area. Item 1 gives the color and, in value1, the diameter as a percentage of the shorter
     * side.
     */
    private void drawCircledLevel(Canvas canvas, Level level) {

        final LevelItem sizeItem = level.getItem(0);
        final LevelItem circleItem = level.getItem(1);
        
        final float circleDiameter = (circleItem.getValue1() / 100.0f) * Math.min(drawArea.width(), drawArea.height());
        // The diameter is at least 2px, so the radius is at least 1; for example, a 400x600 area
        // with value1 50 gives a diameter of 200 and a radius of 100.
        final float circleRadius = Math.max(2.0f, circleDiameter) / 2.0f;
        
        fillPaint.setColor(circleItem.getColor());
        
        canvas.save();
        canvas.translate(drawArea.left, drawArea.top);
        
        final float centerX = drawArea.width() * (sizeItem.getValue2() / 100.0f);
        final float centerY = drawArea.height() * (sizeItem.getValue1() / 100.0f);
        
        canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
        
        canvas.restore();
        
    }
    
    /**
     * Item 0 value1 is the rotation in degrees, item 1 value1 shortens the arms, item 2 places the
     * centre as percentages, and item 3 gives the color and, in value1, the bar thickness as a
     * percentage of the square's side.
     */
    private void drawCrossedLevel(Canvas canvas, Level level) {
        
        final LevelItem sizeItem = level.getItem(0);
        final LevelItem borderSizeItem = level.getItem(1);
        final LevelItem locationItem = level.getItem(2);
        final LevelItem colorItem = level.getItem(3);

        // The cross starts in a square whose side is the area's longer side.
        final float diagonal = Math.max(drawArea.width(), drawArea.height());
        
        shapeBounds.set(0, 0, diagonal, diagonal);
        
        final float crossSize = Math.max(1.0f, diagonal * (colorItem.getValue1() / 100.0f));
        
        fillPaint.setColor(colorItem.getColor());
        
        // The inset is value1 percent of the arm length on each side. For a 600 side with a 60 bar
        // and value1 50, the inset is 0.5 * 270 = 135, leaving a 330 square; at value1 100 the
        // arms vanish.
        final float insetPercent = (borderSizeItem.getValue1() / 100.0f) * ((shapeBounds.width() - crossSize) / 2.0f);
        final float insetAmount = Math.max(0.0f, insetPercent);
        
        shapeBounds.inset(insetAmount, insetAmount);
        
        // Offsets the square so its centre lands at the location percentages within the drawing
        // area.
        final float translateX = drawArea.width() * (locationItem.getValue2() / 100.0f) - shapeBounds.width() / 2;
        final float translateY = drawArea.height() * (locationItem.getValue1() / 100.0f) - shapeBounds.height() / 2;
        
        shapeBounds.offsetTo(translateX, translateY);
        
        canvas.save();
        canvas.translate(drawArea.left, drawArea.top);
        // The rotation pivots on the square's centre, so the cross turns in place.
        canvas.rotate(sizeItem.getValue1(), shapeBounds.centerX(), shapeBounds.centerY());
        
        tempRect.set(shapeBounds.centerX() - crossSize / 2.0f, shapeBounds.top, shapeBounds.centerX() + crossSize / 2.0f, shapeBounds.bottom);
        
        canvas.drawRect(tempRect, fillPaint);
        
        // The horizontal bar is split into left and right pieces around the vertical bar, so no
        // spot is painted twice.
        tempRect.set(shapeBounds.left, shapeBounds.centerY() - crossSize / 2.0f, shapeBounds.centerX() - crossSize / 2.0f, shapeBounds.centerY() + crossSize / 2.0f);
        
        canvas.drawRect(tempRect, fillPaint);
        
        tempRect.set(shapeBounds.centerX() + crossSize / 2.0f, shapeBounds.centerY() - crossSize / 2.0f, shapeBounds.right, shapeBounds.centerY() + crossSize / 2.0f);

        canvas.drawRect(tempRect, fillPaint);
        
        canvas.restore();
        
    }
    
    /**
     * Item 0 value1 picks the library shape, item 1 value1 rotates it in degrees, item 2 places
     * its centre as percentages, and item 3 gives the color and, in value1, a scale percentage
     * applied around the centre. Nothing is drawn when no shape matches.
     */
    private void drawShapedLevel(Canvas canvas, Level level) {
        
        final LevelItem sizeItem = level.getItem(0);
        final LevelItem rotateItem = level.getItem(1);
        final LevelItem locationItem = level.getItem(2);
        final LevelItem colorItem = level.getItem(3);

        Path shape = loadShape(sizeItem.getValue1());
        
        if (shape != null) {

            fitShape(shape);
            
            fillPaint.setColor(colorItem.getColor());

            final float scale = colorItem.getValue1() / 100.0f;
            
            // fitShape has moved the shape to the origin, so subtracting half its size puts its
            // centre at the location percentages.
            final float translateX = drawArea.width() * (locationItem.getValue2() / 100.0f) - shapeBounds.width() / 2;
            final float translateY = drawArea.height() * (locationItem.getValue1() / 100.0f) - shapeBounds.height() / 2;
            
            // The bounds and the path move together, so the scale and rotation pivots below stay
            // at the shape's centre.
            shapeBounds.offset(translateX, translateY);
            shape.offset(translateX, translateY);
            
            canvas.save();
            canvas.translate(drawArea.left, drawArea.top);
            canvas.scale(scale, scale, shapeBounds.centerX(), shapeBounds.centerY());
            canvas.rotate(rotateItem.getValue1(), shapeBounds.centerX(), shapeBounds.centerY());
            canvas.drawPath(shape, fillPaint);
            canvas.restore();
            
        }
    }
    
    /**
     * Item 0 value1 is the rotation angle. Each color item's value1 is a relative weight of its
     * strip width.
     */
    private void drawStripedLevel(Canvas canvas, Level level) {

        final LevelItem item = level.getItem(0);
        
        // applyRotation saves the canvas, and the restore at the end of this method undoes it.
        applyRotation(canvas, item.getValue1());
        
        int sum = 0;
        
        for (int i = 0; i < level.getVariableCount(); i++) {
            sum += level.getItem(level.getFixed() + i).getValue1();
        }

        // One weight unit is bounds.width() / sum, with a floor of 1px; weights 1, 2 and 1 on a
        // 400px width give strips of 100, 200 and 100.
        final float width = Math.max(1.0f, ((100.0f / sum) / 100.0f) * bounds.width());
        final int colorCount = level.getVariableCount();
        
        float x = 0.0f;
        
        for (int i = 0; i < colorCount; i++) {
            
            LevelItem colorItem = level.getItem(level.getFixed() + i);

            float stripWidth = width * colorItem.getValue1();
            
            fillPaint.setColor(colorItem.getColor());
            
            // The first strip is extended a full width to the left and the last a full width to
            // the right, and every strip runs from -height to 3 x height, so after scaling and
            // rotating the stripes still cover the clipped area.
            if (i == 0) {
                tempRect.set(x - bounds.width(), -bounds.height(), x, bounds.height() * 3.0f);
                canvas.drawRect(tempRect, fillPaint);
            }

            tempRect.set(x, -bounds.height(), x + stripWidth, bounds.height() * 3.0f);
            
            canvas.drawRect(tempRect, fillPaint);
            
            x += stripWidth;
            
            if (i == colorCount - 1) {
                tempRect.set(x, -bounds.height(), x + bounds.width(), bounds.height() * 3.0f);
                canvas.drawRect(tempRect, fillPaint);
            }
        }
        
        canvas.restore();
        
    }
    
    private void drawWatermark(Canvas canvas) {
        
        fillPaint.setAntiAlias(true);
        
        // Alpha 123 of 255 makes the red about half opaque.
        final int transparentRed = Color.argb(123, 255, 0, 0);
        
        final Level levelMark = new Level(LevelType.STRIPED);
        
        // Alternates fully transparent strips of weight 10 with red strips of weight 1; 25 of each
        // gives a sum of 275, so each red strip is 1/275 of the width.
        for (int i = 0; i < 50; i++) {
            levelMark.addItem(new LevelItem(levelMark, null)).withColor(i%2 == 0 ? 0 : transparentRed).withValue1(i%2 == 0 ? 10 : 1);
        }
        
        // Two passes at 45 and 135 degrees cross the stripes into a hatch. Each restore pairs with
        // the save in the applyRotation just before it, and drawStripedLevel restores its own
        // inner save.
        applyRotation(canvas, 45);
        drawStripedLevel(canvas, levelMark);
        canvas.restore();
        applyRotation(canvas, 135);
        drawStripedLevel(canvas, levelMark);
        canvas.restore();
        
    }

    /**
     * Returns the path of the first library item named "item_" plus the index, or null when there
     * is no library or no match.
     */
    private Path loadShape(int index) {
        
        Path path = null;
        
        if (shapeLibrary != null) {

            final String name = "item_" + index;
            
            for (PictureItem item : shapeLibrary.getItems()) {
                if (name.equals(item.getName())) {
                    path = item.getPath();
                    break;
                }
            }
        }
        return path;
    }
    
    private void fitShape(Path path) {
        
        // Reads the raw bounds so the path can be moved to the origin and scaled to fit.
        path.computeBounds(shapeBounds, true);

        // The longer side of the shape fits the shorter side of the area. For example, a 100x50
        // path in a 400x600 area gets a scale of 4 and ends up 400x200 at (0, 0).
        final float scale = Math.min(drawArea.width(), drawArea.height()) / Math.max(shapeBounds.width(), shapeBounds.height());
        
        Matrix matrix = new Matrix();
        
        // The translate runs before the scale, so the top-left corner moves to the origin first
        // and then stays there.
        matrix.preTranslate(-shapeBounds.left, -shapeBounds.top);
        matrix.postScale(scale, scale);
        
        path.transform(matrix);
        
        // Leaves shapeBounds holding the fitted shape, which the caller uses for placement and
        // pivots.
        path.computeBounds(shapeBounds, true);
    }
    
    // Saves the canvas, then scales and rotates it so the rotated bounds still cover the drawing area.
    private void applyRotation(Canvas canvas, int angle) {
        
        // The caller must issue the matching restore, as drawStripedLevel and drawWatermark do.
        canvas.save();
        
        // A point one diagonal away from the centre always lies outside bounds, so the ray from
        // the centre has an edge to meet.
        final float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        final PointF center = new PointF(bounds.exactCenterX(), bounds.exactCenterY());
        final PointF next = MathUtils.offsetPoint(center, diagonal, angle);
        final Ray ray = new Ray(center, next);
        final PointF hit = ray.intersect(bounds);
        
        if (hit != null) {
            final float hitLength = (float) hit.distanceTo(hit.vectorTo(bounds.right, bounds.bottom));
            // Scales about the centre by hitLength relative to each side; when intersect returns
            // null, this extra scale is skipped.
            canvas.scale(hitLength / bounds.width(), hitLength / bounds.height(), bounds.exactCenterX(), bounds.exactCenterY());
        }
        
        // Maps coordinates measured in bounds onto drawArea; for 600x1200 bounds and a 600x900
        // area, the vertical factor is 0.75.
        canvas.scale(drawArea.width() / bounds.width(), drawArea.height() / bounds.height(), bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(angle, bounds.exactCenterX(), bounds.exactCenterY());
        
    }
    
    /**
     * Must run before drawing or saving, since it sets both the logo and the shape library; the
     * returned Logo is the instance the view draws, so later edits show after an invalidate.
     */
    public Logo loadLogo(PictureHolder shapes, File file) {

        shapeLibrary = shapes;
        watermark = true;
        
        // The data lives next to the given file with ".vbtm" appended.
        this.logo = (Logo) CommonUtils.readObjectFile(new File(file.getAbsolutePath() + ".vbtm"));
        
        // When reading yields nothing, a 2:3 logo is made with one level holding a single white
        // item named by the background string.
        if (this.logo == null) {
        
            logo = new Logo();
            logo.setScaleWidth(2);
            logo.setScaleHeight(3);
        
            final Level levelMain = new Level();
        
            levelMain.addItem(new LevelItem(levelMain, getContext().getString(R.string.background))).withColor(Color.WHITE);
            logo.getLevels().add(levelMain);
        
        }
        
        invalidate();

        return logo;
    }

    public boolean saveLogo(File file) {
        
        final File dataFile = new File(file.getAbsolutePath() + ".vbtm");
        
        // Deletes any old data file first, so the exists() check below only succeeds when this
        // write produced the file.
        if (dataFile.exists()) {
            dataFile.delete();
        }
        
        if (CommonUtils.writeObjectFile(logo, dataFile).exists()) {
        
            // With the watermark on, only the data is saved and the method still returns true.
            if (!watermark) {
            
                final int maxSize = 512;
                int imageSize = maxSize;
                Bitmap bitmap = null;
                Canvas canvas = null;
            
                // Tries sizes 512, 256 and 128 in turn; when 128 also runs out of memory, the size
                // drops to 64, below the limit, and the method returns false with the data file
                // already written.
                while (bitmap == null) {
                
                    try {
                        bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                    
                        canvas = new Canvas(bitmap);
                    
                    } catch (OutOfMemoryError error) {
                    
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    
                        System.gc();
                    
                        imageSize /= 2;
                    
                        if (imageSize < 128) {
                            return false;
                        }
                    
                        canvas = null;
                    }
                }
            
                // Renders square, so a non-square logo is centred with margins outside its drawing
                // area.
                drawLogo(canvas, imageSize, imageSize);
            
                // drawFailed was just reset by drawLogo, so it reflects only this export render.
                if (drawFailed) {
                    bitmap.recycle();
                    return false;
                }
            
                // The image is written to the given file itself, without the ".vbtm" suffix.
                BitmapUtils.saveBitmap(bitmap, file);
            }
            
            return true;
        }
        
        return false;
    }
    
}
