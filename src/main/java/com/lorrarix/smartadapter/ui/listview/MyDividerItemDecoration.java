/*
 * Draws a divider drawable between the items of a RecyclerView and clips that drawing to a rounded
 * rectangle covering the whole list. The constructor resolves the theme's list divider and
 * registers a one-shot layout listener. That listener builds the clip rectangle and rounded path
 * from the list's measured size and whatever corner radii are set at that moment. Afterwards
 * onDraw clips to them and hands off to drawVertical or drawHorizontal. getItemOffsets reserves
 * space after each item equal to the divider's intrinsic height or width, and the draw methods
 * paint the divider into that reserved strip.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * Decoration that draws a divider for list items in a given orientation.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Resolved once in the constructor against the context's theme; index 0 of the styled
     * attributes is this single entry.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**@link android.widget.LinearLayout#HORIZONTAL*/
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    /**@link android.widget.LinearLayout#VERTICAL*/
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * Its intrinsic height or width sets both the space reserved after each item and the thickness
     * drawn; setDrawable replaces the themed default.
     */
    private Drawable mDivider;

    /**current orientation*/
    private int mOrientation;

    /**bounds*/
    private final Rect mBounds = new Rect();

    /**
     * Corner radii in pixels, each used as both the x and y radius of its corner; 0 leaves that
     * corner square.
     */
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;
    /**
     * rectF and path stay null until the first global layout after construction and are not
     * rebuilt later.
     */
    private RectF rectF;
    private Path path;

    public MyDividerItemDecoration(Context context, int orientation, RecyclerView recyclerView) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);

        // 分割线画圆角
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once the list has a measured size; e.g. a 600x400 list gives a rectangle
                // from (0,0) to (600,400).
                rectF = new RectF(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());

                path = new Path();
                path.reset();
                path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomLeftRadius, bottomLeftRadius, bottomRightRadius, bottomRightRadius},
                        Path.Direction.CCW);
                // Removing the listener makes the path a one-time build, so radius or size changes
                // after the first layout never reach it.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Must be called before the list's first layout to affect the clip, because the path reads the
     * radii only once; both dialogs call it right after construction.
     */
    public void setCornerRadius(int radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        this.bottomRightRadius = radius;
    }

    public void setCornerRadius(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the reserved space: below it when vertical, to
        // its right when horizontal.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * set orientation
     *
     * @param orientation, either HORIZONTAL or VERTICAL in MyDividerItemDecoration
     */
    public void setOrientation(int orientation) {
        // HORIZONTAL and VERTICAL are LinearLayout's values, and RecyclerView.VERTICAL passes too
        // because it has the same value.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * set your own Drawable
     * @param drawable
     */
    public void setDrawable(@NonNull Drawable drawable) {
        // The @NonNull annotation is not enforced at runtime, so a null drawable is rejected here
        // instead of failing later in getItemOffsets or drawing.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager there is nothing laid out, and drawHorizontal reads the layout
        // manager directly.
        if (parent.getLayoutManager() == null) {
            return;
        }
        // Clips to the list rectangle, then to the rounded path inside it, so dividers are hidden
        // outside the rounded corners. Intersecting is the clip every Android version accepts.
        c.clipRect(rectF);
        c.clipPath(path);

        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * draw Vertical
     * @param c
     * @param parent
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // save and restore limit the padding clip below to this call so it does not stay on the
        // canvas.
        c.save();
        final int left;
        final int right;
        // With clipToPadding the divider spans the width inside the horizontal padding and is
        // clipped to the padded box; otherwise it spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Stops one short of the last attached child, so no divider is painted after it even
        // though its offset is reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The decorated bottom includes the offset from getItemOffsets, so the divider fills
            // exactly that strip. For example, bottom 200 with a 2px divider draws from 198 to
            // 200, shifted by any translationY so the divider follows animating items.
            final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    /**
     * draw Horizontal
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        // Unlike the vertical case, every attached child, the last one included, gets a divider at
        // its right edge.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Placement along x mirrors the vertical case: decorated right 300 with a 2px-wide
            // divider spans 298 to 300, plus any translationX.
            final int right = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

}
