package app.algebra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The numeric evaluator of expression text. It reads
 * + - * / and ^ (or "pow", right-associative), signs, parentheses, implicit products ("2x", "(7/3)x"),
 * numbers with e-notation, bound names, e and pi, and the functions of MathFunctions written as name(args),
 * with sgn, log_k(a) (base-k log) and the root sign as square root.
 */
public final class NumericEvaluator {

    /** Names and values that evaluate works with. */
    public Map bindings = new HashMap();
    /** Values of the variable at which a typed answer is compared with the expected one. */
    public double[] testPoints;

    private final TreeMap labelMap;
    private final String seriesName;
    private final String[] labels;
    private final MathFunctions functions = new MathFunctions();

    /**
     * labelMap (may be null) receives one message per undefined point of sample, keyed by the x value and led by
     * seriesName; labels is the 16-entry text table of Plot.labels ([0] "is undefined at", [3]/[4] "goes to ±∞ at").
     */
    public NumericEvaluator(TreeMap labelMap, String seriesName, String simplifiedExpression, String variableName, String[] labels) {
        this.labelMap = labelMap;
        this.seriesName = seriesName;
        this.labels = labels;
        this.testPoints = new double[]{0.37, 0.81, 1.43, 2.17, -0.59};
    }

    /**
     * Samples expr at n points x0 + k*step with var and params (name to number) bound: NaN or an infinity
     * where it is undefined, with a message for that point in the label map.
     */
    public Double[] sample(int n, double x0, double step, String expr, String var, HashMap params) throws CalcException {
        Node f = parse(expr);
        HashMap names = new HashMap();
        if (params != null) names.putAll(params);
        Double[] values = new Double[n];
        for (int k = 0; k < n; k++) {
            double x = x0 + k * step;
            names.put(var, x);
            values[k] = f.at(names);
            if ((values[k].isNaN() || values[k].isInfinite()) && labelMap != null && labels != null) {
                int kind = values[k].isNaN() ? 0 : values[k] > 0 ? 3 : 4;
                labelMap.put(x, seriesName + labels[kind] + " " + var + " = " + x);
            }
        }
        return values;
    }

    /** The value of expr with the names in bindings. */
    public Object evaluate(String expr) throws ExpressionException {
        try {
            return parse(expr).at(bindings);
        } catch (CalcException e) {
            throw new ExpressionException(e.message);
        }
    }

    /** The number text of a constant expression; throws when it holds any name other than e and pi. */
    public String constantText(String expr) throws CalcException {
        return Double.toString(parse(expr).at(new HashMap()));
    }

    /**
     * The final derivative text in the plain form the plot evaluates: implicit products get their "*"
     * ("(7/3)x" gives "(7/3)*x", "2(x+1)" gives "2*(x+1)"); e-notation and log_k( stay as they are.
     */
    public static String plainForm(String s) {
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            out.append(c);
            if (k + 1 >= s.length()) break;
            char next = s.charAt(k + 1);
            boolean number = Character.isDigit(c) || c == '.';
            if (number) {
                int start = k;
                while (start > 0 && (Character.isDigit(s.charAt(start - 1)) || s.charAt(start - 1) == '.')) start--;
                // Digits that end a name ("log_10", "a1") are not a number
                if (start > 0 && (Character.isLetter(s.charAt(start - 1)) || s.charAt(start - 1) == '_')) number = false;
                // e-notation: "1.5e-04"
                if ((next == 'e' || next == 'E') && s.matches("(?s).{" + (k + 2) + "}[+-]?\\d.*")) number = false;
            }
            if ((number || c == ')') && (Character.isLetter(next) || next == '(') || c == ')' && Character.isDigit(next)) {
                out.append('*');
            }
        }
        return out.toString();
    }

    // ---- parsing into a tree, evaluated once per point

    private interface Node {
        double at(Map names) throws CalcException;
    }

    private String text;
    private int pos;

    private Node parse(String expr) throws CalcException {
        if (expr == null) throw new CalcException("");
        text = expr.replaceAll("(?<=[\\w.)])pow", "^").replace("\u03c0", "pi");
        pos = 0;
        Node node = sum();
        skip();
        if (pos < text.length()) throw new CalcException(text.substring(pos));
        return node;
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean eat(char c) {
        skip();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private Node sum() throws CalcException {
        Node node = product();
        while (true) {
            final Node left = node;
            if (eat('+')) {
                final Node right = product();
                node = v -> left.at(v) + right.at(v);
            } else if (eat('-')) {
                final Node right = product();
                node = v -> left.at(v) - right.at(v);
            } else return node;
        }
    }

    private Node product() throws CalcException {
        Node node = unary();
        while (true) {
            final Node left = node;
            skip();
            if (eat('*')) {
                final Node right = unary();
                node = v -> left.at(v) * right.at(v);
            } else if (eat('/')) {
                final Node right = unary();
                node = v -> left.at(v) / right.at(v);
            } else if (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '(' || text.charAt(pos) == '\u221a')) {
                final Node right = power();
                node = v -> left.at(v) * right.at(v);
            } else return node;
        }
    }

    private Node unary() throws CalcException {
        if (eat('-')) {
            final Node operand = unary();
            return v -> -operand.at(v);
        }
        if (eat('+')) return unary();
        return power();
    }

    private Node power() throws CalcException {
        final Node base = primary();
        if (!eat('^')) return base;
        final Node exponent = unary();
        return v -> pow(base.at(v), exponent.at(v));
    }

    private double pow(double base, double exponent) {
        try {
            functions.setFromArgs(new Object[]{base, exponent}, "pow");
            return functions.pow;
        } catch (ZeroPowerException e) {
            return Double.POSITIVE_INFINITY;
        } catch (ComplexResultException e) {
            return Double.NaN;
        }
    }

    private Node primary() throws CalcException {
        skip();
        if (pos >= text.length()) throw new CalcException(text);
        char c = text.charAt(pos);
        if (eat('(')) {
            Node inner = sum();
            if (!eat(')')) throw new CalcException(text);
            return inner;
        }
        if (eat('\u221a')) {
            final Node operand = power();
            return v -> Math.sqrt(operand.at(v));
        }
        int start = pos;
        if (Character.isDigit(c) || c == '.') {
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
            if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')
                    && text.substring(pos + 1).matches("[+-]?\\d.*")) {
                pos += 2;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
            }
            try {
                final double number = Double.parseDouble(text.substring(start, pos));
                return v -> number;
            } catch (NumberFormatException e) {
                throw new CalcException(text.substring(start, pos));
            }
        }
        if (!Character.isLetter(c) && c != '_') throw new CalcException(text.substring(pos));
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                || text.charAt(pos) == '.' && text.substring(start, pos).matches("log_\\d+"))) pos++;
        final String name = text.substring(start, pos);
        skip();
        if (pos < text.length() && text.charAt(pos) == '(' && (name.startsWith("log_") || functions.isFunction(name) && !name.equals("pi") && !name.equals("e"))) {
            pos++;
            final ArrayList<Node> args = new ArrayList<>();
            do args.add(sum()); while (eat(','));
            if (!eat(')')) throw new CalcException(text);
            return v -> call(name, args, v);
        }
        return v -> {
            Object value = v.get(name);
            if (value instanceof Number) return ((Number) value).doubleValue();
            if (name.equals("e")) return Math.E;
            if (name.equals("pi")) return Math.PI;
            throw new CalcException(name);
        };
    }

    private double call(String name, ArrayList<Node> args, Map names) throws CalcException {
        double a = args.get(0).at(names);
        if (name.startsWith("log_")) {
            try {
                return Math.log(a) / Math.log(Double.parseDouble(name.substring(4)));
            } catch (NumberFormatException e) {
                throw new CalcException(name);
            }
        }
        String function = name.equals("sgn") ? "signum" : name;
        if (args.size() == 2) {
            double b = args.get(1).at(names);
            if (function.equals("pow")) return pow(a, b);
            try {
                functions.setFromArgs(new Object[]{a, function.equals("scalb") ? (Object) (int) b : (Object) b}, function);
            } catch (ZeroPowerException | ComplexResultException e) {
                return Double.NaN;
            }
        } else {
            functions.setByName(function, a);
        }
        Double value = functions.getByName(function);
        if (value == null) throw new CalcException(name);
        return value;
    }
}
