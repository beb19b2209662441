/*
 * A TextView that limits its text to a number of lines and ends the cut text with "...", or with a
 * drawable on the last dot when useIconEllipsis is true. setText records the full text and raises
 * needsLayout. onDraw then runs updateEllipsis, which lays out fullText, keeps what fits in the
 * allowed lines and sets the shortened text with isSettingText raised so that fullText stays
 * whole. The allowed count is maxLines, or, when that is Integer.MAX_VALUE, how many whole lines
 * fit in the height. Listeners in ellipsizeListeners hear each change of the ellipsized state.
 */
package com.caldefen.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import lib.common.core.widget.span.DrawableSpan;

import com.caldefen.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 超出最大行数时在末尾显示省略号的textview
 */
@SuppressLint("Recycle")
public class EllipsizingTextViewold extends AppCompatTextView {
    public static final Spanned ELLIPSIS = new SpannedString("...");

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    public final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    public boolean isEllipsized;
    /**
     * Raised by text and line-limit changes, and by size or padding changes only when lines are
     * unlimited; cleared at the end of updateEllipsis.
     */
    public boolean needsLayout;
    public int maxLines;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    /**
     * Raised only around updateEllipsis's own setText, so that the cut text never replaces
     * fullText.
     */
    public boolean isSettingText;
    public Spanned fullText;
    /**
     * There is no setter in this class; callers set the field directly.
     */
    public boolean useIconEllipsis = false;

    public EllipsizingTextViewold(Context context) {
        this(context, null);
    }

    public EllipsizingTextViewold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextViewold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns off the platform's ellipsizing; the override below ignores later calls, so this
        // one goes to super.
        super.setEllipsize(null);

        // Read android:maxLines from the attributes
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        // A missing attribute gives Integer.MAX_VALUE, which hands the limit to the visible
        // height.
        setMaxLines(a.getInt(0, Integer.MAX_VALUE));
    }

    public final void updateEllipsis() {


        Spanned newText = fullText;

        // Does the text need to be ellipsized?
        boolean ellipsized = false;

        // Measures the uncut text, so a cut shown earlier does not affect how many lines are
        // counted.
        Layout layout = createLayout(newText);

        int linesCount = getLinesCount();

        if (layout.getLineCount() > linesCount) {

            // Cuts at the end of the last allowed line; linesCount is at least 1.
            Spanned workText = (Spanned) fullText.subSequence(0, layout.getLineEnd(linesCount - 1));


            if (useIconEllipsis) {
                ellipsized = true;

                // Removes two kept characters and appends the three-character marker whose last
                // dot carries the icon.
                Spanned workTextBack = (Spanned) workText.subSequence(0, workText.length() - 2);
                Drawable drawable = getResources().getDrawable(R.drawable.loading_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                SpannableString ss = new SpannableString(ELLIPSIS);

                ss.setSpan(new DrawableSpan(drawable), ELLIPSIS.length() - 1,
                        ELLIPSIS.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                newText = (Spanned) TextUtils.concat(workTextBack, ss);
            } else {

                ellipsized = true;
                // Swaps the last kept character for the dots; if three allowed lines end at offset
                // 45, characters 0 to 43 stay and "..." follows.
                newText = (Spanned) TextUtils.concat((Spanned) workText.subSequence(0, workText.length() - 1), ELLIPSIS);
            }
        }

        // Text that is already shown is not set again.
        if (!newText.equals(getText())) {
            isSettingText = true;
            // The finally lowers isSettingText even if setText throws, so later calls still update
            // fullText.
            try {
                setText(newText);
            } finally {
                isSettingText = false;
            }

        }

        needsLayout = false;

        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    public boolean hasUnlimitedLines() {
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Deferred to drawing, when the view's width and height are known to createLayout and the
        // line count.
        if (needsLayout) {
            updateEllipsis();
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A fixed maxLines does not depend on the height, so only an unlimited view is marked on
        // resize.
        if (hasUnlimitedLines()) {
            needsLayout = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsizing is done by this view itself
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        // Marks the text for another pass on every call, even when the value does not change.
        needsLayout = true;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (hasUnlimitedLines()) {
            needsLayout = true;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text leaves fullText and needsLayout as they were.
        if (!isSettingText && text != null) {
            fullText = text instanceof Spanned ? (Spanned) text : new SpannedString(text);
            needsLayout = true;
        }
        super.setText(text, type);
    }

    private int getFullyVisibleLinesCount() {
        Layout layout = createLayout(new SpannedString(""));
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // One empty line's bottom is the line height; 95 px of inner height with 30 px lines
        // allows 3 lines.
        int lineHeight = layout.getLineBottom(0);

        int fullyVisibleLinesCount = availableHeight / lineHeight;

        return fullyVisibleLinesCount;
    }

    private int getLinesCount() {
        if (hasUnlimitedLines()) {
            int fullyVisibleLinesCount = getFullyVisibleLinesCount();

            // Never less than one, so updateEllipsis can read the end of line linesCount - 1.
            if (fullyVisibleLinesCount < 1) {
                return 1;
            } else {
                return fullyVisibleLinesCount;
            }
        } else {
            return maxLines;
        }
    }

    public final Layout createLayout(Spanned text) {
        // Lays out at the inner width with the view's line spacing and includePad false, leaving
        // out the font's extra top and bottom padding.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }

}
