package lib.common.core.widget.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws a drawable in place of the spanned text, bottom-aligned. The caller sets the bounds.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        // ImageSpan's one-argument constructor uses ALIGN_BOTTOM. A drawable with empty bounds
        // draws nothing.
        super(drawable);
    }
}
