/*
 * Serves two click modes chosen by kind. Kinds 0 to 3 hand the edit text, the check mark image and
 * the expected answer to IntermediateActivity.checkAnswer. Kind 4, from the two-argument
 * constructor, resolves the android:onClick handler by name along the view's context chain on the
 * first click, caches the method and its owner in the shared fields, and invokes it on every
 * click.
 */
package app.algebra;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.solvilin.www.differentiationcalculator.IntermediateActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Click listener that checks an answer or calls the method named in an android:onClick attribute
 */
public final class AttributeClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * The expected answer in the checking kinds, or the name of a public one-argument View method
     * in kind 4.
     */
    public final String handlerName;
    public final View view;

    /**
     * In the checking kinds the activity passed in; in kind 4 null until the first click finds the
     * context that declares the handler.
     */
    public Context handlerContext;
    /**
     * Holds the check mark image in the checking kinds, or in kind 4 the cached Method once found
     * and null before that.
     */
    public Object handlerMethod;

    public AttributeClickListener(View view, String handlerName) {
        // Kind 4 always falls to the default branch, the reflective handler path.
        this.kind = 4;
        this.view = view;
        this.handlerName = handlerName;
    }

    /**
     * Pass only kinds 0 to 3 here. Here handlerMethod holds the check mark, and any other kind
     * reaches the reflective branch, whose cast to Method throws ClassCastException.
     */
    public AttributeClickListener(IntermediateActivity context, AppCompatEditText editText,
                                  AppCompatImageView checkMark, String expectedAnswer, int kind) {
        this.kind = kind;
        this.handlerContext = context;
        this.view = editText;
        this.handlerMethod = checkMark;
        this.handlerName = expectedAnswer;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0:
                IntermediateActivity.checkAnswer((IntermediateActivity) handlerContext,
                        (AppCompatEditText) view,
                        (AppCompatImageView) handlerMethod, handlerName);
                break;
            case 1:
                IntermediateActivity.checkAnswer((IntermediateActivity) handlerContext,
                        (AppCompatEditText) view,
                        (AppCompatImageView) handlerMethod, handlerName);
                break;
            case 2:
                IntermediateActivity.checkAnswer((IntermediateActivity) handlerContext,
                        (AppCompatEditText) view,
                        (AppCompatImageView) handlerMethod, handlerName);
                break;
            case 3:
                IntermediateActivity.checkAnswer((IntermediateActivity) handlerContext,
                        (AppCompatEditText) view,
                        (AppCompatImageView) handlerMethod, handlerName);
                break;
            default:
                // The lookup runs only while no method is cached, so the walk happens on the first
                // click and later clicks reuse its result.
                if (handlerMethod == null) {
                    Context context = view.getContext();
                    // Walks outward from the view's context through each ContextWrapper's base
                    // context, so a wrapper around an activity is unwrapped until a context
                    // declaring the method is reached.
                    while (context != null) {
                        try {
                            if (!context.isRestricted()) {
                                // getMethod sees only public methods, inherited ones included, and
                                // throws NoSuchMethodException instead of returning null;
                                // restricted contexts are skipped but still unwrapped.
                                Method method = context.getClass().getMethod(this.handlerName, View.class);
                                if (method != null) {
                                    handlerMethod = method;
                                    handlerContext = context;
                                    // Leaves the while loop, not the switch, and goes on to the
                                    // invoke below.
                                    break;
                                }
                            }
                        } catch (NoSuchMethodException e) {
                            // Failed to find method, keep searching up the hierarchy.
                        }
                        if (context instanceof ContextWrapper) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            context = null;
                        }
                    }

                    if (handlerMethod == null) {
                        // The message adds the view's resource entry name only when the view has
                        // an id.
                        final int id = view.getId();
                        final String idText = id == View.NO_ID ? "" : " with id '"
                                + view.getContext().getResources().getResourceEntryName(id) + "'";
                        throw new IllegalStateException("Could not find method " + handlerName
                                + "(View) in a parent or ancestor Context for android:onClick "
                                + "attribute defined on view " + view.getClass() + idText);
                    }
                }

                // Calls the handler on the found context with the clicked view; an exception
                // thrown inside the handler arrives as the cause of the IllegalStateException
                // below.
                try {
                    ((Method) handlerMethod).invoke(handlerContext, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Could not execute non-"
                            + "public method for android:onClick", e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Could not execute method for android:onClick", e);
                }
                break;
        }
    }
}
