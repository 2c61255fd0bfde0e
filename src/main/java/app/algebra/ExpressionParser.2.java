package app.algebra;

import com.solvilin.www.differentiationcalculator.MainActivity;
import helpers.BuilderHelper;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses expression text into one map per additive term, from base text to exponent, and rebuilds
 * a simplified text form.
 */
public final class ExpressionParser {
    public final ParseState state = new ParseState();

    public boolean changed = false;

    /**
     * Multiplies out every key that parses as a number, raised to its numeric exponent.
     * {"2":{3,""}, "5":{1,""}, "x":{1,""}} gives 40.0 and adds "2" and "5" to consumed.
     * Non-numeric keys are skipped through the caught parse error. Returns null when no key is
     * numeric, or when a numeric key has a symbolic exponent or no entry. Keys added before that
     * early null stay in consumed.
     */
    public static Double powerProduct(HashMap<String, Object[]> terms, LinkedList<String> consumed) {
        Object[] mapKeys = terms.keySet().toArray();
        Double product = null;
        for (int i = 0; i < mapKeys.length; i++) {
            try {
                double base = Double.parseDouble((String) mapKeys[i]);
                Object[] meta = terms.get((String) mapKeys[i]);
                if (meta == null || !((String) meta[1]).equals("")) {
                    return null;
                }
                if (product == null) {
                    product = Math.pow(base, (double) meta[0]);
                } else {
                    product *= Math.pow(base, (double) meta[0]);
                }
                consumed.add((String) mapKeys[i]);
            } catch (Exception ignored) {
            }
        }
        return product;
    }

    /**
     * Writes value as k times the root of n, for the first n in the list where value/sqrt(n) lies
     * within 1E-15 of an integer k. The coefficient is left out only when k is exactly 1.
     * 2*sqrt(3) gives "2" + the squareroot label + "3". Zero matches n=2 with coefficient 0. null
     * means no n fits.
     */
    public static String surdForm(Double value) {
        int[] primes = new int[]{2, 3, 5, 6, 7, 8, 10};
        for (int n : primes) {
            double q = value / Math.sqrt(n);
            long nearest = Math.round(q);
            if (Math.abs(q - (double) nearest) < 1E-15) {
                StringBuilder sb = nearest == 1L ? new StringBuilder() : new StringBuilder(nearest + "");
                return sb.append((String) MainActivity.labels.get("squareroot")).append(n).toString();
            }
        }
        return null;
    }

    public static boolean hasNoOperators(String term) {
        Pattern operatorPattern = Pattern.compile("[+-/*]");
        Matcher operatorMatch = operatorPattern.matcher(term);
        return !operatorMatch.find();
    }

    /**
     * Folds one factor ("base", "base^e" or "base^a^b...") into terms, keyed by the base text.
     * Each value is {Double numeric exponent, String symbolic exponent}, and the string stays
     * empty while the exponent is purely numeric. With positive=false the exponent is subtracted
     * instead of added, which is how a divisor becomes a negative power. An existing entry is
     * changed in place.
     */
    public static void addTerm(String term, HashMap<String, Object[]> terms, boolean positive) {
        String[] factors = term.split("\\^");
        boolean flag = false;

        Object[] meta = terms.get(factors[0]);
        if (meta == null) {
            meta = new Object[]{0d, ""};
        }

        if (factors.length == 2) {
            try {
                if (positive) {
                    meta[0] = (double) meta[0] + Double.parseDouble(factors[1]);
                } else {
                    meta[0] = (double) meta[0] - Double.parseDouble(factors[1]);
                }
            } catch (Exception e) {
                if (positive) {
                    if (((String) meta[1]).equals("")) {
                        meta[1] = factors[1];
                    } else {
                        meta[1] = meta[1] + " + " + factors[1];
                    }
                } else {
                    // Subtracting from an empty symbolic exponent yields a leading minus, as in
                    // "-n".
                    meta[1] = meta[1] + "-" + factors[1];
                }
            }
        } else if (factors.length == 1) {
            if (positive) {
                meta[0] = (double) meta[0] + 1;
            } else {
                meta[0] = (double) meta[0] - 1;
            }
        } else {
            String expr = "";
            double value = 1;
            boolean isMult = false;
            for (int i = 1; i < factors.length; i++) {
                try {
                    double newVal = Double.parseDouble(factors[i]);
                    // value is the product of the numeric exponents read so far. When value is
                    // even and this exponent is its reciprocal, as in "x^2^0.5", the pair is
                    // stored as abs(x)^1 under its own key and value is not multiplied by it. A
                    // numeric base is keyed by its absolute value, so "-3" becomes "3.0". The base
                    // itself is still stored below, with exponent 0 if it was new.
                    if (value % 2 == 0) {
                        // an even power undone by its root leaves the absolute value of the base
                        if (Math.abs(value) == Math.abs(1 / newVal)) {
                            String newTerm;
                            try {
                                newTerm = Math.abs(Double.parseDouble(factors[0])) + "";
                            } catch (Exception ignored) {
                                if (factors[0].startsWith("-")) {
                                    newTerm = "abs(" + factors[0].substring(1, factors[0].length()) + ")";
                                } else {
                                    newTerm = "abs(" + factors[0] + ")";
                                }
                            }
                            if (terms.get(newTerm) == null) {
                                terms.put(newTerm, new Object[]{newVal * value, ""});
                            } else {
                                Object[] currentMeta = terms.get(newTerm);
                                if (positive) {
                                    currentMeta[0] = newVal * value + (double) currentMeta[0];
                                } else {
                                    currentMeta[0] = (double) currentMeta[0] - newVal * value;
                                }
                                terms.put(newTerm, currentMeta);
                            }
                            isMult = false;
                            continue;
                        }
                        if (factors[0].startsWith("-")) {
                            flag = true;
                        }
                    }
                    value *= newVal;
                    isMult = true;
                } catch (Exception e) {
                    if (!expr.equals("")) {
                        expr += "*" + factors[i];
                    } else {
                        expr += factors[i];
                    }
                }
            }
            // Numeric parts of a mixed chain become a leading coefficient, so "x^2^n" gives the
            // symbolic exponent "2.0*n".
            if (isMult) {
                if (expr.equals("")) {
                    if (positive) {
                        meta[0] = (double) meta[0] + value;
                    } else {
                        meta[0] = (double) meta[0] - value;
                    }
                } else {
                    expr = value + "*" + expr;
                }
            }
            // Once any exponent part is symbolic, the numeric exponent moves into the string and
            // is reset to 0 so it is not counted twice. An existing 2 plus "x^n" gives "2.0+n".
            if (!expr.equals("")) {
                if ((double) meta[0] != 0) {
                    expr = meta[0].toString() + "+" + expr;
                    meta[0] = 0D;
                }
                if (positive) {
                    if (((String) meta[1]).equals("")) {
                        meta[1] = expr;
                    } else {
                        meta[1] = meta[1] + " + " + expr;
                    }
                } else {
                    meta[1] = meta[1] + "-" + expr;
                }
            }
        }
        // A negative base whose exponent is purely numeric and non-zero is normalised. An even
        // exponent, or an even power met in a chain, moves it onto the positive base: "-x^2"
        // becomes x with exponent 2. An odd integer exponent splits it: "-x^3" becomes x^3 times
        // (-1)^3. Any other exponent stays under the negative base.
        if (factors[0].startsWith("-")) {
            if (((String) meta[1]).equals("") && (double) meta[0] != 0) {
                String factor = factors[0].substring(1, factors[0].length());
                if ((double) meta[0] % 2 == 0 || flag) {
                    Object[] meta2 = terms.get(factor);
                    if (meta2 != null) {
                        double num2 = (double) meta2[0];
                        meta2[0] = (double) meta[0] + num2;
                    } else {
                        meta2 = meta;
                    }
                    terms.put(factor, meta2);
                    terms.remove(factors[0]);
                } else if (((double) meta[0] - 1) % 2 == 0 && !factors[0].equals("-1")) {
                    // an odd power of a negative base splits into the positive base and -1
                    Object[] meta2 = terms.get(factor);
                    if (meta2 == null) {
                        meta2 = meta;
                    } else {
                        double num2 = (double) meta2[0];
                        meta2[0] = (double) meta[0] + num2;
                    }
                    Object[] meta3 = terms.get("-1");
                    if (meta3 != null) {
                        double num3 = (double) meta3[0];
                        meta3[0] = (double) meta[0] + num3;
                        meta = meta3;
                    }
                    terms.put(factor, meta2);
                    terms.put("-1", meta);
                    terms.remove(factors[0]);
                } else {
                    terms.put(factors[0], meta);
                }
            } else {
                terms.put(factors[0], meta);
            }
        } else {
            terms.put(factors[0], meta);
        }
    }

    /**
     * Returns true when a + or - lies outside every pair of parentheses, or when a "(" is never
     * closed. Parenthesised groups are skipped whole, so "(a+b)*c" gives false. Any other minus
     * counts, so "-x" and "x^-2" give true.
     */
    public static boolean hasSumOrParens(String expr) {
        char[] charSymbols = expr.toCharArray();
        int non_con_pow = 0;
        int plusOps = 0;
        for (int i = 0; i < charSymbols.length; i++) {
            if (charSymbols[i] == '(') {
                non_con_pow++;
                for (int j = i + 1; j < charSymbols.length; j++) {
                    if (charSymbols[j] == '(') {
                        non_con_pow++;
                    } else if (charSymbols[j] == ')') {
                        non_con_pow--;
                        if (non_con_pow == 0) {
                            i = j;
                            break;
                        }
                    }
                }
            }
            else if (charSymbols[i] == '+' || charSymbols[i] == '-') {
                plusOps++;
            }
        }
        return non_con_pow != 0 || plusOps != 0;
    }

    /**
     * Splits the expression into additive terms and builds each term's map with addTerm. The
     * coefficient is stored as a numeric base with exponent 1. The text form is built alongside.
     */
    public static String simplifyExpression(String expression) {
        String simple;
        // The negation pattern needs one character before the minus, and this space gives a minus
        // at the very start one.
        expression = " " + expression;
        // A minus that is not after '^' and is followed by a non-digit negates a symbol rather
        // than a number. Those spots go through replaceNegation with "-1.0*".
        Pattern pattern = Pattern.compile("[^\\^]\\-[^\\d]");
        Matcher matcher = pattern.matcher(expression);
        int lastEnd = 0;
        String negTemp = "";
        while (matcher.find()) {
            boolean incre = !expression.substring(matcher.start(), matcher.start() + 1).equals("-");
            String prev = negTemp + expression.substring(lastEnd, matcher.start() + (incre ? 1 : 0));
            negTemp = BuilderHelper.replaceNegation(prev, "-1.0*", expression.substring(matcher.start() + (incre ? 1 : 0) + 1, matcher.end()));
            lastEnd = matcher.end();
        }
        negTemp += expression.substring(lastEnd, expression.length());
        // Collapses sign pairs left by the rewrite, so "--" reads as "+". Each replace makes a
        // single pass.
        negTemp = negTemp.replace(" ", "");
        negTemp = negTemp.replace("-+", "-");
        negTemp = negTemp.replace("+-", "-");
        negTemp = negTemp.replace("--", "+");
        negTemp = negTemp.replace("++", "+");
        // A + or - separates terms only when it is not preceded by '^', '*', '/', 'E' or 'e', so
        // "x^-2", "3*-2" and "1E-5" stay whole. Each match starts with that preceding character,
        // hence the +1 offsets below.
        pattern = Pattern.compile("[^\\^\\*\\/Ee]\\+|[^\\^\\*\\/Ee][\\-]\\s*[\\-]?");
        matcher = pattern.matcher(negTemp);
        LinkedList<HashMap<String, Object[]>> terms = new LinkedList<>();
        simple = "";
        String operatorNext = "+";
        String operatorCurrent = "";
        String prefixSign = "";
        int prevEnd = 0;
        String sign;
        double factor;
        boolean flag;
        int index;
        int curMode;
        boolean lastMult;
        while (matcher.find()) {
            factor = 1;
            flag = true;
            HashMap<String, Object[]> exprTerms = new HashMap<>();
            index = 0;
            curMode = -1;
            lastMult = false;
            String termText = "";

            if (!operatorCurrent.equals("")) {
                simple += " " + operatorCurrent + " ";
            } else {
                operatorCurrent = operatorNext;
            }
            // The separator that ends this term is the operator of the next one. It reaches
            // operatorCurrent at the end of the pass, so simple receives a term's operator before
            // the term itself.
            sign = negTemp.substring(matcher.start() + 1, matcher.end());
            String num = negTemp.substring(prevEnd, matcher.start() + 1);

            // A separator with nothing after it is dropped.
            if (negTemp.substring(matcher.end(), negTemp.length()).trim().equals("")) {
                sign = "";
            }
            try {
                factor = Double.parseDouble(num.trim());
                // A zero numeric term adds nothing to the map. When it is the first term,
                // prefixSign records it for the last-term step.
                if (factor != 0) {
                    if (operatorCurrent.equals("-")) {
                        factor = -factor;
                        addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                    } else {
                        addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                    }
                    simple += num;
                } else {
                    if (!sign.equals("-")) {
                        sign = "";
                    }
                    if (prevEnd == 0) {
                        prefixSign = "0.0";
                    }
                }
            } catch (Exception e) {
                // A product is split at '*' and '/'. curMode holds the operator before the current
                // factor, -1 for the first. Numeric factors fold into factor, and symbolic ones go
                // to addTerm, subtracted after '/'. "6*x/y/2" gives factor 3, x exponent 1 and y
                // exponent -1.
                Pattern tempPattern = Pattern.compile("\\*|\\/");
                Matcher tempMatcher = tempPattern.matcher(num);
                while (tempMatcher.find()) {
                    String temp = num.substring(index, tempMatcher.start());
                    // A leading minus on a factor without '^' moves into the coefficient. With '^'
                    // it stays, so addTerm can treat the base as negative.
                    if (temp.startsWith("-") && !temp.contains("^")) {
                        temp = temp.substring(1, temp.length());
                        factor = -1 * factor;
                    }
                    try {
                        double multFactor = Double.parseDouble(temp);
                        switch (curMode) {
                            case -1: {
                                factor *= multFactor;
                                break;
                            }
                            case '/':
                                factor /= multFactor;
                                break;
                            case '*':
                                factor *= multFactor;
                                break;
                        }
                        curMode = num.substring(tempMatcher.start(), tempMatcher.end()).equals("*") ? '*' : '/';
                        if (flag) {
                            flag = false;
                            if (num.substring(tempMatcher.start(), tempMatcher.end()).equals("*")) {
                                lastMult = true;
                            } else {
                                lastMult = false;
                            }
                        }
                    } catch (Exception ex) {
                        boolean bool = true;
                        if (curMode == '/') {
                            bool = false;
                        }
                        addTerm(temp.trim(), exprTerms, bool);
                        curMode = num.substring(tempMatcher.start(), tempMatcher.end()).equals("*") ? '*' : '/';
                    }
                    if (flag) {
                        flag = false;
                    }
                    index = tempMatcher.end();
                }
                String temp = num.substring(index, num.length());
                if (temp.startsWith("-") && !temp.contains("^")) {
                    temp = temp.substring(1, temp.length());
                    factor = -1 * factor;
                }
                try {
                    double multFactor = Double.parseDouble(temp);
                    if (curMode == '*') {
                        factor *= multFactor;
                    } else if (curMode == '/') {
                        factor /= multFactor;
                    }
                    if (factor != 1) {
                        if (factor != 0 && factor != -0) {
                            // The text takes the symbolic part before the coefficient is added,
                            // then gets the unsigned factor as a prefix. The map gets the signed
                            // coefficient, because the operator is already written into simple.
                            termText = "" + buildExpression(exprTerms);
                            if (operatorCurrent.equals("-")) {
                                addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                            } else {
                                addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                            }
                            if (termText.length() != 0) {
                                termText = Double.toString(factor) + "*" + termText;
                            } else {
                                termText = Double.toString(factor);
                            }
                        } else {
                            // A zero coefficient is still stored, as base 0.0 with exponent 1, so
                            // powerProduct over this map gives 0.
                            addTerm("0.0^1.0", exprTerms, true);
                            termText = Double.toString(factor);
                        }
                    } else {
                        termText = "" + buildExpression(exprTerms);
                        if (operatorCurrent.equals("-")) {
                            addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                        } else {
                            addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                        }
                        if (termText.length() == 0) {
                            termText = Double.toString(factor);
                        }
                    }
                } catch (Exception e1) {
                    boolean bool = true;
                    if (curMode == '/') {
                        bool = false;
                    }
                    addTerm(temp.trim(), exprTerms, bool);
                    termText = termText + buildExpression(exprTerms);
                    if (operatorCurrent.equals("-")) {
                        addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                    } else {
                        addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                    }
                    if (factor != 1) {
                        if (factor != 0 && factor != -0) {
                            if (termText.length() != 0) {
                                termText = Double.toString(factor) + "*" + termText;
                            } else {
                                termText = Double.toString(factor);
                            }
                        } else {
                            addTerm("0.0^1.0", exprTerms, true);
                            termText = Double.toString(factor);
                        }
                    }
                }
            }
            simple = BuilderHelper.appendSum(simple, termText);
            prevEnd = matcher.end();
            operatorNext = operatorCurrent;
            operatorCurrent = sign;
            terms.add(exprTerms);
        }
        // Get the last term of the expression
        sign = negTemp.substring(prevEnd, negTemp.length());
        HashMap<String, Object[]> exprTerms = new HashMap<>();
        try {
            // The text after the final separator is handled like a term in the loop.
            factor = Double.parseDouble(sign.trim());
            if (factor != 0) {
                if (operatorCurrent.equals("-")) {
                    factor = -factor;
                    addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                } else {
                    addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                }
                if (!operatorCurrent.equals("")) {
                    simple += " " + operatorCurrent + " ";
                }
                simple += sign;
            } else {
                // When the expression opened with a zero term the text becomes prefixSign, and a
                // lone zero with no separators gives "0.0".
                if (prefixSign.length() > 0) {
                    simple = prefixSign;
                } else if (prevEnd == 0) {
                    simple = "0.0";
                }
            }
        } catch (Exception e) {
            factor = 1;
            flag = true;
            index = 0;
            curMode = -1;
            String lastTermText = "";
            if (!operatorCurrent.equals("")) {
                simple += " " + operatorCurrent + " ";
            }
            Pattern tempPattern = Pattern.compile("\\*|\\/");
            Matcher tempMatcher = tempPattern.matcher(sign);
            while (tempMatcher.find()) {
                String temp = sign.substring(index, tempMatcher.start());
                if (temp.startsWith("-") && !temp.contains("^")) {
                    temp = temp.substring(1, temp.length());
                    factor = -1 * factor;
                }
                try {
                    double multFactor = Double.parseDouble(temp);
                    switch (curMode) {
                        case -1: {
                            factor *= multFactor;
                            break;
                        }
                        case '/':
                            factor /= multFactor;
                            break;
                        case '*':
                            factor *= multFactor;
                            break;
                    }
                    curMode = sign.substring(tempMatcher.start(), tempMatcher.end()).equals("*") ? '*' : '/';
                    if (flag) {
                        flag = false;
                        if (sign.substring(tempMatcher.start(), tempMatcher.end()).equals("*")) {
                            lastMult = true;
                        } else {
                            lastMult = false;
                        }
                    }
                } catch (Exception ex) {
                    boolean bool;
                    if (curMode == '/') {
                        bool = false;
                    } else {
                        bool = true;
                    }
                    addTerm(temp, exprTerms, bool);
                    curMode = sign.substring(tempMatcher.start(), tempMatcher.end()).equals("*") ? '*' : '/';
                }
                if (flag) {
                    flag = false;
                }
                index = tempMatcher.end();
            }
            String temp = sign.substring(index, sign.length());
            if (temp.startsWith("-") && !temp.contains("^")) {
                temp = temp.substring(1, temp.length());
                factor = -1 * factor;
            }
            try {
                double multFactor = Double.parseDouble(temp);
                if (curMode == '*') {
                    factor *= multFactor;
                } else if (curMode == '/') {
                    factor /= multFactor;
                }
                if (factor != 1) {
                    if (factor != 0 && factor != -0) {
                        lastTermText = "" + buildExpression(exprTerms);
                        if (operatorCurrent.equals("-")) {
                            addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                        } else {
                            addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                        }
                        if (lastTermText.length() != 0) {
                            lastTermText = Double.toString(factor) + "*" + lastTermText;
                        } else {
                            lastTermText = Double.toString(factor);
                        }
                    } else {
                        addTerm("0.0^1.0", exprTerms, true);
                        lastTermText = Double.toString(factor);
                    }
                } else {
                    lastTermText = "" + buildExpression(exprTerms);
                    if (operatorNext.equals("-")) {
                        addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                    } else {
                        addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                    }
                    if (lastTermText.length() == 0) {
                        lastTermText = Double.toString(factor);
                    }
                }
            } catch (Exception e1) {
                if (curMode == '/') {
                    flag = false;
                } else {
                    flag = true;
                }
                addTerm(temp, exprTerms, flag);
                lastTermText = lastTermText + buildExpression(exprTerms);
                if (operatorCurrent.equals("-")) {
                    addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                } else {
                    addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                }
                if (factor != 1) {
                    if (factor != 0 && factor != -0) {
                        if (lastTermText.length() != 0) {
                            lastTermText = Double.toString(factor) + "*" + lastTermText;
                        } else {
                            lastTermText = Double.toString(factor);
                        }
                    } else {
                        addTerm("0.0^1.0", exprTerms, true);
                        lastTermText = Double.toString(factor);
                    }
                }
            }
            simple = BuilderHelper.appendSum(simple, lastTermText);
        }
        terms.add(exprTerms);
        // The combined form wins, and simple is returned only when combineTerms gives null.
        String expr = combineTerms(terms);
        if (expr == null) {
            return simple;
        }
        return expr;
    }
}
