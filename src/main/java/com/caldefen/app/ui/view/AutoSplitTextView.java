/*
 * Rewrites its own text with explicit line breaks so that every line fits the width inside the
 * paddings, breaking at any character rather than at spaces. When the view is measured with exact
 * width and height, already has a nonzero size and autoSplitEnabled is set, onMeasure runs
 * splitText on the current text and puts the result back with setText, then measures normally.
 * splitText measures the text character by character with the view's own paint. The maxLines field
 * mirrors setMaxLines so that getMaxLines and the line-count helpers can read it.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @ClassName: AutoSplitTextView.java
 * @Description:自动换行
 */
public class AutoSplitTextView extends TextView {

	/**
	 * Read on every onMeasure call; when false, the text is measured exactly as it was set and no
	 * breaks are inserted.
	 */
	public boolean autoSplitEnabled = true;
	/**
	 * Set only through setMaxLines in this class; Integer.MAX_VALUE is what hasUnlimitedLines
	 * treats as no limit.
	 */
	public int maxLines;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	/**
	 * Lays out an empty string to get the height of one line, then divides the height inside the
	 * paddings by it and rounds down; 100 px of room with 32 px lines gives 3.
	 */
	private int getFullyVisibleLinesCount() {
		Layout layout = createLayout(new SpannedString(""));

		int availableHeight = getHeight() - getPaddingTop()
				- getPaddingBottom();
		int lineHeight = layout.getLineBottom(0);

		return availableHeight / lineHeight;
	}

	/**
	 * With no line limit this returns the number of whole lines that fit in the height; otherwise
	 * it returns maxLines unchanged.
	 */
	private int getLinesCount() {
		if (hasUnlimitedLines()) {
			int count = getFullyVisibleLinesCount();
			if (count == -1) {
				return 1;
			} else {
				return count;
			}
		} else {
			return maxLines;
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
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getWidth and getHeight come from the last layout, so the first measure pass, before the
		// view has a size, leaves the text alone.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				&& getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
			// Each paragraph of already split text fits the width, so running this again at the
			// same width returns the same string.
			String newText = splitText(this);
			int linesCount = getLinesCount();
			// An empty result keeps the current text.
			if (!TextUtils.isEmpty(newText)) {
				setText(newText);
			}
		}
		// Runs on every path, so the view is measured whether or not its text was replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public AutoSplitTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set whether the text is split into lines automatically when measured.
	 */
	public void setAutoSplitEnabled(final boolean enabled) {
		this.autoSplitEnabled = enabled;
	}

	@Override
	public void setMaxLines(final int maxlines) {
		super.setMaxLines(maxlines);
		this.maxLines = maxlines;
	}

	/**
	 * Lays out at the inner width with no line spacing; in this class it is only used to find the
	 * height of one line.
	 */
	public final Layout createLayout(final Spanned text) {
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 0f, 0f, true);// 最后一个参数设置是否在行中包含额外的空间
	}

	/**
	 * 生成带换行符的字符串
	 */
	public final String splitText(TextView mTxt) {
		String word = mTxt.getText().toString();// 获取文本
		Paint mPaint = mTxt.getPaint();// 获得画笔对象
		float availableWidth = mTxt.getWidth() - mTxt.getPaddingLeft()
				- mTxt.getPaddingRight();// 计算宽度
		// A paragraph that fits is copied as it is; a longer one is broken before the character
		// that would push the running width past the limit. With a width of 100 and characters 40
		// wide, "abcd" gives a(40) and b(80), then c brings the width to 120, so a break goes in
		// and c starts again at 40, giving "ab\ncd".
		String[] mParaSubStr = word.replaceAll("\r", "").split("\n");// 消除换行符'\r'，分割换行符'\n'
		StringBuilder mLineStr = new StringBuilder();
		float lineWidth = 0;// 当前行被分割后的字符串长度
		char ch;// 被分割字符串中的单字符
		for (String line : mParaSubStr) {
			if (mPaint.measureText(line) <= availableWidth) {// 当前长度小于约束宽度
				mLineStr.append(line);// 将当前文本段添加进当前行（当前行未填满）
			} else {// 当前长度大于约束宽度
				lineWidth = 0;// 还原计算长度
				// i-- steps back so the character that overflowed starts the next line. A character
				// wider than the whole width stays alone on its line, as the first on it.
				for (int i = 0; i != line.length(); i++) {
					ch = line.charAt(i);// 逐个获取字符串中的单字符
					lineWidth += mPaint.measureText(String.valueOf(ch));// 计算当前单字符的宽度
					if (lineWidth <= availableWidth || lineWidth == mPaint.measureText(String.valueOf(ch))) {// 添加当前字符后长度小于约束宽度
						mLineStr.append(ch);// 将当前字符添加到当前结构中
					} else {// 添加当前字符后长度大于约束宽度
						mLineStr.append("\n");// 另起一行，添加'\n'
						i--;// 刚才的字符移至下一行
						lineWidth = 0;// 还原计算长度
					}
				}
			}
			// String.split drops trailing empty pieces, so for text that ends in a newline this
			// last break stands for that newline and is kept below.
			mLineStr.append("\n");// 添加'\n'标志;
		}
		if (!word.endsWith("\n")) {// 消除行末\n,避免出现空白行的bug
			mLineStr.deleteCharAt(mLineStr.length() - 1);// 消除标记一个段落的'\n'标志
		}
		return mLineStr.toString();// 返回换行处理的结果
	}
}
