/*
 * Hides the soft keyboard for the touched view's window on every touch event, down, move and up
 * alike, and returns false so the view still handles the event itself.
 */
package app.algebra;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardTouchListener implements View.OnTouchListener {

    public final Context context;
    /**
     * Both switch branches do the same, so kind does not change behaviour.
     */
    public final int kind;

    public HideKeyboardTouchListener(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch(kind) {
            case 0:
                // <editor-fold defaultstate="collapsed" desc="Hide keyboard when outside is touched">
                // Hide keyboard when outside is touched
                {
                    // The input method service is looked up on each touch, and the hide call is
                    // skipped if it is null.
                    InputMethodManager inputManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (inputManager != null) {
                        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // </editor-fold>
                break;
            default:
                // <editor-fold defaultstate="collapsed" desc="Hide keyboard when outside is touched">
                {
                    InputMethodManager inputManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // </editor-fold>
                break;
        }

        return false;
    }
}
