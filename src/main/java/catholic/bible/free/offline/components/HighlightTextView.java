/*
 * A text view that paints a translucent black box behind each laid-out line of text before drawing
 * the text itself.
 */
package catholic.bible.free.offline.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HighlightTextView extends AppCompatTextView {

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        final Layout layout = getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            final Rect textBounds = new Rect();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // An alpha of 200 out of 255 leaves the boxes mostly opaque.
            paint.setAlpha(200);

            // Draw a translucent box behind every line of text
            for (int i = 0; i < lineCount; ) {
                textBounds.top = getLayout().getLineTop(i);
                textBounds.left = (int) (getLayout().getLineLeft(i) - 10);
                textBounds.right = (int) getLayout().getLineRight(i) + 10;
                // The counter advances inside this expression. Every line except the last has the
                // added line spacing trimmed from its bottom, so the boxes do not fill the gaps.
                // With 3 lines, i=0 and i=1 subtract getSpacingAdd(), while at i=2 ++i equals 3
                // and nothing is subtracted.
                textBounds.bottom = (int) (getLayout().getLineBottom(i) - (++i == lineCount ? 0f : getLayout().getSpacingAdd()));

                canvas.drawRect(textBounds, paint);
            }
        }
        // Calling super after the boxes are painted keeps the text on top of them.
        super.draw(canvas);
    }
}
