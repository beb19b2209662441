/*
 * One ImageView is built per URL and loaded through Universal Image Loader, and the views are
 * placed as square cells in three columns whose side follows from the width. setUrlList reads
 * isShowAll as it runs, so setIsShowAll must be called first for the cap to apply. The click
 * listener is read at tap time, so setClickImage may come before or after. onMeasure and onLayout
 * both take the cell side from getCellSize.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldefen.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Square image cells, three to a row: up to nine images, or only the first row when not showing
 * all. A tap reports the image's index, its URL and the whole list.
 */
public class NineGridTestLayout extends ViewGroup {

    public static final int MAX_COUNT = 9;
    public static final int COLUMNS = 3;

    public interface ImageClickListener {
        void onImageClick(int position, String url, List<String> urlList);
    }

    public List<String> urlList;
    public boolean isShowAll;
    public ImageClickListener clickListener;
    public int spacing;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = getResources().getDimensionPixelSize(R.dimen.nine_grid_spacing);
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setClickImage(ImageClickListener listener) {
        clickListener = listener;
    }

    public void setUrlList(final List<String> urlList) {
        this.urlList = urlList;
        removeAllViews();
        // Cells are capped at nine when showing all and at one row of three otherwise, and fewer
        // URLs give fewer cells.
        int count = Math.min(urlList.size(), isShowAll ? MAX_COUNT : COLUMNS);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Uses the list passed to this call and the index captured for this cell,
                        // so the reported URL is the one the cell displays.
                        clickListener.onImageClick(position, urlList.get(position), urlList);
                    }
                }
            });
            addView(imageView);
            ImageLoader.getInstance().displayImage(urlList.get(i), imageView);
        }
    }

    public int getCellSize(int width) {
        // Width left after padding and the two gaps, split three ways and rounded down; for
        // example, width 330, no padding and spacing 15 give (330 - 30) / 3 = 100.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up: four cells give (4 + 2) / 3 = 2 rows, so with cell 100 and spacing 15 the
        // height is 215 plus padding.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
