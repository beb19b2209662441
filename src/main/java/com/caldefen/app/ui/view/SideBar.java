/*
 * Draws a vertical letter index centred in the view and reports which letter a touch is over.
 * onDraw lays the letters out in 35-pixel slots and highlights touchedIndex. dispatchTouchEvent
 * maps the touch y onto the same slots and tells the listener and an optional overlay TextView
 * when the slot changes, clearing the highlight on release. Both read the array through
 * getLetters, so setLetters changes drawing and hit-testing together.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
    /* 当前的 A~Z 的英文字符 */
    public String[] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};

    /* 点击的下标 */
    public int touchedIndex = -1;

    /**
     * Optional overlay showing the touched letter; it may stay null.
     */
    public TextView textView;

    public OnTouchingLetterChangedListener listener;

    public Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取控件高
        int width = getWidth(); // 获取控件宽
        int singleHeight = 35;//间距
        // With 27 letters the block is 945 pixels tall, so in a 1000-pixel view the top margin is
        // (1000 - 945) / 2 = 27; a view shorter than the block gives a negative margin.
        int margin_top = (height - (getLetters().length * singleHeight)) / 2;//居中
        for (int i = 0; i < getLetters().length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setAntiAlias(true);
            paint.setTextSize(22);
            // 选中的状态
            if (i == touchedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(getLetters()[i]) / 2;
            // The baseline sits at the bottom of slot i, so letter 0 is drawn at margin_top + 35.
            float yPos = margin_top + (singleHeight * i + singleHeight);
            canvas.drawText(getLetters()[i], xPos, yPos, paint);
            // Clears the fake bold of a highlighted letter; colour, size and antialiasing are set
            // again at the top of each pass.
            paint.reset();//重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = touchedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // Maps y onto the centred block of 35-pixel letter slots that onDraw draws. For a height
        // of 1000 (top margin 27), y = 500 gives index 13, which is "N".
        final int index = (int) Math.floor((y - (getHeight() - getLetters().length * 35) / 2) / 35f);// 点击y坐标在字母块中所在的格子对应点击的字母的数组的下标

        // Release hides the overlay and clears the highlight but sends nothing to the listener.
        if (action == MotionEvent.ACTION_UP) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            touchedIndex = -1;
            invalidate();
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Only a change of slot is reported, so moving within one letter fires the listener
            // once; slots above or below the block are ignored and keep the old highlight.
            if (oldChoose != index) {
                if (index >= 0 && index < getLetters().length) {

                    if (listener != null) {
                        listener.onTouchingLetterChanged(getLetters()[index]);//如果选择了index位置的字符，那么就执行onTouchingLetterChanged方法
                    }

                    if (textView != null) {
                        textView.setText(getLetters()[index]);//设置中间文本框的内容
                        textView.setVisibility(View.VISIBLE);
                    }

                    touchedIndex = index;//重新给touchedIndex赋值
                    invalidate();
                }
            }
        }
        // Consuming every event keeps the later moves and the release of the gesture coming to
        // this view.
        return true;
    }

    public String[] getLetters() {
        return letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Receives the letter string itself, not its index.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
