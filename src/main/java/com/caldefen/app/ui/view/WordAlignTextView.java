/*
 * Draws text one character per fixed-width slot, wrapping after a fixed count per line, in place
 * of TextView's own layout. Before each draw, layoutText measures the slot width, works out
 * characters per line and the row count, and sets the view height once per text. onDraw then
 * paints the rows, capped by maxLines, and onTextChanged clears the row count so the next pre-draw
 * lays the text out again.
 */
package com.caldefen.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class WordAlignTextView extends TextView {

    /**
     * viewTop is the running baseline in onDraw; layoutText resets it to 0 on every pre-draw.
     */
    public int viewTop, viewRight, textStartX;
    public float charWidth, lineHeight, textSize;
    public char[] textChars;
    public int rowCount; //所有text转换后的行数
    public int maxLines;
    public int charsPerLine;//每一行的个数
    /**
     * Added to every slot; it only takes effect at the next layout.
     */
    public float charSpacingExtra=0f;//字符之间的额外间距
    /**
     * True until a text has been laid out at a nonzero width.
     */
    public boolean needsLayout = true;

    public WordAlignTextView(Context context) {
        this(context, null, 0);
    }

    public WordAlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordAlignTextView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Returning true lets each draw go ahead after layoutText has run.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        layoutText();
                        return true;
                    }
                });
    }

    public void layoutText() {
        textSize = this.getTextSize();
        lineHeight = this.getLineHeight();
        textStartX = 0;
        // The right edge and top in the view's own coordinates, where the canvas draws.
        viewRight = this.getWidth();
        viewTop = 0;
        int contentWidth = viewRight - textStartX;//内容的宽度

        String text = getText().toString();
        if (!TextUtils.isEmpty(text) && needsLayout) {
            textChars = text.toCharArray();
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.density = getResources().getDisplayMetrics().density;
            textPaint.setTextSize(textSize);
            // Every character gets the width of one CJK glyph plus spacing, so all slots are
            // equal.
            charWidth = textPaint.measureText("一") + charSpacingExtra;//一个字符的宽度＋额外间距＝每一个字符占用的宽度
            // A width of less than one character (or none before layout) lays nothing out yet.
            charsPerLine = (int) (contentWidth / charWidth);
            if (charsPerLine == 0) return;
            int textLen = textChars.length;//文本的长度
            // Rows round up: with 15 per line and 32 characters, 32/15 = 2 with remainder 2, so 3
            // rows.
            rowCount = textLen / charsPerLine;
            if (textLen % charsPerLine > 0) {
                rowCount++;
            }
            needsLayout = false;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Height is the rows plus two extra line heights, padding and margins; the cast
            // requires the parent's layout params to be margin params.
            setHeight((int) (rowCount * lineHeight + (lineHeight*2) + getPaddingBottom()
                    + getPaddingTop() + params.bottomMargin + params.topMargin));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only these hand-placed characters appear.
        int canDrawLineCount = rowCount;
        if (maxLines != 0 && canDrawLineCount > maxLines) {
            canDrawLineCount = maxLines;
        }
        for (int i = 0; i < canDrawLineCount; i++) {
            try {
                int textChrsLength = textChars.length;
                String temp;
                int curRowLastCharIndex = charsPerLine * (i + 1);
                int curRowFirstCharIndex = curRowLastCharIndex
                        - charsPerLine;
                // The final partial row ends at first index + remainder: with 15 per line and 32
                // characters, row 2 ends at 30 + 2 = 32 instead of 45.
                if (curRowLastCharIndex > textChrsLength) {
                    curRowLastCharIndex = curRowFirstCharIndex
                            + (textChrsLength % charsPerLine);
                }
                // The baseline moves down a line before each row, so row 0 is drawn one line
                // height below the top.
                viewTop = (int) (viewTop + lineHeight);
                int curX = textStartX;
                for (int j = curRowFirstCharIndex; j < curRowLastCharIndex; j++) {
                    temp = String.valueOf(textChars[j]);
                    // 逐个字符绘制
                    canvas.drawText(temp, curX, viewTop, getPaint());
                    curX = (int) (curX + charWidth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // New text is laid out again at the next pre-draw; until then no old rows are drawn.
        needsLayout = true;
        rowCount = 0;
    }

    public void setCharSpacingExtra(int charSpacingExtra) {
        // Used only when needsLayout is true, so it applies at the next text change.
        this.charSpacingExtra = charSpacingExtra;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Overrides without calling super, so the cap exists only in onDraw.
        this.maxLines = maxLines;
    }
}
