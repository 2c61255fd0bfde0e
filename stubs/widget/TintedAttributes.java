// Stand-in for appcompat's TintTypedArray (wraps the framework TypedArray)
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class TintedAttributes {
    public final TypedArray typedArray;

    private TintedAttributes(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public static TintedAttributes obtain(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr,
            int defStyleRes) {
        return new TintedAttributes(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes));
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return typedArray.getColorStateList(index);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
