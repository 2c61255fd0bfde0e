// Stand-in for Material's TextInputLayout end-icon layout (Material is not on the class path)
package com.google.android.material.textfield;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public final EndLayout endLayout;

    public TextInputLayout(Context context) {
        super(context);
        endLayout = new EndLayout(new View(context));
    }

    /** Stand-in for EndCompoundLayout with its end icon view. */
    public static final class EndLayout {
        public final View endIconView;

        public EndLayout(View endIconView) {
            this.endIconView = endIconView;
        }
    }
}
