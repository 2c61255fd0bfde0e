package app.algebra;

import com.google.android.gms.internal.ads.dd;
import java.util.LinkedList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionParser {

	public static final int limit;

	public final String variableName;// Current independent variable

	// Container for known function properties
	public final ParseState state = new ParseState();

	// Container for storing known derivative values
	public final DerivativeTable buffer = new DerivativeTable();

	public final Stack indexStack = new Stack();

	public boolean initialized = false;

	/*
	 * Sets the property named by f from x and returns the stored value of that property
	 */
	public final String applyFunctionProperty(String f, String x) {
		// Only names listed in state.properties are handled. Any other name, or a null argument,
		// returns null.
		if (f != null && x != null && state != null && state.properties.contains(f)) {
			// The first letter is capitalized, so "sinw" maps to the keys "getSinw" and "setSinw".
			String op = "get" + f.substring(0, 1).toUpperCase() + f.substring(1, f.length());
			String setOp = "set" + f.substring(0, 1).toUpperCase() + f.substring(1, f.length());
			if (setOp.equals("setSinw")) {
				state.sinw = "sin" + x;
			}
			else if (setOp.equals("setCosw")) {
				state.cosw = "cos" + x;
			}
			else if (setOp.equals("setSecw")) {
				state.secw = "sec" + x;
			}
			else if (setOp.equals("setCosecw")) {
				state.cosecw = "cosec" + x;
			}
			else if (setOp.equals("setTanw")) {
				state.tanw = "tan" + x;
			}
			else if (setOp.equals("setCtanw")) {
				state.ctanw = "ctan" + x;
			}
			else if (setOp.equals("setAsinw")) {
				state.asinw = "asin" + x;
			}
			else if (setOp.equals("setAcosw")) {
				state.acosw = "acos" + x;
			}
			else if (setOp.equals("setAtanw")) {
				state.atanw = "atan" + x;
			}
			else if (setOp.equals("setActanw")) {
				state.actanw = "actan" + x;
			}
			else if (setOp.equals("setSinhw")) {
				state.sinhw = "sinh" + x;
			}
			else if (setOp.equals("setCoshw")) {
				state.coshw = "cosh" + x;
			}
			else if (setOp.equals("setTanhw")) {
				state.tanhw = "tanh" + x;
			}
			else if (setOp.equals("setCtanhw")) {
				state.ctanhw = "ctanh" + x;
			}
			else if (setOp.equals("setAsinhw")) {
				state.asinhw = "asinh" + x;
			}
			else if (setOp.equals("setAcoshw")) {
				state.acoshw = "acosh" + x;
			}
			else if (setOp.equals("setAtanhw")) {
				state.atanhw = "atanh" + x;
			}
			else if (setOp.equals("setActanhw")) {
				state.actanhw = "actanh" + x;
			}
			else if (setOp.equals("setSqrtw")) {
				state.sqrtw = "sqrt" + x;
			}
			else if (setOp.equals("setLogw")) {
				state.logw = "log" + x;
			}
			else if (setOp.equals("setLogdw")) {
				state.logdw = "log_10" + x;
			}
			else if (setOp.equals("setLogaw")) {
				if ((Object) x instanceof String[]) state.logaw = "log_" + ((String[]) (Object) x)[0] + ((String[]) (Object) x)[1];
			}
			else if (setOp.equals("setExpw")) {
				state.expw = "e^" + x;
			}
			else if (setOp.equals("setAbsw")) {
				state.absw = x + "*sgn" + x;
			}
			else if (setOp.equals("setPoww")) {
				if ((Object) x instanceof String[]) state.poww = ((String[]) (Object) x)[0] + "^" + ((String[]) (Object) x)[1];
			}
			else if (setOp.equals("setPow")) {
				if ((Object) x instanceof String[]) state.pow = ((String[]) (Object) x)[0] + "^(" + ((String[]) (Object) x)[1] + ")";
			}

			Object out = null;
			if (op.equals("getSinw")) {
				out = state.sinw;
			}
			else if (op.equals("getCosw")) {
				out = state.cosw;
			}
			else if (op.equals("getSecw")) {
				out = state.secw;
			}
			else if (op.equals("getCosecw")) {
				out = state.cosecw;
			}
			else if (op.equals("getTanw")) {
				out = state.tanw;
			}
			else if (op.equals("getCtanw")) {
				out = state.ctanw;
			}
			else if (op.equals("getAsinw")) {
				out = state.asinw;
			}
			else if (op.equals("getAcosw")) {
				out = state.acosw;
			}
			else if (op.equals("getAtanw")) {
				out = state.atanw;
			}
			else if (op.equals("getActanw")) {
				out = state.actanw;
			}
			else if (op.equals("getSinhw")) {
				out = state.sinhw;
			}
			else if (op.equals("getCoshw")) {
				out = state.coshw;
			}
			else if (op.equals("getTanhw")) {
				out = state.tanhw;
			}
			else if (op.equals("getCtanhw")) {
				out = state.ctanhw;
			}
			else if (op.equals("getAsinhw")) {
				out = state.asinhw;
			}
			else if (op.equals("getAcoshw")) {
				out = state.acoshw;
			}
			else if (op.equals("getAtanhw")) {
				out = state.atanhw;
			}
			else if (op.equals("getActanhw")) {
				out = state.actanhw;
			}
			else if (op.equals("getSqrtw")) {
				out = state.sqrtw;
			}
			else if (op.equals("getLogw")) {
				out = state.logw;
			}
			else if (op.equals("getLogdw")) {
				out = state.logdw;
			}
			else if (op.equals("getLogaw")) {
				out = state.logaw;
			}
			else if (op.equals("getExpw")) {
				out = state.expw;
			}
			else if (op.equals("getAbsw")) {
				out = state.absw;
			}
			else if (op.equals("getPoww")) {
				out = state.poww;
			}
			else if (op.equals("getPow")) {
				out = state.pow;
			}
			else if (op.equals("getPi")) {
				out = Math.PI;
			}
			else if (op.equals("getE")) {
				out = Math.E;
			}
			return (String) out;
		}
		return null;
	}

	/*
	 * Updates known derivative values
	 */
	public final String storeVariable(Object params, String name) {
		// Only names listed in buffer.operatorNames are stored. Other names return null without
		// changing the table.
		if (buffer != null && buffer.operatorNames.contains(name)) {
			buffer.assignDerivative(params, name);
			return buffer.lookupDerivative(name);
		}
		return null;
	}

	public final String putConstant(String operation, String exp) {
		if (operation != null && exp != null) {
			// Unknown constants default to 0
			if (exp.length() == 3 && !exp.substring(1, exp.length() - 1).equals(variableName)) return "0.0";

			if (buffer != null && buffer.operatorNames.contains(operation)) {
				buffer.assignDerivative(exp, operation);
				return buffer.lookupDerivative(operation);
			}
		}
		return null;
	}

	/*
	 * Expands base-k logarithms into log(expression)/log(k), wraps |...| in abs(...) and
	 * parenthesizes chained powers before evaluating
	 */
	public final String expandLogsAndPowers(String exp) throws ConfigException, EvaluationException, InvalidTokenException {
		LinkedList expressionWrappers = new LinkedList();

		String expandedLogs = "";
		int start = 0;
		int end = 0;
		// Spaces are removed first, so the patterns and character offsets below see contiguous
		// tokens.
		exp = exp.replace(" ", "");
		// This matches "log_" plus a numeric base and the opening parenthesis. For "log_2(x+1)"
		// the loop writes "(log(x+1)/log(2))".
		Matcher m = Pattern.compile("log_\\d+(\\.\\d+(e[\\+\\-]\\d+)*)*\\(").matcher(exp);
		while (m.find()) {
			// Write out preexisting text
			expandedLogs += exp.substring(end, m.start());
			// Copy expression after log_k(
			char[] work = exp.substring(m.end(), exp.length()).toCharArray();
			String expr = "";
			int nesting = 0;
			// nesting counts inner parentheses, so only the parenthesis that closes log_k( ends
			// the argument.
			for (int i = 0; i < work.length; i++) {
				expr += work[i];
				// Check for closing parenthesis
				if (work[i] == '(') nesting++;
				else if (work[i] == ')') {
					// Expand logarithm into log(expression)/log(k)
					if (nesting == 0) {
						expandedLogs = expandedLogs.concat("(log(" + expr);
						// Copying resumes just past that closing parenthesis.
						end = m.end() + i + 1;
						break;
					}
					nesting--;
				}
			}
			// The offsets m.start() + 4 and m.end() - 1 cut off "log_" and "(", which leaves only
			// the base.
			expandedLogs += "/log(" + exp.substring(m.start() + 4, m.end() - 1) + "))";
		}

		if (end < exp.length()) expandedLogs += exp.substring(end, exp.length());

		// Detect absolute value expressions
		String absDetection = "";
		m = Pattern.compile("\\|").matcher(expandedLogs);
		start = 0;
		end = 0;
		int ptr = 0;
		while (m.find()) {
			// The pipe that closed the previous pair is skipped
			if (ptr != 1 || start - 1 != m.start()) {
				// COPY PREEXISTING TEXT
				absDetection = absDetection.concat(expandedLogs.substring(end, m.start()));
				// COPY EXPR ENCLOSED BY PIPE CHARS AND WRAP IN ABS( ... )
				char[] work = expandedLogs.substring(m.end(), expandedLogs.length()).toCharArray();
				String expr = "";
				for (int i = 0; i < work.length; i++) {
					if (work[i] == '|') {
						// Copy expression enclosed by | | and wrap it in abs(...)
						absDetection = absDetection.concat("abs(" + expr + ")");
						end = m.end() + i + 1;
						start = end;
						ptr = 1;
						break;
					}
					expr += work[i];
				}
			}
		}
		absDetection = absDetection.concat(expandedLogs.substring(end, expandedLogs.length()));

		exp = absDetection.replace("^", "pow");
		// Wrap chained pow operands in parentheses
		m = Pattern.compile("."+"pow"+"(([\\w\\.]+(\\(.+\\))?)"+"pow"+"([\\w\\.]+(\\(.+\\))?))+").matcher(exp);
		String expr = "";
		end = 0;
		while (m.find()) {
			// The offset m.start() + 4 keeps the leading character and its "pow", and only the
			// rest of the chain is parenthesized.
			expr += exp.substring(end, m.start() + 4);
			expr += "(" + exp.substring(m.start() + 4, m.end()) + ")";
			end = m.end();
		}
		expr += exp.substring(end, exp.length());
		return evaluate(expressionWrappers, expr, true);
	}

	/*
	 * Resolves a token: a parsed term, a stored wN entry, or integrateTerm() otherwise
	 */
	public final String resolveToken(String r, LinkedList W) throws InvalidTokenException {
		String[] rSym = parseTerm(W, r, true);
		if (rSym == null) {
			// A "wN" token returns element [1] of the stored entry, and any other unparsed token
			// goes to integrateTerm.
			if (r.startsWith("w")) try {
				rSym = (String[]) W.get(Integer.parseInt(r.substring(1, r.length())));
				return rSym[1];
			}
			catch (NumberFormatException nfe) {
				throw new InvalidTokenException();
			}
			else return integrateTerm(r);
		}
		return rSym[1];
	}

	/*
	 * Returns simplified term processed individually
	 */
	public final String[] resolveEntry(LinkedList terms, String cursor, boolean sufficient) throws ConfigException, EvaluationException, InvalidTokenException {
		String[] result = parseTerm(terms, cursor, sufficient);
		if (result == null) {
			result = new String[2];

			// A token "w" plus an index refers to an entry stored earlier in terms. A suffix that
			// is not an integer, including an empty one, raises InvalidTokenException.
			if (cursor.startsWith("w")) try {
				int tmp = Integer.parseInt(cursor.substring(1, cursor.length()));
				result[0] = ((String[]) terms.get(tmp))[0];
				result[1] = ((String[]) terms.get(tmp))[1];
			}
			catch (NumberFormatException nfe) {
				throw new InvalidTokenException();
			}
			else {
				result[0] = cursor;
				String T = cursor;
				// The independent variable is looked up under the key "var".
				if (cursor.equals(variableName)) T = "var";
				// Terms that cannot be resolved default to 0
				result[1] = "0.0";
				if (buffer != null) {
					String[] exp = buffer.splitAtPow(T);
					if (exp != null) {
						String op = exp[0];
						String param = exp[1];
						String base = exp[2];
						try {
							// A numeric base means the form a^x. Its result is
							// base^param*log(base).
							Double.parseDouble(base);
							op = "axw";
						}
						catch (NumberFormatException nfe) {
							if (base.equals("e")) op = "expw";
							else if (base.length() == 1 && !base.equals(variableName)) {
								result[1] = "0.0";
								return result;
							}
						}

						// An empty exponent stands for 1.0.
						if (param.equals("")) param = "1.0";

						// The numeric exponent factors are multiplied into d, and the rest are
						// joined with "*". For "2pow3powx" this gives d = 6.0 and "x", so the
						// power becomes base + "pow(6.0*x)".
						if (op.equals("pow")) {
							Double d = 1.0;
							int subStart = 0;
							Matcher m = Pattern.compile("pow").matcher(param);
							String nonNumericParams = "";
							while (m.find()) {
								try {
									d *= Double.parseDouble(param.substring(subStart, m.start()));
								}
								catch (Exception e) {
									// "*" is placed only between pieces, never before the first
									// one.
									nonNumericParams = nonNumericParams.equals("") ? nonNumericParams : nonNumericParams + "*";
									nonNumericParams += param.substring(subStart, m.start());
								}
								subStart = m.end();
							}
							try {
								d *= Double.parseDouble(param.substring(subStart, param.length()));
							}
							catch (Exception e) {
								nonNumericParams = nonNumericParams.equals("") ? nonNumericParams : nonNumericParams + "*";
								nonNumericParams = nonNumericParams.concat(param.substring(subStart, param.length()));
							}

							Object out;
							// Rebuild the power from its non-numeric exponents and expand wN references
							if (!nonNumericParams.equals("")) {
								out = base+"pow"+((d.doubleValue() != 1.0 ? ("(" + d + "*" + nonNumericParams + ")") : ("(" + nonNumericParams + ")")));
								if (terms != null) {
									// Each wN reference is replaced by its stored expression text,
									// element [0], before the power is evaluated again.
									m = Pattern.compile("w\\d+").matcher((String) out);
									subStart = 0;
									String expr = "";
									while (m.find()) {
										expr += ((String) out).substring(subStart, m.start());
										int tmpIndex = Integer.parseInt(((String) out).substring(m.start() + 1, m.end()));
										expr += ((String[]) terms.get(tmpIndex))[0];
										subStart = m.end();
									}
									expr += ((String) out).substring(subStart, ((String) out).length());
									out = expr;
								}
							}
							else if (subStart > 0) {
								out = base + "pow" + Double.toString(d);
							}
							else out = d;

							if (!(out instanceof Double)) {
								String tmp = evaluate(terms, (String) out, true);
								result[1] = tmp;
								return result;
							}
							else buffer.assignDerivative(new String[]{base, ((Double) out).toString()}, op);
						}
						else if (op.equals("expw")) {
							result[1] = "e^" + param;
							return result;
						}
						else if (op.equals("axw")) {
							result[1] = base + "^" + param + "*log(" + base + ")";
							return result;
						}
						else buffer.assignDerivative(new String[]{param, variableName}, op);
						result[1] = buffer.lookupDerivative(op);
					}
				}
			}
		}
		return result;
	}

	/*
	 * Stores a pow chain of the tokens as a new wN entry in terms and returns that token
	 */
	public final String addSubExpression(String[] exprTokens, LinkedList terms) throws ConfigException, EvaluationException, InvalidTokenException {
		String mem = "";
		// The tokens from index 1 on are joined with "pow". Element 0 is used only when the array
		// has a single token, and an empty array fails at the next statement.
		for (int i = 1; i < exprTokens.length - 1; i++) {
			mem += exprTokens[i] + "pow";
		}
		mem += exprTokens[exprTokens.length - 1];
		String evaluated = evaluate(terms, mem, true);
		String s[] = new String[2];
		if (evaluated != null && evaluated.equals("0.0") && variableName.equals(mem)) {
			s[0] = new dd(null, null, "", variableName, null).h(mem);
		}
		else {
			s[0] = "(" + mem + ")";
		}
		if (hasSumOrParens(evaluated)) {
			s[1] = "(" + evaluated + ")";
		}
		else {
			s[1] = evaluated;
		}
		terms.add(s);
		// The returned token is the index of the entry just appended, so later lookups with "wN"
		// find it.
		return "w" + Integer.toString(terms.size() - 1);
	}
}
