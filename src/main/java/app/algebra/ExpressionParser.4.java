package app.algebra;

import com.google.android.gms.internal.ads.dd;
import com.solvilin.www.differentiationcalculator.MainActivity;
import concat.ConcatHelper;
import format.FormatHelper;
import helpers.BuilderHelper;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import text.TextBuilder;

/**
 * Differentiates an expression given as text by splitting it into tokens and recursing into
 * bracketed groups. Per-input step records are kept in results, keyed by the input counter.
 */
public final class ExpressionParser {

    public final String variableName;
    public boolean changed = false;
    public final String emptyInputMessage;
    public final ParseState state = new ParseState();

    /**
     * Maps "inputN" to the raw text of the N-th recorded entry.
     */
    public final HashMap entries = new HashMap();
    /**
     * Maps the input number to its step record.
     */
    public final TreeMap results = new TreeMap();
    public final TreeMap cache = new TreeMap();
    public final TreeMap aliases = new TreeMap();
    /**
     * Maps the input number to the rule explanation for that entry.
     */
    public final TreeMap bindings = new TreeMap();
    /**
     * Numbers of the entries currently being evaluated, innermost on top.
     */
    public final Stack indexStack = new Stack();
    /**
     * Only ever increases, so input numbers are unique within one parser.
     */
    public int count = 0;

    /**
     * Returns the derivative text, or null when a part could not be differentiated. Empty input
     * throws CalcException. When called with output, the list collects [expression, derivative]
     * pairs for each replaced group.
     */
    public final String evaluate(LinkedList output, String entry, boolean isAlias) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
        boolean nested;
        int termCount;
        if (entry.length() <= 0) {
            throw new CalcException(this.emptyInputMessage);
        } else {
            // Input equal to the variable alone is neither recorded nor pushed. The matching pop
            // below is skipped under the same check on complete.
            if (!entry.equals(this.variableName)) {
                // The counter is pre-incremented, so keys start at "input1". The same number keys
                // indexStack, bindings and results.
                entries.put("input" + Integer.valueOf(++count).toString(), entry);
                indexStack.push(Integer.valueOf(count));
            }
            String complete = entry;
            String lastChar = "";
            // replace every outer parenthesised group by a "wN" placeholder; output[N] holds its expression and derivative
            if (isAlias) {
                byte[] bytes = entry.getBytes();
                boolean flag = false;
                int counts = 0;
                complete = "";
                int j = 0;
                for (int i = 0; i < bytes.length; i++) {
                    if (bytes[i] == (byte) '(') {
                        // flush the text before the group and start collecting the group
                        complete = BuilderHelper.concat(complete, lastChar);
                        lastChar = "";
                        j = i + 1;
                        // The depth is tracked in counts. A nested '(' raises it and a ')' above
                        // depth zero lowers it. Only the ')' at depth zero closes the outer group.
                        // After any nested '(' has been seen, flag is true and the recursive call
                        // also replaces the inner groups.
                        for (; j < bytes.length; j++) {
                            if (bytes[j] == (byte) '(') {
                                lastChar = TextBuilder.startWith(lastChar).append((char) bytes[j]).toString();
                                counts++;
                                flag = true;
                            } else if (bytes[j] == (byte) ')') {
                                if (counts == 0) {
                                    // A null result from the group ends the whole evaluation with
                                    // null.
                                    String res = this.evaluate(output, lastChar, flag);
                                    if (res == null) {
                                        return null;
                                    }
                                    String[] wParam = new String[2];
                                    // derivative is 0 and the group is only the variable
                                    if (res.equals("0.0") && this.variableName.equals(lastChar)) {
                                        wParam[0] = new dd(null, null, "", this.variableName, null).h(lastChar);
                                    } else {
                                        wParam[0] = FormatHelper.wrap("(", lastChar, ")");
                                    }
                                    // The derivative is bracketed only when containsParameter(res)
                                    // holds. Otherwise it is spliced in as is.
                                    if (containsParameter(res)) {
                                        wParam[1] = FormatHelper.wrap("(", res, ")");
                                    } else {
                                        wParam[1] = res;
                                    }
                                    output.add(wParam);
                                    // The placeholder index is the slot just added. The output
                                    // list is shared with the recursive calls, so inner groups
                                    // take lower indexes than the group that contains them. The
                                    // first group added anywhere becomes "w0".
                                    complete = TextBuilder.startWithPair(complete, "w").append(output.size() - 1).toString();
                                    // Resumes the outer scan at the closing ')'. The loop
                                    // increment then steps past it.
                                    i = j;
                                    lastChar = "";
                                    break;
                                } else {
                                    lastChar = TextBuilder.startWith(lastChar).append((char) bytes[j]).toString();
                                    counts--;
                                }
                            } else {
                                lastChar = TextBuilder.startWith(lastChar).append((char) bytes[j]).toString();
                            }
                        }
                    } else {
                        lastChar = TextBuilder.startWith(lastChar).append((char) bytes[i]).toString();
                    }
                }
                // Appends whatever follows the last closed group.
                complete = BuilderHelper.concat(complete, lastChar);
            }

            if (complete == null) {
                return null;
            }
            // split into operands and single operator characters
            Pattern p = Pattern.compile("[[\\W+]&&[^.]&&[^\\s]]");
            Matcher m = p.matcher(complete);
            LinkedList B = new LinkedList();

            int pos = 0;
            while (m.find()) {
                if (pos != m.start()) {
                    // An operand is added only when there is text between two operators, so
                    // adjacent operators give adjacent operator tokens.
                    B.add(complete.substring(pos, m.start()).trim());
                }
                B.add(complete.substring(m.start(), m.end()).trim());
                pos = m.end();
            }
            if (pos != complete.length()) {
                B.add(complete.substring(pos, complete.length()).trim());
            }

            String code = null;

            // A leading '+' or '-' is accepted as a sign, but a leading '*' or '/' cannot start an
            // expression.
            if (B.get(0).equals("*") || B.get(0).equals("/")) {
                throw new ExpressionSyntaxException(FormatHelper.appendAndBuild(new StringBuilder("Expressions starts from "), (String) B.get(0), "!"));
            } else if (B.size() == 1) {
                if ((output != null) && (output.size() > 0)) {
                    nested = !((String) B.get(0)).equals(complete);
                    code = this.resolveEntry(output, (String) B.get(0), nested)[1];
                } else {
                    nested = !((String) B.get(0)).equals(complete);
                    String[] term = this.parseTerm(output, (String) B.get(0), nested);
                    if (term != null) {
                        code = term[1];
                    }
                }
            } else if ((B.size() < 2) || (B.size() > 4)) {
                code = this.multiplyDivide(output, B);
            } else {
                int i1;
                int i2;
                int i3;
                switch (B.size()) {
                    // Two tokens are valid only as a sign followed by a term. Otherwise code stays
                    // null. For example, ["-", "x"] gives "-" followed by the derivative of x.
                    case 2: {
                        String[] tail = this.parseTerm(output, (String) B.get(1), true);
                        if ((((String) B.get(0)).equals("-") || ((String) B.get(0)).equals("+")) && (tail != null)) {
                            code = (String) B.get(0) + tail[1];
                        }
                        break;
                    }
                    case 3:
                    case 4: {
                        // i1: first operand, i2: operator, i3: second operand
                        if ((((String) B.get(0)).equals("-") || ((String) B.get(0)).equals("+")) && (B.size() == 4)) {
                            i1 = 1;
                            i2 = 2;
                            i3 = 3;
                            if (((String) B.get(0)).equals("+")) {
                                termCount = B.size() - 1;
                            } else {
                                termCount = B.size();
                            }
                        } else {
                            i1 = 0;
                            i3 = 2;
                            i2 = 1;
                            termCount = B.size();
                        }

                        // Each operand is resolved in this order: parseTerm first, then a "wN"
                        // placeholder looked up in output, then the raw text differentiated by
                        // differentiateTerm. A "w" followed by non-digits throws
                        // InvalidIndexException.
                        String[] tes1 = this.parseTerm(output, (String) B.get(i1), true);
                        String tes20;
                        String tes21;
                        String tes30;
                        String tes31;

                        if (tes1 != null) {
                            tes20 = tes1[0];
                            tes21 = tes1[1];
                        } else if (((String) B.get(i1)).startsWith("w")) {
                            try {
                                // take substring from element (remove w) and index of our term found in output
                                int index = Integer.parseInt(((String) B.get(i1)).substring(1, ((String) B.get(i1)).length()));
                                tes20 = ((String[]) output.get(index))[0];
                                tes21 = ((String[]) output.get(index))[1];
                            } catch (NumberFormatException number) {
                                throw new InvalidIndexException();
                            }
                        } else {
                            tes20 = (String) B.get(i1);
                            tes21 = this.differentiateTerm((String) B.get(i1));
                        }

                        String[] tes2 = this.parseTerm(output, (String) B.get(i3), true);
                        if (tes2 != null) {
                            tes30 = tes2[0];
                            tes31 = tes2[1];
                        } else if (((String) B.get(i3)).startsWith("w")) {
                            try {
                                int index = Integer.parseInt(((String) B.get(i3)).substring(1, ((String) B.get(i3)).length()));
                                tes30 = ((String[]) output.get(index))[0];
                                tes31 = ((String[]) output.get(index))[1];
                            } catch (NumberFormatException number) {
                                throw new InvalidIndexException();
                            }
                        } else {
                            tes30 = (String) B.get(i3);
                            tes31 = this.differentiateTerm((String) B.get(i3));
                        }

                        // If either operand could not be resolved, code stays null and the entry
                        // is recorded with "::null".
                        if (tes20 != null && tes30 != null && tes21 != null && tes31 != null) {
                            if (((String) B.get(i2)).equals("+")) {
                                // The top of indexStack is the key of the entry currently being
                                // evaluated. Its step explanation goes into bindings and is
                                // appended to the record when the entry finishes.
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    StringBuilder funsum = new StringBuilder(" info ");
                                    BuilderHelper.appendFour(funsum, (String) MainActivity.labels.get("funsum"), "\n\nf = g(", variableName, ") + h(");
                                    BuilderHelper.appendFour(funsum, variableName, ")\ndf = dg(", variableName, ") + dh(");
                                    bindings.put(key, funsum.append(variableName).append(")").toString());
                                }

                                code = this.addExpr(tes21, termCount, tes31);
                            } else if (((String) B.get(i2)).equals("-")) {
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    StringBuilder funsub = new StringBuilder(" info ");
                                    BuilderHelper.appendFour(funsub, (String) MainActivity.labels.get("funsub"), "\n\nf = g(", variableName, ") - h(");
                                    BuilderHelper.appendFour(funsub, variableName, ")\ndf = dg(", variableName, ") - dh(");
                                    bindings.put(key, funsub.append(variableName).append(")").toString());
                                }

                                code = this.subtractExpr(tes21, termCount, tes31);
                            } else if (((String) B.get(i2)).equals("*")) {
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    String funprod;
                                    // The explanation depends on which derivatives are exactly
                                    // "0.0". Both zero means a constant product, one zero means a
                                    // constant factor shown as the miu label, and neither zero
                                    // gives the full product rule.
                                    if (tes21.equals("0.0") && tes31.equals("0.0")) {
                                        StringBuilder builder = new StringBuilder(" info f = ");
                                        builder.append(tes20);
                                        builder.append("*");
                                        builder.append(tes30);
                                        funprod = builder.append("=const\ndf = 0").toString();
                                    } else if (!tes21.equals("0.0") && tes31.equals("0.0")) {
                                        StringBuilder builder = ConcatHelper.builderOfThree(" info f = g(", variableName, ") *  ");
                                        HashMap labels = MainActivity.labels;
                                        BuilderHelper.appendFour(builder, (String) labels.get("miu"), "\ndf = dg(", variableName, ") * ");
                                        BuilderHelper.appendFour(builder,
                                                (String) BuilderHelper.appendThenGet(builder,
                                                (String) BuilderHelper.appendThenGet(builder, (String) labels.get("miu"), "\n\n", labels, "where"),
                                                " ", labels, "miu"), " = ", tes30, " ");
                                        funprod = builder.append((String) labels.get("isNumber")).toString();
                                    } else if (tes21.equals("0.0") && !tes31.equals("0.0")) {
                                        StringBuilder builder = new StringBuilder(" info f = ");
                                        HashMap labels = MainActivity.labels;
                                        BuilderHelper.appendFour(builder, (String) labels.get("miu"), " * g(", variableName, ")\ndf = ");
                                        BuilderHelper.appendFour(builder, (String) labels.get("miu"), " * dg(", variableName, ")\n\n");
                                        BuilderHelper.appendFour(builder,
                                                (String) BuilderHelper.appendThenGet(builder, (String) labels.get("where"), " ", labels, "miu"), " = ",
                                                tes20, " ");
                                        funprod = builder.append((String) labels.get("isNumber")).toString();
                                    } else {
                                        StringBuilder builder = new StringBuilder(" info ");
                                        BuilderHelper.appendFour(builder, (String) MainActivity.labels.get("funprod"), "\n\nf = g(", variableName, ") * h(");
                                        BuilderHelper.appendFour(builder, variableName, ")\ndf = dg(", variableName, ") * h(");
                                        BuilderHelper.appendFour(builder, variableName, ") + g(", variableName, ") * dh(");
                                        funprod = FormatHelper.appendAndBuild(builder, variableName, ")");
                                    }

                                    bindings.put(key, funprod);
                                }

                                code = this.multiplyExpr(termCount, tes20, tes30, tes21, tes31);
                            } else if (((String) B.get(i2)).equals("/")) {
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    String fundiv;
                                    // This uses the same split as the product: both constant,
                                    // constant numerator, constant denominator, or the full
                                    // quotient rule.
                                    if (tes21.equals("0.0") && tes31.equals("0.0")) {
                                        fundiv = FormatHelper.appendFourAndBuild(FormatHelper.builderOfFive(" info f = ", tes20, "/", tes30, "=const\ndf = 0\n"),
                                                (String) MainActivity.labels.get("where"), " ", tes30, " &32260; 0");
                                    } else if (tes21.equals("0.0") && !tes31.equals("0.0")) {
                                        StringBuilder builder = new StringBuilder(" info f =  ");
                                        HashMap labels = MainActivity.labels;
                                        BuilderHelper.appendFour(builder, (String) labels.get("miu"), " / g(", variableName, ")\ndf = - ");
                                        BuilderHelper.appendFour(builder, (String) labels.get("miu"), "*dg(", variableName, ")/(g(");
                                        BuilderHelper.appendFour(builder, (String) BuilderHelper.appendThenGet(builder, variableName, ")^2)\n\n", labels, "where"), " g(",
                                                variableName, ") = ");
                                        BuilderHelper.appendFour(builder,
                                                (String) BuilderHelper.appendThenGet(builder, (String) BuilderHelper.appendThenGet(builder, tes30, " ", labels, "ne"),
                                                " 0\n", labels, "miu"), " = ", tes20, " ");
                                        fundiv = builder.append((String) labels.get("isNumber")).toString();
                                    } else if (!tes21.equals("0.0") && tes31.equals("0.0")) {
                                        StringBuilder builder = ConcatHelper.builderOfThree(" info f = g(", variableName, ") / ");
                                        HashMap labels = MainActivity.labels;
                                        BuilderHelper.appendFour(builder, (String) labels.get("miu"), "\ndf = dg(", variableName, ") / ");
                                        BuilderHelper.appendFour(builder,
                                                (String) BuilderHelper.appendThenGet(builder,
                                                (String) BuilderHelper.appendThenGet(builder, (String) labels.get("miu"), "\n\n", labels, "where"),
                                                "  ", labels, "miu"), " = ", tes30, " ");
                                        fundiv = builder.append((String) labels.get("isNumber")).toString();
                                    } else {
                                        StringBuilder builder = new StringBuilder(" info ");
                                        HashMap labels = MainActivity.labels;
                                        BuilderHelper.appendFour(builder, (String) labels.get("fundiv"), "\n\nf = g(", variableName, ") / h(");
                                        BuilderHelper.appendFour(builder, variableName, ")\ndf = (dg(", variableName, ") * h(");
                                        BuilderHelper.appendFour(builder, variableName, ") - g(", variableName, ") * dh(");
                                        BuilderHelper.appendFour(builder, variableName, ")) / (h(", variableName, ")^2)\n\n");
                                        BuilderHelper.appendFour(builder, (String) labels.get("where"), " h(", variableName, ") ");
                                        fundiv = FormatHelper.appendAndBuild(builder, (String) labels.get("ne"), " 0");
                                    }

                                    bindings.put(key, fundiv);
                                }

                                code = this.combineQuotient(termCount, tes20, tes30, tes21, tes31);
                            } else if (((String) B.get(i2)).equals("^")) {
                                // termCount 4 applies the sign to the base before the power is
                                // taken.
                                if (termCount == 4) {
                                    tes20 = "-".concat(tes20);
                                }

                                Double num = null;
                                // When both base and exponent are numeric, code is the numeric
                                // power itself. For example, 2 and 3 give "8.0".
                                try {
                                    num = Double.parseDouble(tes30);
                                    code = Double.toString(Math.pow(Double.parseDouble(tes20), num));
                                } catch (Exception ex) {
                                    // This branch is reached when the exponent or base is not
                                    // numeric. A numeric exponent of zero gives "1.0".
                                    if ((num == null) || (num.doubleValue() != 0.0)) {
                                        if (num != null) {
                                            // An exponent of 2 gives "2.0x". Any other numeric
                                            // exponent n gives "n x^(n-1)", so 3 gives "3.0x^2.0".
                                            if (num.doubleValue() - 1.0 == 1.0) {
                                                code = num.toString() + "x";
                                            } else {
                                                code = num.toString() + "x^" + (num.doubleValue() - 1.0);
                                            }
                                        } else {
                                            // For a non-numeric exponent, its derivative tes31
                                            // must parse as a number here. A numeric base b gives
                                            // "ln(b)*b^exp", base "e" gives "e^exp", and any other
                                            // base gives "log(base)*base^exp". A derivative other
                                            // than 1 is multiplied in front.
                                            double exponentDerivative = Double.parseDouble(tes31);
                                            if (exponentDerivative == 1.0) {
                                                try {
                                                    code = Double.toString(Math.log(Double.parseDouble(tes20))) + "*" + tes20 + "^" + tes30;
                                                } catch (Exception exe) {
                                                    if (tes20.equals("e")) {
                                                        code = BuilderHelper.concatThree(tes20, "^", tes30);
                                                    } else {
                                                        code = FormatHelper.builderOfFive("log(", tes20, ")*", tes20, "^").append(tes30).toString();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    code = Double.toString(exponentDerivative * Math.log(Double.parseDouble(tes20)))
                                                            + "*" + tes20 + "^" + tes30;
                                                } catch (Exception exe) {
                                                    if (tes20.equals("e")) {
                                                        code = tes31 + "*" + tes20 + "^" + tes30;
                                                    } else {
                                                        code = FormatHelper.appendAndBuild(new StringBuilder().append(tes31).append("*log(")
                                                                .append(tes20).append(")*").append(tes20), "^", tes30);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        code = "1.0";
                                    }
                                }
                            } else {
                                throw new CalcException("wrong operator");
                            }
                        }
                    }
                }
            }

            // Pops the key pushed when this entry was recorded and stores its step record. The
            // record is "<input><info>::<derivative>", "<input>::null" when no derivative was
            // produced, or "null::null" for a constant whose derivative is zero.
            if (!complete.equals(this.variableName)) {
                Integer key2 = (Integer) indexStack.pop();
                Object obj = entries.get("input" + key2.toString());
                if (obj != null) {
                    boolean stat = true;
                    if (code != null) {
                        try {
                            // The step record is dropped only when the derivative parses as
                            // exactly zero and the input is a plain number or starts with
                            // digits/digits. lookingAt anchors only at the start, so "3/4" and
                            // "3/4x" both count.
                            if (Double.parseDouble(code) == 0.0) {
                                stat = false;
                                try {
                                    Double.parseDouble((String) obj);
                                } catch (Exception ede1) {
                                    Pattern pattern = Pattern.compile("\\d+/\\d+");
                                    Matcher matcher = pattern.matcher((String) obj);
                                    if (!matcher.lookingAt()) {
                                        stat = true;
                                    }
                                }
                            }
                        } catch (Exception ede0) {
                            stat = true;
                        }
                    }

                    String record;
                    if (code == null) {
                        record = obj + "::null";
                    } else if (stat) {
                        String info = (String) bindings.get(key2);
                        record = obj + (info != null ? info : "") + "::" + code;
                    } else {
                        // a plain number or fraction with zero derivative
                        record = "null::null";
                    }

                    results.put(key2, record);
                }
            }

            return code;
        }
    }
}
