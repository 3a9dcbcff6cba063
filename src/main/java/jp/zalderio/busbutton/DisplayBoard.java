/*
 * A text view whose showText just sets the shown text, adding nothing else to AppCompatTextView.
 */
package jp.zalderio.busbutton;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DisplayBoard extends AppCompatTextView {

    public DisplayBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showText(String text) {
        setText(text);
    }

}
