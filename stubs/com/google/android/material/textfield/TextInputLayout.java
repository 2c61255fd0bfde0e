// Stand-in for Material's TextInputLayout end-icon layout (Material is not on the class path)
package com.google.android.material.textfield;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public final EndLayout j;

    public TextInputLayout(Context context) {
        super(context);
        j = new EndLayout(new View(context));
    }

    /** Stand-in for EndCompoundLayout with its end icon view n. */
    public static final class EndLayout {
        public final View n;

        public EndLayout(View n) {
            this.n = n;
        }
    }
}
