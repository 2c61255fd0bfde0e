/*
 * Collects a plotting range and optional key/value parameters for an expression passed in by
 * Intent, runs the plot in the background behind a progress dialog, and shows the resulting
 * bitmap, which can be panned, pinched or opened full size in PlotScreen. onCreate first rewrites
 * base-k logs and bar-delimited absolute values into plain function calls, then builds one row of
 * key and value fields per parameter and redisplays any earlier plot. A Plot click clears ready
 * and resets plotState before starting PlotResultWaiter; ready stays false until markReady, and
 * Draw, pan and pinch do nothing meanwhile. The chart session, range text, parameter values,
 * result text, check flags and plotState are static, so they outlive a recreated activity, and a
 * plotState of -1 marks the first creation. differentiate is a static helper that computes slopes
 * and files messages for undefined points into the chart's labelMapD.
 */
package com.solvilin.www.differentiationcalculator;

import app.algebra.PlotResultWaiter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.algebra.CalcException;
import app.algebra.GraphPlotter;
import app.algebra.ProgressShowListener;
import app.algebra.SeriesInitializer;

import app.algebra.HideKeyboardTouchListener;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tint.BackgroundTintHelper;

/**
 * Acts as its own click and touch listener, so every button, every radio button and the plot image
 * route into onClick or onTouch below.
 */
public class Plot extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Three aliases of this, used where the code passes the activity as a listener or as both
     * arguments of MainActivity.setLocale.
     */
    public final Plot activity = this;
    public final Plot context = this;
    public final Plot listener = this;

    /**
     * Shown while a plot runs; onDestroy dismisses it so it does not stay attached to a finished
     * activity.
     */
    public AlertDialog progressDialog;
    /**
     * Opened by the help button; its OK button routes back through onClick to acceptInfo, which
     * cancels it.
     */
    public AlertDialog infoDialog;
    public static Window window;
    /**
     * Set true once a pinch-out has opened PlotScreen, after which further pinch moves are
     * ignored; onCreate clears it.
     */
    public static boolean plotDone;
    /**
     * Stays at -1 until the first onCreate in the process calls incrementState, and a Plot click
     * resets it to 0, so -1 identifies a first creation and any other value means earlier plot
     * state is kept.
     */
    public static volatile int plotState = -1;

    /**
     * Built from the static session at construction and rebuilt with the fresh session each time a
     * plot starts.
     */
    public SeriesInitializer controller = new SeriesInitializer(session);

    public String expression;
    public String simplifiedExpression;
    public String resultString;
    public String extraExpression;
    public String extraResult;
    public String variableName;
    public String[] labels;
    public String noteText;
    public String auxText;

    /**
     * Result text kept across recreation; onCreate clears it on first creation and otherwise puts
     * it back into resultView.
     */
    public static SpannableString resultText;
    /**
     * Shared chart session whose chart is cast to GraphPlotter throughout; a Plot click replaces
     * it, and a recreated activity keeps drawing from whichever session is current.
     */
    public static BackgroundTintHelper session = new BackgroundTintHelper();
    /**
     * Four toggles, one per radio button, kept static so a recreated activity redraws the same
     * button images; passed to PlotScreen as the "comp" extra.
     */
    public static final boolean[] checkedFlags = {false, false, false, false};
    /**
     * Range text put back into minEdit and maxEdit on create; onDestroy and each Plot click store
     * the current fields here, and a first creation resets both to these defaults.
     */
    public static String minText = "0.0";
    public static String maxText = "1.0";
    public int paramNum;
    public String[] paramNames;
    /**
     * Raw map from parameter key text to its parsed Double, rebuilt on each Plot click and set to
     * null on first creation; onCreate reads it to prefill value fields.
     */
    public static HashMap paramValues;
    /**
     * Ids of the dynamic parameter fields, two per parameter: index 2k holds the key field and 2k
     * + 1 the value field, and each id equals its own index.
     */
    public int[] editIds;
    public AppCompatTextView resultView;
    public AppCompatImageView plotImage;

    public AppCompatButton plotButton;
    public AppCompatButton drawButton;
    public AppCompatButton backButton;
    public AppCompatButton helpButton;
    public AppCompatRadioButton firstRadio;
    public AppCompatRadioButton secondRadio;
    public AppCompatRadioButton fourthRadio;
    public AppCompatRadioButton thirdRadio;

    /**
     * Set to -1 whenever a plot starts.
     */
    public static int activeIndex;
    /**
     * Starts at -1 so the first onCreate always applies the locale; afterwards the locale is
     * reapplied only when the orientation differs from the last one seen.
     */
    public static int lastOrientation = -1;

    /**
     * Called once at the end of each onCreate.
     */
    public final synchronized void incrementState() {
        plotState = plotState + 1;
    }

    public static void setActiveIndex(int paramActiveIndex) {
        activeIndex = paramActiveIndex;
    }

    public static void markReady(Plot plot) {
        plot.ready = true;
    }

    public final int sampleCount = 101;
    /**
     * Cleared just before a plot starts and set back through markReady. While it is false, plotting
     * shows an error, and drawing and touch redraws do nothing.
     */
    public volatile boolean ready = true;
    /**
     * Synchronized on the activity, the same monitor the Plot click holds while clearing ready.
     */
    public final synchronized boolean isReady() {
        return ready;
    }

    public Thread workerThread = null;
    public ExecutorService executor = null;
    public ArrayList pendingTasks = null;
    public final Object stateLock = new Object();

    /**
     * Stores the range fields into the statics so a recreated activity shows them, then stops what
     * the plot may still be running.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Falls back to "0.0" and "1.0" when a field has no text object, as the Plot click does.
        minText = "0.0";
        Editable minEdit = ((AppCompatEditText) findViewById(R.id.minEdit)).getText();
        if (minEdit != null)
            minText = minEdit.toString();

        maxText = "1.0";
        Editable maxEdit = ((AppCompatEditText) findViewById(R.id.maxEdit)).getText();
        if (maxEdit != null)
            maxText = maxEdit.toString();

        if (progressDialog != null)
            progressDialog.dismiss();

        // Each pending task is cancelled with interruption allowed.
        if (pendingTasks != null) {
            for (Future task : (ArrayList<Future>) pendingTasks) {
                task.cancel(true);
            }
        }

        if (executor != null) {
            // Blocks the main thread for at most 100 ms; an interrupt ends the wait early and is
            // ignored.
            try {
                executor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Called when a plot starts, moving plotState to 0.
     */
    public final synchronized void resetState() {
        plotState = 0;
    }

    /**
     * Dispatches on the clicked view's id; any id not matched by the named buttons falls through
     * to the radio toggles, and an id unknown there does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.plotButton) {
            // A second plot is refused until the running one calls markReady.
            if (!isReady()) {
                Toast.makeText(this, getResources().getString(R.string.same_plot_error),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Range text is stored before validation, so the statics already hold it even if a
            // parameter check below aborts the plot.
            minText = "0.0";
            Editable minEdit = ((AppCompatEditText) findViewById(R.id.minEdit)).getText();
            if (minEdit != null)
                minText = minEdit.toString();
            maxText = "1.0";
            Editable maxEdit = ((AppCompatEditText) findViewById(R.id.maxEdit)).getText();
            if (maxEdit != null)
                maxText = maxEdit.toString();
            // Parameter i reads its key from editIds[2i] and its value from editIds[2i+1]; an
            // empty key, or a value Double.parseDouble rejects such as "abc", shows an error and
            // returns before the session is replaced. A repeated key keeps the later value, since
            // put overwrites.
            paramValues = new HashMap<>();
            for (int i = 0; i < paramNum; i++) {
                String key = "";
                Editable keyEdit = ((AppCompatEditText) findViewById(editIds[i * 2]))
                        .getText();
                if (keyEdit != null)
                    key = keyEdit.toString();

                if (key.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.empty_field_error),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    Editable valEdit = ((AppCompatEditText) findViewById(editIds[(i
                            * 2) + 1])).getText();
                    if (key.length() > 0 && valEdit != null) {
                        double val = Double.parseDouble(valEdit.toString());
                        paramValues.put(key, val);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.plot_error1),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // A fresh session and controller discard the previous chart, zoomOut makes the next
            // Draw press zoom by 1.3, and the active index is cleared.
            session = new BackgroundTintHelper();
            session.supportTint = labels;
            controller = new SeriesInitializer(session);
            zoomOut = true;
            setActiveIndex(-1);
            // Cleared under the same lock as isReady before any work starts, so a second Plot
            // click is refused while this one runs.
            synchronized (this) {
                ready = false;
            }
            resetState();

            // The waiter thread gets the dialog and the main looper and is started before the
            // dialog shows; the show listener is attached before show() so it is in place when the
            // dialog appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.progress);
            progressDialog = builder.create();
            new Thread(new PlotResultWaiter(this, progressDialog, getMainLooper(), 17)).start();
            progressDialog.setOnShowListener(new ProgressShowListener(this));
            progressDialog.show();

        } else if (view.getId() == R.id.drawButton) {
            if (!isReady())
                return;
            // Pan is reset, then the chart is zoomed by 1.3 on the first Draw after a plot and by
            // 1 afterwards, with zoomFactor as the second argument, and PlotScreen opens with the
            // check flags. A CalcException shows its message field, any other exception its
            // getMessage.
            GraphPlotter gp = (GraphPlotter) session.chart;
            gp.panX = 0;
            gp.panY = 0;
            try {
                if (zoomOut) {
                    gp.zoomBy(1.3f, zoomFactor);
                } else {
                    gp.zoomBy(1f, zoomFactor);
                }
                Bitmap bmp = gp.bitmap;
                zoomOut = false;
                Intent intent = new Intent(this, PlotScreen.class);
                intent.putExtra("comp", checkedFlags);
                startActivity(intent);
            } catch (CalcException e) {
                Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.backButton) {
            finish();
        } else if (view.getId() == R.id.helpButton) {
            // show() creates and displays the dialog, so its OK button can be looked up in the
            // inflated layout; if it is not found no listener is attached.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.plot_help);
            infoDialog = builder.show();
            AppCompatButton button = infoDialog.findViewById(R.id.okButton);
            if (button != null)
                button.setOnClickListener(listener);

        } else if (view.getId() == R.id.okButton) {
            acceptInfo(view);
        } else {
            // Each radio button flips its flag and picks the drawable from the new value, true
            // showing uncheck_comp_circle; onCreate uses the same mapping when restoring.
            if (view.getId() == R.id.firstRadio) {
                checkedFlags[0] = !checkedFlags[0];
                if (checkedFlags[0])
                    firstRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
                else
                    firstRadio.setButtonDrawable(R.drawable.check_comp_circle);
            } else if (view.getId() == R.id.secondRadio) {
                checkedFlags[1] = !checkedFlags[1];
                if (checkedFlags[1])
                    secondRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
                else
                    secondRadio.setButtonDrawable(R.drawable.check_comp_circle);
            } else if (view.getId() == R.id.thirdRadio) {
                checkedFlags[2] = !checkedFlags[2];
                if (checkedFlags[2])
                    thirdRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
                else
                    thirdRadio.setButtonDrawable(R.drawable.check_comp_circle);
            } else if (view.getId() == R.id.fourthRadio) {
                checkedFlags[3] = !checkedFlags[3];
                if (checkedFlags[3])
                    fourthRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
                else
                    fourthRadio.setButtonDrawable(R.drawable.check_comp_circle);
            }
        }
    }

    public void acceptInfo(View view) {
        infoDialog.cancel();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extras: "varS" is the variable name, "paramNum" the parameter count (0 if absent),
        // "paramTable" the names (may be null) and "expression" the text, which must be present
        // because it is handed to a regex matcher right away.
        variableName = intent.getStringExtra("varS");
        paramNum = intent.getIntExtra("paramNum", 0);
        paramNames = intent.getStringArrayExtra("paramTable");
        expression = intent.getStringExtra("expression");

        // Rewrite log_base(arg) as (log(arg)/log(base))
        Pattern pattern = Pattern.compile("log_\\d+(\\.\\d+(e[\\+\\-]\\d+)*)*\\(");
        // i marks how far the current expression has been copied into newExpr1.
        Matcher matcher = pattern.matcher(expression);
        String newExpr1 = "";
        int i = 0;
        while (matcher.find()) {
            if (matcher.start() < i) {
                // A base-k log inside the argument just copied: the text rewritten so far and the
                // rest are scanned again from the start.
                expression = newExpr1 + expression.substring(i, expression.length());
                // For "log_2(log_3(x))" the first pass yields "(log(log_3(x))/log(2))" with i at
                // the end; the inner match starts before i, so that text is rescanned and becomes
                // "(log((log(x)/log(3)))/log(2))".
                matcher = pattern.matcher(expression);
                newExpr1 = "";
                i = 0;
                continue;
            }
            // For "log_2(x+1)*3" the match spans "log_2(" (end 6); scanning "x+1)*3" stops at the
            // ')' at j = 3 with depth 0, giving "(log(x+1)" and i = 6 + 3 + 1 = 10; the base is
            // appended and the tail "*3" is copied after the loop, giving "(log(x+1)/log(2))*3".
            newExpr1 = newExpr1 + expression.substring(i, matcher.start());
            String subStr = expression.substring(matcher.end(), expression.length());
            char[] a = subStr.toCharArray();
            String bracketedStr = "";
            // Counts unclosed '(' inside the argument; only a ')' at depth 0 ends it, so in
            // "log_2(f(x))" the argument taken is "f(x))".
            int countDepth = 0;
            for (int j = 0; j < a.length; j++) {
                bracketedStr = bracketedStr + a[j];
                if (a[j] == '(') {
                    countDepth++;
                } else if (a[j] == ')') {
                    if (countDepth == 0) {
                        newExpr1 = newExpr1 + "(log(" + bracketedStr;
                        i = matcher.end() + j + 1;
                        break;
                    } else {
                        countDepth--;
                    }
                }
            }
            // Strips "log_" and the trailing '(' from the match, leaving the base, such as "2.5"
            // from "log_2.5(".
            newExpr1 = newExpr1 + "/log(" + matcher.group().substring(4, matcher.group().length() - 1) + "))";
        }
        newExpr1 = newExpr1 + expression.substring(i, expression.length());
        expression = newExpr1;

        // Rewrite |arg| as abs(arg); the closing bar of a pair is skipped
        pattern = Pattern.compile("\\|");
        matcher = pattern.matcher(expression);
        String newExpr2 = "";
        i = 0;
        // True when no closing bar is pending. After a pair is rewritten it turns false and i sits
        // one past the closing bar, so the next find, landing at i - 1, is that bar and is passed
        // over.
        boolean closingBarSkipped = true;
        while (matcher.find()) {
            if (!closingBarSkipped && i - 1 == matcher.start()) {
                closingBarSkipped = true;
                continue;
            }
            newExpr2 = newExpr2 + expression.substring(i, matcher.start());
            String subStr = expression.substring(matcher.end(), expression.length());
            char[] a = subStr.toCharArray();
            String argStr = "";
            // The argument is everything up to the very next bar, so "|x|+|y|" becomes
            // "abs(x)+abs(y)": the first pair sets i to 3, the bar at 2 is skipped, "+" is copied,
            // and the second pair sets i to 7.
            for (int j = 0; j < a.length; j++) {
                if (a[j] == '|') {
                    newExpr2 = newExpr2 + "abs(" + argStr + ")";
                    i = matcher.end() + j + 1;
                    closingBarSkipped = false;
                    break;
                } else {
                    argStr = argStr + a[j];
                }
            }
        }
        expression = newExpr2 + expression.substring(i, expression.length());

        simplifiedExpression = intent.getStringExtra("expressionS");
        resultString = intent.getStringExtra("result");

        // Sixteen localized strings set as the session's supportTint; a Plot click gives the same
        // array to each new session.
        labels = new String[] {getResources().getString(R.string.expression),
                getResources().getString(R.string.slope), getResources().getString(R.string.second),
                getResources().getString(R.string.positive), getResources().getString(R.string.negative),
                getResources().getString(R.string.fifth), getResources().getString(R.string.sixth),
                getResources().getString(R.string.seventh), getResources().getString(R.string.eight),
                getResources().getString(R.string.ninth), getResources().getString(R.string.undefined),
                getResources().getString(R.string.limit), getResources().getString(R.string.value1),
                getResources().getString(R.string.value2), getResources().getString(R.string.value3),
                getResources().getString(R.string.start)};
        session.supportTint = labels;

        // The layout must be inflated before the findViewById calls below, including the minEdit
        // lookup inside the parameter loop.
        setContentView(R.layout.plot);

        if (paramNum > 0) {
            DisplayMetrics metrics;
            int tableWidth;

            // On API 30 and later the width is the window bounds less left and right
            // navigation-bar and cutout insets, e.g. 1080 - 126 = 954; older releases use the
            // display width, or 0 when the window or display is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = Objects.requireNonNull(getWindow()).getWindowManager()
                        .getCurrentWindowMetrics();
                Rect rect = windowMetrics.getBounds();
                Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                        WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
                int insetsWidth = insets.right + insets.left;
                tableWidth = rect.width() - insetsWidth;
            } else {
                Window window = getWindow();
                if (window != null) {
                    metrics = new DisplayMetrics();
                    Display display = window.getWindowManager().getDefaultDisplay();
                    if (display != null) {
                        display.getMetrics(metrics);
                        tableWidth = metrics.widthPixels;
                    } else {
                        tableWidth = 0;
                    }
                } else {
                    tableWidth = 0;
                }
            }
            Log.i("WIDTH in PIXELS:", "" + tableWidth);

            // Each parameter row gets two label-and-field pairs: pass j = 0 builds the key pair
            // with id 2k and pass j = 2 the value pair with id 2k + 1, so parameter 1 uses ids 2
            // and 3, the ones onClick reads back.
            editIds = new int[2 * paramNum];
            TableLayout layout = findViewById(R.id.tableLayout);
            for (int paramIndex = 0; paramIndex < paramNum; paramIndex++) {
                TableRow row = new TableRow(this);
                row.setPadding(0, 19, 0, 9);
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams();
                for (int j = 0; j < 4; j = j + 2) {
                    AppCompatTextView tv = new AppCompatTextView(this, null);
                    if (j == 0) {
                        tv.setText(R.string.key);
                    } else if (j == 2) {
                        tv.setText(R.string.corresponding_value);
                    }
                    tv.setTextSize(0, getResources().getDimension(R.dimen.text_size));
                    tv.setPadding(25, 0, 25, 0);
                    tv.setTypeface(Typeface.create("serif", Typeface.BOLD));
                    tv.setTextColor(Color.parseColor(getResources().getString(R.string.MyWhite)));
                    AppCompatEditText et = new AppCompatEditText(this, null);
                    if (j == 0) {
                        editIds[paramIndex * 2 + j] = paramIndex * 2 + j;
                        et.setId(paramIndex * 2 + j);
                        if (paramNames != null) {
                            String key = paramNames[paramIndex];
                            et.setText(key);
                        }
                    } else if (j == 2) {
                        editIds[paramIndex * 2 + j - 1] = paramIndex * 2 + j - 1;
                        et.setId(paramIndex * 2 + j - 1);
                        // Value fields take the same input type as the range field.
                        et.setInputType(((AppCompatEditText) findViewById(R.id.minEdit)).getInputType());
                        et.setTypeface(Typeface.create("serif", Typeface.BOLD));
                        // When both the map and the names exist, a value is prefilled only if the
                        // map holds that name as a key; if either is null the field shows "0.0".
                        if (paramValues != null && paramNames != null) {
                            Object val = paramValues.get(paramNames[paramIndex]);
                            if (val != null)
                                et.setText(val + "");
                        } else {
                            et.setText("0.0");
                        }
                    }
                    et.setGravity(Gravity.CENTER);
                    et.setTextSize(0, getResources().getDimension(R.dimen.text_size));
                    et.setBackgroundColor(
                            Color.parseColor(getResources().getString(R.string.myGrey)));
                    et.setHeight(120);
                    // Each field is a quarter of the table width but at least 100 px: 954 gives
                    // 238, and a width of 0 gives 100.
                    int width = tableWidth / 4;
                    if (width > 100)
                        et.setWidth(width);
                    else
                        et.setWidth(100);
                    et.setPadding(5, 0, 5, 0);
                    et.setTextColor(Color.parseColor(getResources().getString(R.string.MyWhite)));
                    row.addView(tv);
                    row.addView(et);
                }
                layout.addView(row, tableRowParams);
            }
            // Empty padded row placed after the parameter rows.
            TableRow spaceTextRow = new TableRow(this);
            spaceTextRow.setPadding(0, 0, 0, 80);
            layout.addView(spaceTextRow, new TableLayout.LayoutParams());
        }
        LinearLayoutCompat scrollView = findViewById(R.id.plotMainPage);
        scrollView.setOnTouchListener(new HideKeyboardTouchListener(this, 2));

        AppCompatTextView varText = findViewById(R.id.textVar);
        resultView = findViewById(R.id.resultView);
        plotButton = findViewById(R.id.plotButton);
        drawButton = findViewById(R.id.drawButton);
        backButton = findViewById(R.id.backButton);
        helpButton = findViewById(R.id.helpButton);
        firstRadio = findViewById(R.id.firstRadio);
        secondRadio = findViewById(R.id.secondRadio);
        fourthRadio = findViewById(R.id.fourthRadio);
        thirdRadio = findViewById(R.id.thirdRadio);

        // Restores the radio drawables from the static flags with the same mapping onClick uses.
        if (checkedFlags[0])
            firstRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
        else
            firstRadio.setButtonDrawable(R.drawable.check_comp_circle);
        if (checkedFlags[1])
            secondRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
        else
            secondRadio.setButtonDrawable(R.drawable.check_comp_circle);
        if (checkedFlags[2])
            thirdRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
        else
            thirdRadio.setButtonDrawable(R.drawable.check_comp_circle);
        if (checkedFlags[3])
            fourthRadio.setButtonDrawable(R.drawable.uncheck_comp_circle);
        else
            fourthRadio.setButtonDrawable(R.drawable.check_comp_circle);

        plotImage = findViewById(R.id.plotImage);

        // plotState is read under the activity lock; on first creation the previous result, range
        // and parameters are discarded and the chart gets a blank ARGB_8888 bitmap of its
        // bitmapWidth by bitmapHeight.
        int state;
        synchronized (this) {
            state = plotState;
        }
        if (state == -1) {
            resultText = null;

            GraphPlotter gp = (GraphPlotter) session.chart;
            gp.bitmap = Bitmap.createBitmap(gp.bitmapWidth, gp.bitmapHeight,
                    Bitmap.Config.ARGB_8888);
            minText = "0.0";
            maxText = "1.0";
            paramValues = null;
        }

        ((AppCompatEditText) findViewById(R.id.varEdit)).setText(variableName);
        ((AppCompatEditText) findViewById(R.id.minEdit)).setText(minText);
        ((AppCompatEditText) findViewById(R.id.maxEdit)).setText(maxText);

        // Shows whatever bitmap the shared chart holds, so a recreated activity redisplays the
        // last plot.
        Bitmap bmp = ((GraphPlotter) session.chart).bitmap;
        if (bmp != null)
            plotImage.setImageBitmap(bmp);

        if (resultText != null)
            resultView.setText(resultText);

        plotButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        firstRadio.setOnClickListener(this);
        secondRadio.setOnClickListener(this);
        fourthRadio.setOnClickListener(this);
        thirdRadio.setOnClickListener(this);
        plotImage.setOnTouchListener(this);

        // Re-enables pinch zoom and moves plotState off -1, so the next recreation keeps the saved
        // state.
        plotDone = false;
        incrementState();

        int orientationNow = getResources().getConfiguration().orientation;
        if (orientationNow != lastOrientation) {
            MainActivity.setLocale(activity, context);
            lastOrientation = orientationNow;
        }

        window = getWindow();
    }

    /**
     * Passed as the second argument of every zoomBy call.
     */
    public final float zoomFactor = 1.2f;

    /**
     * True from a Plot click until the first successful Draw, selecting 1.3 over 1 as the Draw
     * zoom.
     */
    public boolean zoomOut = false;

    public double pinchStartDistance;

    /**
     * 0 after a single finger goes down (pan), 1 after a second finger goes down (pinch), 2 once
     * any finger lifts, in which mode moves do nothing.
     */
    public int touchMode;

    public float touchStartX, touchStartY;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            float eventX = event.getX();
            float eventY = event.getY();
            // ACTION_MASK strips the pointer index so POINTER_DOWN and POINTER_UP match for any
            // finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchStartX = eventX;
                touchStartY = eventY;
                touchMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = pointerDistance(event);
                touchMode = 1;
                break;

            case MotionEvent.ACTION_UP:
                touchMode = 2;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 0) {
                    GraphPlotter gp = (GraphPlotter) session.chart;
                    // Each move adds the whole displacement from the touch-down point to the pan
                    // offset.
                    gp.panX += eventX - touchStartX;
                    gp.panY += eventY - touchStartY;

                    if (gp.panX != 0 || gp.panY != 0) {
                        // Redraws only when no plot is running: the chart is marked dirty and
                        // updated, and a new image view with the redrawn bitmap is swapped into
                        // the touched view's parent row.
                        if (isReady()) {
                            gp = (GraphPlotter) session.chart;
                            gp.dirty = true;
                            session.updateChart();
                            plotImage = new AppCompatImageView(this, null);
                            plotImage.setImageBitmap(((GraphPlotter) session.chart).bitmap);
                            plotImage.setId(R.id.plotImage);
                            plotImage.setOnTouchListener(this);
                            // The parent must be a TableRow with an id; the new view spans 3
                            // columns and takes the row's width and the height of the row's first
                            // child, which is then removed.
                            View view = findViewById(((View) v.getParent()).getId());
                            TableRow row = (TableRow) view;
                            int cellWidth = row.getWidth();
                            int cellHeight = row.getChildAt(0).getHeight();
                            TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
                            cellParams.height = cellHeight;
                            cellParams.width = cellWidth;
                            cellParams.span = 3;
                            plotImage.setLayoutParams(cellParams);
                            row.removeViewAt(0);
                            row.addView(plotImage);
                        }
                    }
                } else if (touchMode == 1) {
                    // Ignored while a plot runs or after a pinch-out has already opened
                    // PlotScreen.
                    if (!isReady() || plotDone)
                        return true;
                    double currentEventDistance = pointerDistance(event);
                    // Ratio of current to starting finger distance: 200 px growing to 300 gives
                    // 1.5 and opens PlotScreen, shrinking to 150 gives 0.75 and zooms in place.
                    // With other than two pointers pointerDistance returns 1, so the ratio becomes
                    // 1 divided by the start distance.
                    float zoomRatio = (float) Math.abs(currentEventDistance / pinchStartDistance);
                    if (event.getPointerCount() == 2) {
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                    }

                    // Spreading fingers reset the pan, zoom by the ratio, open PlotScreen and set
                    // plotDone so later moves of this gesture are ignored.
                    if (zoomRatio > 1) {
                        GraphPlotter gp = (GraphPlotter) session.chart;
                        gp.panX = 0;
                        gp.panY = 0;
                        gp.zoomBy(zoomRatio, zoomFactor);
                        Bitmap bmp = gp.bitmap;
                        Intent intent = new Intent(this, PlotScreen.class);
                        intent.putExtra("comp", checkedFlags);
                        startActivity(intent);
                        plotDone = true;
                        return true;
                    }
                    // A ratio of 1 or less zooms the chart in place and swaps the image the same
                    // way a pan does.
                    GraphPlotter gp = (GraphPlotter) session.chart;
                    gp.zoomBy(zoomRatio, zoomFactor);
                    plotImage = new AppCompatImageView(this, null);
                    plotImage.setImageBitmap(gp.bitmap);
                    plotImage.setId(R.id.plotImage);
                    plotImage.setOnTouchListener(this);
                    View view = findViewById(((View) v.getParent()).getId());
                    TableRow row = (TableRow) view;

                    view = findViewById(((View) v.getParent()).getId());
                    row = (TableRow) view;
                    int cellWidth = row.getWidth();
                    int cellHeight = row.getChildAt(0).getHeight();
                    TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
                    cellParams.height = cellHeight;
                    cellParams.width = cellWidth;
                    cellParams.span = 3;
                    plotImage.setLayoutParams(cellParams);
                    row.removeViewAt(0);
                    row.addView(plotImage);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, moves neither pan nor zoom until a new ACTION_DOWN.
                touchMode = 2;
                break;

            default:
                break;
            }
            return true;
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * Euclidean distance between the first two pointers, e.g. (0,0) and (3,4) give 5; any other
     * pointer count returns 1.
     */
    public static double pointerDistance(MotionEvent event) {
        double distance;
        if (event.getPointerCount() == 2) {
            double x1 = event.getX(0);
            double y1 = event.getY(0);
            double x2 = event.getX(1);
            double y2 = event.getY(1);
            distance = (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
            distance = Math.sqrt(distance);
        } else {
            distance = 1;
        }
        return distance;
    }

    // Finite-difference derivative; undefined or infinite sample points are recorded as messages
    public static Double[] differentiate(Plot plot, Double[] x, double h, Double[] abscissas) {
        // Returns one slope per sample using step h. Both ends use second-order one-sided
        // differences and the inside uses a central difference, so x needs at least three entries
        // or x[2] is out of range. For t squared sampled at t = 0, 1, 2 with h = 1 (x = 0, 1, 4)
        // the result is 0, 2 and 4, matching 2t exactly. Here x holds function values and abscissas
        // holds the matching sample points, which key the messages.
        Double[] y = new Double[x.length];
        // Messages go into the chart's labelMapD keyed by sample point, so a later message for the
        // same point replaces an earlier one.
        for (int i = 0; i < y.length; i++) {
            if (i == 0) {
                y[0] = (-3 * x[0] + 4 * x[1] - x[2]) * 0.5 / h;
                // At the first point both x[0] and x[1] are checked, because either can make the
                // one-sided slope NaN or infinite.
                if (y[0].isNaN()) {
                    if (x[0].isNaN()) {
                        ((GraphPlotter) session.chart).labelMapD.put(abscissas[0], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.expression) + " "
                                + plot.variableName + " = " + abscissas[0]);
                    }
                    if (x[1].isNaN()) {
                        ((GraphPlotter) session.chart).labelMapD.put(abscissas[1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.expression) + " "
                                + plot.variableName + " = " + abscissas[1]);
                    }
                } else if (y[0].isInfinite()) {
                    if (x[0].isInfinite()) {
                        if (x[0] > 0) {
                            ((GraphPlotter) session.chart).labelMapD.put(abscissas[0], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.positive) + " "
                                    + plot.variableName + " = " + abscissas[0]);
                        } else {
                            ((GraphPlotter) session.chart).labelMapD.put(abscissas[0], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.negative) + " "
                                    + plot.variableName + " = " + abscissas[0]);
                        }
                    }
                    if (x[1].isInfinite()) {
                        if (x[1] > 0) {
                            ((GraphPlotter) session.chart).labelMapD.put(abscissas[1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.positive) + " "
                                    + plot.variableName + " = " + abscissas[1]);
                        } else {
                            ((GraphPlotter) session.chart).labelMapD.put(abscissas[1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.negative) + " "
                                    + plot.variableName + " = " + abscissas[1]);
                        }
                    }
                }
            } else if (i == y.length - 1) {
                // The last slope files no message.
                y[i] = (x[i - 2] - 4 * x[i - 1] + 3 * x[i]) * 0.5 / h;
            } else {
                y[i] = (-x[i - 1] + x[i + 1]) * 0.5 / h;
                // Inside, only the right neighbour x[i + 1] is checked. With x[i - 1] finite and
                // x[i + 1] at +infinity the slope is +infinity and the positive message is filed;
                // with both neighbours at +infinity the difference is NaN, so the expression
                // message is filed instead.
                if (y[i].isNaN() && x[i + 1].isNaN()) {
                    ((GraphPlotter) session.chart).labelMapD.put(abscissas[i + 1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.expression) + " "
                            + plot.variableName + " = " + abscissas[i + 1]);
                }
                if (y[i].isNaN() && x[i + 1].isInfinite()) {
                    ((GraphPlotter) session.chart).labelMapD.put(abscissas[i + 1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.expression) + " "
                            + plot.variableName + " = " + abscissas[i + 1]);
                } else if (y[i].isInfinite() && x[i + 1].isInfinite()) {
                    if (x[i + 1] > 0) {
                        ((GraphPlotter) session.chart).labelMapD.put(abscissas[i + 1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.positive) + " "
                                + plot.variableName + " = " + abscissas[i + 1]);
                    } else {
                        ((GraphPlotter) session.chart).labelMapD.put(abscissas[i + 1], plot.getResources().getString(R.string.undefined) + plot.getResources().getString(R.string.negative) + " "
                                + plot.variableName + " = " + abscissas[i + 1]);
                    }
                }
            }
        }
        return y;
    }
}
