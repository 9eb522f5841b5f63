// A small stand-in for the FancyButtons library (mehdi.sakout.fancybuttons), written for this
// project from how it is called here.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button showing its label. Layouts give the label with android:text; the callers only
 * find it by id, click it and show or hide it.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
