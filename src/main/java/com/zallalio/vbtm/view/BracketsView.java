/*
 * Draws a pannable, zoomable tournament bracket. Each Stage is a column, each Group is two stacked
 * result buttons showing an avatar, a name and score boxes, and lines join pairs of groups to the
 * next column. setStages and refresh mark the layout dirty and post a redraw. onDraw then runs
 * measure, which sizes the board and resets or reapplies scale and offset, before drawStages
 * paints the main stages and, below a separator line, the secondary stages. Drags move the offset
 * through setOffset, which clamps it to contentBounds, and renderBitmap reuses the same drawing
 * without offset to export an image.
 */
package com.zallalio.vbtm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ScoreTable;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;

import java.util.ArrayList;
import java.util.List;

public class BracketsView extends View implements GestureDetector.OnGestureListener {
    private List<Stage> mainStages;
    private List<Stage> secondaryStages;
    /**
     * dragged is set once a move passes the slop and suppresses the click on ACTION_UP; locked
     * makes isReady false; needsLayout forces measure to recompute sizes on the next draw.
     */
    private boolean dragged, locked, needsLayout;
    private final Handler handler;
    private final float density;
    private final float cellHeight, halfCellHeight, groupGap, sectionGap, stageGap, columnWidth;
    /**
     * content sizes are the bracket's own extent, board sizes are at least the view's size, and
     * mainHeight is where the main section ends and the secondary section is placed below.
     */
    private float contentWidth, contentHeight, boardWidth, boardHeight, mainHeight;
    private final float padding, iconSize, labelSize;
    /**
     * offsetX and offsetY are the board's translation in view pixels and stay at or below zero;
     * the down and startOffset values are captured on ACTION_DOWN so a drag is measured from where
     * it began.
     */
    private float offsetX, offsetY, downX, downY, startOffsetX, startOffsetY;
    /**
     * Can be raised by setScale when fitting the board to the view's width needs a larger zoom.
     */
    private float maxScale = 3.0f;
    float scale;
    boolean laidOut;

    private final ScaleGestureDetector scaleDetector;
    private final BitmapDrawable background;
    private final GradientDrawable normalButton, winnerButton, highlightButton, optionButton;
    private final Paint linePaint, textPaint;
    private final Rect srcRect;
    /**
     * contentBounds holds the board size at the current scale and is what setOffset clamps
     * against; dstRect is reused for every avatar and score box.
     */
    private final RectF dstRect, contentBounds;
    private final int strokeColor, errorColor;
    private final Runnable redrawTask = new InvalidateRunnable(this);

    public BracketsView(Context context) { this(context, null); }

    public BracketsView(Context context, AttributeSet attrs) { this(context, attrs,0); }

    @SuppressWarnings("deprecation")
    public BracketsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        // Created as a TextPaint although the field is a Paint, which the (TextPaint) casts in
        // drawStages rely on.
        textPaint = new TextPaint();
        srcRect = new Rect();
        dstRect = new RectF();
        contentBounds = new RectF();
        setWillNotCacheDrawing(true);
        // The no-argument Handler binds to the looper of the thread that builds the view, so
        // redraw posts run there.
        handler = new Handler();
        density = getResources().getDisplayMetrics().density;
        cellHeight = 52 * density;
        halfCellHeight = cellHeight / 2;
        // A column is six cells wide, and drawStages gives 80% of it to the buttons and the rest
        // to connector lines.
        columnWidth = cellHeight * 6;
        groupGap = cellHeight;
        sectionGap = cellHeight * 2;
        // This works out to half a cell, for example 104 / 208 * (208 - 104) = 52 at density 2.
        // drawStages needs exactly this gap so each next-stage group lines up with the middle of
        // the pair that feeds it.
        stageGap = groupGap / (2 * cellHeight) * (2 * cellHeight - groupGap);
        padding = 4 * density;
        iconSize = 36 * density;
        labelSize = 24 * density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        setFocusable(true);

        background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg));
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        normalButton = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getResources().getColor(R.color.button_start), getResources().getColor(R.color.button_end)});
        normalButton.setDither(true);
        normalButton.setStroke(1, getResources().getColor(R.color.button_stroke));
        normalButton.setCornerRadius(4 * density);

        winnerButton = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getResources().getColor(R.color.green_button_start), getResources().getColor(R.color.green_button_end)});
        winnerButton.setDither(true);
        winnerButton.setStroke(1, getResources().getColor(R.color.green_button_end));
        winnerButton.setCornerRadius(4 * density);

        // A translucent white diagonal gloss, drawn over each avatar.
        highlightButton = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0x7FFFFFFF, 0x00FFFFFF, 0x7FFFFFFF});
        highlightButton.setDither(true);
        highlightButton.setStroke(1, 0x3FFFFFFF);
        highlightButton.setCornerRadius(4 * density);

        optionButton = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getResources().getColor(R.color.button_start), getResources().getColor(R.color.button_end)});
        optionButton.setDither(true);

        strokeColor = getResources().getColor(R.color.border_button_stroke);
        errorColor = getResources().getColor(R.color.border_button_stroke_red);

        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(strokeColor);

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setShadowLayer(2, 1, 1, 0xFF000000);
    }

    public void lock() { locked = true; }

    public void unlock() { locked = false; }

    private boolean isReady() {
        // Drawing, bitmap export and offset changes all need a laid-out, unlocked view outside the
        // layout editor.
        return !isInEditMode() && !locked && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Null lists become empty ones, so measure and drawStages can take sizes without null checks.
     */
    public void setStages(List<Stage> newMainStages, List<Stage> newSecondaryStages) {
        mainStages = newMainStages != null ? newMainStages : new ArrayList<Stage>();
        secondaryStages = newSecondaryStages != null ? newSecondaryStages : new ArrayList<Stage>();
        refresh();
    }

    public void refresh() {
        needsLayout = true;
        // Posted at the front of the queue so the redraw runs ahead of other pending messages.
        handler.postAtFrontOfQueue(redrawTask);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. Panning is skipped while a pinch is in
        // progress and before the first layout.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress() && laidOut) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    startOffsetX = offsetX;
                    startOffsetY = offsetY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A 10 raw-pixel slop separates taps from drags. The new offset is the offset
                    // at touch-down plus the finger's total travel.
                    if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                        dragged = true;
                        setOffset(x - downX + startOffsetX, y - downY + startOffsetY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a touch that never passed the slop counts as a click.
                    if (!dragged)
                        performClick();
                    dragged = false;
                    break;
            }
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (isReady()) {
            final int saveCount = canvas.getSaveCount();
            try {
                measure();
                // The background is drawn before the translate so it stays fixed while the board
                // pans.
                drawBackground(canvas);
                canvas.save();
                canvas.translate(offsetX, offsetY);
                // With exactly two main stages and no secondary ones, the board is shifted down
                // half a cell. This happens before scaling, so the shift stays half an unscaled
                // cell.
                if (mainStages.size() == 2 && (secondaryStages == null || secondaryStages.isEmpty()))
                    canvas.translate(0, halfCellHeight);
                canvas.scale(scale, scale);
                drawStages(canvas, mainStages);
                if (!secondaryStages.isEmpty()) {
                    canvas.save();
                    // linePaint is shared with drawStages, so its color is put back to strokeColor
                    // right after the separator is drawn.
                    linePaint.setColor(errorColor);
                    canvas.translate(0, mainHeight + sectionGap / 2);
                    canvas.drawLine(0, 0, boardWidth, 0, linePaint);
                    linePaint.setColor(strokeColor);
                    // The secondary stages start at mainHeight + sectionGap + cellHeight / 2,
                    // below the separator.
                    canvas.translate(0, cellHeight / 2 + sectionGap / 2);
                    drawStages(canvas, secondaryStages);
                    canvas.restore();
                }
                canvas.restore();
            } catch (Exception e) {
                // drawing errors are logged and the canvas state is restored
                Log.e("BracketsView", "Drawing failed", e);
                // Unwinds any save still open when the error hit, including the playoff save
                // inside drawStages.
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * Clamps to [0, maxScale]. It never lets the scaled board be narrower than the view, and
     * rescales the offset so the same board point stays at the view's top-left.
     */
    void setScale(float newScale) {
        newScale = Math.max(0, Math.min(newScale, maxScale));
        if (scale != newScale) {
            float scaledWidth = boardWidth * newScale;
            float scaledHeight = boardHeight * newScale;
            // Example: a view 1080 wide and a board 2000 wide at 0.4 gives 800 < 1080, so fitScale
            // 0.54 is used. The recursive call then sees exactly 1080 and takes the else branch.
            if (getWidth() > Math.round(scaledWidth)) {
                // never scale the board below the view's width
                float fitScale = getWidth() / boardWidth;
                if (fitScale > maxScale)
                    maxScale = fitScale;
                setScale(Math.max(fitScale, newScale));
            } else {
                contentBounds.set(0, 0, scaledWidth, scaledHeight);
                // contentBounds must be updated before setOffset, because the clamp reads its new
                // size.
                setOffset(offsetX / scale * newScale, offsetY / scale * newScale);
                scale = newScale;
                handler.postAtFrontOfQueue(redrawTask);
            }
        }
    }

    public Bitmap renderBitmap() {
        final Bitmap bitmap;
        if (isReady()) {
            measure();
            // Caps the longer content side at 800 px. For example, 2496 x 1200 content gives scale
            // 800 / 2496 ≈ 0.32, while smaller content keeps scale 1.
            final float scale = 800 < Math.max(contentWidth, contentHeight) ? 800 / Math.max(contentWidth, contentHeight) : 1;
            // An extra unscaled cellHeight is added to the height. RGB_565 has no alpha, which is
            // fine because the tiled background covers everything.
            bitmap = Bitmap.createBitmap(Math.round(contentWidth * scale), Math.round(contentHeight * scale + cellHeight), Bitmap.Config.RGB_565);
            drawScaled(new Canvas(bitmap), scale);
        } else bitmap = null;
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    private void drawScaled(Canvas canvas, float scale) {
        if (canvas != null) {
            drawBackground(canvas);
            canvas.save();
            if (mainStages.size() == 2 && (secondaryStages == null || secondaryStages.isEmpty()))
                canvas.translate(0, halfCellHeight);
            canvas.scale(scale, scale);
            drawStages(canvas, mainStages);
            if (secondaryStages != null && !secondaryStages.isEmpty()) {
                canvas.save();
                linePaint.setColor(errorColor);
                canvas.translate(0, mainHeight + sectionGap / 2);
                canvas.drawLine(0, 0, boardWidth, 0, linePaint);
                linePaint.setColor(strokeColor);
                canvas.translate(0, cellHeight / 2 + sectionGap / 2);
                drawStages(canvas, secondaryStages);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    private void drawBackground(Canvas canvas) {
        // Covers the whole canvas: the view in onDraw, the full bitmap in renderBitmap.
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        background.draw(canvas);
    }

    private void measure() {
        // Recomputes only on the first draw or after refresh, so ordinary redraws reuse the sizes.
        if (!laidOut || needsLayout) {
            final int width = getWidth();
            final int height = getHeight();
            if (mainStages.isEmpty()) {
                contentWidth = width;
                contentHeight = height;
                boardWidth = width;
                boardHeight = height;
                mainHeight = height;
            } else {
                // The last column has no connector area, so a fifth of a column is dropped.
                // Example at density 2: 3 stages × 624 − 124.8 = 1747.2.
                contentWidth = columnWidth * Math.max(mainStages.size(), secondaryStages.size()) - columnWidth * 0.2f;
                final int games = mainStages.get(0).getGroups().size();
                // Height comes from the first stage's group count: two cells per group plus gaps.
                // Example with 4 groups and a 104 cell: 832 + 312 = 1144.
                contentHeight = games * cellHeight * 2 + Math.max(1, games - 1) * groupGap;
                mainHeight = contentHeight;
                if (!secondaryStages.isEmpty()) {
                    final int secondaryGames = secondaryStages.get(0).getGroups().size();
                    contentHeight += sectionGap + secondaryGames * cellHeight * 2 + Math.max(0.5f, secondaryGames - 0.5f) * groupGap;
                } else
                    contentHeight += halfCellHeight;
                // The board never gets smaller than the view, so at scale 1 the board always fills
                // it.
                boardWidth = Math.max(width, contentWidth);
                boardHeight = Math.max(height, contentHeight);
            }
            // First layout: with scale 0 the setScale(1) call can't be a no-op, and setOffset(0,
            // 0) then pins the board's top-left.
            if (!laidOut) {
                contentBounds.setEmpty();
                scale = 0;
                setScale(1);
                setOffset(0, 0);
            } else {
                // Setting scale to 1 first makes setScale recompute bounds and offset for the new
                // board size. If the old scale was 1, setScale does nothing, so the branch below
                // sets the bounds and reclamps the offset itself.
                final float scale = this.scale;
                this.scale = 1;
                setScale(scale);
                if (this.scale == 1) {
                    contentBounds.set(0, 0, boardWidth, boardHeight);
                    setOffset(offsetX, offsetY);
                }
            }
            needsLayout = false;
            laidOut = true;
        }
    }

    private void drawStages(Canvas canvas, List<Stage> stages) {
        // Holds the list's monitor while drawing, so code synchronizing on the same list can't run
        // alongside it.
        synchronized (stages) {
            float x = 0, y = 0;
            float stageTop = 0, groupSpacing = 0;
            final float colWidth = columnWidth * 0.8f;
            // At density 2: colWidth 499.2, lineWidth 62.4 to the bracket's vertical, and
            // lineWidth2 124.8 to the next column.
            final float lineWidth = (columnWidth - colWidth) / 2, lineWidth2 = lineWidth * 2f;

            int lastStageSize = 0;
            for (int i = 0; i < stages.size(); i++) {
                final Stage stage = stages.get(i);
                boolean nextIsPlayoff = false;

                if (i > 0) {
                    if (lastStageSize != stage.getGroups().size()) {
                        // The next stage's top is the previous groupSpacing plus half a cell.
                        // Example with a 104 cell: stage tops 0, 156, 468 and spacings 104, 416,
                        // 1040, so each group's middle (top + cell) meets the middle of the pair
                        // before it.
                        stageTop = groupSpacing + stageGap;
                    } else {
                        // same size as the previous stage: drawn at its height, shifted up by half a cell
                        nextIsPlayoff = true;
                        canvas.save();
                        canvas.translate(0, -halfCellHeight);
                    }
                } else {
                    stageTop = y;
                }
                // The spacing grows with stageTop, so groups spread out as the columns get fewer
                // groups. For a same-size stage it stays unchanged because stageTop is kept.
                groupSpacing = 2 * stageTop + groupGap;
                final float span = cellHeight * 2 + groupSpacing;
                y = stageTop;

                for (int j = 0; j < stage.getGroups().size(); j++) {
                    final Group group = stage.getGroups().get(j);
                    // Only the first final result is taken as the group's winner.
                    final Result finalResult = group.getFinalResults()[0];
                    for (int k = 0; k < group.getResults().size(); k++) {
                        final Result result = group.getResults().get(k);
                        // Assumes two results per group: k 0 pairs with 1 and k 1 with 0.
                        final Result rival = group.getResults().get((k + 1) % 2);
                        final boolean isFinal = result.equals(finalResult);
                        // The green button marks the winning result, and only when that
                        // participant is normal.
                        if (isFinal && result.getParticipant().isNormal()) {
                            winnerButton.setBounds(Math.round(x), Math.round(y), Math.round(x + colWidth), Math.round(cellHeight + y));
                            winnerButton.draw(canvas);
                        } else {
                            normalButton.setBounds(Math.round(x), Math.round(y), Math.round(x + colWidth), Math.round(cellHeight + y));
                            normalButton.draw(canvas);
                        }

                        // <avatar> <name> <+scores>
                        int left = Math.round(padding + x);
                        int top = Math.round((cellHeight - iconSize) / 2 + y);

                        // <avatar>
                        highlightButton.setBounds(left, top, left + Math.round(iconSize), top + Math.round(iconSize));
                        dstRect.set(highlightButton.copyBounds());
                        dstRect.inset(1 * density, 1 * density);
                        // Sized to the icon box minus a 1dp inset on each side.
                        final Bitmap avatar = result.getParticipant().loadIconBitmap(Math.round(dstRect.width()), Math.round(dstRect.height()));
                        if (avatar != null) {
                            srcRect.set(0, 0, avatar.getWidth(), avatar.getHeight());
                            // The larger source-to-box ratio is used so the whole image fits.
                            // Example: a 200x100 avatar in a 68 box gives ratio 2.94, so it is
                            // drawn 68x34 and offset down by |34 − 72| / 2 = 19.
                            final float scale = srcRect.height() / dstRect.height() > srcRect.width() / dstRect.width() ? srcRect.height() / dstRect.height() : srcRect.width() / dstRect.width();
                            dstRect.set(0, 0, srcRect.width() / scale, srcRect.height() / scale);
                            dstRect.offset(left + Math.abs(dstRect.width() - iconSize) / 2, top + Math.abs(dstRect.height() - iconSize) / 2);
                            canvas.drawBitmap(avatar, srcRect, dstRect, null);
                            // Recycled as soon as it is drawn; loadIconBitmap is called again on
                            // every draw.
                            avatar.recycle();
                        }
                        // Drawn after the avatar so the gloss sits on top of it.
                        highlightButton.draw(canvas);

                        // <name> <+scores>
                        if (result.getParticipant().isNormal()) {
                            ScoreTable scoreTable = null;
                            // No score table is built unless the group's final result belongs to a
                            // normal participant.
                            if (finalResult.getParticipant().isNormal()) {
                                scoreTable = result.getStanding().createTable(getContext(), stage.getTieBreaking(), result.getParticipant(), group.findMatches(result.getParticipant(), rival.getParticipant()));
                            }
                            // A missing or empty table becomes a single "-" box, so a score area
                            // is still reserved.
                            if (scoreTable == null || scoreTable.getSize() == 0) {
                                scoreTable = new ScoreTable(1);
                                scoreTable.setValue(0, "-");
                            }
                            // Each box is the label size plus padding on both sides. At
                            // density 2 this is 48 + 8 * 2 = 64 px per box.
                            final float scoreWidth = labelSize + padding * 2;
                            // Only non-empty values reserve width for the name.
                            int scores = 0;
                            for (int m = 0; m < scoreTable.getSize(); m++)
                                if (!CommonUtils.isEmptyString(scoreTable.getValue(m)))
                                    scores++;
                            final float textLeft = Math.round(iconSize) + left + padding;
                            // Despite its name this is the name's text width, not a coordinate. At
                            // density 2 with x 0 and one score: 499.2 − (64 + 88 + 16) → 331, and
                            // the scores then start at 88 + 331 = 419.
                            final int right = Math.round(x + colWidth - (scores * scoreWidth + textLeft + padding * 2));

                            // Names wider than that width are truncated with an ellipsis at the
                            // end.
                            StaticLayout layout = new StaticLayout(result.getParticipant().getName(), 0, result.getParticipant().getName().length(), (TextPaint) textPaint, right, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true, TextUtils.TruncateAt.END, right);
                            canvas.save();
                            canvas.translate(textLeft, (cellHeight - layout.getHeight()) / 2 + y);
                            layout.draw(canvas);
                            canvas.restore();

                            // <scores>
                            if (rival.getParticipant().isNormal()) {
                                int m = 0;
                                float scoreLeft = textLeft + right;
                                final float h = labelSize + 2 * density;
                                final float top1 = y + (cellHeight - h) / 2;
                                for (int m1 = 0; m1 < scoreTable.getSize(); m1++) {
                                    final String label = scoreTable.getValue(m1);
                                    if (!CommonUtils.isEmptyString(label)) {
                                        // The first non-empty score always gets a box; later ones
                                        // need the winning row or a set value.
                                        if (m == 0 || isFinal || scoreTable.isSet(m1)) {
                                            dstRect.set(scoreLeft, top1, scoreLeft + scoreWidth, top1 + h);
                                            // linePaint keeps the default fill style, so this
                                            // fills the box in the stroke color, and the inset
                                            // gradient over it leaves a 1dp border.
                                            canvas.drawRect(dstRect, linePaint);
                                            dstRect.inset(1 * density, 1 * density);
                                            optionButton.setBounds(Math.round(dstRect.left), Math.round(dstRect.top), Math.round(dstRect.right), Math.round(dstRect.bottom));
                                            optionButton.draw(canvas);
                                            layout = new StaticLayout(label, 0, label.length(), (TextPaint) textPaint, Math.round(dstRect.width()), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
                                            canvas.save();
                                            canvas.translate(dstRect.left, (cellHeight - layout.getHeight()) / 2 + y);
                                            layout.draw(canvas);
                                            canvas.restore();
                                            scoreLeft += scoreWidth;
                                            m++;
                                        }
                                    }
                                }
                            }
                        }

                        // Connectors start after the second result, where y is the top of that
                        // cell, which is the group's middle line; the last stage draws none.
                        if (k == 1 && i < stages.size() - 1) {
                            final Stage nextStage = stages.get(i + 1);
                            // Only even groups draw, covering themselves and the next group, span
                            // below. Example: stage 0 at y 104 reaches 416, with its stub at 260,
                            // the middle of the next stage's first group.
                            if (j % 2 == 0 && stage.getGroups().size() != nextStage.getGroups().size()) {
                                // bracket joining this pair of groups to the next stage
                                canvas.drawLine(x + colWidth, y, x + colWidth + lineWidth, y, linePaint);

                                canvas.drawLine(x + colWidth, y + span, x + colWidth + lineWidth, y + span, linePaint);

                                canvas.drawLine(x + colWidth + lineWidth, y, x + colWidth + lineWidth, y + span, linePaint);
                                if (nextIsPlayoff) {
                                    // compensates the half-cell shift of this stage
                                    canvas.drawLine(x + colWidth + lineWidth, y + span / 2 + halfCellHeight, x + colWidth + lineWidth2, y + span / 2 + halfCellHeight, linePaint);
                                } else {
                                    canvas.drawLine(x + colWidth + lineWidth, y + span / 2, x + colWidth + lineWidth2, y + span / 2, linePaint);

                                }
                            } else if (stage.getGroups().size() == nextStage.getGroups().size()) {
                                // playoffs
                                canvas.drawLine(x + colWidth, y, x + colWidth + lineWidth, y, linePaint);

                                // Same-size stages are drawn half a cell higher, so the line rises
                                // half a cell to meet them.
                                canvas.drawLine(x + colWidth + lineWidth, y - halfCellHeight, x + colWidth + lineWidth, y, linePaint);

                                canvas.drawLine(x + colWidth + lineWidth, y - halfCellHeight, x + colWidth + lineWidth2, y - halfCellHeight, linePaint);

                            }
                        }

                        // Each result takes one cell, and each group is followed by groupSpacing.
                        y += cellHeight;
                    }
                    y += groupSpacing;
                }

                lastStageSize = stage.getGroups().size();
                x += columnWidth;

                // Removes the half-cell upward shift before the next stage is laid out.
                if (nextIsPlayoff)
                    canvas.restore();
            }
        }
    }

    /**
     * Clamps each offset to [view size − content size, 0] so no board edge leaves a gap. Example:
     * view 1080 and content 2000 give offsetX in [−920, 0], while content smaller than the view
     * pins it at 0.
     */
    private void setOffset(float newX, float newY) {
        if (isReady()) {
            offsetX = Math.min(0, Math.max(newX, getWidth() - contentBounds.width()));
            offsetY = Math.min(0, Math.max(newY, getHeight() - contentBounds.height()));
            handler.postAtFrontOfQueue(redrawTask);
        }
    }
}
