/*
 * Renders a worked solution as a scrolling table of TableRows, built from the results, aliases and
 * cache maps of MainActivity.parser, and lets the user either read each step's printed answer or,
 * in self-study mode, type answers beside check marks. buildTable walks the result keys in
 * ascending order, skips terms already shown, draws a labelled row per step and calls addRows,
 * which adds the key's alias items and cache items and recurses into the aliases of a matching
 * result. Collapsible groups are kept as lists of rows per group index; a toggle stores the rows'
 * current visibility as the group's hidden flag, so replacing the content view and rebuilding
 * flips the group. Table buttons index the parallel stepTags and toggleButtons lists, and typed
 * answers survive each rebuild because new fields copy the old ones from the static editStack in
 * creation order. checkAnswer compares an answer with the expected expression by evaluating both
 * at the evaluator's test points.
 */
package com.solvilin.www.differentiationcalculator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.algebra.NumericEvaluator;

import app.algebra.ExpressionException;
import app.algebra.ExpressionParser;
import app.algebra.HideKeyboardTouchListener;
import app.algebra.ActionClickListener;
import app.algebra.AttributeClickListener;
import app.algebra.ExpressionWatcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Buttons that this class wires to itself, in the layout and in the dialogs, all arrive in onClick
 * and are told apart by view id; buttons inside the table use ActionClickListener and
 * AttributeClickListener instead.
 */
public class IntermediateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parallel lists: entry i of stepTags is a one-element String array for the view at index i of
     * toggleButtons. The element is info text taken from after ' info ', an empty string for an
     * info button with nothing to show yet, or a group tag 'N::showtag::' for a self group or
     * 'N::showtagM::' for a step group. Code that uses an index from one list in the other checks
     * first that the sizes agree.
     */
    public LinkedList stepTags, toggleButtons;
    /**
     * Name of the variable that checkAnswer binds to each test point, read from the 'varS' intent
     * extra in onCreate.
     */
    public String varName;
    /**
     * selfStudyDialog is the parameter-name dialog filled by setupParamDialog and paramDialog the
     * parameter-count dialog; acceptSelfS and acceptParam cancel them, so each must have been
     * shown before its button is pressed.
     */
    public AlertDialog selfStudyDialog, paramDialog, infoDialog;
    /**
     * Static, so the chosen mode outlives this activity instance; buildTable reads it to choose
     * between edit fields with check marks and printed answers.
     */
    public static boolean selfStudy;
    public final TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
    /**
     * Number of parameters. It starts from the 'paramNum' extra and acceptParam only replaces it
     * with a value from 1 to 10; setupParamDialog sizes MainActivity.paramTable to it.
     */
    public int paramCount;
    /**
     * Pixel width given to every self-study field, measured from the first result's answer in
     * buildTable; while it is 0 the fields keep their natural width.
     */
    public float fieldWidth = 0;
    /**
     * Group index to a LinkedList of the TableRows in that group, including hidden rows that were
     * never attached. Keys are created as the current size and put at once, so they run 0, 1, 2 in
     * creation order and the newest group sits at size() - 1. Both maps are replaced at the start
     * of buildTable.
     */
    public HashMap selfRowGroups = new HashMap(), stepRowGroups = new HashMap();
    public final Typeface serifTypeface = Typeface.create("serif", Typeface.BOLD);
    /**
     * Set once the heading row has been attached, so the heading appears above the first numbered
     * step only; buildTable resets it.
     */
    public boolean headerShown = false;
    /**
     * Unlike the group maps these are never cleared, so a group's hidden flag and the formatted
     * text survive every rebuild. A group finds its flag only by index, which relies on each
     * rebuild creating groups in the same order. tableCache maps the text given to
     * formatExpression to the finished SpannableString.
     */
    public final HashMap selfVisibility = new HashMap(), stepVisibility = new HashMap(), tableCache = new HashMap();
    /**
     * Walks the edit fields of the previous build in creation order; each new field takes the text
     * and grade tag of the next one, so typed answers carry over into the rebuilt table.
     */
    public Enumeration editEnumeration = null;
    /**
     * Static, so the fields outlive a recreated activity. buildTable swaps in a fresh stack, and
     * each self-study field made during the build is pushed in the same order in which the next
     * build reads them back.
     */
    public static Stack editStack = new Stack();
    /**
     * Orientation seen by the last onCreate; -1 means none yet, so the first onCreate in the
     * process always sets the locale.
     */
    public static int lastOrientation = -1;

    /**
     * Splits at the first ' info ', spaces included, into the text before and the text after. For
     * example 'a info b' gives {'a', 'b'}, and 'a' without the marker gives {null, 'a'}. Callers
     * test element 0 for null to learn whether a marker was present; any later ' info ' stays
     * inside element 1.
     */
    public static String[] splitInfo(String expr)
    {
        Pattern p = Pattern.compile(" info ");
        Matcher m = p.matcher(expr);
        String[] result = new String[]{null, null};

        int startIndex = 0;
        if (m.find()) {
            result[0]= expr.substring(0, m.start());
            startIndex = m.end();
        }
        result[1] = expr.substring(startIndex);

        return result;
    }

    /* Strips the parentheses around simple powers, such as x^(2) to x^2... */
    public static String formatPowers(String toParse)
    {
        String modified = "";
        // Matches '^(' followed by one or more letters, digits or underscores and then ')'.
        // Anything else inside, such as '^(2+1)' or nested parentheses, does not match and is
        // copied as written.
        Pattern p = Pattern.compile("\\^\\([\\d\\w]+\\)");
        Matcher m = p.matcher(toParse);
        int startIndex = 0;

        while (m.find()) {
            // Copies the text from the end of the previous match up to and including the '^'
            // (m.start() + 1), then the contents without the two parentheses. For 'x^(2)+y' the
            // match spans 1 to 5, so this appends 'x^' and then '2', and the tail '+y' added after
            // the loop gives 'x^2+y'.
            modified = new StringBuilder(new StringBuilder(modified).append(toParse.substring(startIndex, m.start() + 1)).toString())
                    .append(toParse.substring(m.start() + 2, m.end() - 1)).toString();
            startIndex = m.end();
        }

        // With no match modified is still empty and startIndex 0, so the whole input is returned
        // unchanged.
        return new StringBuilder(modified).append(toParse.substring(startIndex)).toString();
    }

    /**
     * Each list holds int arrays of {start, end} into ss, as filled by
     * MainActivity.formatExpression; entries of colorSpanIndices carry a third element that picks
     * the colour. Every span is exclusive at both ends, so text inserted at a boundary does not
     * take the style.
     */
    public static void applySpans(LinkedList superscripts, LinkedList doubleSuperscripts, LinkedList tripleSuperscripts, LinkedList subscripts, LinkedList colorSpanIndices, SpannableString ss)
    {
        for (Iterator it = superscripts.iterator(); it.hasNext();) {
            int[] arr = (int[]) it.next();

            ss.setSpan(new SuperscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.75f), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Two stacked SuperscriptSpans raise the text twice, one baseline shift each, and the size
        // drops to 0.7, below the 0.75 of a single level; the triple case below stacks three
        // shifts at 0.65.
        for (Iterator it = doubleSuperscripts.iterator(); it.hasNext();) {
            int[] arr = (int[]) it.next();

            ss.setSpan(new SuperscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new SuperscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.7f), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (Iterator it = tripleSuperscripts.iterator(); it.hasNext();) {
            int[] arr = (int[]) it.next();

            ss.setSpan(new SuperscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new SuperscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new SuperscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.65f), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Subscripts get the same 0.75 size as a single superscript but shift down.
        for (Iterator it = subscripts.iterator(); it.hasNext();) {
            int[] arr = (int[]) it.next();

            ss.setSpan(new SubscriptSpan(), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.75f), arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (Iterator it = colorSpanIndices.iterator(); it.hasNext();) {
            ForegroundColorSpan span = null;
            int[] arr = (int[]) it.next();

            // Indices 0 to 11 each map to a fixed colour; any other index reaches continue and
            // adds no span, so that text keeps the view's own colour.
            if (arr[2] == 0)
                span = new ForegroundColorSpan(Color.RED);
            else if (arr[2] == 1)
                span = new ForegroundColorSpan(Color.BLUE);
            else if (arr[2] == 2)
                span = new ForegroundColorSpan(Color.BLACK);
            else if (arr[2] == 3)
                span = new ForegroundColorSpan(0xFF64323C);
            else if (arr[2] == 4)
                span = new ForegroundColorSpan(0xFFE04820);
            else if (arr[2] == 5)
                span = new ForegroundColorSpan(0xFF8C1EDC);
            else if (arr[2] == 6)
                span = new ForegroundColorSpan(0xFF64A0A0);
            else if (arr[2] == 7)
                span = new ForegroundColorSpan(0xFF17332F);
            else if (arr[2] == 8)
                span = new ForegroundColorSpan(0xFFDB2694);
            else if (arr[2] == 9)
                span = new ForegroundColorSpan(0xFFDAA4CD);
            else if (arr[2] == 10)
                span = new ForegroundColorSpan(0xFFC0F9A7);
            else if (arr[2] == 11)
                span = new ForegroundColorSpan(0xFFC1EBB7);
            else
                continue;

            ss.setSpan(span, arr[0], arr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Grades the text in editText against the expression expectedAnswer. For each entry of the
     * evaluator's o array, that entry is stored under the variable name, and both strings are passed
     * to g. On a match the field and check mark are locked and the field is tagged 1. Otherwise
     * the field is tagged -1. An empty field is graded as "".
     */
    public static void checkAnswer(IntermediateActivity activity, AppCompatEditText editText, final AppCompatImageView checkMark, String expectedAnswer)
    {
        // Stays -1 unless every test point passes; the field ends up tagged 1 for a match or -1
        // for a miss, while fields never checked keep the tag 0 that the builders give them.
        int result = -1;
        Editable editable = editText.getText();
        // A field with no Editable is graded as the empty string.
        String userAnswer = (editable != null) ? editable.toString() : "";

        // Sixteen localised strings passed as one array to the NumericEvaluator constructor; only
        // their position tells them apart, so the order is part of the call.
        String[] labels = new String[]{activity.getResources().getString(R.string.ddLabel0),
                activity.getResources().getString(R.string.ddLabel1),
                activity.getResources().getString(R.string.ddLabel2),
                activity.getResources().getString(R.string.ddLabel3),
                activity.getResources().getString(R.string.ddLabel4),
                activity.getResources().getString(R.string.ddLabel5),
                activity.getResources().getString(R.string.ddLabel6),
                activity.getResources().getString(R.string.seriesFunction),
                activity.getResources().getString(R.string.seriesFirst),
                activity.getResources().getString(R.string.seriesSecond),
                activity.getResources().getString(R.string.seriesNth),
                activity.getResources().getString(R.string.Integral),
                activity.getResources().getString(R.string.outOfMemory),
                activity.getResources().getString(R.string.nullValue),
                activity.getResources().getString(R.string.seriesFailed),
                activity.getResources().getString(R.string.Pi)};

        NumericEvaluator evaluator = new NumericEvaluator(null, activity.getResources().getString(R.string.stepTitle), "", activity.varName, labels);
        String variable = activity.varName;
        String[] params = MainActivity.paramTable;

        /* Every parameter starts out as 2... */
        evaluator.bindings = new HashMap();
        // Without a parameter table only the variable and e are put into bindings.
        if (params != null) {
            for (String param : params) {
                evaluator.bindings.put(param, 2.0);
            }
        }
        // e is bound after the parameters, so it wins over a parameter with the same name until a
        // retry below sets every parameter to 1.
        evaluator.bindings.put("e", Math.E);

        boolean expressionsMatch = true;
        // The variable is rebound to each test point before both expressions are evaluated, so a
        // match means equal values at every point, not a symbolic identity. With no test points
        // the loop never runs and the answer counts as a match.
        for (double val : evaluator.testPoints) {
            evaluator.bindings.put(variable, val);
            try {
                Double expected;
                try {
                    // The result is cast to Double; a result of any other type throws
                    // ClassCastException, which the outer catch turns into a mismatch for this
                    // point while the loop moves on.
                    expected = (Double) evaluator.evaluate(expectedAnswer);
                }
                catch (ExpressionException e) {
                    /* Retry with every parameter set to 1... */
                    if (params != null) {
                        // The parameters are not set back to 2 afterwards, so every later
                        // evaluation in this call, the user's answer and the remaining test points
                        // included, runs with them at 1.
                        for (String param : params) {
                            evaluator.bindings.put(param, 1.0);
                        }

                        try {
                            expected = (Double) evaluator.evaluate(expectedAnswer);
                        }
                        catch (ExpressionException e2) {
                            expected = Double.NaN;
                        }
                    }
                    else {
                        expected = Double.NaN;
                    }
                }

                Double actual;
                try {
                    actual = (Double) evaluator.evaluate(userAnswer);
                }
                catch (ExpressionException e) {
                    // NaN stands for an answer that cannot be evaluated. With a parameter table it
                    // gets one more try with every parameter at 1, and like the retry above that
                    // setting stays for the rest of the call.
                    actual = Double.NaN;
                    if (params != null) {
                        for (String param : params) {
                            evaluator.bindings.put(param, 1.0);
                        }

                        try {
                            actual = (Double) evaluator.evaluate(userAnswer);
                        }
                        catch (ExpressionException ignored) {
                        }
                    }
                }

                // A null from either evaluation ends the check at once as a mismatch, before the
                // NaN rules below are applied.
                if ((expected == null) || (actual == null)) {
                    expressionsMatch = false;
                    break;
                }

                // A numeric difference above 1e-9 of the expected value (at least 1e-9) marks a
                // mismatch but the loop goes on. NaN on exactly one side marks a mismatch and leaves
                // at once. NaN on both sides does not count against the answer for that value.
                if ((!Double.isNaN(expected)) && (!Double.isNaN(actual)) && (Math.abs(expected - actual) > 1e-9 * Math.max(1, Math.abs(expected)))) {
                    // For example, an expected value of 1000 allows a difference up to 1e-6, so
                    // 1000.0000005 passes, while an expected 0.5 uses the floor of 1e-9.
                    expressionsMatch = false;
                }
                else if (((Double.isNaN(expected)) && (!Double.isNaN(actual))) || ((Double.isNaN(actual)) && (!Double.isNaN(expected)))) {
                    expressionsMatch = false;
                    break;
                }
            }
            catch(Exception e)
            {
                // Any other exception marks the answer wrong for this point, and the loop carries
                // on with the next test point.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);

                e.printStackTrace(pw);
                expressionsMatch = false;
            }
        }

        // On a match both views are disabled, so a correct answer can no longer be edited or
        // checked again; buildTable restores this locked state from the tag on every rebuild.
        if (expressionsMatch) {
            checkMark.setBackgroundResource(R.drawable.ic_check_box);
            checkMark.setEnabled(false);
            editText.setEnabled(false);
            result = 1;
        }
        else
            checkMark.setBackgroundResource(R.drawable.ic_incorrect);

        // This tag is what buildTable reads from old fields through editEnumeration to choose the
        // check mark drawable and to lock the copied field.
        editText.setTag(result);
    }

    /**
     * Toggles a group by its stepTags index. It reads the group key from the tag, stores the
     * group's current visibility as the hidden flag (visible rows store true, hidden ones false)
     * and rebuilds the content, so the rebuilt rows come out flipped. Entries without a group tag
     * do nothing, and any failure while parsing the key or rebuilding is swallowed.
     */
    public final void onToggleRows(int index)
    {
        // The index addresses both parallel lists, so nothing happens if their sizes have drifted
        // apart.
        if (stepTags.size() == toggleButtons.size()) {
            // '::showtagM::' does not contain '::showtag::' because of the M, so this test picks
            // out self groups only and step groups fall to the next branch. For the tag
            // '3::showtag::' the split yields '3'.
            if (((String[]) stepTags.get(index))[0].contains("::showtag::")) {
                String tag = ((String[]) stepTags.get(index))[0].split("::showtag::")[0];

                try {
                    int key = Integer.parseInt(tag);

                    LinkedList group = (LinkedList) selfRowGroups.get(key);
                    if (group != null) {
                        for (Iterator<TableRow> it = (group).iterator(); it.hasNext();) {
                            TableRow view = it.next();

                            // A group with no rows leaves its flag unchanged; buildTable disables
                            // such toggles anyway. Rows in this class are hidden with INVISIBLE
                            // and never GONE, so only those two states are tested.
                            if (view.getVisibility() == View.VISIBLE)
                                selfVisibility.put(key, true);
                            else if (view.getVisibility() == View.INVISIBLE) {
                                selfVisibility.put(key, false);
                            }
                        }
                    }

                    // A fresh layout replaces the old one, so both buttons must be wired again
                    // before buildTable fills the new scroll_layout.
                    setContentView(R.layout.activity_equation_two);
                    AppCompatButton button = (AppCompatButton) findViewById(R.id.homeButton);
                    if (button != null)
                        button.setOnClickListener(this);

                    button = (AppCompatButton) findViewById(R.id.scrollUpButton);
                    if (button != null)
                        button.setOnClickListener(this);

                    buildTable();
                }
                catch (Exception ignored) {
                }
            }
            else if (((String[]) stepTags.get(index))[0].contains("::showtagM::")) {
                // Same steps for step groups opened in addRows, using stepRowGroups and
                // stepVisibility instead of the self-group maps.
                String tag = ((String[]) stepTags.get(index))[0].split("::showtagM::")[0];

                try {
                    int key = Integer.parseInt(tag);

                    LinkedList group = (LinkedList) stepRowGroups.get(key);
                    if (group != null) {
                        for (Iterator<TableRow> it = (group).iterator(); it.hasNext();) {
                            TableRow view = it.next();

                            if (view.getVisibility() == View.VISIBLE)
                                stepVisibility.put(key, true);
                            else if (view.getVisibility() == View.INVISIBLE) {
                                stepVisibility.put(key, false);
                            }
                        }
                    }

                    setContentView(R.layout.activity_equation_two);
                    AppCompatButton button = (AppCompatButton) findViewById(R.id.homeButton);
                    if (button != null)
                        button.setOnClickListener(this);

                    button = (AppCompatButton) findViewById(R.id.scrollUpButton);
                    if (button != null)
                        button.setOnClickListener(this);

                    buildTable();
                }
                catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Prepares one term for display: it strips outer parentheses that wrap the whole term,
     * replaces 'pi' with the Pi string, moves any text after ' info ' into tags[0], removes the
     * parentheses of simple exponents and finally passes the text through
     * ExpressionParser.shortenDecimals. tags needs room for one element and is left untouched when
     * there is no info text.
     */
    public final String parseExpression(String expr, String[] tags)
    {
        String str;
        /* Drop the outer parentheses when they enclose the whole expression... */
        if ((expr.startsWith("(")) && (expr.endsWith(")"))) {
            char[] chars = expr.toCharArray();
            int parenPos = 1;
            int parenCheck = 0;

            // Scans the characters between the outer pair while tracking depth. A negative depth
            // means the first '(' closes before the end: in '(x)+(y)' the ')' at index 2 ends the
            // scan and the parentheses stay. For '((x)+1)' the depth ends at 0 and the pair is
            // removed.
            while (parenPos < chars.length - 1) {
                if (chars[parenPos] == '(') {
                    parenCheck++;
                }
                else if (chars[parenPos] == ')') {
                    parenCheck--;
                }

                if (parenCheck < 0) {
                    break;
                }

                parenPos++;
            }

            // A term of just '()' skips the loop with depth 0 and becomes an empty string.
            if (parenCheck == 0) {
                String inner = expr.substring(1, expr.length() - 1).replace("pi", getString(R.string.Pi));
                String[] arr = splitInfo(inner);

                // The info text is taken from the inner part only, and just the part before the
                // marker is formatted.
                if (arr[0] != null) {
                    str = formatPowers(arr[0]);
                    tags[0] = arr[1];
                }
                else {
                    str = formatPowers(inner);
                }

                return ExpressionParser.shortenDecimals(str);
            }
        }

        // Reached when the term is not wrapped, or when its outer parentheses do not belong to
        // each other.
        expr = expr.replace("pi", getString(R.string.Pi));
        String[] arr = splitInfo(expr);

        if (arr[0] != null) {
            str = formatPowers(arr[0]);
            tags[0] = arr[1];
        }
        else {
            str = formatPowers(expr);
        }

        return ExpressionParser.shortenDecimals(str);
    }

    /**
     * Shows the stepTags entry at index as formatted text in the dialog's stepView, with the text
     * background colour over its full length, and wires the dialog's stepsA button to onClick,
     * which cancels infoDialog. The entry is parsed with a scratch array, so any ' info ' text
     * inside it is dropped from the display.
     */
    public final void showStepHint(int index, AlertDialog dialog)
    {
        LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;

        superscripts = new LinkedList();
        doubleSuperscripts = new LinkedList();
        tripleSuperscripts = new LinkedList();
        subscripts = new LinkedList();
        colorSpanIndices = new LinkedList();

        String expr = parseExpression(((String[]) (stepTags.get(index))) [0], new String[1]);

        expr = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
        SpannableString stepSS = new SpannableString(expr);
        applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, stepSS);

        stepSS.setSpan(new BackgroundColorSpan(Color.parseColor(getResources().getString(R.string.text_background))), 0, stepSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AppCompatTextView ctv = (AppCompatTextView) dialog.findViewById(R.id.stepView);
        if (ctv != null)
            ctv.setText(stepSS);

        Button chkBtn = (Button) dialog.findViewById(R.id.stepsA);
        if (chkBtn != null)
            chkBtn.setOnClickListener(this);
    }

    /**
     * Returns the pixel width needed for text or for the integral string, whichever is wider, at
     * paint size 35 scaled by the display's font scale. The final self-study field uses that same
     * integral string as its hint, so the width always fits the hint. For example, a measured 100
     * with a scaledDensity of 2 gives 200 before API 34.
     */
    public final float measureTextWidth(String text, Typeface serifTypeface)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(serifTypeface);
        textPaint.setTextSize(35);

        float expressionWidth, integralWidth;
        // Before API 34 the raw width is multiplied by scaledDensity; from API 34 on the same
        // value goes through applyDimension as sp, which applies the platform's current font
        // scaling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            expressionWidth = textPaint.measureText(text) * getResources().getDisplayMetrics().scaledDensity;
            integralWidth = textPaint.measureText(getResources().getString(R.string.integral)) * getResources().getDisplayMetrics().scaledDensity;
        }
        else {
            expressionWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textPaint.measureText(text), getResources().getDisplayMetrics());
            integralWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textPaint.measureText(getResources().getString(R.string.integral)), getResources().getDisplayMetrics());
        }

        return Math.max(expressionWidth, integralWidth);
    }

    /**
     * Dispatches by view id: stepsA closes the info dialog, homeButton shows the steps,
     * scrollUpButton starts self-study, paramSelfStudy confirms the parameter names and
     * paramAccept the parameter count. Any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stepsA) {
            acceptInfo(view);
        } else if (view.getId() == R.id.homeButton) {
            acceptSteps(view);
        } else if (view.getId() == R.id.scrollUpButton) {
            acceptSelfStudy(view);
        } else if (view.getId() == R.id.paramSelfStudy) {
            acceptSelfS(view);
        } else if (view.getId() == R.id.paramAccept) {
            acceptParam(view);
        }
    }

    public void acceptInfo(View v)
    {
        if (infoDialog != null) {
            infoDialog.cancel();
        }
    }

    /**
     * Reads the parameter count typed into paramDialog. An empty entry or a count outside 1 to 10
     * shows a toast and changes nothing, so 10 is accepted while 0 and 11 are refused; a valid
     * count is stored and opens the parameter-name dialog. Text that is not an integer throws from
     * parseInt and its message is shown instead. paramDialog is cancelled in every case, so a
     * refused entry means starting over from acceptSelfStudy.
     */
    public void acceptParam(View v) {
        try {
            EditText et = (EditText) paramDialog.findViewById(R.id.functionEdit);
            if (et != null) {
                String val = (et.getText()).toString();

                if (!val.equals("")) {
                    int count = Integer.parseInt(val);
                    if ((count <= 0) || (count >= 11)) {
                        Toast toast = Toast.makeText(IntermediateActivity.this, getResources().getString(R.string.integer_only), Toast.LENGTH_LONG);

                        toast.show();
                    } else {
                        paramCount = count;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(R.layout.diff_eq_dial);

                        selfStudyDialog = builder.show();
                        setupParamDialog(selfStudyDialog);
                        // Clearing these flags lets the dialog window take focus and lets the soft
                        // keyboard appear for the edit fields that setupParamDialog added at run
                        // time.
                        Objects.requireNonNull(selfStudyDialog.getWindow()).clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
                    }
                } else {
                    Toast toast = Toast.makeText(IntermediateActivity.this, getResources().getString(R.string.paramsEmpty), Toast.LENGTH_LONG);

                    toast.show();
                }
            }
        }
        catch (Exception e) {
            Toast toast = Toast.makeText(IntermediateActivity.this, e.getMessage(), Toast.LENGTH_LONG);

            toast.show();
        }

        paramDialog.cancel();
    }

    /**
     * Decides what self-study needs first. With no parameters and an unchanged parser, or with a
     * parameter count whose names are already in paramTable, it switches straight to self-study.
     * With no parameters but a changed parser it asks for the count (param_sel, answered through
     * acceptParam); with a count but no names yet it asks for the names (diff_eq_dial, answered
     * through acceptSelfS). Any failure on the way shows the generic error toast.
     */
    public void acceptSelfStudy(View v)
    {
        try {
            if ((paramCount == 0) || (MainActivity.paramTable != null)) {
                if ((paramCount != 0) || (!MainActivity.parser.changed)) {
                    selfStudy = true;
    
                    setContentView(R.layout.activity_equation_two);
                    AppCompatButton button = (AppCompatButton) findViewById(R.id.homeButton);
                    if (button != null)
                        button.setOnClickListener(this);

                    button = (AppCompatButton) findViewById(R.id.scrollUpButton);
                    if (button != null)
                        button.setOnClickListener(this);

                    buildTable();
    
                    // Clearing the window flags and asking for a visible soft keyboard let the
                    // user start typing into the new fields at once.
                    Objects.requireNonNull(getWindow()).clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(R.layout.param_sel);

                    paramDialog = builder.show();

                    EditText countField = (EditText) paramDialog.findViewById(R.id.functionEdit);
                    countField.setHintTextColor(MainActivity.hintColor);

                    Button chkBtn = (Button) paramDialog.findViewById(R.id.paramAccept);
                    if (chkBtn != null)
                        chkBtn.setOnClickListener(this);
                }
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(R.layout.diff_eq_dial);

                selfStudyDialog = builder.show();
                setupParamDialog(selfStudyDialog);
                Objects.requireNonNull(selfStudyDialog.getWindow()).clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
            }
        }
        catch(Exception e)
        {
            Toast toast = Toast.makeText(IntermediateActivity.this, getResources().getText(R.string.generic_alg_error), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Runs from the paramSelfStudy button wired by setupParamDialog once the names are typed. It
     * enters self-study the same way acceptSelfStudy does and then cancels selfStudyDialog, which
     * is assigned before setupParamDialog runs, so it is set whenever this button exists.
     */
    public void acceptSelfS(View v)
    {
        selfStudy = true;

        setContentView(R.layout.activity_equation_two);
        AppCompatButton button = (AppCompatButton) findViewById(R.id.homeButton);
        if (button != null)
            button.setOnClickListener(this);

        button = (AppCompatButton) findViewById(R.id.scrollUpButton);
        if (button != null)
            button.setOnClickListener(this);

        buildTable();

        Objects.requireNonNull(getWindow()).clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        selfStudyDialog.cancel();
    }

    /**
     * Leaves self-study and rebuilds with printed answers. Steps mode makes no edit fields, and
     * buildTable starts a new editStack, so typed answers are gone when self-study is entered
     * again; group hidden flags are kept.
     */
    public void acceptSteps(View v)
    {
        selfStudy = false;
        setContentView(R.layout.activity_equation_two);

        AppCompatButton button = (AppCompatButton) findViewById(R.id.homeButton);
        if (button != null)
            button.setOnClickListener(this);

        button = (AppCompatButton) findViewById(R.id.scrollUpButton);
        if (button != null)
            button.setOnClickListener(this);
        
        buildTable();
    }

    /**
     * Adds the sub-terms stored in aliasTable under keyValue to layout. The stored text is a
     * "##"-separated list of "term::answer" items. stepIndex > -1 numbers the rows, and a rowStart of
     * 100 renders them unnumbered in black. inSelfGroup == 1 or inStepGroup == 1 puts the rows into the
     * newest self group or step group. The method returns false when there is no entry, and
     * otherwise returns true once any term added rows from parser.cache.
     */
    public final boolean addRows(LinearLayoutCompat layout, TreeMap aliasTable, Integer keyValue, int stepIndex, int step, int rowStart, Integer inSelfGroup, Integer inStepGroup)
    {
        // A key with no alias entry returns false before any row or stepTags entry is made.
        String expression = (String) aliasTable.get(keyValue);
        if (expression == null) {
            return false;
        }

        // k counts the well-formed items seen so far and c the items actually drawn, which numbers
        // them; skipped turns 1 once any malformed item has been met and never goes higher.
        int k = 0, c = 0, skipped = 0;
        boolean result = false;

        // Stored text writes powers as 'pow'; it becomes '^' before splitting so the parts match
        // the display form. For example 'a::b##c::d' gives the items 'a::b' and 'c::d'.
        String[] prevTokens = (expression.replace("pow", "^")).split("##");
        for (String token:prevTokens) {
            String[] tokens = token.split("::");

            // An item without exactly one '::' is passed over with no row, and k and c do not
            // advance.
            if (tokens.length != 2) {
                skipped = 1;
                continue;
            }

            boolean fnd = false;
            boolean showAnswer = true;
            String[] arr = splitInfo(tokens[0]);

            /* Look back through the earlier terms for one that matches this term... */
            for (int i = k + skipped - 1; i >= 0; i--) {
                // The scan starts at index k + skipped - 1 of prevTokens and walks back to 0. For
                // the third well-formed item with nothing malformed before it, k is 2 and the scan
                // starts at 1. For the first item the loop does not run, so neither a repeat nor
                // the 'null' marker is recognised there.
                String[] vals = prevTokens[i].split("::");

                String[] arr2 = splitInfo(vals[0]);

                // The branches compare the parts before ' info ' whenever a side has one and the
                // whole text otherwise, so 'a info b' counts as a repeat of 'a'. A repeat is
                // dropped entirely. A 'null' term met against a differing earlier item gets
                // neither a label row nor an answer row, though its cache and alias rows are still
                // built.
                if ((arr[0] == null) && (arr2[0] == null)) {
                    if (tokens[0].equals(vals[0])) {
                        fnd = true;
                        break;
                    }

                    if (tokens[0].equals("null")) {
                        showAnswer = false;
                        break;
                    }
                }
                else if ((arr2[0] != null) && (arr[0] == null)) {
                    if (tokens[0].equals(arr2[0])) {
                        fnd = true;
                        break;
                    }

                    if (tokens[0].equals("null")) {
                        showAnswer = false;
                        break;
                    }
                }
                else if (arr2[0] == null) {
                    if (arr[0].equals(vals[0])) {
                        fnd = true;
                        break;
                    }

                    if (arr[0].equals("null")) {
                        showAnswer = false;
                        break;
                    }
                }
                else {
                    if (arr[0].equals(arr2[0])) {
                        fnd = true;
                        break;
                    }

                    if (arr[0].equals("nil")) {
                        showAnswer = false;
                        break;
                    }
                }
            }

            // k moves on before the cache lookup below, which reads index k - skipped.
            k++;

            if (!fnd) {
                TableRow row = new TableRow(this);
                row.setPadding(rowStart + 100, 0, 0, 20);
                row.setLayoutParams(tableParams);

                AppCompatTextView labelView = new AppCompatTextView(this, null);
                labelView.setTag(0);
                String[] arrC = new String[1];

                // rowStart 100 is what buildTable passes for a term already worked out in an
                // earlier cache; these rows are unnumbered and drawn in black.
                if (rowStart == 100) {
                    LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;

                    superscripts = new LinkedList();
                    doubleSuperscripts = new LinkedList();
                    tripleSuperscripts = new LinkedList();
                    subscripts = new LinkedList();
                    colorSpanIndices = new LinkedList();

                    String expr = parseExpression(tokens[0], arrC);

                    expr = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                    SpannableString stepSS = new SpannableString(expr);
                    applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, stepSS);
                    labelView.setText(stepSS);
                }
                else {
                    String expr = parseExpression(tokens[0], arrC);

                    if (stepIndex > -1) {
                        // For example, stepIndex 1 and step 1 number the first two rendered terms 2.0
                        // and 2.1 after the AlgStep text.
                        expr = getString(R.string.AlgStep) + (stepIndex + step) + "." + c + ": " + expr;
                        labelView.setTag(1);
                    }

                    LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;

                    superscripts = new LinkedList();
                    doubleSuperscripts = new LinkedList();
                    tripleSuperscripts = new LinkedList();
                    subscripts = new LinkedList();
                    colorSpanIndices = new LinkedList();

                    expr = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                    
                    SpannableString stepSS = new SpannableString(expr);
                    applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, stepSS);
                    labelView.setText(stepSS);
                }

                labelView.setTextSize(25);
                labelView.setPadding(15, 15, 0, 0);

                labelView.setTypeface(serifTypeface);

                int bColor = Color.BLACK;
                if (rowStart != 100)
                    bColor = Color.parseColor(getResources().getString(R.string.text_color));

                labelView.setTextColor(bColor);

                // Stays -1 unless an info button is made for this row; the later fade and tag
                // updates check it before indexing stepTags.
                int detailIndex = -1;
                if (showAnswer) {
                    // A group counts as hidden only for the kind of group this row belongs to. The
                    // newest group is at size() - 1, and with no group at all that lookup asks for
                    // key -1, finds nothing and counts as shown.
                    boolean selfGroupHidden = ((boolean) ((selfVisibility.get(selfRowGroups.size() - 1) == null)? false:selfVisibility.get(selfRowGroups.size() - 1))) && (inSelfGroup == 1);
                    boolean stepGroupHidden = ((boolean) ((stepVisibility.get(stepRowGroups.size() - 1) == null)? false:stepVisibility.get(stepRowGroups.size() - 1))) && (inStepGroup == 1);

                    if ((!selfGroupHidden) && (!stepGroupHidden)) {
                        AppCompatImageView details = new AppCompatImageView(this, null);
                        details.setImageResource(R.drawable.ic_info);
                        details.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));

                        // The row's info text, or an empty string when it has none; an empty entry
                        // may be filled, or its button faded, once the alias lookup below has run.
                        if (arrC[0] != null)
                            stepTags.add(arrC);
                        else
                            stepTags.add(new String[]{""});

                        detailIndex = stepTags.size() - 1;
                        details.setOnClickListener(new ActionClickListener(IntermediateActivity.this, detailIndex, 4));

                        // With detailIndex 0 the id is 1000; the label points to it through
                        // setLabelFor.
                        details.setId(999 + detailIndex + 1);
                        labelView.setLabelFor(999 + detailIndex + 1);

                        toggleButtons.add(details);
                        row.addView(details);
                    }

                    boolean opensGroup = ((int) labelView.getTag() == 1) && (inSelfGroup == 0) && (inStepGroup == 0);
                    if (opensGroup) {
                        // The next free key, registered only after this row is built. This row
                        // therefore stays outside the group, while its cache rows and alias rows,
                        // built with inStepGroup raised to 1, join it.
                        int groupKey = stepRowGroups.size();
                        AppCompatImageView details = new AppCompatImageView(this, null);
                        boolean groupHidden = (boolean) ((stepVisibility.get(groupKey) == null)? false:stepVisibility.get(groupKey));

                        String description;
                        if (groupHidden) {
                            details.setImageResource(R.drawable.ic_close);
                            description = getResources().getString(R.string.alg_step) + groupKey;
                        }
                        else {
                            details.setImageResource(R.drawable.ic_plus);
                            description = getResources().getString(R.string.informal_integration) + groupKey;
                        }

                        details.setContentDescription(description);
                        details.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));
                        if ((!selfGroupHidden) && (!stepGroupHidden)) {
                            details.setPadding(80, 0, 0, 0);
                        }

                        toggleButtons.add(details);
                        stepTags.add(new String[]{groupKey + "::showtagM::"});

                        int toggleIndex = stepTags.size() - 1;

                        details.setOnClickListener(new ActionClickListener(IntermediateActivity.this, toggleIndex, 5));

                        row.addView(details);
                        labelView.setPadding(15, 15, 5, 0);

                        stepRowGroups.put(groupKey, new LinkedList());
                    } else {
                        // Without a new group, the tag is reset so the cache and alias rows below
                        // follow inStepGroup alone.
                        labelView.setTag(0);
                    }

                    row.addView(labelView);

                    // A row in a group is recorded there even when hidden, but only visible rows
                    // are attached below, which is how a collapsed group disappears. Self groups
                    // take precedence over step groups.
                    if (inSelfGroup == 1) {
                        boolean isHidden = (boolean) ((selfVisibility.get(selfRowGroups.size() - 1) == null)? false:selfVisibility.get(selfRowGroups.size() - 1));
                        row.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                        LinkedList group = (LinkedList) selfRowGroups.get(selfRowGroups.size() - 1);
                        if (group != null) {
                            group.add(row);
                            selfRowGroups.put(selfRowGroups.size() - 1, group);
                        }
                    }
                    else if (inStepGroup == 1) {
                        boolean isHidden = (boolean) ((stepVisibility.get(stepRowGroups.size() - 1) == null)? false:stepVisibility.get(stepRowGroups.size() - 1));
                        row.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                        LinkedList group = (LinkedList) stepRowGroups.get(stepRowGroups.size() - 1);
                        if (group != null) {
                            group.add(row);
                            stepRowGroups.put(stepRowGroups.size() - 1, group);
                        }
                    }

                    if (row.getVisibility() == View.VISIBLE) {
                        layout.addView(row);
                    }
                }

                // row2 holds the answer. It is built now, so its edit field takes the next
                // restored field before any cache row does, but it is attached only after the
                // cache and alias rows, so it appears beneath them.
                TableRow row2 = new TableRow(this);
                row2.setPadding(rowStart + 100, 0, 0, 20);
                row2.setLayoutParams(tableParams);

                if (showAnswer) {
                    if (selfStudy) {
                        AppCompatEditText editText = null;
                        // Takes the field from the same position in the previous build, if any.
                        // This happens whether the row is visible or not, which keeps the order of
                        // fields the same across toggles.
                        if (editEnumeration.hasMoreElements())
                            editText = (AppCompatEditText) editEnumeration.nextElement();

                        AppCompatImageView checkMark = new AppCompatImageView(this, null);
                        checkMark.setBackgroundResource(R.drawable.ic_checkmark);
                        if (editText != null) {
                            // Tag 1 marks an answer graded correct and -1 one graded wrong by
                            // checkAnswer; tag 0, or no earlier field, leaves the plain check
                            // mark.
                            if (((int) editText.getTag()) == 1) {
                                checkMark.setBackgroundResource(R.drawable.ic_check_box);
                                checkMark.setEnabled(false);
                            }
                            else if (((int) editText.getTag()) == -1) {
                                checkMark.setBackgroundResource(R.drawable.ic_incorrect);
                            }
                        }

                        AppCompatEditText editField = new AppCompatEditText(this, null);
                        editField.setTextSize(35);
                        editField.setTypeface(serifTypeface);
                        editField.setTextColor(Color.RED);
                        editField.setBackgroundColor(Color.WHITE);
                        editField.setTag(0);
                        editField.requestFocus();

                        // The description and hint use the label text before its first colon,
                        // which for a numbered row is the step prefix.
                        String[] label = labelView.getText().toString().split(":");

                        checkMark.setContentDescription(getResources().getString(R.string.transcribe) + " " + label[0]);

                        editField.setHint(getResources().getString(R.string.solution) + " " + label[0]);
                        editField.setHintTextColor(MainActivity.hintColor);

                        if (editText != null) {
                            editField.setText(editText.getText());
                            editField.setTag(editText.getTag());

                            if (((int) editText.getTag()) == 1) {
                                editField.setEnabled(false);
                            }
                        }

                        // The check mark's listener receives the field, the mark itself and this
                        // item's answer text, already in '^' form.
                        checkMark.setOnClickListener(new AttributeClickListener(IntermediateActivity.this, editField, checkMark, tokens[1], 3));

                        if (fieldWidth > 0) {
                            editField.setWidth((int) fieldWidth);
                        }

                        editStack.add(editField);

                        row2.addView(checkMark);
                        row2.addView(editField);
                    }
                    else {
                        AppCompatTextView AnswerView = new AppCompatTextView(this, null);

                        LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                        superscripts = new LinkedList();
                        doubleSuperscripts = new LinkedList();
                        tripleSuperscripts = new LinkedList();
                        subscripts = new LinkedList();
                        colorSpanIndices = new LinkedList();

                        // The answer goes through simplifyParens instead of parseExpression, so
                        // 'pi' and ' info ' text are not handled here.
                        String expr1 = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, getString(R.string.AlgAns) + ExpressionParser.simplifyParens(tokens[1]), 0, false, 0, getResources().getString(R.string.Integral), false);
                        SpannableString exprSS = new SpannableString(expr1);
                        applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, exprSS);
                        AnswerView.setText(exprSS);

                        AnswerView.setTextSize(25);
                        AnswerView.setTypeface(serifTypeface);
                        AnswerView.setTextColor(Color.RED);

                        row2.addView(AnswerView);
                    }
                }

                TreeMap cache = MainActivity.parser.cache;
                // k was already raised, so for the first well-formed item with nothing malformed
                // before it cacheIndex is 1; one malformed item earlier lowers it by one.
                int cacheIndex = k - skipped;
                // When the answer is shown, the label tag is 1 only if this row opened a step
                // group, since it was reset to 0 otherwise, so the cache rows join the group just
                // opened or the caller's group.
                int cacheInStepGroup = Math.max(((int) labelView.getTag()), inStepGroup);
                LinkedList cacheList = (LinkedList) cache.get(keyValue);
                boolean cacheRowsShown = false;
                String cacheToken;

                // The list is read only if the key has one, the index is in range and the entry
                // there is not null; cacheToken is assigned inside the condition.
                if ((cacheList != null) && (cacheIndex < cacheList.size()) && ((cacheToken = (String) cacheList.get(cacheIndex)) != null)) {
                    String[] cacheTokens = (cacheToken.replace("pow", "^")).split("##");

                    for (String token2:cacheTokens) {
                        String[] tokens2 = token2.split("::");

                        if (tokens2.length != 2) {
                            continue;
                        }

                        String ansRef = tokens2[1];

                        // Items whose answer parses as zero are skipped, so '0' and '0.0' give no
                        // rows; an answer that is not a number throws NumberFormatException, which
                        // is ignored, and the item is kept.
                        try {
                            double val = Double.parseDouble(ansRef);
                            if (val == 0) {
                                continue;
                            }
                        }
                        catch(Exception ignored)
                        {
                        }

                        // Cache rows are indented 150 past rowStart, deeper than the term's own
                        // rows at 100.
                        TableRow row3 = new TableRow(this);
                        row3.setPadding(rowStart + 150, 0, 0, 20);
                        row3.setLayoutParams(tableParams);

                        boolean selfGroupHidden = ((boolean) ((selfVisibility.get(selfRowGroups.size() - 1) == null)? false:selfVisibility.get(selfRowGroups.size() - 1))) && (inSelfGroup == 1);
                        // In a hidden group no text view or info button is made, so stepTags and
                        // toggleButtons only gain entries for visible rows; the empty row is still
                        // recorded in its group below.
                        boolean stepGroupHidden = ((boolean) ((stepVisibility.get(stepRowGroups.size() - 1) == null)?false:stepVisibility.get(stepRowGroups.size() - 1))) && (cacheInStepGroup == 1);
                        AppCompatTextView exprView = null;

                        if ((!selfGroupHidden) && (!stepGroupHidden)) {
                            exprView = new AppCompatTextView(this, null);

                            String[] arr3 = new String[1];
                            String expr2 = parseExpression(tokens2[0], arr3);

                            // Formatted text is cached under its plain text, so identical items
                            // share one SpannableString across rows and rebuilds.
                            SpannableString exprSS2 = (SpannableString) tableCache.get(expr2);
                            if (exprSS2 != null) {
                                exprView.setText(exprSS2);
                            }
                            else {
                                LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                                superscripts = new LinkedList();
                                doubleSuperscripts = new LinkedList();
                                tripleSuperscripts = new LinkedList();
                                subscripts = new LinkedList();
                                colorSpanIndices = new LinkedList();
                                
                                String expr1 = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr2, 0, false, 0, getResources().getString(R.string.Integral), false);
                                exprSS2 = new SpannableString(expr1);
                                applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, exprSS2);
                                tableCache.put(expr2, exprSS2);
                                exprView.setText(exprSS2);
                            }

                            exprView.setTextSize(25);
                            exprView.setPadding(15, 15, 5, 0);

                            exprView.setTypeface(serifTypeface);
                            exprView.setTextColor(Color.BLACK);

                            // A cache item carrying ' info ' text gets an info button, and its
                            // stepTags entry holds that text.
                            if (arr3[0] != null) {
                                AppCompatImageView details = new AppCompatImageView(this, null);
                                details.setImageResource(R.drawable.ic_info);
                                details.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));
                                stepTags.add(arr3);
                                toggleButtons.add(details);

                                // tagCount is the size after the add, so the tag's index is tagCount - 1
                                // and the id is 999 + tagCount, the same 1000-plus-index scheme as
                                // above.
                                int tagCount = stepTags.size();
                                details.setOnClickListener(new ActionClickListener(IntermediateActivity.this, tagCount - 1, 6));

                                details.setId(999 + tagCount);
                                exprView.setLabelFor(999 + tagCount);

                                row3.addView(details);
                            }

                            row3.addView(exprView);
                        }

                        if (inSelfGroup == 1) {
                            boolean isHidden = (boolean) ((selfVisibility.get(selfRowGroups.size() - 1) == null)? false:selfVisibility.get(selfRowGroups.size() - 1));
                            row3.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                            LinkedList group = (LinkedList) selfRowGroups.get(selfRowGroups.size() - 1);
                            if (group != null) {
                                group.add(row3);
                                selfRowGroups.put(selfRowGroups.size() - 1, group);
                            }
                        }
                        else if (cacheInStepGroup == 1) {
                            boolean isHidden = (boolean) ((stepVisibility.get(stepRowGroups.size() - 1) == null)? false:stepVisibility.get(stepRowGroups.size() - 1));
                            row3.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                            LinkedList group = (LinkedList) stepRowGroups.get(stepRowGroups.size() - 1);
                            if (group != null) {
                                group.add(row3);
                                stepRowGroups.put(stepRowGroups.size() - 1, group);
                            }
                        }

                        if (row3.getVisibility() == View.VISIBLE) {
                            layout.addView(row3);
                        }

                        TableRow row4 = new TableRow(this);
                        row4.setPadding(rowStart + 150, 0, 0, 20);
                        row4.setLayoutParams(tableParams);

                        // As with row2, a restored field is taken here whatever the visibility, so
                        // the fields stay in the same order as in editStack.
                        if (selfStudy) {
                            AppCompatEditText editText = null;
                            if (editEnumeration.hasMoreElements())
                                editText = (AppCompatEditText) editEnumeration.nextElement();

                            AppCompatImageView checkMark = new AppCompatImageView(this, null);
                            checkMark.setBackgroundResource(R.drawable.ic_checkmark);
                            if (editText != null) {
                                if (((int) editText.getTag()) == 1) {
                                    checkMark.setBackgroundResource(R.drawable.ic_check_box);
                                    checkMark.setEnabled(false);
                                }
                                else if (((int) editText.getTag()) == -1) {
                                    checkMark.setBackgroundResource(R.drawable.ic_incorrect);
                                }
                            }

                            AppCompatEditText editField = new AppCompatEditText(this, null);
                            editField.setTextSize(35);
                            editField.setTypeface(serifTypeface);
                            editField.setTextColor(Color.RED);
                            editField.setBackgroundColor(Color.WHITE);
                            editField.requestFocus();
                            editField.setTag(0);

                            // exprView is null when the group is hidden, and the field then gets
                            // neither hint nor description.
                            if (exprView != null) {
                                String[] label = exprView.getText().toString().split(":");

                                checkMark.setContentDescription(getResources().getString(R.string.transcribe) + " " + label[0]);

                                editField.setHint(getResources().getString(R.string.solution) + " " + label[0]);
                                editField.setHintTextColor(MainActivity.hintColor);
                            }

                            if (editText != null) {
                                editField.setText(editText.getText());
                                editField.setTag(editText.getTag());

                                if (((int) editText.getTag()) == 1) {
                                    editField.setEnabled(false);
                                }
                            }

                            // The expected answer is the item's raw answer text in '^' form.
                            checkMark.setOnClickListener(new AttributeClickListener(IntermediateActivity.this, editField, checkMark, tokens2[1], 2));

                            if (fieldWidth > 0) {
                                editField.setWidth((int) fieldWidth);
                            }

                            editStack.add(editField);

                            row4.addView(checkMark);
                            row4.addView(editField);
                        }
                        else {
                            AppCompatTextView answerView = new AppCompatTextView(this, null);

                            String[] arr3 = new String[1];
                            // Unlike row2's answer, this one goes through parseExpression, so 'pi'
                            // is replaced and outer parentheses and ' info ' text are removed.
                            String expr2 = getString(R.string.AlgAns) + parseExpression(tokens2[1], arr3);

                            SpannableString exprSS2 = (SpannableString) tableCache.get(expr2);
                            if (exprSS2 != null) {
                                answerView.setText(exprSS2);
                            }
                            else {
                                LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                                superscripts = new LinkedList();
                                doubleSuperscripts = new LinkedList();
                                tripleSuperscripts = new LinkedList();
                                subscripts = new LinkedList();
                                colorSpanIndices = new LinkedList();

                                String expr1 = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr2, 0, false, 0, getResources().getString(R.string.Integral), false);
                                exprSS2 = new SpannableString(expr1);
                                applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, exprSS2);
                                answerView.setText(exprSS2);
                            }

                            answerView.setTextSize(25);
                            answerView.setTypeface(serifTypeface);
                            answerView.setTextColor(Color.RED);

                            row4.addView(answerView);
                        }

                        if (inSelfGroup == 1) {
                            boolean isHidden = (boolean) ((selfVisibility.get(selfRowGroups.size() - 1) == null)? false:selfVisibility.get(selfRowGroups.size() - 1));
                            row4.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                            LinkedList group = (LinkedList) selfRowGroups.get(selfRowGroups.size() - 1);
                            if (group != null) {
                                group.add(row4);
                                selfRowGroups.put(selfRowGroups.size() - 1, group);
                            }
                        }
                        else if (cacheInStepGroup == 1) {
                            boolean isHidden = (boolean) ((stepVisibility.get(stepRowGroups.size() - 1) == null)? false:stepVisibility.get(stepRowGroups.size() - 1));
                            row4.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                            LinkedList group = (LinkedList) stepRowGroups.get(stepRowGroups.size() - 1);
                            if (group != null) {
                                group.add(row4);
                                stepRowGroups.put(stepRowGroups.size() - 1, group);
                            }
                        }

                        if (row4.getVisibility() == View.VISIBLE) {
                            layout.addView(row4);
                        }

                        // Set for each item that passed the filters, hidden or not, so 'shown'
                        // here means built.
                        cacheRowsShown = true;
                    }
                }

                // result becomes true at the first term with cache rows and stays true.
                if (!result)
                    result = cacheRowsShown;

                // Only a term without cache rows looks for a result whose term matches, so that
                // the aliases of that result can be drawn beneath it.
                if (!cacheRowsShown) {
                    TreeMap results = MainActivity.parser.results;
                    String term = tokens[0];
                    int aliasIndent = rowStart + 50;
                    int keyInt = keyValue;
                    // Alias rows are indented 50 past this term and join the step group this row
                    // opened, if any.
                    Integer aliasInStepGroup = Math.max(((int) labelView.getTag()), inStepGroup);

                    // results is a TreeMap, so keys are tried in ascending order and the first
                    // match wins. Without a match, matchKey ends on the last key tried, but it is not
                    // used because matchTerm stays null.
                    Integer matchKey = null;
                    String matchTerm = null;
                    /* Find the result whose term matches this one... */
                    for (Iterator it2 = results.keySet().iterator(); it2.hasNext();)
                    {
                        matchKey = (Integer) it2.next();
                        String stored = (String) results.get(matchKey);
                        if (stored != null) {
                            boolean isMatch;
                            // The stored result keeps "pow", so it is converted to match the "^"
                            // form of term.
                            String candidate = (stored.split("::")[0].replace("pow", "^"));
                            String[] arrMatch = splitInfo(candidate);
                            String[] arrTerm = splitInfo(term);

                            // Both sides are compared by their part before ' info ' when they have
                            // one, so a stored 'a info b' matches the term 'a'.
                            if ((arrMatch[0] == null) && (arrTerm[0] == null)) {
                                isMatch = candidate.equals(term);
                            } else if ((arrMatch[0] != null) && (arrTerm[0] == null)) {
                                isMatch = arrMatch[0].equals(term);
                            } else if (arrMatch[0] == null) {
                                isMatch = candidate.equals(arrTerm[0]);
                            } else {
                                isMatch = arrMatch[0].equals(arrTerm[0]);
                            }

                            if (isMatch) {
                                matchTerm = candidate;
                                break;
                            }
                        }
                    }

                    if (matchTerm == null) {
                        // With no matching result an info button with empty text has nothing to
                        // show, so it is disabled and drawn at 20% opacity; the size check keeps
                        // the index valid for toggleButtons.
                        if ((detailIndex > -1) && (detailIndex < stepTags.size()) && (((String[]) (stepTags.get(detailIndex)))[0].equals("")) && (stepTags.size() == toggleButtons.size())) {
                            ((AppCompatImageView) toggleButtons.get(detailIndex)).setEnabled(false);
                            ((AppCompatImageView) toggleButtons.get(detailIndex)).setAlpha(0.2f);
                        }
                    }
                    else {
                        /* Check if there is an alias for the matched term... */
                        int aliasStep = (MainActivity.parser.aliases.get(matchKey) != null) ? 1 : 0;

                        // An empty info entry takes the matched result's info text when it has
                        // some; otherwise its button is faded as above.
                        if ((detailIndex > -1) && (detailIndex < stepTags.size()) && (((String[]) (stepTags.get(detailIndex)))[0].equals(""))) {
                            String[] arrMatch2 = splitInfo(matchTerm);

                            if (arrMatch2[0] != null) {
                                stepTags.set(detailIndex, new String[]{ arrMatch2[1] });
                            }
                            else if (stepTags.size() == toggleButtons.size()) {
                                ((AppCompatImageView) toggleButtons.get(detailIndex)).setEnabled(false);
                                ((AppCompatImageView) toggleButtons.get(detailIndex)).setAlpha(0.2f);
                            }
                        }

                        // matchKey is unboxed here and cannot be null, since a match was found.
                        // Skipping the term's own key stops addRows from recursing into the alias
                        // list it is drawing. The call passes stepIndex -1, so its rows are
                        // unnumbered, and rowStart + 50, so they sit one level deeper.
                        if (matchKey != keyInt) {
                            addRows(layout, MainActivity.parser.aliases, matchKey, -1, aliasStep, aliasIndent, inSelfGroup, aliasInStepGroup);
                        }
                    }
                }

                // The answer row is grouped and attached last, after the cache and alias rows
                // built above.
                if (showAnswer) {
                    if (inSelfGroup == 1) {
                        boolean isHidden = (boolean) ((selfVisibility.get(selfRowGroups.size() - 1) == null)? false:selfVisibility.get(selfRowGroups.size() - 1));
                        row2.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                        LinkedList group = (LinkedList) selfRowGroups.get(selfRowGroups.size() - 1);
                        if (group != null) {
                            group.add(row2);
                            selfRowGroups.put(selfRowGroups.size() - 1, group);
                        }
                    }
                    else if (inStepGroup == 1) {
                        boolean isHidden = (boolean) ((stepVisibility.get(stepRowGroups.size() - 1) == null)? false:stepVisibility.get(stepRowGroups.size() - 1));
                        row2.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

                        LinkedList group = (LinkedList) stepRowGroups.get(stepRowGroups.size() - 1);
                        if (group != null) {
                            group.add(row2);
                            stepRowGroups.put(stepRowGroups.size() - 1, group);
                        }
                    }

                    if (row2.getVisibility() == View.VISIBLE) {
                        layout.addView(row2);
                    }
                }

                // c counts drawn items only, so the sub-step numbers have no gaps for repeated or
                // malformed items.
                c++;
            }
        }

        return result;
    }

    /**
     * Builds one centred edit field per parameter in the dialog's dynamicTable and wires the
     * dialog's self-study button. MainActivity.paramTable is replaced by a fresh array of
     * paramCount entries that keeps the names already entered, which prefill the fields. A count
     * of 0 adds no fields. A negative count throws, and the exception is reported by a toast.
     */
    public final void setupParamDialog(AlertDialog paramDial)
    {
        TableLayout dynamicTable = (TableLayout) paramDial.findViewById(R.id.dynamicTable);
        TableLayout.LayoutParams param = new TableLayout.LayoutParams();

        if (dynamicTable == null) {
            return;
        }

        dynamicTable.setOnTouchListener(new HideKeyboardTouchListener(this, 1));

        try {
            // Names already entered are kept up to the new size: with paramTable {"a", "b", "c"} a
            // count of 2 gives {"a", "b"} and a count of 4 gives {"a", "b", "c", null}, and the
            // null entry leaves its field empty.
            String[] previous = MainActivity.paramTable;
            MainActivity.paramTable = new String[paramCount];
            if (previous != null)
                System.arraycopy(previous, 0, MainActivity.paramTable, 0, Math.min(previous.length, paramCount));

            TableRow tableRow;
            // One row per parameter, numbered from 0 in the hint; only the first field asks for
            // focus.
            for (int r = 0; r < MainActivity.paramTable.length; r++) {
                tableRow = new TableRow(this);
                tableRow.setPadding(150, 0, 150, 15);

                AppCompatEditText editText = new AppCompatEditText(this, null);
                editText.setTextSize(25);
                editText.setWidth(400);
                editText.setHeight(160);
                editText.setPadding(5, 10, 5, 10);

                editText.setBackgroundColor(Color.parseColor(getResources().getString(R.string.text_background)));

                editText.setTypeface(Typeface.create("serif", Typeface.BOLD));
                editText.setTextColor(Color.parseColor(getResources().getString(R.string.text_color)));
                editText.setHint(getResources().getString(R.string.parameter) + " " + r + " " + getResources().getString(R.string.value));
                editText.setHintTextColor(MainActivity.hintColor);

                String val = MainActivity.paramTable[r];
                if (val != null)
                    editText.setText(val);

                editText.setLayoutParams(new TableRow.LayoutParams());
                editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                editText.setGravity(Gravity.CENTER_HORIZONTAL);

                if (r == 0)
                    editText.requestFocus();

                editText.addTextChangedListener(new ExpressionWatcher(r));
                tableRow.addView(editText);

                dynamicTable.addView(tableRow, param);
            }
        }
        catch(Exception e)
        {
            Toast toast = Toast.makeText(IntermediateActivity.this, getResources().getText(R.string.generic_alg_error), Toast.LENGTH_LONG);
            toast.show();
        }

        // The button is wired after the field loop even if building the fields failed, so the
        // dialog can still be confirmed.
        AppCompatButton chkBtn = (AppCompatButton)paramDial.findViewById(R.id.paramSelfStudy);
        if (chkBtn != null)
            chkBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole table into scroll_layout from MainActivity.parser.results. It resets the
     * group maps, the parallel button lists and the edit stack, then for each key in ascending
     * order skips terms already shown, draws the label row with its buttons, calls addRows for the
     * key's aliases and adds an answer row. A final row holds the answer of the first drawn key,
     * and toggles of empty groups are faded at the end. The current content view must contain
     * targetIntegral and scroll_layout.
     */
    public final void buildTable() {
        LinearLayoutCompat linLay = (LinearLayoutCompat) findViewById(R.id.scroll_layout);
        if (linLay != null) {
            linLay.setOnTouchListener(new HideKeyboardTouchListener(this, 0));
        }

        AppCompatTextView targetIntegralView = (AppCompatTextView) findViewById(R.id.targetIntegral);
        targetIntegralView.setText((selfStudy) ? R.string.self_study : R.string.learn_method);

        // keySet and toArray follow the same ascending order, so keyArray[i] is the i-th key the
        // iterator returns.
        Set<Integer> keys = MainActivity.parser.results.keySet();
        Iterator<Integer> keysIt = keys.iterator();
        Object[] keyArray = keys.toArray();
        headerShown = false;

        // Groups and buttons are rebuilt from scratch, while selfVisibility, stepVisibility and
        // tableCache are kept.
        selfRowGroups = new HashMap();
        stepRowGroups = new HashMap();
        toggleButtons = new LinkedList();
        stepTags = new LinkedList();

        // Old fields are read in the order they were pushed, and the new stack collects this
        // build's fields for the next one.
        editEnumeration = editStack.elements();
        editStack = new Stack();

        // keyPos is the key's position in keyArray for the look-back scans; counter numbers the
        // steps, and step adds an offset of 1 once the first key has aliases. cacheRowsShown
        // latches true after any addRows call drew cache rows.
        int keyPos = 0, counter = 0, step = 0;
        String answer = null;
        boolean cacheRowsShown = false;

        while (keysIt.hasNext()) {
            Integer key = keysIt.next();

            String resultText = (String) MainActivity.parser.results.get(key);

            if (resultText != null) {
                // terms[0] is the term and terms[1] its answer, both in '^' form.
                String[] terms = (resultText.replace("pow", "^")).split("::");

                // The literal term 'null' is never drawn.
                boolean alreadyShown = terms[0].equals("null");

                String[] arr = splitInfo(terms[0]);

                /* Skip terms that were already shown as an earlier result... */
                if (keyPos >= 1) {
                    for (int i = keyPos - 1; i >= 0; i--) {
                        String prev = (String) MainActivity.parser.results.get(keyArray[i]);
                        if (prev != null) {
                            String[] prvTerms = prev.split("::");

                            String[] arrPrv = splitInfo(prvTerms[0]);
                            boolean isMatch;

                            if ((arr[0] == null) && (arrPrv[0] == null)) {
                                // terms is in '^' form but the stored text still has 'pow', so
                                // terms is converted back before comparing.
                                isMatch = (terms[0].replace("^", "pow")).equals(prvTerms[0]);
                            }
                            else if ((arrPrv[0] != null) && (arr[0] == null)) {
                                isMatch = (terms[0].replace("^", "pow")).equals(arrPrv[0]);
                            }
                            else if (arrPrv[0] == null) {
                                isMatch = (arr[0].replace("^", "pow")).equals(prvTerms[0]);
                            }
                            else {
                                isMatch = (arr[0].replace("^", "pow")).equals(arrPrv[0]);
                            }

                            if (isMatch) {
                                alreadyShown = true;
                                break;
                            }
                        }
                    }
                }

                int nextPos = keyPos + 1;

                if (alreadyShown) {
                    keyPos = nextPos;
                    continue;
                }

                /* ...or as part of an earlier alias... */
                if (nextPos >= 2) {
                    // Second look-back: the term also counts as shown when it equals any item in
                    // the alias list of an earlier key, compared after turning that item to '^'
                    // form; nextPos >= 2 is the same test as keyPos >= 1.
                    for (int i = keyPos - 1; i >= 0; i--) {
                        String prev = (String) MainActivity.parser.aliases.get(keyArray[i]);
                        if (prev != null) {
                            String[] prvTerms = prev.split("##");

                            for (String prvTerm:prvTerms) {
                                String[] prvTermVals = prvTerm.split("::");

                                String arrPrv = splitInfo(prvTermVals[0])[0];
                                boolean isMatch;

                                if ((arr[0] == null) && (arrPrv == null)) {
                                    isMatch = terms[0].equals(prvTermVals[0].replace("pow", "^"));
                                }
                                else if ((arrPrv != null) && (arr[0] == null)) {
                                    isMatch = terms[0].equals(arrPrv.replace("pow", "^"));
                                }
                                else if (arrPrv == null) {
                                    isMatch = arr[0].equals(prvTermVals[0].replace("pow", "^"));
                                }
                                else {
                                    isMatch = arr[0].equals(arrPrv.replace("pow", "^"));
                                }

                                if (isMatch) {
                                    alreadyShown = true;
                                    break;
                                }
                            }

                            if (alreadyShown) {
                                break;
                            }
                        }
                    }
                }

                if (alreadyShown) {
                    keyPos = nextPos;
                    continue;
                }

                // row holds the heading, if any, and row2 the label with its buttons; row3, added
                // after the alias rows, holds the answer.
                TableRow row = new TableRow(this);
                row.setPadding(5, 0, 0, 20);
                row.setLayoutParams(tableParams);

                TableRow row2 = new TableRow(this);
                row2.setPadding(5, 0, 0, 20);
                row2.setLayoutParams(tableParams);

                AppCompatTextView labelView = new AppCompatTextView(this, null);
                labelView.setTextColor(Color.parseColor(getResources().getString(R.string.text_color)));
                labelView.setTag(0);
                String[] arrT = new String[1];
                boolean showRow;
                int rowStart;

                // At counter 0 the term is the original expression: it is shown without a step
                // prefix, and its answer is kept for the final row at the bottom instead of a row3
                // answer.
                if (counter == 0) {
                    String expr = parseExpression(terms[0], arrT);

                    SpannableString labelSS = (SpannableString) tableCache.get(expr);
                    if (labelSS != null) {
                        labelView.setText(labelSS);
                    }
                    else {
                        LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                        superscripts = new LinkedList();
                        doubleSuperscripts = new LinkedList();
                        tripleSuperscripts = new LinkedList();
                        subscripts = new LinkedList();
                        colorSpanIndices = new LinkedList();

                        String formatted = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                        labelSS = new SpannableString(formatted);
                        applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, labelSS);
                        tableCache.put(expr, labelSS);

                        labelView.setText(labelSS);
                    }

                    answer = terms[1];
                    // Measured once here and used for every self-study field, so all fields are as
                    // wide as this answer or the integral string, whichever is wider.
                    fieldWidth = measureTextWidth(answer, serifTypeface);

                    row2.setPadding(5, 0, 0, 20);
                    showRow = true;
                    rowStart = 5;
                } else if (cacheRowsShown) {
                    boolean isNewTerm = true;

                    /* Check whether this term came out of an earlier step's cache... */
                    for (int i = keyPos - 1; i >= 0; i--) {
                        // Once an earlier key has drawn cache rows, the term is checked against
                        // every cache item of every earlier key, with or without surrounding
                        // parentheses, so a cache item '(x+1)' matches the term 'x+1'.
                        LinkedList cacheExp = (LinkedList) MainActivity.parser.cache.get(keyArray[i]);
                        if (cacheExp != null) {
                            for (Iterator it = (cacheExp).iterator(); it.hasNext();) {
                                String cacheToken = (String) it.next();
                                if (cacheToken == null) {
                                    continue;
                                }

                                String[] tokens = (cacheToken.replace("pow", "^")).split("##");
                                for (String token2:tokens) {
                                    String[] tokens2 = token2.split("::");

                                    String[] arrMatch = splitInfo(tokens2[0]);

                                    if ((arrMatch[0] == null) && (arr[0] == null)) {
                                        if ((tokens2[0].equals(terms[0])) || (tokens2[0].equals("(" + terms[0] + ")"))) {
                                            isNewTerm = false;
                                            break;
                                        }
                                    }
                                    else if (arrMatch[0] == null) {
                                        if ((tokens2[0].equals(arr[0])) || (tokens2[0].equals("(" + arr[0] + ")"))) {
                                            isNewTerm = false;
                                            break;
                                        }
                                    }
                                    else if (arr[0] == null) {
                                        if ((arrMatch[0].equals(terms[0])) || (arrMatch[0].equals("(" + terms[0] + ")"))) {
                                            isNewTerm = false;
                                            break;
                                        }
                                    }
                                    else {
                                        if ((arrMatch[0].equals(arr[0])) || (arrMatch[0].equals("(" + arr[0] + ")"))) {
                                            isNewTerm = false;
                                            break;
                                        }
                                    }
                                }

                                if (!isNewTerm) {
                                    break;
                                }
                            }
                        }
                    }

                    if (!isNewTerm) {
                        // A term already worked out in a cache is labelled with the sb prefix
                        // instead of a step number, and its row is shown only when the key has
                        // aliases to expand under it.
                        showRow = MainActivity.parser.aliases.get(key) != null;
                        String expr = getString(R.string.sb) + ": " + parseExpression(terms[0], arrT);

                        SpannableString exprSS = (SpannableString) tableCache.get(expr);
                        if (exprSS != null) {
                            labelView.setText(exprSS);
                        }
                        else {
                            LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                            superscripts = new LinkedList();
                            doubleSuperscripts = new LinkedList();
                            tripleSuperscripts = new LinkedList();
                            subscripts = new LinkedList();
                            colorSpanIndices = new LinkedList();

                            String formatted = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                            exprSS = new SpannableString(formatted);
                            applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, exprSS);
                            tableCache.put(expr, exprSS);

                            labelView.setText(exprSS);
                        }

                        labelView.setTextColor(Color.BLACK);

                        row2.setPadding(150, 0, 0, 20);
                        labelView.setPadding(15, 15, 0, 0);

                        // Tag 1 makes this row open a self group below and sends the rows from
                        // addRows into it.
                        labelView.setTag(1);

                        // Lowered so that the counter++ at the end of the loop leaves it unchanged
                        // and the next numbered step does not skip a number.
                        counter--;
                        // rowStart 100 makes addRows draw its rows unnumbered and black, and lets
                        // this key get an answer row even if counter has just dropped to 0.
                        rowStart = 100;
                    } else {
                        // For example, with step 1 because the first key had aliases, counter 1
                        // gives step number 2; without those aliases the first step after the
                        // expression is number 1.
                        String expr = getString(R.string.AlgStep) + (counter + step) + ": " + parseExpression(terms[0], arrT);

                        SpannableString exprSS = (SpannableString) tableCache.get(expr);
                        if (exprSS != null) {
                            labelView.setText(exprSS);
                        } else {
                            LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                            superscripts = new LinkedList();
                            doubleSuperscripts = new LinkedList();
                            tripleSuperscripts = new LinkedList();
                            subscripts = new LinkedList();
                            colorSpanIndices = new LinkedList();

                            String formatted = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                            exprSS = new SpannableString(formatted);
                            applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, exprSS);
                            tableCache.put(expr, exprSS);
                            labelView.setText(exprSS);
                        }

                        row2.setPadding(55, 0, 0, 20);
                        labelView.setPadding(15, 15, 0, 0);

                        // The heading row is attached only when it has a child, and headerShown is
                        // set then, so the heading appears once per build.
                        if (!headerShown) {
                            AppCompatTextView exprTitle = new AppCompatTextView(this, null);

                            exprTitle.setTextColor(Color.RED);
                            exprTitle.setTypeface(serifTypeface);
                            exprTitle.setTextSize(25);
                            exprTitle.setText(R.string.simpl_exp);

                            row.addView(exprTitle);
                        }

                        rowStart = 5;
                        showRow = true;
                    }
                } else {
                    String expr = getString(R.string.AlgStep) + (counter + step) + ": " + parseExpression(terms[0], arrT);

                    SpannableString exprSS = (SpannableString) tableCache.get(expr);
                    if (exprSS != null) {
                        labelView.setText(exprSS);
                    } else {
                        LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                        superscripts = new LinkedList();
                        doubleSuperscripts = new LinkedList();
                        tripleSuperscripts = new LinkedList();
                        subscripts = new LinkedList();
                        colorSpanIndices = new LinkedList();
                        
                        String formatted = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                        exprSS = new SpannableString(formatted);
                        applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, exprSS);
                        tableCache.put(expr, exprSS);
                        labelView.setText(exprSS);
                    }

                    row2.setPadding(55, 0, 0, 20);
                    labelView.setPadding(15, 15, 0, 0);

                    if (!headerShown) {
                        AppCompatTextView exprTitle = new AppCompatTextView(this, null);

                        exprTitle.setTextColor(Color.RED);
                        exprTitle.setTypeface(serifTypeface);
                        exprTitle.setTextSize(25);
                        exprTitle.setText(R.string.simpl_exp);

                        row.addView(exprTitle);
                    }

                    showRow = true;
                    rowStart = 5;
                }

                labelView.setTextSize(25);
                labelView.setTypeface(serifTypeface);

                // Buttons and groups are made only for a row that is drawn; when showRow is false
                // the key has no aliases, so addRows below returns at once and no group is needed.
                if (showRow) {
                    if ((arrT[0] != null) || ((int) labelView.getTag() == 1)) {
                        AppCompatImageView details = new AppCompatImageView(this, null);

                        // The next free self group index; the group is registered only in the
                        // branches that make a toggle.
                        int groupKey = selfRowGroups.size();
                        // A toggle without info: its icon and description follow the stored hidden
                        // flag, and the description ends in the group number, so for groupKey 2 it
                        // ends in '2'.
                        if ((arrT[0] == null) && ((int) labelView.getTag() == 1)) {
                            boolean groupHidden = (boolean) ((selfVisibility.get(groupKey) == null) ? false : selfVisibility.get(groupKey));

                            String description;
                            if (groupHidden) {
                                details.setImageResource(R.drawable.ic_close);
                                description = getResources().getString(R.string.alg_step);
                            }
                            else {
                                details.setImageResource(R.drawable.ic_plus);
                                description = getResources().getString(R.string.informal_integration);
                            }

                            details.setContentDescription(description + groupKey);

                            details.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));
                            toggleButtons.add(details);

                            stepTags.add(new String[]{groupKey + "::showtag::"});
                            int toggleIndex = stepTags.size() - 1;

                            details.setOnClickListener(new ActionClickListener(IntermediateActivity.this, toggleIndex, 0));

                            row2.addView(details);

                            labelView.setPadding(15, 15, 5, 0);
                            selfRowGroups.put(groupKey, new LinkedList());
                        }
                        else if ((arrT[0] != null) && ((int) labelView.getTag() == 1)) {
                            // The detail button is added before the toggle, so it takes the lower
                            // stepTags index and the id 999 + tagCount.
                            details.setImageResource(R.drawable.ic_info);
                            details.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));

                            toggleButtons.add(details);

                            stepTags.add(arrT);
                            int tagCount = stepTags.size();

                            details.setOnClickListener(new ActionClickListener(IntermediateActivity.this, tagCount - 1, 1));

                            AppCompatImageView toggle = new AppCompatImageView(this, null);

                            toggle.setPadding(80, 0, 0, 0);

                            boolean groupHidden = (boolean) ((selfVisibility.get(groupKey) == null) ? false:selfVisibility.get(groupKey));

                            if (groupHidden) {
                                toggle.setImageResource(R.drawable.ic_close);
                                toggle.setContentDescription(getResources().getString(R.string.alg_step) + groupKey);
                            } else {
                                toggle.setImageResource(R.drawable.ic_plus);
                                toggle.setContentDescription(getResources().getString(R.string.informal_integration) + groupKey);
                            }

                            toggle.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));

                            toggleButtons.add(toggle);
                            stepTags.add(new String[]{groupKey + "::showtag::"});

                            int toggleIndex = stepTags.size() - 1;

                            toggle.setOnClickListener(new ActionClickListener(IntermediateActivity.this, toggleIndex, 2));
                            details.setId(999 + tagCount);

                            labelView.setLabelFor(999 + tagCount);

                            row2.addView(details);
                            row2.addView(toggle);

                            labelView.setPadding(15, 15, 5, 0);
                            selfRowGroups.put(groupKey, new LinkedList());
                        }
                        else {
                            // Info only: the label tag is 0, so no group is opened and the rows
                            // from addRows stay ungrouped.
                            details.setImageResource(R.drawable.ic_info);
                            details.setBackgroundColor(Color.parseColor(getResources().getString(R.string.iconBackground)));

                            toggleButtons.add(details);

                            stepTags.add(arrT);
                            int tagCount = stepTags.size();

                            details.setOnClickListener(new ActionClickListener(IntermediateActivity.this, tagCount - 1, 3));

                            details.setId(999 + tagCount);

                            labelView.setLabelFor(999 + tagCount);

                            row2.addView(details);

                            labelView.setPadding(15, 15, 5, 0);
                        }
                    }

                    row2.addView(labelView);

                    // The heading row is attached above the label row only when it was given a
                    // title.
                    if (row.getChildCount() > 0) {
                        if (linLay != null)
                            linLay.addView(row);

                        headerShown = true;
                    }

                    if (linLay != null)
                        linLay.addView(row2);
                }

                // The first key's alias items are numbered from 1, as in 1.0 and 1.1, so every
                // later step number moves up by one.
                if ((counter == 0) && (MainActivity.parser.aliases.get(key) != null)) {
                    step = 1;
                }

                // The label tag is passed as inSelfGroup, so a tagged row's alias rows go into the
                // self group opened above. addRows may recurse and append stepTags entries, which
                // is why every index is taken from the list size at the time.
                boolean subResult = addRows(linLay, MainActivity.parser.aliases, key, counter, step, rowStart, (Integer) labelView.getTag(), 0);

                TableRow row3 = new TableRow(this);
                row3.setPadding(rowStart + 50, 0, 0, 20);
                row3.setLayoutParams(tableParams);

                if (selfStudy) {
                    // The first key's answer belongs to the final row, so a row3 field is made for
                    // any other key, and for an sb row even when counter has dropped to 0.
                    if ((counter != 0) || (rowStart == 100)) {
                        AppCompatEditText editText = null;
                        if (editEnumeration.hasMoreElements())
                            editText = (AppCompatEditText) editEnumeration.nextElement();

                        AppCompatImageView checkMark = new AppCompatImageView(this, null);
                        checkMark.setBackgroundResource(R.drawable.ic_checkmark);
                        if (editText != null) {
                            if (((int) editText.getTag()) == 1) {
                                checkMark.setBackgroundResource(R.drawable.ic_check_box);
                                checkMark.setEnabled(false);
                            }
                            else  if (((int) editText.getTag()) == -1) {
                                checkMark.setBackgroundResource(R.drawable.ic_incorrect);
                            }
                        }

                        AppCompatEditText editField = new AppCompatEditText(this, null);
                        editField.setTextSize(35);
                        if (editText != null) {
                            editField.setTag(editText.getTag());
                            editField.setText(editText.getText());

                            if (((int) editText.getTag()) == 1) {
                                editField.setEnabled(false);
                            }
                        }
                        else {
                            editField.setTag(0);
                        }

                        editField.setTypeface(serifTypeface);
                        editField.setTextColor(Color.RED);
                        editField.setBackgroundColor(Color.WHITE);
                        editField.requestFocus();

                        String[] label = labelView.getText().toString().split(":");

                        checkMark.setContentDescription(getResources().getString(R.string.transcribe) + " " + label[0]);

                        editField.setHint(getResources().getString(R.string.solution) + " " + label[0]);
                        editField.setHintTextColor(MainActivity.hintColor);

                        // Without an answer part the check mark gets no listener.
                        if (terms.length == 2)
                            checkMark.setOnClickListener(new AttributeClickListener(IntermediateActivity.this, editField, checkMark, terms[1], 0));
                        if (fieldWidth > 0) {
                            editField.setWidth((int) fieldWidth);
                        }

                        editStack.add(editField);

                        row3.addView(checkMark);
                        row3.addView(editField);
                    }
                }
                else {
                    AppCompatTextView exprView = new AppCompatTextView(this, null);

                    if ((terms.length == 2) && ((counter != 0) || (rowStart == 100))) {
                        String[] arr1 = new String[1];

                        String expr = getString(R.string.AlgAns) + parseExpression(terms[1], arr1);

                        SpannableString labelSS = (SpannableString) tableCache.get(expr);
                        if (labelSS != null) {
                            exprView.setText(labelSS);
                        } else {
                            LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                            superscripts = new LinkedList();
                            doubleSuperscripts = new LinkedList();
                            tripleSuperscripts = new LinkedList();
                            subscripts = new LinkedList();
                            colorSpanIndices = new LinkedList();

                            String formatted = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr, 0, false, 0, getResources().getString(R.string.Integral), false);
                            labelSS = new SpannableString(formatted);
                            applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, labelSS);
                            tableCache.put(expr, labelSS);
                            exprView.setText(labelSS);
                        }

                        exprView.setTextSize(25);
                        exprView.setTypeface(serifTypeface);
                        exprView.setTextColor(Color.RED);

                        row3.addView(exprView);
                    }
                }

                // Latches true after the first key whose addRows drew cache rows, which switches
                // later keys to the cache look-back.
                if (!cacheRowsShown) {
                    cacheRowsShown = subResult;
                }

                if (showRow && (linLay != null)) {
                    linLay.addView(row3);
                }

                // keyPos advances only for keys with a result, here and in the two skip branches.
                keyPos = nextPos;
            }

            // counter advances for every key except those skipped as already shown, keys with no
            // result included.
            counter++;
        }

        // Final row: the answer to the whole expression, taken from the first drawn key. Its field
        // is made last, so it is also restored last from editEnumeration.
        TableRow row = new TableRow(this);
        row.setPadding(5, 0, 0, 20);
        row.setLayoutParams(tableParams);

        if (selfStudy) {
            AppCompatEditText editText = null;
            if (editEnumeration.hasMoreElements())
                editText = (AppCompatEditText) editEnumeration.nextElement();

            AppCompatImageView checkMark = new AppCompatImageView(this, null);
            checkMark.setBackgroundResource(R.drawable.ic_checkmark);
            if (editText != null) {
                if (((int) editText.getTag()) == 1) {
                    checkMark.setBackgroundResource(R.drawable.ic_check_box);
                    checkMark.setEnabled(false);
                }
                else  if (((int) editText.getTag()) == -1) {
                    checkMark.setBackgroundResource(R.drawable.ic_incorrect);
                }
            }

            AppCompatEditText editField = new AppCompatEditText(this, null);
            editField.setTextSize(35);

            editField.setTypeface(serifTypeface);
            editField.setTextColor(Color.RED);
            editField.setBackgroundColor(Color.WHITE);
            editField.setTag(0);
            editField.requestFocus();

            checkMark.setContentDescription(getResources().getString(R.string.finalCheck));

            // The hint is the same integral string that measureTextWidth measured, so it fits the
            // field width.
            editField.setHint(getResources().getString(R.string.integral));
            editField.setHintTextColor(MainActivity.hintColor);

            if (editText != null) {
                editField.setText(editText.getText());
                editField.setTag(editText.getTag());

                if (((int) editText.getTag()) == 1) {
                    editField.setEnabled(false);
                }
            }

            // answer stays null when no key was drawn at counter 0; the mark then gets no
            // listener, and in steps mode the view stays empty.
            if (answer != null)
                checkMark.setOnClickListener(new AttributeClickListener(IntermediateActivity.this, editField, checkMark, answer, 1));

            if (fieldWidth > 0) {
                editField.setWidth((int) fieldWidth);
            }

            editStack.add(editField);

            row.addView(checkMark);
            row.addView(editField);
        }
        else {
            AppCompatTextView exprView = new AppCompatTextView(this, null);
            if (answer != null) {
                String[] arrPrev = new String[1];

                String expr1 = getString(R.string.AlgAns) + parseExpression(answer, arrPrev);
                SpannableString labelSS = (SpannableString) tableCache.get(expr1);
                if (labelSS != null) {
                    exprView.setText(labelSS);
                } else {
                    LinkedList superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices;
                    superscripts = new LinkedList();
                    doubleSuperscripts = new LinkedList();
                    tripleSuperscripts = new LinkedList();
                    subscripts = new LinkedList();
                    colorSpanIndices = new LinkedList();

                    String formatted = MainActivity.formatExpression(superscripts, subscripts, colorSpanIndices, doubleSuperscripts, tripleSuperscripts, expr1, 0, false, 0, getResources().getString(R.string.Integral), false);
                    labelSS = new SpannableString(formatted);
                    applySpans(superscripts, doubleSuperscripts, tripleSuperscripts, subscripts, colorSpanIndices, labelSS);
                    tableCache.put(expr1, labelSS);
                    exprView.setText(labelSS);
                }
            }

            exprView.setTextSize(25);
            exprView.setTypeface(serifTypeface);
            exprView.setTextColor(Color.RED);

            row.addView(exprView);
        }

        linLay.addView(row);

        /* Fade out the toggles whose groups stayed empty... */
        for (int i = 0; i < stepTags.size(); i++) {
            // Runs after every row exists: a toggle whose group collected no rows is disabled and
            // drawn at 20% opacity. Entries holding info text match neither tag and are left
            // alone.
            if (((String[]) (stepTags.get(i)))[0].contains("::showtag::")) {
                String groupTag = ((String[]) (stepTags.get(i)))[0].split("::showtag::")[0];

                try {
                    int groupKey = Integer.parseInt(groupTag);

                    LinkedList group = (LinkedList) (selfRowGroups.get(groupKey));

                    if (group != null) {
                        if (group.size() == 0) {
                            ((AppCompatImageView) toggleButtons.get(i)).setEnabled(false);
                            ((AppCompatImageView) toggleButtons.get(i)).setAlpha(0.2f);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else if (((String[]) (stepTags.get(i)))[0].contains("::showtagM::")) {
                String groupTag = ((String[]) (stepTags.get(i)))[0].split("::showtagM::")[0];

                try {
                    int groupKey = Integer.parseInt(groupTag);

                    LinkedList group = (LinkedList) (stepRowGroups.get(groupKey));

                    if (group != null) {
                        if (group.size() == 0) {
                            ((AppCompatImageView) toggleButtons.get(i)).setEnabled(false);
                            ((AppCompatImageView) toggleButtons.get(i)).setAlpha(0.2f);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Sets the locale only when the orientation differs from the last recorded one, reads the
     * variable name and parameter count from the intent, shows the table layout and builds it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int newOrientation = getResources().getConfiguration().orientation;
        if (newOrientation != lastOrientation) {
            MainActivity.setLocale(this, this);
            lastOrientation = newOrientation;
        }

        Intent intent = getIntent();
        varName = intent.getStringExtra("varS");
        // Without the paramNum extra the count is 0, which acceptSelfStudy treats as having no
        // parameters.
        paramCount = intent.getIntExtra("paramNum", 0);

        setContentView(R.layout.activity_equation_two);

        AppCompatButton button = (AppCompatButton) findViewById(R.id.homeButton);
        if (button != null)
            button.setOnClickListener(this);

        button = (AppCompatButton) findViewById(R.id.scrollUpButton);
        if (button != null)
            button.setOnClickListener(this);

        // tableParams is one shared instance given to every row, so its width must be set before
        // buildTable runs.
        tableParams.width = TableLayout.LayoutParams.WRAP_CONTENT;
        buildTable();
    }
}
