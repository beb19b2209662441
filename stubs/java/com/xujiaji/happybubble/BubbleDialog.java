/*
 * Stand-in for HappyBubble's com.xujiaji.happybubble.BubbleDialog (not on Maven Central): a
 * dialog drawn as a small rounded bubble next to the view it was opened from. Only the members
 * the app calls: setClickedView, setOffsetX, setOffsetY, autoPosition and show.
 */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    public View clickedView;
    public int offsetX;
    public int offsetY;
    public Auto auto;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setStroke(1, Color.LTGRAY);
        bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        getWindow().setBackgroundDrawable(bubble);
        setCanceledOnTouchOutside(true);
    }

    /** The view the bubble points at: it is shown below it (or above, with autoPosition). */
    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    public BubbleDialog setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** Lets the bubble go to the other side of the clicked view when its own side has no room. */
    public BubbleDialog autoPosition(Auto auto) {
        this.auto = auto;
        return this;
    }

    @Override
    public void show() {
        if (clickedView != null) {
            int[] location = new int[2];
            clickedView.getLocationOnScreen(location);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0] + offsetX;
            params.y = location[1] + clickedView.getHeight() + offsetY;
            View content = getWindow().getDecorView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            // This only moves the bubble above the view; unlike HappyBubble, LEFT_AND_RIGHT and
            // AROUND never place it beside the view here.
            if (auto != null && auto != Auto.LEFT_AND_RIGHT
                    && params.y + content.getMeasuredHeight() > screenHeight
                    && location[1] - content.getMeasuredHeight() - offsetY >= 0) {
                params.y = location[1] - content.getMeasuredHeight() - offsetY;
            }
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
