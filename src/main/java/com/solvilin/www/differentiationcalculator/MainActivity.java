package com.solvilin.www.differentiationcalculator;

import androidx.core.content.ContextCompat;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.RequestConfiguration;

import adsclient.InitializationListener;
import adsclient.InitializationTask;
import adsclient.MobileAdsClient;
import adsclient.RequestConfigurationParcel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import androidx.preference.PreferenceManager;

import com.google.android.gms.internal.ads.A7;
import com.google.android.gms.internal.ads.Ld;
import com.google.android.gms.internal.ads.Qd;
import com.google.android.gms.internal.ads.b7;
import app.algebra.NumericEvaluator;
import com.google.android.gms.internal.ads.AdapterCreator;
import androidx.appcompat.app.AlertDialog;

import androidx.activity.result.ActivityResultLauncher;

import app.algebra.CalcException;
import app.algebra.ExpressionParser;
import app.algebra.MainMenuListener;
import app.algebra.ViewTouchListener;
import app.algebra.NoOpCallback;
import app.algebra.TextWatcherListener;
import app.algebra.ExpressionSyntaxException;
import app.algebra.InvalidTermException;
import app.algebra.InvalidIndexException;
import app.algebra.UnsupportedParameterException;
import app.algebra.InitCallback;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ump.ConsentComponent;
import ump.ConsentError;
import ump.ConsentFormConfig;
import ump.ConsentFormFactory;
import ump.ConsentFormSource;
import ump.ConsentInfoUpdateTask;
import ump.ConsentInfoUpdater;
import ump.ConsentInformationImpl;
import ump.FormComponent;
import ump.FormComponentBuilder;
import ump.Provider;
import ump.UpdateFailureListener;

import com.google.android.ump.ConsentRequestParameters;

/**
 * The lint suppression covers the touch listeners that onCreate sets on outputView and mainLayout,
 * which lint would otherwise flag for not calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * activity, clickListener and context all refer to this same instance; setLocale, the dialog
     * buttons and AlertDialog.Builder receive the activity through them.
     */
    public final MainActivity activity = this;
    public final MainActivity clickListener = this;
    /**
     * Display toggles for bracket colors and highlighting. They are instance fields, so a
     * recreated activity starts with both off, and onCreate then draws both checkboxes unchecked.
     */
    public boolean firstChecked = false;
    public boolean secondChecked = false;
    /**
     * Set by calculate whenever it builds a new parser. The next plot click clears it and sets
     * Plot.plotState to -1, so only the first plot after a calculation does that.
     */
    public boolean plotPending = false;
    public final MainActivity context = this;

    public static boolean ready = true;
    /**
     * Localized strings keyed by short names, refilled from resources in every onCreate so that
     * lookups follow the current locale; the plot branch of onClick reads the squareroot entry to
     * build its pattern.
     */
    public static final HashMap labels = new HashMap();
    /**
     * Replaced by calculate on every run with an acceptable variable and null before that; while
     * it is null the steps button only shows calculateFirst and the radio toggles skip
     * re-rendering.
     */
    public static ExpressionParser parser = null;

    /**
     * Both are set in the constructor: adsEnabled makes onCreate start the consent update, and
     * adUnitId is given to the banner in initAds.
     */
    public final String adUnitId;
    public final boolean adsEnabled;

    public static String selectedDir;
    /**
     * localeChanged forces onCreate to apply the saved language again and is cleared there;
     * restarted is set by setLocale and by onDestroy.
     */
    public static boolean localeChanged;
    public static boolean restarted;
    /**
     * Static text of the expression to differentiate, kept across recreation. It starts as an
     * example, is overwritten by the calculate button and by acceptExample, and is copied into
     * expressionInput in onCreate.
     */
    public static String expression = "(0.5*(1-x^(2))*sin(x) - 0.5*(1 + x^(2))*cos(x))*e^(x)";
    /**
     * expressionPlain holds the simplified result in plain form for plotting, formattedResult the
     * displayed text and evaluatedResult the raw derivative with pow written as a caret; all three
     * start empty and are emptied by the clear button.
     */
    public static String expressionPlain = "";
    public static String formattedResult = "";
    public static String evaluatedResult = "";
    /**
     * Both are -1 until the first onCreate. lastOrientation records the orientation for which the
     * locale was last applied, and createdOrientation the one the last created instance used, from
     * which orientationChanged is derived.
     */
    public static int lastOrientation = -1;
    public static int createdOrientation = -1;
    /**
     * View references looked up in onCreate, which guards most of them with null checks because
     * findViewById returns null for an id missing from the layout.
     */
    public AppCompatTextView sourceLink;
    public AppCompatEditText expressionInput;
    public AppCompatEditText variableInput;
    public AppCompatEditText resultInput;
    public AppCompatEditText paramCountInput;
    public AppCompatEditText outputView;
    public AppCompatRadioButton firstRadio;
    public AppCompatRadioButton secondRadio;
    /**
     * syntaxDialog is set when the syntax button shows its dialog. examplesDialog is read by
     * acceptExample and must hold the same dialog that populateExamples filled.
     */
    public AlertDialog syntaxDialog;
    public AlertDialog examplesDialog;
    /**
     * Parsed from a color string resource on every onCreate and used as the hint color of the edit
     * fields.
     */
    public static int hintColor;
    /**
     * Static table handed to Plot as the paramTable extra. It is set to null when the parameter
     * count is 0 and by the clear button; a nonzero count leaves it as it is.
     */
    public static String[] paramTable;
    /**
     * App-specific external storage directories, one per volume, fetched through ContextCompat in
     * onCreate.
     */
    public static File[] storageDirs;


    /**
     * Reads the language preference (default en), maps the code to a language and country, makes
     * that locale the JVM default and part of the resources' configuration, then recreates the
     * activity so every view is inflated again with the new strings. Any unknown code falls back
     * to en-US: zh_tw becomes zh-TW, while a code not listed becomes en-US. Because recreate runs
     * on every call, a caller inside onCreate has to guard the call, which onCreate does by
     * comparing lastOrientation and checking localeChanged.
     */
    public static void setLocale(Context context, Activity activity) {
        Resources resources;
        DisplayMetrics displayMetrics;
        LocaleList localeList;
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "en");
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        switch (language) {
            case "de":
                locale = new Locale("de", "DE");
                break;
            case "es":
                locale = new Locale("es", "ES");
                break;
            case "fr":
                locale = new Locale("fr", "FR");
                break;
            case "it":
                locale = new Locale("it", "IT");
                break;
            case "ja":
                locale = new Locale("ja", "JP");
                break;
            case "ko":
                locale = new Locale("ko", "KR");
                break;
            case "pl":
                locale = new Locale("pl", "PL");
                break;
            case "pt":
                locale = new Locale("pt", "PT");
                break;
            case "ru":
                locale = new Locale("ru", "RU");
                break;
            case "uk":
                locale = new Locale("uk", "UA");
                break;
            case "zh":
                locale = new Locale("zh", "CN");
                break;
            case "zh_tw":
                locale = new Locale("zh", "TW");
                break;
            default:
                locale = new Locale("en", "US");
                break;
        }
        Locale.setDefault(locale);
        // From API 24 resources use a list of locales, so a one-element list is set both as the
        // default list and in the configuration; older versions take a single locale.
        if (Build.VERSION.SDK_INT >= 24) {
            localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        // The updated configuration is applied to this context's Resources before recreate, so
        // lookups through these resources return text in the chosen language.
        resources.updateConfiguration(configuration, displayMetrics);
        activity.recreate();
        restarted = true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        restarted = true;
    }

    /**
     * Turns the ranges collected by formatExpression into spans. Each range is an int array whose
     * first two entries are absolute start and end offsets into spannableString, and color ranges
     * carry a bracket level as a third entry. Exponents get one superscript span at size 0.75,
     * child exponents two at 0.7 and grandchild exponents three at 0.65; each extra superscript
     * span shifts the baseline again, so deeper levels sit higher and smaller. Subscripts get one
     * subscript span at 0.75. The flag 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, and every offset
     * must lie inside the string, since setSpan throws for ranges outside it.
     */
    public static void applySpans(LinkedList exponentRanges, LinkedList exponentChildrenRanges, LinkedList exponentGrandchildrenRanges, LinkedList subscriptRanges, LinkedList colorRanges, SpannableString spannableString) {
        Iterator iterator;
        int[] range;
        // The loop's update clause adds the size span after the body has added the position span,
        // so each range receives both; the next three loops follow the same pattern.
        for (iterator = exponentRanges.iterator(); iterator.hasNext(); spannableString.setSpan(new RelativeSizeSpan(0.75f), range[0], range[1], 33)) {
            range = (int[]) iterator.next();
            spannableString.setSpan(new SuperscriptSpan(), range[0], range[1], 33);
        }
        for (iterator = exponentChildrenRanges.iterator(); iterator.hasNext(); spannableString.setSpan(new RelativeSizeSpan(0.7f), range[0], range[1], 33)) {
            range = (int[]) iterator.next();
            spannableString.setSpan(new SuperscriptSpan(), range[0], range[1], 33);
            spannableString.setSpan(new SuperscriptSpan(), range[0], range[1], 33);
        }
        for (iterator = exponentGrandchildrenRanges.iterator(); iterator.hasNext(); spannableString.setSpan(new RelativeSizeSpan(0.65f), range[0], range[1], 33)) {
            range = (int[]) iterator.next();
            spannableString.setSpan(new SuperscriptSpan(), range[0], range[1], 33);
            spannableString.setSpan(new SuperscriptSpan(), range[0], range[1], 33);
            spannableString.setSpan(new SuperscriptSpan(), range[0], range[1], 33);
        }
        for (iterator = subscriptRanges.iterator(); iterator.hasNext(); spannableString.setSpan(new RelativeSizeSpan(0.75f), range[0], range[1], 33)) {
            range = (int[]) iterator.next();
            spannableString.setSpan(new SubscriptSpan(), range[0], range[1], 33);
        }
        // Bold serif is applied to every color range before its level is checked, so ranges deeper
        // than level 11 still become bold serif and keep the default text color.
        for (Iterator iterator2 = colorRanges.iterator(); iterator2.hasNext(); ) {
            range = (int[]) iterator2.next();
            spannableString.setSpan(new TypefaceSpan("serif"), range[0], range[1], 33);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), range[0], range[1], 33);
            ForegroundColorSpan foregroundColorSpan;
            switch (range[2]) {
                case 0:
                    foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    break;
                case 1:
                    foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
                    break;
                case 2:
                    foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                    break;
                case 3:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 100, 50, 60));
                    break;
                case 4:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 224, 72, 32));
                    break;
                case 5:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 140, 30, 220));
                    break;
                case 6:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 100, 160, 160));
                    break;
                case 7:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 23, 51, 47));
                    break;
                case 8:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 219, 38, 148));
                    break;
                case 9:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 218, 164, 205));
                    break;
                case 10:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 192, 249, 167));
                    break;
                case 11:
                    foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 193, 235, 183));
                    break;
                default:
                    continue; // deeper bracket levels get no color
            }
            spannableString.setSpan(foregroundColorSpan, range[0], range[1], 33);
        }
    }

    /**
     * Formats the inside of a bracketed exponent: carets are dropped and each nested power is
     * raised one level further. Text outside nested powers is recorded in exponentRanges and a
     * nested power in exponentChildRanges. When exponentGrandchildRanges is not null, a nested
     * power is formatted by a recursive call that shifts the lists down one level and passes null,
     * so recursion stops two levels deep. recursionRanges[0] is the absolute offset of this call's
     * output, which keeps every range absolute in the final string. The chunk left at the end
     * always yields a last range, even when it is empty.
     */
    public static String formatPowers(LinkedList exponentRanges, LinkedList exponentChildRanges, LinkedList exponentGrandchildRanges, char[] normalChars, int[] recursionRanges, String multiplySymbol) {
        StringBuilder formatted = new StringBuilder();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < normalChars.length; i++) {
            char normalChar = normalChars[i];
            // A caret closes the current plain chunk. If a '(' follows directly, the group up to
            // its matching ')' is taken whole; otherwise the scan stops at the first +, - or ) and
            // the short form further down handles the exponent.
            if (normalChar == '^') {
                StringBuilder powerAtom = new StringBuilder();
                int j = i + 1;
                int k = j; // starts with opening "("
                int pd = -1;
                while (k < normalChars.length) { // inside
                    if (pd == -1 && (normalChars[k] == '+'
                            || normalChars[k] == '-'
                            || normalChars[k] == ')'))
                        break; // terminal character occurred?
                    powerAtom.append(normalChars[k]);

                    // A '(' that is not the first character after the caret, met while still
                    // outside any group, ends the scan, so the short form handles only what stands
                    // before it.
                    if (normalChars[k] == '(') {
                        if (k > j && pd == -1) {
                            break;
                        }
                        pd += 1;
                    } else if (normalChars[k] == ')') {
                        // On the ')' that matches the first '(', the pending chunk is closed as a
                        // range at the current level, then the group, brackets included, is
                        // written one level deeper, and i jumps to that ')'.
                        if (pd == 0) {
                            int[] range = new int[2];
                            range[0] = formatted.length() + recursionRanges[0];
                            range[1] = range[0] + chunk.length();
                            formatted.append(chunk);
                            chunk = new StringBuilder();
                            exponentRanges.add(range);
                            String nfn = powerAtom.toString();
                            range = new int[2];
                            range[0] = formatted.length() + recursionRanges[0];
                            range[1] = range[0] + nfn.length();
                            // With a grandchild list available, the group is formatted recursively
                            // so its own powers rise once more; at the deepest level it is copied
                            // unchanged and recorded as a child range.
                            if (exponentGrandchildRanges != null) {
                                formatted.append(
                                        formatPowers(exponentChildRanges, exponentGrandchildRanges, null, nfn.toCharArray(), range, multiplySymbol)
                                );
                            } else {
                                formatted.append(nfn);
                                exponentChildRanges.add(range);
                            }

                            i = k;
                            break;
                        } else {
                            pd -= 1;
                        }
                    }
                    k++;
                }

                // pd is still -1 when the exponent has no leading bracket. Numeric pieces right
                // after the caret are then collected in exponentAtom and other text in baseAtom,
                // and both are written one level deeper.
                if (pd <= -1) { // expression is not in parentheses?
                    int[] rangeA = new int[2];
                    rangeA[0] = formatted.length() + recursionRanges[0];
                    rangeA[1] = rangeA[0] + chunk.length();
                    formatted.append(chunk);
                    chunk = new StringBuilder();
                    exponentRanges.add(rangeA);

                    StringBuilder baseAtom = new StringBuilder();
                    StringBuilder exponentAtom = new StringBuilder();
                    int last = i + 1;
                    // The first character after the caret goes to exponentAtom when it is a digit
                    // or a minus sign, otherwise to baseAtom. The digit test checks that the byte
                    // value lies strictly between '/' and ':'.
                    if (last < normalChars.length) {
                        normalChar = normalChars[last];
                        byte code = (byte) normalChar;
                        if ((code > '/' && code < ':') || code == '-') // if the first character to be added is a digit or a minus sign
                            exponentAtom.append(normalChar);
                        else
                            baseAtom.append(normalChar);
                    }

                    k = i + 2;
                    boolean numeric = false;
                    boolean pointed = false;
                    // A second character that is a digit or '.', or an e or E when the first
                    // character was not a minus, starts a number. The loop then takes digits,
                    // points, an exponent letter with one following sign, and turns each further
                    // caret into '*', so chained numeric exponents are multiplied below.
                    if (k < normalChars.length) {
                        byte code = (byte) normalChars[k];
                        pointed = (normalChars[k] == 'e' || normalChars[k] == 'E') && (byte) normalChars[last] != '-';
                        numeric = normalChars[k] == '.' || pointed || (code > '/' && code < ':');
                    }
                    if (numeric) {
                        exponentAtom.append(normalChars[k]);
                        last = k;
                        for (k = i + 3; k < normalChars.length; k++) {
                            char normalChar1 = normalChars[k];
                            byte code = (byte) normalChar1;
                            if (normalChar1 == '.' || (code > '/' && code < ':')) {
                                exponentAtom.append(normalChar1);
                            } else if (normalChar1 == 'E' || normalChar1 == 'e') {
                                exponentAtom.append(normalChar1);
                                pointed = true;
                            } else if (pointed && (normalChar1 == '-' || normalChar1 == '+')) {
                                exponentAtom.append(normalChar1);
                                pointed = false;
                            } else if (normalChar1 == '^') {
                                exponentAtom.append('*');
                            } else {
                                break;
                            }
                            last = k;
                        }
                    } else if (k < normalChars.length && normalChars[k] == '^') {
                        String ens = exponentAtom.toString();
                        if (!ens.equals("")) {
                            exponentAtom.append('*');
                        }

                        for (k = i + 3; k < normalChars.length; k++) {
                            char normalChar1 = normalChars[k];
                            byte code = (byte) normalChar1;
                            if (normalChar1 != '.' && (code <= '/' || code >= ':')) {
                                break;
                            }
                            exponentAtom.append(normalChar1);
                            last = k;
                        }

                        ens = exponentAtom.toString();
                        if (ens.equals("")) { // Does the expression starts with the caret sign?
                            baseAtom.append('*');
                        }
                    }

                    // exponentAtom is split at '*' and the numeric pieces are multiplied, while
                    // pieces that do not parse move to baseAtom. For ^2^3 the pieces 2 and 3 give
                    // 6, so a single raised 6 is shown. A product of exactly 1 is not written at
                    // all.
                    String ens = exponentAtom.toString();
                    if (!ens.equals("")) {
                        String[] ees = ens.split("\\*");
                        double f = 1;
                        for (String ee : ees) {
                            try {
                                f *= Double.parseDouble(ee);
                            } catch (Exception e) {
                                baseAtom.append(ee);
                            }
                        }

                        // A whole product is written without a fraction, for example 6.0 as 6. A
                        // product whose text has one decimal digit, such as 0.5, is inserted as it
                        // is; any other value gets precision minus one decimals, in exponent
                        // notation when its magnitude is below 0.001. The number always goes in
                        // front of any text already in baseAtom.
                        if (f != 1) {
                            if (f - Double.valueOf(f).intValue() == 0) {
                                baseAtom.insert(0, "" + String.format(Locale.US, "%d", (Double.valueOf(f).intValue())));
                            } else {
                                String[] parts = String.format(Locale.US, "%s", f).split("\\.");
                                if (parts.length == 2 && parts[1].length() == 1) {
                                    baseAtom.insert(0, f);
                                } else {
                                    String fs = Math.abs(f) < 0.001 ?
                                                String.format(Locale.US, "%1." + (ExpressionParser.precision - 1) + "e", f) :
                                                String.format(Locale.US, "%1." + (ExpressionParser.precision - 1) + "f", f);
                                    baseAtom.insert(0, fs.replace(",", "."));
                                }
                            }
                        }
                    }

                    // The short exponent is written one level deeper, recursively when a
                    // grandchild list exists, and i moves to the last character it used.
                    rangeA = new int[2];
                    rangeA[0] = formatted.length() + recursionRanges[0];
                    rangeA[1] = rangeA[0] + baseAtom.length();
                    if (exponentGrandchildRanges != null) {
                        formatted.append(
                                formatPowers(exponentChildRanges, exponentGrandchildRanges, null, baseAtom.toString().toCharArray(), rangeA, multiplySymbol)
                        );
                    } else {
                        formatted.append(baseAtom);
                        exponentChildRanges.add(rangeA);
                    }

                    i = last;
                }
            } else if (normalChar == '*') {
                chunk.append(multiplySymbol);
            } else {
                chunk.append(normalChar);
            }
        }

        // The chunk left after the last power becomes a final range, so even an empty input
        // records one empty range at this level.
        int[] r = new int[2];
        r[0] = formatted.length() + recursionRanges[0];
        formatted.append(chunk);
        r[1] = r[0] + chunk.length();
        exponentRanges.add(r);

        return formatted.toString();
    }

    /**
     * Renders a plain expression for display and records, in the passed lists, the absolute
     * character ranges that applySpans later styles. Powers are raised, text after '_' is lowered,
     * and when firstChecked is set the text is colored by bracket depth. recursionDepth is the
     * offset of this call's output inside the final string, so recursive calls pass
     * formatted.length() + recursionDepth to keep their ranges absolute. trackBrackets
     * turns on the bracket color bookkeeping, and every recursive call passes false. An empty
     * expression returns "" and, when firstChecked is set, still adds one empty color range.
     */
    public static String formatExpression(LinkedList exponentRanges, LinkedList subscriptRanges, LinkedList colorRanges, LinkedList exponentChildRanges, LinkedList exponentGrandchildRanges, String expression, int bracketLevel, boolean trackBrackets, int recursionDepth, String multiplySymbol, boolean firstChecked) {

        // A negative number that sits between two carets is wrapped in brackets first: x^-2^3
        // becomes x^(-2)^3. The caret scan below then treats it as one bracketed exponent instead
        // of stopping at its minus sign. A fraction with single-digit parts such as -1/2 matches
        // too.
        Pattern pattern = Pattern.compile("\\^-\\d+([\\.\\/]\\d)*\\^");
        Matcher matcher = pattern.matcher(expression);
        int end = 0;
        String encl = "";
        while (matcher.find()) {
            encl += expression.substring(end, matcher.start() + 1) + "(";
            encl += expression.substring(matcher.start() + 1, matcher.end() - 1) + ")";
            end = matcher.end() - 1;
        }
        encl += expression.substring(end, expression.length());
        expression = encl;

        StringBuilder formatted = new StringBuilder();
        char[] chars = expression.toCharArray();
        StringBuilder chunk = new StringBuilder();
        boolean bd = false; // inside the argument of a function
        // pd counts the brackets still open inside the function argument held in chunk, xd is the
        // offset in formatted where the current color range began, and chunk collects text that
        // has not been written to formatted yet.
        int pd = 0;
        int xd = 0;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            // Inside a function argument with brackets still open, the caret stays in the argument
            // text, which a recursive call formats later; everywhere else the caret itself is
            // dropped and the exponent is shown raised.
            if (ch == '^') {
                if (bd && pd != 0) {
                    chunk.append(chars[i]);
                }

                StringBuilder powerAtom = new StringBuilder();
                int j = i + 1;
                int k = j; // starts with opening "("
                int depth = -1;
                boolean closed = false;
                // The same bracket scan as in formatPowers: a group that starts right after the
                // caret is taken up to its matching ')', and otherwise the scan stops at +, - or
                // ).
                while (k < chars.length) { // inside
                    if (depth == -1 && (chars[k] == '+' || chars[k] == '-' || chars[k] == ')'))
                        break; // terminal character occurred?
                    powerAtom.append(chars[k]);

                    if (chars[k] == '(') {
                        if (k > j && depth == -1) {
                            break;
                        }
                        depth += 1;
                    } else if (chars[k] == ')') {
                        if (depth == 0) {
                            // Outside a function argument, the pending text is written first so
                            // that the exponent range starts right after it. A function call
                            // raised to a bracketed power, as in sin(x)^(2), keeps its argument
                            // pending, so the power lands between the name and the argument.
                            if (!bd) {
                                formatted.append(chunk);
                                chunk = new StringBuilder();
                            }
                            if (bd && pd != 0) {
                                chunk.append(powerAtom);
                            } else {
                                // range holds the absolute start of the group; formatPowers adds
                                // ranges for the group's own text and for its nested powers to the
                                // three exponent lists.
                                int[] range = new int[2];
                                range[0] = formatted.length() + recursionDepth;
                                range[1] = range[0] + powerAtom.length();
                                formatted.append(formatPowers(exponentRanges, exponentChildRanges, exponentGrandchildRanges, powerAtom.toString().toCharArray(), range, multiplySymbol));
                            }

                            closed = true;
                            break;
                        } else {
                            depth -= 1;
                        }
                    }
                    k++;
                }
                // Without a matching ')', k is reset to the caret. The short form then starts
                // reading right after it, or, for an unclosed group, the loop continues with the
                // '(' as ordinary text.
                if (!closed) {
                    k = i;
                }

                if (depth <= -1) { // expression is not in parentheses?
                    if (!bd) {
                        formatted.append(chunk);
                        chunk = new StringBuilder();
                    }

                    StringBuilder baseAtom = new StringBuilder();
                    StringBuilder exponentAtom = new StringBuilder();
                    // In the short form, i and next index the first and second characters after
                    // the caret, and the split between exponentAtom and baseAtom works as in
                    // formatPowers.
                    i = k + 1; // starts with the next sign
                    if (i < chars.length) {
                        ch = chars[i];
                        byte code = (byte) ch;
                        if ((code > '/' && code < ':') || code == '-') // if the first character to be added is a digit or a minus sign
                            exponentAtom.append(ch);
                        else
                            baseAtom.append(ch);
                    }

                    int next = k + 2;
                    boolean numeric = false;
                    if (next < chars.length) {
                        byte code = (byte) chars[next];
                        numeric = chars[next] == '.' || (code > '/' && code < ':');
                    }
                    if (numeric) {
                        exponentAtom.append(chars[next]);
                        boolean pointed = false;
                        // Unlike formatPowers, a caret followed by a minus and a digit takes the
                        // negative number too: x^12^-1 collects 12*-1 and shows a raised -12. At
                        // each caret, next points just before it, so a caret with no number after
                        // it is left for the main loop.
                        for (k += 3; k < chars.length; k++) {
                            char c = chars[k];
                            byte code = (byte) c;
                            if (c == '.' || (code > '/' && code < ':')) {
                                exponentAtom.append(c);
                                next = k;
                            } else if (c == 'E' || c == 'e') {
                                exponentAtom.append(c);
                                next = k;
                                pointed = true;
                            } else if (pointed && (c == '-' || c == '+')) {
                                exponentAtom.append(c);
                                next = k;
                                pointed = false;
                            } else if (c == '^') {
                                exponentAtom.append('*');
                                next = k - 1;
                                // a negative number may follow the next caret
                                if (k + 2 < chars.length && (byte) chars[k + 1] == '-') {
                                    byte following = (byte) chars[k + 2];
                                    if (following > '/' && following < ':') {
                                        exponentAtom.append(chars[k + 1]);
                                        k++;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        i = next;
                    } else if (next < chars.length && chars[next] == '^') {
                        String ens = exponentAtom.toString();
                        if (!ens.equals("")) {
                            exponentAtom.append('*');
                        }

                        boolean checkEl = false;
                        for (k += 3; k < chars.length; k++) {
                            char c = chars[k];
                            byte code = (byte) c;
                            if (k == next + 1) {
                                if (code <= '/' || code >= ':') {
                                    if (code != '-' || k + 1 >= chars.length) {
                                        break;
                                    }
                                    byte following = (byte) chars[k + 1];
                                    if (following <= '/' || following >= ':') {
                                        break;
                                    }
                                }
                                exponentAtom.append(c);
                            } else if (c == '.' || (code > '/' && code < ':')) {
                                exponentAtom.append(c);
                            } else if (c == 'E' || c == 'e') {
                                exponentAtom.append(c);
                                checkEl = true;
                            } else if (checkEl && (c == '-' || c == '+')) {
                                exponentAtom.append(c);
                                checkEl = false;
                            } else {
                                break;
                            }
                            i = k;
                        }
                        ens = exponentAtom.toString();
                        if (ens.equals("")) { // Does the expression starts with the caret sign?
                            baseAtom.append('*');
                        }
                    }

                    // The pieces are multiplied and the product is formatted exactly as in
                    // formatPowers.
                    String ens = exponentAtom.toString();
                    if (!ens.equals("")) {
                        String[] ees = ens.split("\\*");
                        double f = 1;
                        for (String ee : ees) {
                            try {
                                f *= Double.parseDouble(ee);
                            } catch (Exception e) {
                                baseAtom.append(ee);
                            }
                        }

                        if (f != 1) {
                            if (f - Double.valueOf(f).intValue() == 0) {
                                baseAtom.insert(0, "" + String.format(Locale.US, "%d", (Double.valueOf(f).intValue())));
                            } else {
                                String[] parts = String.format(Locale.US, "%s", f).split("\\.");
                                if (parts.length == 2 && parts[1].length() == 1) {
                                    baseAtom.insert(0, f);
                                } else {
                                    String fs = Math.abs(f) < 0.001 ?
                                                String.format(Locale.US, "%1." + (ExpressionParser.precision - 1) + "e", f) :
                                                String.format(Locale.US, "%1." + (ExpressionParser.precision - 1) + "f", f);
                                    baseAtom.insert(0, fs.replace(",", "."));
                                }
                            }
                        }
                    }

                    // Outside a function argument, or once its brackets are closed, the short
                    // exponent is written raised at the current position; inside an argument with
                    // brackets still open it stays in chunk for the later recursive call.
                    if (!bd || pd == 0) {
                        int[] r = new int[2];
                        r[0] = formatted.length() + recursionDepth;
                        if (exponentRanges.size() > 0 && depth == -1) { // Does the current exponent child expression follows behind another exponent expression?
                            // When this exponent would start exactly where the previous exponent
                            // range ends, with no multiply sign between them, multiplySymbol is
                            // put in front so the two raised parts do not run together. A negative
                            // base such as -2 is first bracketed, giving the multiply sign
                            // followed by (-2).
                            int[] r2 = (int[]) exponentRanges.get(exponentRanges.size() - 1);
                            if (r[0] == r2[1]
                                    && !formatted.toString().endsWith("*")
                                    && !formatted.toString().endsWith(multiplySymbol)
                                )
                            {
                                if (baseAtom.toString().startsWith("-")) { // parenthesize
                                    baseAtom.insert(0, "(");
                                    baseAtom.append(")");
                                }

                                baseAtom.insert(0, multiplySymbol);
                            }
                        }

                        // Each remaining '*' in the raised text is replaced by multiplySymbol
                        // before the range end is taken from its final length.
                        int mp = 0;
                        while (mp < baseAtom.length()) { // Does the exponent child expression contain a multiplication sign?
                            mp = baseAtom.indexOf("*", mp);
                            if (mp < 0) {
                                break;
                            }
                            baseAtom.replace(mp, mp + 1, multiplySymbol);
                        }

                        formatted.append(baseAtom);
                        r[1] = r[0] + baseAtom.length();
                        exponentRanges.add(r);

                        // For a function call raised to a short power, the name was written before
                        // the exponent, so the pending argument is formatted now, after it:
                        // sin(x)^2 becomes sin, a raised 2, then (x).
                        if (bd) {
                            formatted.append(
                                    formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, chunk.toString(), bracketLevel, false, formatted.length() + recursionDepth, multiplySymbol, firstChecked)
                            );
                            chunk = new StringBuilder();
                        }
                    } else {
                        chunk.append(baseAtom);
                    }
                } else {
                    // For a bracketed power after a closed function argument, the argument is
                    // likewise formatted after the power; i jumps to the group's closing bracket.
                    if (depth == 0 && bd && pd == 0) {
                        formatted.append(
                                formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, chunk.toString(), bracketLevel, false, formatted.length() + recursionDepth, multiplySymbol, firstChecked)
                        );
                        chunk = new StringBuilder();
                    }
                    i = k;
                }

                // Once no bracket of a function argument is open any more, function mode ends with
                // the power.
                if (pd == 0)
                    bd = false;
            } else if (ch == '_') { // subscript
                // A subscript uses the same scan. A bracketed group is lowered together with its
                // brackets; otherwise the first character after '_' is lowered, plus the digits
                // and exponent notation that follow when the second character is a digit or '.'.
                // log_10(x) shows log, a lowered 10, then (x).
                StringBuilder powerAtom = new StringBuilder();
                int j = i + 1;
                int k = j; // starts with the subscript character
                int depth = -1;
                while (k < chars.length) { // inside
                    if (depth == -1 && (chars[k] == '+' || chars[k] == '-' || chars[k] == ')'))
                        break; // terminal character occurred?
                    powerAtom.append(chars[k]);

                    if (chars[k] == '(') {
                        if (k > j && depth == -1) {
                            break;
                        }
                        depth += 1;
                    } else if (chars[k] == ')') {
                        if (depth == 0) {
                            int[] range = new int[2];
                            formatted.append(chunk);
                            range[0] = formatted.length() + recursionDepth;
                            formatted.append(powerAtom);
                            range[1] = range[0] + powerAtom.length();
                            subscriptRanges.add(range);

                            i = k;
                            chunk = new StringBuilder();
                            break;
                        } else { // An opening parentheses in the middle of an subscript expression?
                            depth -= 1;
                        }
                    }
                    k++;
                }

                if (depth <= -1) { // expression is not in parentheses?
                    formatted.append(chunk);

                    StringBuilder subscript = new StringBuilder();
                    int last = i + 1;
                    if (last < chars.length) {
                        subscript.append(chars[last]);
                    }
                    int next = i + 2;
                    if (next < chars.length) {
                        byte code = (byte) chars[next];
                        if (chars[next] == '.' || (code > '/' && code < ':')) {
                            subscript.append(chars[next]);
                            boolean pointed = false;
                            for (k = i + 3; k < chars.length; k++) {
                                char c = chars[k];
                                byte digit = (byte) c;
                                if (digit > '/' && digit < ':') {
                                    subscript.append(c);
                                } else if (c == 'E' || c == 'e') {
                                    subscript.append(c);
                                    pointed = true;
                                } else if (pointed && (c == '-' || c == '+')) {
                                    subscript.append(c);
                                    pointed = false;
                                } else {
                                    break;
                                }
                                next = k;
                            }
                            last = next;
                        }
                    }

                    int[] r = new int[2];
                    r[0] = formatted.length() + recursionDepth;
                    formatted.append(subscript);
                    r[1] = r[0] + subscript.length();
                    subscriptRanges.add(r);

                    chunk = new StringBuilder();
                    i = last;
                }
            } else {
                // At the top level of this call, a '(' first writes the pending text, recursively
                // if that text was a finished function argument, and then decides whether the new
                // bracket opens a function argument by checking whether that text ends with a
                // function name.
                if (ch == '(') {
                    if (pd == 0) {
                        if (bd) {
                            formatted.append(formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, chunk.toString(), bracketLevel, false, formatted.length() + recursionDepth, multiplySymbol, firstChecked));
                        } else {
                            formatted.append(chunk);
                        }
                        bd = endsWithFunction(chunk.toString());
                        chunk = new StringBuilder();
                    }

                    // Inside a function argument the bracket is only counted and kept in chunk.
                    // Otherwise it is written directly, and with trackBrackets it closes the color
                    // range begun at xd and raises the level. For a(b)c the ranges are a at level
                    // 0, (b) at level 1 and c at level 0.
                    if (bd) {
                        pd += 1;
                        chunk.append(chars[i]);
                    } else {
                        if (trackBrackets) {
                            if (firstChecked) {
                                int[] range = new int[3];
                                range[0] = xd + recursionDepth;
                                range[1] = formatted.length() + recursionDepth;
                                range[2] = bracketLevel;
                                colorRanges.add(range); // Save the previous opening sign position
                            }
                            bracketLevel += 1;
                            xd = formatted.length();
                        }

                        formatted.append(chars[i]);
                    }
                } else if (ch == ')') {
                    // In a function argument, a ')' either closes a nested bracket or, when none
                    // is open, also closes the bracket around the call, as in (sin(x)). In that
                    // case the argument together with this bracket is formatted recursively, and
                    // the color range at that level is recorded.
                    if (bd) {
                        chunk.append(chars[i]);

                        if (pd != 0) {
                            pd -= 1;
                        } else {
                            formatted.append(formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, chunk.toString(), bracketLevel, false, formatted.length() + recursionDepth, multiplySymbol, firstChecked));
                            if (trackBrackets) {
                                if (firstChecked) {
                                    int[] range = new int[3];
                                    range[0] = xd + recursionDepth;
                                    range[1] = formatted.length() + recursionDepth;
                                    range[2] = bracketLevel;
                                    colorRanges.add(range);
                                }
                                bracketLevel -= 1;
                                xd = formatted.length();
                                chunk = new StringBuilder();
                            } else {
                                chunk = new StringBuilder();
                            }
                            bd = false;
                        }
                    } else {
                        // A plain ')' writes the pending text together with the bracket, so the
                        // bracket gets the inner level's color before the level drops.
                        formatted.append(chunk);
                        formatted.append(chars[i]);
                        if (trackBrackets) {
                            if (firstChecked) {
                                int[] range = new int[3];
                                range[0] = xd;
                                range[1] = formatted.length();
                                range[2] = bracketLevel;
                                colorRanges.add(range);
                            }
                            bracketLevel -= 1;
                            xd = formatted.length();
                            chunk = new StringBuilder();
                        } else {
                            chunk = new StringBuilder();
                        }
                    }
                } else {
                    // Any other character ends a finished function argument, which is formatted at
                    // this point, and is then added to chunk, with '*' shown as multiplySymbol.
                    if (bd && pd == 0) {
                        formatted.append(formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, chunk.toString(), bracketLevel, false, formatted.length() + recursionDepth, multiplySymbol, firstChecked));
                        chunk = new StringBuilder();
                        bd = false;
                    }
                    if (chars[i] == '*') {
                        chunk.append(multiplySymbol);
                    } else {
                        chunk.append(chars[i]);
                    }
                }
            }
        } // End for

        // Text still pending at the end is written, through a recursive call if it is a function
        // argument, and a last color range covers everything from xd to the end.
        if (bd) {
            formatted.append(formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, chunk.toString(), bracketLevel, false, formatted.length() + recursionDepth, multiplySymbol, firstChecked));
        } else {
            formatted.append(chunk);
        }

        if (firstChecked) {
            int[] range = new int[3];
            range[0] = xd + recursionDepth;
            range[1] = formatted.length() + recursionDepth;
            range[2] = bracketLevel;
            colorRanges.add(range);
        }

        return formatted.toString();
    }

    /**
     * True when s has a w followed by at least one digit anywhere, such as w1 in 2*w1+x; calculate
     * throws UnsupportedParameterException for a result like that.
     */
    public static boolean containsParameter(String s) {
        Pattern pattern = Pattern.compile("w\\d+");
        Matcher matcher = pattern.matcher(s);
        return matcher.find();
    }

    /**
     * Checks only the suffix, so pending text such as 2·sin also counts, and any text ending in
     * one of these names makes the next '(' open a function argument. An empty string returns
     * false.
     */
    public static boolean endsWithFunction(String s) {
        return s.endsWith("log") || s.endsWith("abs") || s.endsWith("sgn") || s.endsWith("sec") || s.endsWith("cosec")
                || s.endsWith("cos") || s.endsWith("sin") || s.endsWith("tan") || s.endsWith("ctan")
                || s.endsWith("asin") || s.endsWith("acos") || s.endsWith("atan") || s.endsWith("actan")
                || s.endsWith("cosh") || s.endsWith("sinh") || s.endsWith("tanh") || s.endsWith("ctanh")
                || s.endsWith("asinh") || s.endsWith("acosh") || s.endsWith("atanh") || s.endsWith("actanh");
    }

    /**
     * Loads the consent form through the consent component and must run on the main thread,
     * otherwise it throws IllegalStateException. When the form source has no form, a ConsentError
     * goes to the failure listener and nothing is loaded. Otherwise a form component is built
     * around the form and loaded with separate MainMenuListener instances for success and failure.
     */
    public final void loadConsentForm() {
        MainMenuListener successListener = new MainMenuListener(this);
        MainMenuListener failureListener = new MainMenuListener(this);
        ConsentFormSource formLoader = (ConsentFormSource) ((Provider) ConsentComponent.get(this).formSource).get();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        ConsentFormConfig form = (ConsentFormConfig) formLoader.formRef.get();
        if (form == null) {
            failureListener.onConsentFormLoadFailure(new ConsentError("No available form can be built.", 3).build());
        } else {
            FormComponentBuilder formBundle = (FormComponentBuilder) formLoader.builderProvider.get();
            formBundle.form = form;
            ((ConsentFormFactory) ((Provider) new FormComponent((ConsentComponent) formBundle.root, form).factory).get()).load(successListener, failureListener);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        if (view.getId() == R.id.calculateButton) { // calculate
            // Commas become points so that decimal commas parse. Numbers in e-notation with a
            // signed exponent are then written out with %f, for example 2e-3 becomes 0.002000, and
            // a match that does not parse is kept as typed.
            String input = (expressionInput.getText() != null ? expressionInput.getText().toString() : "").replace(",", ".");

            String adjusted = "";
            Pattern pattern = Pattern.compile("\\d+(\\.\\d+)*e[\\+\\-]\\d+");
            Matcher matcher = pattern.matcher(input);
            int end = 0;
            while (matcher.find()) {
                adjusted += input.substring(end, matcher.start());
                String xs = input.substring(matcher.start(), matcher.end());
                try {
                    Double x = Double.parseDouble(xs);
                    adjusted += String.format(Locale.US, "%f", x).replace(",", ".");
                } catch (Exception e) {
                    adjusted = adjusted + xs;
                }
                end = matcher.end();
            }

            adjusted += input.substring(end, input.length());
            // Sign pairs are collapsed twice because one pass can leave a new pair: --- becomes +-
            // after the first pass and - after the second.
            for (int i = 0; i < 2; i++) {
                adjusted = adjusted.replace("-+", "-");
                adjusted = adjusted.replace("+-", "-");
                adjusted = adjusted.replace("--", "+");
                adjusted = adjusted.replace("++", "+");
            }
            // The normalized text replaces the static expression before calculate reads it, and
            // IntermediateActivity's edit stack is replaced by an empty one. calculate shows its
            // own errors as toasts; anything that escapes it ends the click silently.
            expression = adjusted;

            try {
                IntermediateActivity.editStack = new Stack<>();
                calculate();
            } catch (Exception e) {
                return;
            }
        } else if (view.getId() == R.id.stepsButton) { // intermediate values
            // The steps screen needs a parser from an earlier calculate. A parameter count that
            // does not parse shows a toast and is treated as 0, so the screen still starts with
            // paramTable cleared. A nonzero count not above 10 starts it with paramTable kept, and
            // a larger count only shows maxParams.
            if (parser != null) {
                intent = new Intent(this, IntermediateActivity.class);
                if (variableInput.getText() != null)
                    intent.putExtra("varS", variableInput.getText().toString());
                else {
                    intent.putExtra("varS", "x");
                }
                int paramCount = 0;
                try {
                    if (paramCountInput.getText() != null)
                        paramCount = Integer.parseInt(paramCountInput.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.paramsNotNumber), Toast.LENGTH_SHORT).show();
                }

                if (paramCount == 0) {
                    paramTable = null;
                    intent.putExtra("paramNum", paramCount);
                    startActivity(intent);
                } else if (paramCount <= 10) { // at most 10 parameters
                    intent.putExtra("paramNum", paramCount);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.maxParams), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.calculateFirst), Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.mainPlotButton) { // plot
            // The plot screen receives the variable, the typed expression and evaluatedResult; the
            // result extra falls back to an empty string only when the result field has no text
            // object.
            intent = new Intent(this, Plot.class);
            if (variableInput.getText() != null)
                intent.putExtra("varS", variableInput.getText().toString());
            else
                intent.putExtra("varS", "x");

            if (expressionInput.getText() != null)
                intent.putExtra("expression", expressionInput.getText().toString());
            else
                intent.putExtra("expression", "");

            if (resultInput.getText() != null)
                intent.putExtra("result", evaluatedResult);
            else
                intent.putExtra("result", "");

            // Correct root expression
            String em = expressionPlain;
            // Each root label followed by digits becomes a bracketed radicand raised to 1/2, with
            // a '*' when digits stand before it. Writing L for the label, 2L9 becomes 2*(9)^(1/2)
            // and L9 becomes (9)^(1/2). The radicand starts one character past the match start, so
            // the label must be one character long, and its text is used as a regular expression.
            String adjusted = "";
            Log.i("expression0", ((String) labels.get("squareroot")) + "\\d+");
            Log.i("expression1", em);
            Pattern pattern = Pattern.compile(((String) labels.get("squareroot")) + "\\d+");
            Matcher matcher = pattern.matcher(em);
            int end = 0;
            while (true) {
                if (!matcher.find()) {
                    em = adjusted + em.substring(end, em.length());
                    break;
                }

                String operand = em.substring(end, matcher.start());
                Matcher numberMatcher = Pattern.compile("\\d+$").matcher(operand);
                String prefix = adjusted + operand + (numberMatcher.find() ? "*(" : "(");
                String radicand = em.substring(matcher.start() + 1, matcher.end());
                try {
                    Double.parseDouble(radicand);
                    adjusted = prefix + radicand + ")^(1/2)";
                    end = matcher.end();
                } catch (Exception e) {
                    break;
                }
            }

            intent.putExtra("expressionS", em);
            if (plotPending) {
                plotPending = false;
                Plot.plotState = -1;
            }

            // A count that does not parse reaches the outer catch and shows paramsNotNumber
            // without starting the plot. A count of 0 clears paramTable, and a count above 10
            // shows maxParams and stops.
            try {
                int paramCount;
                if (paramCountInput.getText() != null)
                    paramCount = Integer.parseInt(paramCountInput.getText().toString());
                else
                    paramCount = 0;

                if (paramCount == 0) {
                    paramTable = null;
                }
                else if (paramCount > 10) {
                    Toast.makeText(this, getResources().getString(R.string.maxParams), Toast.LENGTH_LONG).show();

                    return;
                }

                intent.putExtra("paramNum", paramCount);
                intent.putExtra("paramTable", paramTable);

                // When both the result field and expressionPlain parse as zero, there is nothing
                // to plot. If either is not a number, including an empty expressionPlain, the
                // check is skipped and the plot starts.
                try {
                    if ((resultInput.getText() != null ? Double.parseDouble(resultInput.getText().toString()) : 0.0) == 0.0
                            && Double.parseDouble(expressionPlain) == 0.0) {
                        Toast.makeText(this, getResources().getString(R.string.nothingToPlot), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    // a non-numeric result is plotted
                }

                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.paramsNotNumber), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.bracketRadio) {
            // The two toggles exclude each other: turning one on turns the other off. The first
            // re-renders with trackBrackets true, which together with firstChecked enables bracket
            // colors. The second always re-renders with trackBrackets false. Nothing is redrawn until
            // there is a parser and a non-blank result.
            firstChecked = !firstChecked;
            secondChecked = false;
            secondRadio.setButtonDrawable(R.drawable.checkboxbasic);
            secondRadio.setText(R.string.highlightOff);
            if (firstChecked) {
                firstRadio.setButtonDrawable(R.drawable.checkboxchecked);
                firstRadio.setText(R.string.bracketsOn);
                if (parser != null && !evaluatedResult.trim().equals("")) {
                    showResult(true);
                }
            } else {
                firstRadio.setButtonDrawable(R.drawable.checkboxbasic);
                firstRadio.setText(R.string.bracketsOff);
                if (parser != null && !evaluatedResult.trim().equals("")) {
                    showResult(false);
                }
            }
        } else if (view.getId() == R.id.highlightRadio) {
            // A click here, whether it turns highlighting on or off, also resets the bracket
            // toggle.
            firstChecked = false;
            secondChecked = !secondChecked;
            firstRadio.setButtonDrawable(R.drawable.checkboxbasic);
            firstRadio.setText(R.string.bracketsOff);
            if (secondChecked) {
                secondRadio.setButtonDrawable(R.drawable.checkboxchecked);
                secondRadio.setText(R.string.highlightOn);
                if (parser != null && !evaluatedResult.trim().equals("")) {
                    showResult(false);
                }
            } else {
                secondRadio.setButtonDrawable(R.drawable.checkboxbasic);
                secondRadio.setText(R.string.highlightOff);
                if (parser != null && !evaluatedResult.trim().equals("")) {
                    showResult(false);
                }
            }
        } else if (view.getId() == R.id.clearButton) { // clear
            // Resets the shared static state as well as the fields, so a recreated activity also
            // starts empty; the variable returns to x and the parameter count to 0.
            variableInput.setText("x");
            paramCountInput.setText("0");
            expression = "";
            formattedResult = "";
            evaluatedResult = "";
            expressionPlain = "";
            expressionInput.setText("");
            resultInput.setText("");
            outputView.setText("");
            paramTable = null;
            IntermediateActivity.editStack = new Stack<>();
        } else if (view.getId() == R.id.syntaxButton) { // syntax dialog
            // The dialog's OK button is wired to this listener, and onClick routes its id to
            // acceptSyntax, which cancels the dialog.
            AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setView(R.layout.syntax_help);
            syntaxDialog = alertBuilder.show();
            AppCompatButton button = (AppCompatButton) syntaxDialog.findViewById(R.id.syntaxOk);
            if (button != null) {
                button.setOnClickListener(clickListener);
            }
        } else if (view.getId() == R.id.syntaxOk) { // dialog button
            acceptSyntax(view);
        } else if (view.getId() == R.id.exampleAccept) { // example button
            acceptExample(view);
        } else if (view.getId() == R.id.languageButton) { // language button
            acceptLang(view);
        } else if (view.getId() == R.id.sourceLink) {
            // The URL span set in onCreate responds to taps only after a LinkMovementMethod is
            // installed, which happens here only when the internet preference is true.
            boolean internet = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("internet", false);
            if (internet) {
                sourceLink.setMovementMethod(LinkMovementMethod.getInstance());
            } else { // no internet connection available
                Toast.makeText(this, getResources().getString(R.string.Alert13), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Renders evaluatedResult again into outputView. A numeric result is shown normalized and
     * tidied. Otherwise k already holds the first simplify pass when parseDouble throws, and the
     * loop adds five more. The last pass drops "()", turns "--" into "+" and "(+" into "(", then
     * localizes "pi" and builds the spans. Unlike calculate, expressionPlain is left unchanged.
     * trackBrackets is passed on to formatExpression, and any other exception is shown as a toast
     * with its stack trace.
     */
    public final void showResult(boolean trackBrackets) {
        HashMap parentheses = new HashMap();
        String k = "";
        try {
        try {
            k = ExpressionParser.simplify(parentheses, evaluatedResult);
            Double.parseDouble(k);
            // The inner assignment of the simplifyParens output is replaced at once by the outer
            // one, so formattedResult ends up holding the formatNumbers text.
            formattedResult = ExpressionParser.formatNumbers(
                        formattedResult = ExpressionParser.simplifyParens(k)
                    );
            outputView.setText(formattedResult);
        } catch (NumberFormatException n) {
            for (int i = 0; i < 5; i++) {
                k = ExpressionParser.simplify(parentheses, k).replace(" ", "");
                if (i == 4) {
                    k = ExpressionParser.simplifyParens(k);
                    k = ExpressionParser.formatNumbers(k).replace("()", "").replace("--", "+").replace("(+", "(");

                    k = k.replace("pi", getResources().getString(R.string.pi));
                    // Fresh range lists are created for every rendering because formatExpression
                    // and applySpans only ever add to them.
                    LinkedList exponentRanges = new LinkedList();
                    LinkedList subscriptRanges = new LinkedList();
                    LinkedList colorRanges = new LinkedList();
                    LinkedList exponentChildRanges = new LinkedList();
                    LinkedList exponentGrandchildRanges = new LinkedList();
                    formattedResult = formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, k, 0, trackBrackets, 0, getResources().getString(R.string.exp), firstChecked);
                    SpannableString spannableString = new SpannableString(formattedResult);
                    applySpans(exponentRanges, exponentChildRanges, exponentGrandchildRanges, subscriptRanges, colorRanges, spannableString);
                    outputView.setText(spannableString);
                    break;
                }
            }
        }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            Toast.makeText(this, getResources().getString(R.string.errorPrefix) + stringWriter.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the spinner of the given dialog with sample expressions for one category and wires the
     * dialog's accept button to this listener. Category keys must match exactly, including
     * logarythmic, and an unknown key leaves the spinner with an empty list. acceptExample later
     * reads the selection through examplesDialog, so this same dialog has to be stored there.
     */
    public final void populateExamples(AlertDialog panel, String category) {
        AppCompatSpinner spinner = (AppCompatSpinner) panel.findViewById(R.id.exampleSpinner);
        if (spinner != null) {
            ArrayList<String> examples = new ArrayList();
            switch (category) {
                case "polynomial":
                    examples.add("x^(3)*5 + 4*x^(7) + 2*x");
                    examples.add("x^(2)*(x^(2) - 2*x + 2)");
                    examples.add("x^(3)*(x^(4) + x^(3))^(2)");
                    examples.add("(x^(2) + x^(5))*(x^(2) + x + 4*x^(6))");
                    examples.add("(-x^(2) + x^(5))*(-3*x^(2) + x + 4*x^(6))");
                    examples.add("(-x^(2) + x^(5) - 4/x^(8))*(-3*x^(2) + x + 4*x^(6) - 3/x)");
                    break;
                case "logarythmic":
                    examples.add("log(log(log(x)))");
                    examples.add("log_10(x)");
                    examples.add("log_10(x^(2))");
                    examples.add("(log_10(x^(2)))^(3)");
                    examples.add("log_10(x^(2))^(3)");
                    examples.add("log(log(log(x)^(3))^(2))");
                    examples.add("0.5*log(1 + x) - 0.25*log(1 + x^(2)) - 0.5/(1 + x)");
                    examples.add("log(tan(x/2))");
                    examples.add("log(tan(x/2 + pi/4))");
                    examples.add("log(sec(2^(x^(1/3))))^(2)");
                    examples.add("log(cosec(2^(x^(1/3))))^(2)");
                    examples.add("log(ctan(x/2))");
                    examples.add("log(x)^(x)/x^(log(x))");
                    examples.add("log(cos(x)^(2) + (1 + cos(x)^(4))^(1/2))");
                    break;
                case "trigonometric":
                    examples.add("sin(x)^(cos(x)) + cos(x)^(sin(x))");
                    examples.add("sin(x)^(x^(2))");
                    examples.add("(sin(x)^(2))/(cos(x)^(7)) - 2/(5*cos(x)^(5))");
                    examples.add("(sin(x)^(2*x))/(cos(x)^(7))");
                    examples.add("2*sin((3/x)^(1/2))^(3)");
                    examples.add("(1 + tan(x + 1/x))^(1/2)");
                    examples.add("(3*tan(x) - tan(x)^(3))/(1 - 3*tan(x)^(2))");
                    examples.add("tan(x) - ctan(x) - 2*x");
                    examples.add("sin(sin(sin(x)))");
                    examples.add("sin(cos(tan(x)^(3))^(2))");
                    examples.add("4*ctan(x)^(2/3) + ctan(x)^(8/3)");
                    examples.add("2^(tan(1/x))");
                    examples.add("x*(sin(log(x)) - cos(log(x)))");
                    break;
                case "power":
                    examples.add("(a/b)^(x)*(b/x)^(a)*(x/a)^(b)");
                    examples.add("x^(a^(a))");
                    examples.add("x^(a^a) + a^(x^a) + a^(a^x)");
                    examples.add("(x^a)^(a) + (a^x)^(a) + (a^a)^(x)");
                    examples.add("x + x^(x) + x^(x^(x))");
                    examples.add("x^(x^(a)) + x^(a^(x)) + a^(x^(x))");
                    examples.add("x^(1/x)");
                    examples.add("(sin(x) + (x + 2*x^(1/2))^(1/2))^(1/2)");
                    examples.add("(x + (x + x^(1/2))^(1/2))^(1/2)");
                    examples.add("(1 + x)*(2 + x^(2))^(1/2)*(3 + x^(3))^(1/3)");
                    examples.add("(1 + (1 + (1 + x^(4))^(1/4))^(1/3))^(1/2)");
                    examples.add("(1 - x^(2) + x^(4))^(1/2)");
                    examples.add("2*x*(1 - x^(2))^(1/2)");
                    examples.add("(x^(2) - 1)^(1/2) - 1/(x^(2) - 1)^(1/2)");
                    break;
                case "cyclo":
                    examples.add("atan(tan(x)^(2))");
                    examples.add("actan(1/(ctan(1/x^(2)))^(1/2))");
                    examples.add("asin(1 - x)");
                    examples.add("acos((1 - x^(2))^(1/2))");
                    examples.add("asin(x) + asin((1 - x^(2))^(1/2))");
                    examples.add("atan(3*x)");
                    examples.add("7*atan(x/2)");
                    examples.add("asin(2*x*(1 - x^(2))^(1/2))");
                    examples.add("atan((x^(2) - 1)^(1/2)) - log(x)/(x^(2) - 1)^(1/2)");
                    examples.add("atan((x^(2) -1)^(1/2) - log(x)/(x^(2) - 1)^(1/2))");
                    examples.add("atan(x - (x^(2) + 1)^(1/2))");
                    examples.add("asin(x/(1 + x^(2))^(1/2))");
                    examples.add("acos(((1 - x^(2))/(1 + x^(2)))^(1/2))");
                    examples.add("atan(2*x)/actan(2*x)");
                    examples.add("4/3^(1/2)*atan(1/3^(1/2)*(2*tan(x/2 + 1))) - x");
                    examples.add("1/(a^(2) - b^(2))^(1/2)*asin((a*cos(x) + b)/(a + b*cos(x)))");
                    examples.add("x + (1 - x^(2))^(1/2)*acos(x)");
                    examples.add("x*asin((x/(x+1))^(1/2)) + atan(x^(1/2)) - x^(1/2)");
                    examples.add("acos(1/x)");
                    examples.add("asin(sin(x))");
                    examples.add("acos(cos(x)^(2))");
                    examples.add("asin(sin(x)-cos(x))");
                    examples.add("acos((1-x^(2))^(1/2))");
                    examples.add("atan((1+x)/(1-x))");
                    examples.add("actan((sin(x) + cos(x))/(sin(x) - cos(x)))");
                    examples.add("2/(a^(2)-b^(2))^(1/2)*atan(((a-b)/(a+b))^(1/2)*tan(x/2))");
                    examples.add("1/acos(x^(2))^(2)");
                    examples.add("log(acos(1/x^(1/2)))");
                    examples.add("atan(e^(x)) - log(e^(2*x)/(e^(2*x) + 1))");
                    examples.add("actan(1/(ctan(1/x^(2)))^(1/2))");
                    examples.add("(asin(sin(x)^(2))/acos(cos(x)^(2)))^(atan(x)^(2))");
                    break;
                case "hyperbolic":
                    examples.add("acos(1/cosh(x))");
                    examples.add("b/a*x + 2*(a^(a) - b^(2))^(1/2)/a*atan(((a-b)/(a+b))^(1/2)*tanh(x/2))");
                    examples.add("log(cosh(x)) + 1/(2*cosh(x)^(2))");
                    examples.add("cosh(x)/sinh(x)^(2) - log(ctanh(x/2))");
                    examples.add("asinh(x)");
                    examples.add("atan(tanh(x))");
                    break;
                case "exponential":
                    examples.add("e^(x)*(x^(2) - 2*x + 2)");
                    examples.add("(0.5*(1-x^(2))*sin(x) - 0.5*(1 + x^(2))*cos(x))*e^(x)");
                    examples.add("(0.5*(1-x^(2))*sin(x) - 0.5*(1 + x^(2))*cos(x))*e^(-x)");
                    examples.add("e^(x)*(1 + ctan(x/2))");
                    examples.add("e^(x)");
                    examples.add("e^(e^(x))");
                    examples.add("e^(e^(e^(x)))");
                    examples.add("e^x + e^(e^(x)) + e^(e^(e^(x)))");
                    examples.add("e^(a*x)*(a*sin(b*x) - b*cos(b*x))/(a^(2)+b^(2))^(1/2)");
                    examples.add("a^(x^(a))");
                    examples.add("a^(a^(x))");
                    break;
                case "mixed":
                    examples.add("acos(x)^(2)*(log(acos(x))^(2) - log(acos(x)) + 1/2)");
                    examples.add("0.5*atan((1 + x^(4))^(0.25)) + 0.25*log((1 + (1 + x^(4))^(0.25))/((1 + x^(4))^(0.25) - 1))");
                    examples.add("(x-1)^(2)*(x + 1)^(2)*abs(x+1)");
                    examples.add("1/(0.5*y^y^y)*log(x)");
                    examples.add("x/2*(x^(2) + a^(2))^(1/2) + a^(2)/2*log(x + (x^(2) + a^(2))^(1/2))");
                    examples.add("x*log(x + (1 + x^(2))^(1/2))^(2) - 2*(1 + x^(2))^(1/2)*log(x + (1 + x^(2))^(1/2)) + 2*x");
                    examples.add("(e^(-x^(2))*asin(e^(-x^(2))))/(1 - e^(-2*x^(2)))^(1/2) + 0.5*log(1 - e^(-2*x^2))");
                    examples.add("a^(x)/(1 + a^(2*x)) - (1 - a^(2*x))/(1 + a^(2*x))*actan(a^(-x))");
                    examples.add("abs((x - 1)^(2)*(x + 1)^(3))");
                    examples.add("log(acos(1/x^(1/2)))");
                    examples.add("1/(4*x^(4))*log(1/x) - 1/(16*x^(4))");
                    examples.add("log((x + a)/(x^(2) + b^(2))^(1/2)) + a/b*atan(x/b)");
                    examples.add("e^(x)*(1 + ctan(x/2))");
                    examples.add("sin(x)^(2)*abs(sin(x))");
                    examples.add("(log(3)*sin(x)+cos(x))/3^(x)");
                    examples.add("0.5*atan((1 + x^(4))^(1/4)/x) + 0.25*log((x + (1 + x^(4))^(1/4))/((1 + x^(4))^(1/4) - x))");
                    examples.add("2^(tan(1/x))");
                    examples.add("(asin(sin(x)^(2))/acos(cos(x)^(2)))^(atan(x)^(2))");
                    break;
            }
            // The adapter uses the platform dropdown item layout, and its items are plain strings,
            // which acceptExample casts back to String.
            spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, examples));
        }

        AppCompatButton button = (AppCompatButton) panel.findViewById(R.id.exampleAccept);
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label map is refilled on every creation so that each entry is in the current
        // language; it is static and shared by every instance.
        labels.put("funprod", getResources().getString(R.string.funprod));
        labels.put("fundiv", getResources().getString(R.string.fundiv));
        labels.put("funsub", getResources().getString(R.string.funsub));
        labels.put("funsum", getResources().getString(R.string.funsum));
        labels.put("funsumsub", getResources().getString(R.string.funsumsub));
        labels.put("where", getResources().getString(R.string.where));
        labels.put("funcomposite", getResources().getString(R.string.funcomposite));
        labels.put("isNumber", getResources().getString(R.string.isNumber));
        labels.put("keep", getResources().getString(R.string.keep));
        labels.put("arrow", getString(R.string.arrow));
        labels.put("pm", getString(R.string.pm));
        labels.put("beta", getString(R.string.beta));
        labels.put("miu", getString(R.string.miu));
        labels.put("squareroot", getString(R.string.squareroot));
        labels.put("ne", getString(R.string.ne));
        labels.put("gt", getString(R.string.gt));

        setContentView(R.layout.activity_main);

        // createdOrientation is -1 only before the first creation, so orientationChanged becomes
        // true only for a later creation in a different orientation and false when the orientation
        // is unchanged. On the very first creation it keeps the constructor's false.
        if (MainActivity.createdOrientation != getResources().getConfiguration().orientation) {
            if (MainActivity.createdOrientation != -1)
                orientationChanged = true;
            MainActivity.createdOrientation = getResources().getConfiguration().orientation;
        } else {
            orientationChanged = false;
        }

        // Color.parseColor reads the color string from resources in a form such as #RRGGBB.
        hintColor = Color.parseColor(getResources().getString(R.string.hintColor));

        // The result field is refilled from the static evaluatedResult, shortened the same way
        // calculate does it.
        resultInput = findViewById(R.id.resultEdit);
        if (resultInput != null) {
            resultInput.setText(ExpressionParser.shortenDecimals(evaluatedResult));
            resultInput.setHintTextColor(hintColor);
        }

        outputView = (AppCompatEditText) findViewById(R.id.outputEdit);
        if (outputView != null) {
            outputView.setHintTextColor(hintColor);
            outputView.setCursorVisible(false);
            outputView.setOnTouchListener(new ViewTouchListener(this, 0));

            // A result that survived recreation is rendered again by the same steps as in
            // calculate, including the update of expressionPlain and trackBrackets true. Because
            // firstChecked starts false in a new instance, no bracket colors are drawn here.
            if (!evaluatedResult.equals("")) {
                HashMap containableParentheses = new HashMap();
                String k = "";
                try {
                try {
                    k = ExpressionParser.simplify(containableParentheses, evaluatedResult);
                    Double.parseDouble(k);
                    expressionPlain = k;
                    formattedResult = ExpressionParser.formatNumbers(
                            formattedResult = ExpressionParser.simplifyParens(k)
                    );
                    outputView.setText(formattedResult);
                } catch (NumberFormatException e) {
                    for (int i = 0; i < 5; ++i) {
                        k = ExpressionParser.simplify(containableParentheses, k).replace(" ", "");
                        if (i == 4) {
                            k = ExpressionParser.simplifyParens(k);
                            k = ExpressionParser.formatNumbers(k).replace("()", "").replace("--", "+").replace("(+", "(");

                            expressionPlain = NumericEvaluator.plainForm(k);
                            k = k.replace("pi", getResources().getString(R.string.pi));
                            LinkedList exponentRanges = new LinkedList();
                            LinkedList subscriptRanges = new LinkedList();
                            LinkedList colorRanges = new LinkedList();
                            LinkedList exponentChildRanges = new LinkedList();
                            LinkedList exponentGrandchildRanges = new LinkedList();
                            formattedResult = formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, k, 0, true, 0, getResources().getString(R.string.exp), firstChecked);
                            SpannableString spannableString = new SpannableString(formattedResult);
                            applySpans(exponentRanges, exponentChildRanges, exponentGrandchildRanges, subscriptRanges, colorRanges, spannableString);
                            outputView.setText(spannableString);
                            break;
                        }
                    }
                }
                } catch (Exception e) {
                    StringWriter errStack = new StringWriter();
                    e.printStackTrace(new PrintWriter(errStack));
                    Toast.makeText(this, getResources().getString(R.string.errorPrefix) + errStack.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // mainLayout and mainToolbar are used without null checks, so the layout must contain
        // both.
        LinearLayoutCompat layout = (LinearLayoutCompat) findViewById(R.id.mainLayout);
        layout.setOnTouchListener(new ViewTouchListener(this, 1));

        // The whole link text receives a URL span; it becomes clickable only after onClick
        // installs a movement method.
        sourceLink = (AppCompatTextView) findViewById(R.id.sourceLink);
        if (sourceLink != null) {
            sourceLink.setOnClickListener(this);

            SpannableString spannableString = new SpannableString(sourceLink.getText());
            spannableString.setSpan(new URLSpan("https://www.calculator.example"), 0, sourceLink.getText().length(), 33);
            sourceLink.setText(spannableString);
        }

        // The static expression is put back into the input before its watcher is attached, so this
        // restore does not trigger the watcher.
        expressionInput = (AppCompatEditText) findViewById(R.id.expressionEdit);
        if (expressionInput != null) {
            expressionInput.setHintTextColor(hintColor);
            expressionInput.setText(expression);
            expressionInput.addTextChangedListener(new TextWatcherListener(this, 0));
        }

        variableInput = (AppCompatEditText) findViewById(R.id.variableEdit);
        if (variableInput != null) {
            variableInput.setHintTextColor(hintColor);
            variableInput.addTextChangedListener(new TextWatcherListener(this, 1));
        }

        paramCountInput = (AppCompatEditText) findViewById(R.id.paramCountEdit);
        if (paramCountInput != null) {
            paramCountInput.setHintTextColor(hintColor);
            paramCountInput.addTextChangedListener(new TextWatcherListener(this, 2));
        }

        AppCompatButton buttonCalculate = (AppCompatButton) findViewById(R.id.calculateButton);
        if (buttonCalculate != null) {
            buttonCalculate.setOnClickListener(this);
        }
        AppCompatButton buttonPlot = (AppCompatButton) findViewById(R.id.mainPlotButton);
        if (buttonPlot != null) {
            buttonPlot.setOnClickListener(this);
        }
        AppCompatButton intermediateButton = (AppCompatButton) findViewById(R.id.stepsButton);
        if (intermediateButton != null) {
            intermediateButton.setOnClickListener(this);
        }
        AppCompatButton clearButton = (AppCompatButton) findViewById(R.id.clearButton);
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }
        AppCompatButton messageButton = (AppCompatButton) findViewById(R.id.syntaxButton);
        if (messageButton != null) {
            messageButton.setOnClickListener(this);
        }

        // The checkbox drawables follow the instance flags, which are false for a new instance.
        firstRadio = (AppCompatRadioButton) findViewById(R.id.bracketRadio);
        if (firstRadio != null) {
            if (firstChecked) {
                firstRadio.setButtonDrawable(R.drawable.checkboxchecked);
            } else {
                firstRadio.setButtonDrawable(R.drawable.checkboxbasic);
            }
            firstRadio.setOnClickListener(this);
        }
        secondRadio = (AppCompatRadioButton) findViewById(R.id.highlightRadio);
        if (secondRadio != null) {
            if (secondChecked) {
                secondRadio.setButtonDrawable(R.drawable.checkboxchecked);
            } else {
                secondRadio.setButtonDrawable(R.drawable.checkboxbasic);
            }
            secondRadio.setOnClickListener(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        toolbar.inflateMenu(R.menu.main_menu);
        toolbar.setOnMenuItemClickListener(new MainMenuListener(this));

        // Attach submenu
        Menu menu = toolbar.getMenu();
        int size = menu.size();
        MenuInflater inflater = getMenuInflater();
        // Only the item with id menu_examples gets the examples submenu inflated into it; other
        // items stay as defined in main_menu.
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                SubMenu submenu = item.getSubMenu();
                switch (item.getItemId()) { // submenu id
                    case R.id.menu_examples:
                        inflater.inflate(R.menu.examples_menu, submenu);
                        break;
                    default:
                        break;
                }
            }
        }

        storageDirs = ContextCompat.getExternalFilesDirs(this, null);

        // lastOrientation starts at -1, so the first creation in a process always applies the
        // saved language, followed by setLocale's recreate. Updating lastOrientation and clearing
        // localeChanged straight away keeps the recreated instance from calling setLocale again,
        // and a change of orientation applies it once more.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != MainActivity.lastOrientation || MainActivity.localeChanged) {
            setLocale(context, activity);
            MainActivity.lastOrientation = orientation;
            MainActivity.localeChanged = false;
        }

        // With ads enabled, a consent information update starts. updateRequested is set under the
        // consent lock, then a ConsentInfoUpdateTask carrying a MainMenuListener for success and
        // an UpdateFailureListener for failure runs on the updater's background executor, so
        // onCreate does not wait for it.
        if (adsEnabled) {
            ConsentRequestParameters requestBuilder = new ConsentRequestParameters();
            ConsentRequestParameters requestParameters = new ConsentRequestParameters(requestBuilder);

            adsManager = (ConsentInformationImpl) ((Provider) ConsentComponent.get(this).consentInformation).get();

            MainMenuListener mainListener = new MainMenuListener(this);
            UpdateFailureListener failureListener = new UpdateFailureListener();

            synchronized (adsManager.lock) {
                adsManager.updateRequested = true;
            }

            ConsentInfoUpdater ex = adsManager.updater;
            ConsentInfoUpdateTask task = new ConsentInfoUpdateTask(ex, this, requestParameters, mainListener, failureListener, 3);
            ((Executor) ex.backgroundExecutor).execute(task);
        }
    }

    /**
     * Only the caller that finds both flags of ads false sets initializing inside the lock and runs the
     * initialization block. A caller that finds initializing already set only queues its callback, so the
     * block does not run twice.
     */
    public final void initAds(boolean gdprApplies) {
        InitCallback callback = new InitCallback();
        MobileAdsClient ads = MobileAdsClient.getInstance();
        boolean initialize = false;
        synchronized (ads.lock) {
            if (ads.initializing) {
                ads.listeners.add(callback);
            } else if (ads.initialized) {
                ads.getAdapterStatuses();
            } else {
                ads.initializing = true;
                ads.listeners.add(callback);
                initialize = true;
            }
        }

        if (initialize) {
            // Setup runs under settingManagerLock: the setting manager is connected and given an
            // initialization listener and an adapter creator, and the request configuration is
            // pushed only when either tag is not -1. A RemoteException is logged, and setup
            // continues.
            synchronized (ads.settingManagerLock) {
                try {
                    ads.connectSettingManager(this);
                    ads.settingManager.setInitializationListener(new InitializationListener(ads));
                    ads.settingManager.setAdapterCreator(new AdapterCreator());
                    RequestConfiguration requestConfiguration = ads.requestConfiguration;
                    if (requestConfiguration.tagForChildDirectedTreatment != -1 || requestConfiguration.tagForUnderAgeOfConsent != -1) {
                        try {
                            ads.settingManager.setRequestConfiguration(new RequestConfigurationParcel(requestConfiguration));
                        } catch (RemoteException e) {
                            Qd.e("Unable to set request configuration parcel.", e);
                        }
                    }
                } catch (RemoteException e2) {
                    Qd.h("MobileAdsSettingManager initialization failed", e2);
                }
                b7.a(this);
                // Initialization then either runs as an InitializationTask built with 0 or with 1
                // and handed to execute, or, when neither condition holds, runs directly through
                // ads.initialize on this thread.
                if ((Boolean) A7.a.l() && (Boolean) adsclient.FlagRegistry.instance.reader.read(b7.w9)) {
                    Qd.b("Initializing on bg thread");
                    Ld.a.execute(new InitializationTask(ads, this, 0));
                } else if ((Boolean) A7.b.l() && (Boolean) adsclient.FlagRegistry.instance.reader.read(b7.w9)) {
                    Ld.b.execute(new InitializationTask(ads, this, 1));
                } else {
                    Qd.b("Initializing on calling thread");
                    ads.initialize(this);
                }
            }
        }

        // Whether or not this call started initialization, a new banner is created and a request
        // is loaded below.
        adView = new AdView(this);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Widths and heights here are in density-independent pixels, that is, pixels divided by
        // density.
        int width = (int) (displayMetrics.widthPixels / displayMetrics.density);

        // adaptive banner height derived from the screen height
        Resources resources = (getApplicationContext() != null ? getApplicationContext() : this).getResources();
        int screenHeight;
        DisplayMetrics screenMetrics;
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }
        AdSize adSize;
        // Without usable resources the screen height is -1, and AdSize.INVALID is used.
        if (screenHeight == -1) {
            adSize = AdSize.INVALID;
        } else {
            // The height is chosen by width band, capped at 90 and at 15% of the screen height,
            // and never below 50. A width of 411 on a screen 890 high gives round(411/320*50) =
            // 64. A width of 800 gives 99, capped to 90. A screen 300 high caps at 45, so 50 is
            // used.
            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
            int adHeight;
            if (width > 655) {
                adHeight = Math.round(width / 728.0F * 90.0F);
            } else if (width > 632) {
                adHeight = 81;
            } else if (width > 526) {
                adHeight = Math.round(width / 468.0F * 60.0F);
            } else if (width > 432) {
                adHeight = 68;
            } else {
                adHeight = Math.round(width / 320.0F * 50.0F);
            }
            adSize = new AdSize(width, Math.max(Math.min(adHeight, maxHeight), 50));
        }
        adSize.adaptive = true;

        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new NoOpCallback());

        // The banner is added only when the layout has adTable, but loadAd is called either way.
        TableLayout tableLayout = findViewById(R.id.adTable);
        if (tableLayout != null) {
            tableLayout.addView(adView, new TableLayout.LayoutParams());
        }

        AdRequest adRequest;
        final Bundle extras = new Bundle();
        // When gdprApplies is true, the request carries the network extra npa=1; otherwise it is
        // built with no extras.
        if (gdprApplies) {
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder(9);
            builder.addNetworkExtras(extras);
            adRequest = new AdRequest(builder);
        } else {
            AdRequest.Builder builder = new AdRequest.Builder(9);
            adRequest = new AdRequest(builder);
        }
        adView.loadAd(adRequest);
    }

    /**
     * Validates the variable and expression, differentiates, simplifies and renders the result
     * into resultInput and outputView. An empty variable and any variable starting with w are
     * refused, each with its own toast.
     */
    public final void calculate() {
        String varS = variableInput.getText() != null ? variableInput.getText().toString() : "";

        if (!varS.isEmpty()) {
            if (!varS.startsWith("w")) {
                // A new parser is built on every run from the variable and the empty-input
                // message, and plotPending is set even when the checks below then fail.
                parser = new ExpressionParser(varS, getResources().getString(R.string.emptyInput));
                plotPending = true;

                // Any of = > < ! marks a relation, which is reported instead of differentiated.
                if (Pattern.compile("[=><!]").matcher(expression).find()) {
                    Toast.makeText(this, getResources().getString(R.string.msgRelation), Toast.LENGTH_LONG).show();
                } else {
                    // Only the counts of '(' and ')' are compared, not their order, so sin(x shows
                    // msgBrackets while )x( passes this check.
                    String ex = expression;
                    int ol = 0, cl = 0;
                    Pattern pattern2 = Pattern.compile("\\({1}");
                    Matcher matcher2 = pattern2.matcher(ex);
                    while (matcher2.find())
                        ol += 1;
                    Pattern pattern3 = Pattern.compile("\\){1}");
                    Matcher matcher3 = pattern3.matcher(ex);
                    while (matcher3.find())
                        cl += 1;

                    if ((ol - cl) == 0) {
                        try {
                            // A null result means the parser could not differentiate: both views
                            // and evaluatedResult are cleared and the method returns.
                            evaluatedResult = parser.differentiate(expression);
                            if (evaluatedResult == null) {
                                evaluatedResult = "";
                                resultInput.setText("");
                                outputView.setText("");
                                Toast.makeText(this, getResources().getString(R.string.cannotDifferentiate), Toast.LENGTH_LONG).show();

                                return;
                            }

                            // Powers written as pow become carets, and then any w-with-digits
                            // token left in the result throws UnsupportedParameterException, whose
                            // toast shows the result text.
                            evaluatedResult = evaluatedResult.replace("pow", "^");

                            if (containsParameter(evaluatedResult))
                                throw new UnsupportedParameterException();

                            // The raw result goes into the result field in shortened form, while
                            // the styled rendering below goes into outputView.
                            resultInput.setText(ExpressionParser.shortenDecimals(evaluatedResult));

                            HashMap containableParentheses = new HashMap();
                            String simplified = ExpressionParser.simplify(containableParentheses, evaluatedResult);
                            // A purely numeric simplification is shown as plain text. Otherwise
                            // five more simplify passes run, the last one also tidying brackets
                            // and signs, and plainForm of the tidied text becomes expressionPlain
                            // before pi is localized, so the plot receives the unlocalized form.
                            try {
                                Double.parseDouble(simplified);
                                expressionPlain = simplified;
                                formattedResult = ExpressionParser.formatNumbers(
                                        formattedResult = ExpressionParser.simplifyParens(simplified)
                                    );
                                outputView.setText(formattedResult);
                            } catch (Exception e3) {
                                for (int i = 0; i < 5; ++i) {
                                    simplified = ExpressionParser.simplify(containableParentheses, simplified).replace(" ", "");
                                    if (i == 4) {
                                        simplified = ExpressionParser.simplifyParens(simplified);
                                        simplified = ExpressionParser.formatNumbers(simplified).replace("()", "").replace("--", "+").replace("(+", "(");

                                        expressionPlain = NumericEvaluator.plainForm(simplified);
                                        String f = simplified.replace("pi", getResources().getString(R.string.pi));
                                        LinkedList exponentRanges = new LinkedList();
                                        LinkedList subscriptRanges = new LinkedList();
                                        LinkedList colorRanges = new LinkedList();
                                        LinkedList exponentChildRanges = new LinkedList();
                                        LinkedList exponentGrandchildRanges = new LinkedList();
                                        // This path always passes trackBrackets true; bracket
                                        // colors still depend on firstChecked.
                                        formattedResult = formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, f, 0, true, 0, getResources().getString(R.string.exp), firstChecked);
                                        SpannableString spannableString = new SpannableString(formattedResult);
                                        applySpans(exponentRanges, exponentChildRanges, exponentGrandchildRanges, subscriptRanges, colorRanges, spannableString);
                                        outputView.setText(spannableString);
                                        break;
                                    }
                                }
                            }
                        } catch (ExpressionSyntaxException e) {
                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (InvalidIndexException e) {
                            StringWriter errStack = new StringWriter();
                            e.printStackTrace(new PrintWriter(errStack));
                            Toast.makeText(this, getResources().getString(R.string.resultError) + errStack.toString(), Toast.LENGTH_LONG).show();
                        } catch (UnsupportedParameterException e) {
                            Toast.makeText(this, getResources().getString(R.string.resultError) + evaluatedResult, Toast.LENGTH_LONG).show();
                        } catch (InvalidTermException e) {
                            Toast.makeText(this, getResources().getString(R.string.invalidTerm), Toast.LENGTH_LONG).show();
                        } catch (CalcException e) {
                            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            StringWriter errStack = new StringWriter();
                            e.printStackTrace(new PrintWriter(errStack));
                            Toast.makeText(this, getResources().getString(R.string.resultError) + errStack.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.msgBrackets), Toast.LENGTH_LONG).show();
                    }
                }
            } else { // Is the variable name incorrect?
                Toast.makeText(this, getResources().getString(R.string.msgBadVariable), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.msgNoVariable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the saved language again and recreates the activity; setLocale reads the preference
     * itself, so it must be saved before this runs.
     */
    public void acceptLang(View view) {
        MainActivity.setLocale(context, activity);
    }

    /**
     * Copies the spinner selection into the static expression and into the input field, which then
     * takes focus. The dialog is cancelled even when no spinner is found, and nothing happens
     * while examplesDialog is null.
     */
    public void acceptExample(View view) {
        AlertDialog panel = examplesDialog;
        if (panel != null) {
            AppCompatSpinner spinner = (AppCompatSpinner) panel.findViewById(R.id.exampleSpinner);
            if (spinner != null) {
                MainActivity.expression = (String) spinner.getSelectedItem();

                if (expressionInput != null) {
                    expressionInput.setText(MainActivity.expression);
                    expressionInput.requestFocus();
                }
            }

            examplesDialog.cancel();
        }
    }
    public void acceptPt(View view){
        throw null;
    }
    public void acceptSyntax(View view){
        // Closes the syntax dialog if one has been shown.
        AlertDialog panel = syntaxDialog;
        if (panel != null) {
            panel.cancel();
        }
    }
    public void acceptRu(View view){
        throw null;
    }
    public void acceptUk(View view){
        throw null;
    }
    public void acceptEn(View view){
        throw null;
    }
    public void acceptEs(View view){
        throw null;
    }
    public void acceptFr(View view){
        throw null;
    }
    public void acceptIt(View view){
        throw null;
    }
    public void acceptZh(View view){
        throw null;
    }
    public void acceptZhTw(View view){
        throw null;
    }
    public void acceptDe(View view){
        throw null;
    }
    public void acceptJa(View view){
        throw null;
    }
    public void acceptPl(View view){
        throw null;
    }

    /**
     * Launcher whose results go to a MainMenuListener.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Set in onCreate from the orientation comparison.
     */
    public boolean orientationChanged;
    /**
     * Created anew by each initAds call.
     */
    public AdView adView;
    /**
     * Consent information fetched in onCreate when ads are enabled.
     */
    public ConsentInformationImpl adsManager;

    public MainActivity() {
        adUnitId = "YOUR_AD_UNIT_ID";
        adsEnabled = true;
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // Registering in the constructor is allowed by AndroidX, because registration has to
        // happen before the activity reaches STARTED.
        resultLauncher = registerForActivityResult(contract, new MainMenuListener(this));
        orientationChanged = false;
    }
}
