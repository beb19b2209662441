/*
 * A TextView that cuts its text to a line limit and ends it with "...", or with a drawable on the
 * last dot when useIconEllipsis is set. setText records the uncut text in fullText and raises
 * needsLayout. The next onDraw then runs updateEllipsis, which lays out fullText at the inner
 * width, keeps what fits in the allowed lines and sets the result while isSettingText stops
 * fullText from being overwritten. The limit is maxLines, or, when that is Integer.MAX_VALUE, the
 * number of whole lines that fit in the height. Listeners are told only when the ellipsized state
 * flips.
 */
package com.caldefen.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import lib.common.core.widget.span.DrawableSpan;

import com.caldefen.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 超出最大行数时在末尾显示省略号的textview
 */
@SuppressLint("Recycle")
public class EllipsizingTextView extends AppCompatTextView {
    /**
     * A single shared three-dot marker; in the icon form a drawable is placed over its last dot.
     */
    public static final Spanned ELLIPSIS = new SpannedString("...");

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    /**
     * Called in list order from updateEllipsis each time isEllipsized changes; there is no add
     * method, so callers add to the list directly.
     */
    public final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    public boolean isEllipsized;
    /**
     * Raised by text and line-limit changes, and by size or padding changes only when lines are
     * unlimited; updateEllipsis clears it.
     */
    public boolean needsLayout;
    public int maxLines;
    /**
     * Kept in step by setLineSpacing so that createLayout breaks and spaces lines the way the view
     * draws them.
     */
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    /**
     * True only while updateEllipsis sets the cut text, so that setText leaves fullText as the
     * uncut original.
     */
    public boolean isSettingText;
    public Spanned fullText;
    public boolean useIconEllipsis = false;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns off the platform's ellipsizing; the override below ignores all later calls, so
        // this one goes to super directly.
        super.setEllipsize(null);

        // Read android:maxLines from the attributes
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        // Without the attribute the limit is Integer.MAX_VALUE, which means the visible height
        // decides the limit.
        setMaxLines(a.getInt(0, Integer.MAX_VALUE));
    }

    public void setUseIconEllipsis(boolean use) {
        useIconEllipsis = use;
    }

    public final void updateEllipsis() {


        Spanned newText = fullText;

        // Does the text need to be ellipsized?
        boolean ellipsized = false;

        // Lays out the uncut text, not the text now shown, so an earlier cut does not change the
        // line count.
        Layout layout = createLayout(newText);

        int linesCount = getLinesCount();

        if (layout.getLineCount() > linesCount) {

            // Keeps the text up to the end of the last allowed line; linesCount is at least 1.
            Spanned workText = (Spanned) fullText.subSequence(0, layout.getLineEnd(linesCount - 1));


            if (useIconEllipsis) {
                ellipsized = true;

                // Drops the last two kept characters, then appends the three-character marker with
                // the icon drawn on its last dot.
                Spanned workTextBack = (Spanned) workText.subSequence(0, workText.length() - 2);
                Drawable drawable = getResources().getDrawable(R.drawable.loading_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                SpannableString ss = new SpannableString(ELLIPSIS);

                ss.setSpan(new DrawableSpan(drawable), ELLIPSIS.length() - 1,
                        ELLIPSIS.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                newText = (Spanned) TextUtils.concat(workTextBack, ss);
            } else {

                ellipsized = true;
                // Replaces the last kept character with the dots; if the allowed lines end at
                // offset 20, characters 0 to 18 are kept and "..." follows.
                newText = (Spanned) TextUtils.concat(workText.subSequence(0, workText.length() - 1), ELLIPSIS);
            }
        }

        // When nothing was cut, unstyled text is re-split with explicit breaks instead; styled
        // text stays as it is, since the split text is a plain string. That setText runs without
        // isSettingText, so fullText becomes the split text.
        if (!newText.equals(getText())) {
            isSettingText = true;
            // The try/finally lowers isSettingText even if setText throws, so later text is still
            // recorded.
            try {
                setText(newText);
            } finally {
                isSettingText = false;
            }

        } else if (newText.getSpans(0, newText.length(), Object.class).length == 0) {
            setText(splitText(this));
        }

        // Cleared last, so the needsLayout raised by the re-split setText above is dropped and
        // onDraw does not run this pass again for it.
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
        // The work waits until drawing, when the view has the width and height that createLayout
        // and the line count need.
        if (needsLayout) {
            updateEllipsis();
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only an unlimited view takes its limit from the height, so only then does a size change
        // mark the text for another pass.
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
        // Every call marks the text for another pass, even when the value is the same.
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
        // Plain strings are recorded as unstyled Spanned text; null leaves fullText as it was.
        if (!isSettingText && text != null) {
            fullText = text instanceof Spanned ? (Spanned) text : new SpannedString(text);
            needsLayout = true;
        }
        super.setText(text, type);
    }

    private int getFullyVisibleLinesCount() {
        Layout layout = createLayout(new SpannedString(""));
        // The height of one empty line, spacing included, divides the inner height, rounding down;
        // 95 px of room with 30 px lines gives 3.
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int lineHeight = layout.getLineBottom(0);

        return availableHeight / lineHeight;
    }

    private int getLinesCount() {
        if (hasUnlimitedLines()) {
            int fullyVisibleLinesCount = getFullyVisibleLinesCount();

            // At least one line is allowed, so updateEllipsis can always read the end of line
            // linesCount - 1.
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
        // Uses the inner width and the view's own spacing with includePad true, so its breaks
        // follow what the view draws.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
    }

    /**
     * 生成带换行符的字符串
     */
    public final String splitText(TextView mTxt) {
        String word = mTxt.getText().toString();//获取文本
        Paint mPaint = mTxt.getPaint();//获得画笔对象
        float availableWidth = mTxt.getWidth() - mTxt.getPaddingLeft()
                - mTxt.getPaddingRight();//计算宽度
        String[] mParaSubStr = word.replaceAll("\r", "").split("\n");//消除换行符'\r'，分割换行符'\n'
        StringBuilder mLineStr = new StringBuilder();
        float lineWidth = 0;//当前行被分割后的字符串长度
        char ch;//被分割字符串中的单字符
        // With a width of 100 and characters 30 wide, "abcd" keeps a, b and c (90); d would reach
        // 120, so a break goes in before it, giving "abc\nd".
        for (String line : mParaSubStr) {
            if (mPaint.measureText(line) <= availableWidth) {//当前长度小于约束宽度
                mLineStr.append(line);//将当前文本段添加进当前行（当前行未填满）
            } else {//当前长度大于约束宽度
                lineWidth = 0;//还原计算长度
                for (int i = 0; i != line.length(); i++) {
                    ch = line.charAt(i);//逐个获取字符串中的单字符
                    lineWidth += mPaint.measureText(String.valueOf(ch));//计算当前单字符的宽度
                    // A character wider than the whole width is kept alone on its line.
                    if (lineWidth <= availableWidth || lineWidth == mPaint.measureText(String.valueOf(ch))) {//添加当前字符后长度小于约束宽度
                        mLineStr.append(ch);//将当前字符添加到当前结构中
                    } else {//添加当前字符后长度大于约束宽度
                        mLineStr.append("\n");//另起一行，添加'\n'
                        i--;//刚才的字符移至下一行
                        lineWidth = 0;//还原计算长度
                    }
                }
            }
            mLineStr.append("\n");//添加'\n'标志;
        }
        if (!word.endsWith("\n")) {//消除行末\n,避免出现空白行的bug
            mLineStr.deleteCharAt(mLineStr.length() - 1);//消除标记一个段落的'\n'标志
        }
        return mLineStr.toString();//返回换行处理的结果
    }
}
