package app.algebra;

import com.google.android.gms.internal.ads.dd;
import com.solvilin.www.differentiationcalculator.MainActivity;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Builds derivatives of tokenized expressions by applying the sum, difference, product
 * and quotient rules, and records an explanation of every applied rule.
 *
 * <p>Intermediate resolved terms are stored in a {@link LinkedList} as two-element
 * arrays {@code [formula, derivative]} and referenced by index tokens of the form
 * {@code "w<n>"}.</p>
 */
public final class ExpressionParser {

    /**
     * Variable name written into every explanation; with "x" the text reads "g(x)", "dg(x)" and
     * "dx".
     */
    public final String varS;

    public final ParseState parseState = new ParseState();
    public final DerivativeTable extFunctions = new DerivativeTable();

    public boolean rekurencja = false;

    /**
     * Per-location step log, keyed by the index on top of {@link #orderS}.
     *
     * <p>One entry is appended for every product, quotient or reciprocal step
     * evaluated at that location.</p>
     */
    public final TreeMap<Integer, LinkedList<String>> cachedT = new TreeMap<>();

    /**
     * Per-location explanation buffer, keyed by the index on top of {@link #orderS}.
     *
     * <p>Each step appends a segment that starts with {@code ##} and holds the formula,
     * an {@code info} explanation, then {@code ::} followed by the derivative.</p>
     */
    public final TreeMap<Integer, String> aliasT = new TreeMap<>();

    /**
     * Per-location explanation of the sum/difference rule, keyed by the index on top of
     * {@link #orderS}.
     */
    public final TreeMap<Integer, String> varBinding = new TreeMap<>();

    /**
     * Stack of location indexes; the top-most element identifies the sub-expression
     * currently being evaluated.
     */
    public final Stack<Integer> orderS = new Stack<>();

    /**
     * Resolves the products and quotients of a token list and returns the derivative of
     * the whole list, or {@code null} if it cannot be resolved.
     */
    public final String multMultDiv(LinkedList<String[]> aliases, LinkedList<String> t) throws ConfigException, EvaluationException, InvalidTokenException {
        // Tokens left for the sum stage: plain operands, '+'/'-' signs and one "w<n>" alias per
        // resolved product or quotient.
        LinkedList<String> tList = new LinkedList<>();
        String result = null;
        // y is also moved inside the body, so each product or quotient chain is consumed in one
        // pass and not revisited.
        for (int y = 0; y < t.size(); ++y) {
            if (y > 0 && (t.get(y).equals("*") || t.get(y).equals("/"))) {
                boolean mulPos = t.get(y).equals("*");
                String[] dp = this.resolveToken(aliases, t.get(y - 1), true);
                String[] nu = new String[2];
                LinkedList<String> u2 = new LinkedList<>();
                String value = "";
                int u = y + 1;
                // Collect the right-hand operands up to the next '+' or '-'.
                while (u < t.size()) {
                    if (t.get(u).equals("+") || t.get(u).equals("-")) {
                        if (u2.size() > 0) {
                            result = this.multMultDiv(aliases, u2);
                        } else {
                            result = this.evaluateFormula(value);
                        }
                        if (result == null) {
                            return null;
                        }
                        if (result.startsWith("w")) {
                            try {
                                // A "w<n>" result is swapped for the derivative stored at alias n;
                                // "w12" reads aliases.get(12)[1]. A non-numeric suffix raises
                                // InvalidTokenException.
                                result = aliases.get(Integer.parseInt(result.substring(1, result.length())))[1];
                            } catch (NumberFormatException e) {
                                throw new InvalidTokenException();
                            }
                        }
                        nu[0] = t.get(y - 1) + t.get(y) + value;
                        // The loop's ++y then lands on the '+' or '-' at u, which the else branch
                        // copies into tList.
                        y = u - 1;
                        break;
                    }
                    if (u == t.size() - 1) {
                        String[] dp2 = this.resolveToken(aliases, t.get(u), true);
                        value = value + dp2[0];
                        u2.add(t.get(u));
                        // u2 has just received a token, so a single operand goes through parseTerm
                        // with dp2, which returns dp2[1] directly.
                        if (u2.size() == 1) {
                            result = this.parseTerm(aliases, u2, dp2);
                        } else if (u2.size() > 1) {
                            result = this.multMultDiv(aliases, u2);
                        } else {
                            result = this.evaluateFormula(value);
                        }
                        if (result == null) {
                            // A null result on the last token is reported as a trailing operator
                            // when that token is '*' or '/', and as a bad token otherwise.
                            if (!t.get(u).equals("*") && !t.get(u).equals("/")) {
                                throw new InvalidTokenException();
                            }
                            throw new EvaluationException("Expressions ends with " + t.get(u) + "!");
                        }
                        if (result.startsWith("w")) {
                            try {
                                result = aliases.get(Integer.parseInt(result.substring(1, result.length())))[1];
                            } catch (NumberFormatException e) {
                                throw new InvalidTokenException();
                            }
                        }
                        if (t.get(y).equals("/")) {
                            // For '/', y steps back to the left operand so the formula is recorded
                            // as that operand times value.
                            --y;
                            nu[0] = t.get(y) + "*" + value;
                        } else {
                            nu[0] = t.get(y - 1) + t.get(y) + value;
                        }
                        // u is the last index, so this ends the outer loop.
                        y = u;
                    } else {
                        String[] dn = this.resolveToken(aliases, t.get(u), true);
                        // Only the first operand after '/' is inverted; later operands in the
                        // chain are appended unchanged.
                        if (t.get(y).equals("/") && u == y + 1) {
                            // Division by the first operand is rewritten as multiplication by its reciprocal.
                            String[] na = new String[2];
                            na[0] = "1.0/" + dn[0];
                            // Same call shape as the quotient step below, with numerator "1.0" and
                            // its derivative "0.0".
                            String da = this.combineSum(3, "1.0", dn[0], "0.0", dn[1]);
                            Integer index = this.orderS.lastElement();
                            String cdp = this.aliasT.get(index);
                            if (cdp == null) {
                                cdp = "";
                            }
                            String prevAlias = cdp + "##";
                            HashMap<String, String> labels = MainActivity.labels;
                            String explain = " info ";
                            try {
                                double dnn = Double.parseDouble(dn[1]);
                                // A derivative that parses to exactly 0.0 marks a constant
                                // operand; a symbolic derivative fails to parse and falls into the
                                // catch below.
                                if (dnn == 0.0) {
                                    explain = explain + "f = 1.0/" + dn[0] + " = const,\ndf = 0";
                                    try {
                                        new dd(null, "", "", this.varS, null).i(dn[0]);
                                        // If the call above throws, da keeps the combineSum result
                                        // and the text adds a positivity condition instead.
                                        da = "0.0";
                                    } catch (Exception ignore) {
                                        explain = explain + " " + labels.get("where") + " " + dn[0] + "" + labels.get("gt") + " 0\n " + labels.get("keep");
                                    }
                                } else {
                                    explain = explain + "f = 1 / g(" + this.varS + "),\ndf = -dg(" + this.varS + ")/g(" + this.varS + ")^2\n where g(" + this.varS + ")" + labels.get("gt") + " 0";
                                }
                            } catch (Exception e) {
                                explain = explain + "f = 1 / g(" + this.varS + "),\ndf = -dg(" + this.varS + ")/g(" + this.varS + ")^2\n ";
                                explain = explain + labels.get("where") + " g(" + this.varS + ")";
                                explain = explain + labels.get("gt") + " 0";
                            }
                            this.aliasT.put(index, prevAlias + "1.0/" + dn[0] + explain + "::" + da);
                            LinkedList<String> vs = this.cachedT.get(index);
                            if (vs == null) {
                                vs = new LinkedList<>();
                            }
                            // Only the number of entries matters here; every step appends null.
                            vs.add(null);
                            this.cachedT.put(index, vs);
                            if (da.equals("0.0")) {
                                try {
                                    dd localDd2 = new dd(null, null, "", this.varS, null);
                                    na[0] = localDd2.h(na[0]);
                                } catch (Exception e) {
                                    na[0] = "(" + na[0] + ")";
                                }
                            } else {
                                na[0] = "(" + na[0] + ")";
                            }
                            // A derivative holding '+' or '-' is wrapped unless already bracketed,
                            // so "-2.0" becomes "(-2.0)" and "(a+b)" stays as is.
                            if (!da.contains("+") && !da.contains("-") || da.startsWith("(") && da.endsWith(")")) {
                                na[1] = da;
                            } else {
                                na[1] = "(" + da + ")";
                            }
                            aliases.add(na);
                            // The new alias sits at index size-1; with three aliases after the
                            // add, the token is "w2".
                            u2.add("w" + (aliases.size() - 1));
                            value = value + na[0];
                            // After the reciprocal rewrite the step is built as a product, not a
                            // quotient.
                            mulPos = true;
                        } else {
                            value = value + dn[0];
                            u2.add(t.get(u));
                        }
                    }
                    ++u;
                }
                nu[1] = null;
                // Any unresolved side makes the whole chain unresolved; callers treat null as
                // "cannot be resolved".
                if (dp[0] == null || dp[1] == null || result == null) {
                    return null;
                }
                String sign = mulPos ? "*" : "/";
                String resultStr;
                HashMap<String, String> labels = MainActivity.labels;
                if (mulPos) {
                    nu[1] = this.combineProduct(3, dp[0], value, dp[1], result);
                    // Constancy is tested by the exact string "0.0"; a derivative written any
                    // other way counts as non-constant.
                    if (dp[1].equals("0.0") && result.equals("0.0")) {
                        resultStr = " info f = " + dp[0] + "*" + value + "=const\ndf = 0";
                    } else if (dp[1].equals("0.0") && !result.equals("0.0")) {
                        resultStr = " info f = " + labels.get("miu") + " * g(" + this.varS + ")\ndf = "
                                + labels.get("miu") + " * dg(" + this.varS + ")\n\n "
                                + labels.get("where") + " " + labels.get("miu") + " = "
                                + dp[0] + " " + labels.get("isNumber");
                    } else if (!dp[1].equals("0.0") && result.equals("0.0")) {
                        resultStr = " info f = g(" + this.varS + ") * " + labels.get("miu")
                                + "\ndf = dg(" + this.varS + ") * " + labels.get("miu")
                                + "\n\n " + labels.get("where") + " " + labels.get("miu")
                                + " = " + value + " " + labels.get("isNumber");
                    } else {
                        resultStr = " info " + labels.get("funprod") + "\n\nf = g(" + this.varS + ") * h( "
                                + this.varS + ")\ndf = dg(" + this.varS + ") * h("
                                + this.varS + ") + g(" + this.varS + ") * dh(" + this.varS + ")";
                    }
                } else {
                    nu[1] = this.combineSum(3, dp[0], value, dp[1], result);
                    if (!dp[1].equals("0.0") || !result.equals("0.0")) {
                        if (dp[1].equals("0.0") && !result.equals("0.0")) {
                            resultStr = " info f = " + labels.get("miu") + " / g(" + this.varS + ")\ndf = -"
                                    + labels.get("miu") + " * dg(" + this.varS + ")/(g("
                                    + this.varS + ")^2)\n\n" + labels.get("where") + " g(" + this.varS + ") = "
                                    + value + " " + labels.get("gt") + " 0 \n" + labels.get("miu")
                                    + " = " + dp[0] + " " + labels.get("isNumber");
                        } else if (dp[1].equals("0.0") || !result.equals("0.0")) {
                            resultStr = " info " + labels.get("fundiv") + "\n\nf = g(" + this.varS + ") / h( "
                                    + this.varS + ")\ndf = (dg(" + this.varS + ") * h("
                                    + this.varS + ") - g(" + this.varS + ") * dh("
                                    + this.varS + "))/(h(" + this.varS + ")^2)\n\n"
                                    + labels.get("where") + " h(" + this.varS + ") " + labels.get("gt") + " 0";
                        } else {
                            resultStr = " info f = g(" + this.varS + ") / " + labels.get("miu")
                                    + "\ndf = dg(" + this.varS + ")/ " + labels.get("miu")
                                    + "\n\n" + labels.get("where") + " " + labels.get("miu")
                                    + " = 0 " + value + "\n"
                                    + labels.get("miu") + " = " + value + " " + labels.get("isNumber");
                        }
                    } else {
                        resultStr = " info f = " + dp[0] + "/" + value + "=const\ndf = 0\n "
                                + labels.get("where") + " " + value + "" + labels.get("gt") + " 0";
                    }
                }
                // orderS must be non-empty here; lastElement throws on an empty stack.
                Integer index = this.orderS.lastElement();
                String cdp = this.aliasT.get(index);
                // Segment layout is "##" + formula + explanation + "::" + derivative, appended to
                // earlier segments at the same location.
                this.aliasT.put(index, (cdp == null ? "" : cdp) + "##" + dp[0] + sign + value + resultStr + "::" + nu[1]);
                LinkedList<String> vs = this.cachedT.get(index);
                if (vs == null) {
                    vs = new LinkedList<>();
                }
                vs.add(null);
                this.cachedT.put(index, vs);
                // Parenthesised before storing so the alias can be spliced into a larger formula
                // without changing precedence.
                if (this.needsParens(nu[1])) {
                    nu[1] = "(" + nu[1] + ")";
                }
                aliases.add(nu);
                // The whole product or quotient collapses to one alias token in the sum list.
                tList.add("w" + (aliases.size() - 1));
            } else {
                // Only reached with y == 0 or a token that is not '*' or '/', so this throws just
                // for a leading operator.
                if (y == 0 && t.get(y).equals("*") || t.get(y).equals("/")) {
                    EvaluationException w = new EvaluationException("Expressions starts from " + t.get(y) + "!");
                    throw w;
                }
                // An operand directly followed by '*' or '/' is left out because the next
                // iteration takes it as the left-hand side.
                if (!(y + 1 < t.size() && (t.get(y + 1).equals("*") || t.get(y + 1).equals("/")))) {
                    tList.add(t.get(y));
                }
            }
        }
        // tList must hold at least one token; parseTerm reads t.get(0) unconditionally.
        return this.parseTerm(aliases, tList, null);
    }

    /**
     * Resolves a list of terms joined by '+' and '-' and returns its derivative, or
     * {@code null} if a term cannot be resolved.
     */
    public final String parseTerm(LinkedList<String[]> aliases, LinkedList<String> t, String[] dp) throws ConfigException, EvaluationException, InvalidTokenException {
        int i = 1;
        String result;
        // With dp given, the first term is already resolved and its derivative is taken as is.
        if (dp != null) {
            result = dp[1];
        } else if (!t.get(0).equals("-") && !t.get(0).equals("+")) {
            result = this.resolveOperand(t.get(0), aliases);
        } else {
            // A leading sign is kept in front of the first term's derivative.
            result = t.get(0);
            // A lone sign yields just the sign; otherwise the sign and first operand are consumed
            // and scanning starts at index 2.
            if (t.size() > 1) {
                result = result + this.resolveOperand(t.get(1), aliases);
                i = 2;
            }
        }
        // Operators are expected at odd offsets from i and operands right after them; anything
        // else raises ConfigException.
        for (; i < t.size(); i += 2) {
            if (!t.get(i).equals("+") && !t.get(i).equals("-")) {
                throw new ConfigException("wrong operator");
            }
            if (i + 1 >= t.size()) {
                throw new EvaluationException("Expression ends with " + t.get(i) + ".");
            }
            String rhsToken = t.get(i + 1);
            String rhs = this.resolveOperand(rhsToken, aliases);
            if (rhs == null) {
                return null;
            }
            if (t.get(i).equals("+")) {
                // Both '+' and '-' store the same explanation, and each one replaces the previous
                // entry for this location.
                Integer index = this.orderS.lastElement();
                if (index != null) {
                    TreeMap<Integer, String> vm = this.varBinding;
                    String value = " info ";
                    value = value + MainActivity.labels.get("funsumsub");
                    value = value + "\n\nf = g(" + this.varS + ") " + MainActivity.labels.get("pm");
                    value = value + " h(" + this.varS + ")\ndf = dg(";
                    value = value + this.varS + ") " + MainActivity.labels.get("pm");
                    value = value + " dh(" + this.varS + ")";
                    vm.put(index, value);
                }
                result = this.infoPlus(result, 3, rhs);
            } else if (t.get(i).equals("-")) {
                Integer index = this.orderS.lastElement();
                if (index != null) {
                    TreeMap<Integer, String> vm = this.varBinding;
                    String value = " info ";
                    value = value + MainActivity.labels.get("funsumsub");
                    value = value + "\n\nf = g(" + this.varS + ") " + MainActivity.labels.get("pm");
                    value = value + " h(" + this.varS + ")\ndf = dg(";
                    value = value + this.varS + ") " + MainActivity.labels.get("pm");
                    value = value + " dh(" + this.varS + ")";
                    vm.put(index, value);
                }
                result = this.infoMinus(result, 3, rhs);
            }
        }
        return result;
    }

    /**
     * Returns the explanation of the chain rule for a function token ending in "w", or an
     * empty string if the token is not a known function.
     */
    public final String compositeDerivative(String token, String formula, boolean isVariable) {
        DerivativeTable extFunctions = this.extFunctions;
        String dStr = "";
        if (extFunctions != null && extFunctions.operatorNames.contains(token)) {
            String arg = "(" + this.varS + ")";
            // Inside a composition the argument is shown as "(w)" instead of the variable.
            if (isVariable) {
                arg = "(w)";
            }
            extFunctions.assignDerivative(arg, token);
            String explain3 = extFunctions.lookupDerivative(token);
            if (explain3 != null && token.endsWith("w")) {
                // The trailing "w" is dropped for display, e.g. "sinw" gives "sin".
                String token2 = token.substring(0, token.length() - 1);
                if (isVariable) {
                    HashMap<String, String> labels = MainActivity.labels;
                    dStr = "" + labels.get("funcomposite");
                    dStr = dStr + "\n\ndf(w(" + this.varS + "))/d" + this.varS + " = \n= (dw/d" + this.varS + ") * (df(w)/dw)\n\n ";
                    dStr = dStr + labels.get("where");
                    dStr = dStr + " f " + labels.get("arrow");
                    dStr = dStr + " " + token2 + "(w)\nw ";
                    dStr = dStr + labels.get("arrow");
                    dStr = dStr + " " + this.simplifyParens(formula);
                    dStr = dStr + "\n\n";
                }
                String firstStage = token2 + arg;
                String s2 = "d" + this.varS;
                // With varS "x" the derivative ends in "dx"; inside a composition it ends in "dw".
                String denominator = isVariable ? "dw" : s2;
                return " info " + dStr + " f = " + firstStage + "\ndf = " + explain3 + denominator;
            }
        }
        // Returned for unknown tokens, tokens not ending in "w", or when no derivative is found.
        return "";
    }
}
