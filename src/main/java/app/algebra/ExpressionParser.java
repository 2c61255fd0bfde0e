package app.algebra;

import com.solvilin.www.differentiationcalculator.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import numeric.Fractions;
import text.TextBuilder;

/**
 * Formats and rewrites algebraic expressions held in string format.
 */
public final class ExpressionParser {
	
	/**
	 * The number of decimals shown by formatNumbers is precision - 1, so with 4 a value left as a
	 * decimal or put in scientific notation keeps three digits after the point, as "%1.3f" turns
	 * 2.71828 into "2.718".
	 */
	public static final int precision = 4;
	/**
	 * Set to true by parseTerm when a plain term is neither a number nor the variable and holds no
	 * +, -, * or /, so that it was treated as a constant symbol; nothing in this class sets it
	 * back to false.
	 */
	public boolean changed = false;
	// Container for known function properties
	public final ParseState state = new ParseState();
	// Container for storing known derivative values
	public final DerivativeTable derivatives = new DerivativeTable();
	/**
	 * Record of inputs shared by the instance methods: evaluate stores each numbered entry here
	 * under "input<count>", and parseTerm scans the values to find a term written as "(" + value +
	 * ")". The map is raw, so values are cast to String where they are read.
	 */
	public final HashMap entries = new HashMap<>();
	/**
	 * find() always succeeds with this pattern because it may match an empty run; at the start of
	 * a term it yields the leading letters, so "sinw3" splits into the name "sinw" and the tail
	 * "3", while "3x" gives an empty name.
	 */
	public final Pattern letterPattern = Pattern.compile("[a-zA-Z]*"); // Any run of letters
	/**
	 * Counter behind the input numbers on indexStack and the "input<count>" keys; evaluate
	 * increments it before use, so the first recorded input is number 1.
	 */
	public int count = 0;
	/**
	 * Message of the CalcException that evaluate throws when it receives an empty entry.
	 */
	public final String emptyInputMessage;
	public final String variableName;// Current independent variable
    /**
     * Final record per input number, written by evaluate when that number is popped: "input
     * info::derivative" in general, "input::null" when no derivative was found, or "null::null"
     * for a plain number or fraction whose derivative is zero.
     */
    public final TreeMap results = new TreeMap();
    /**
     * Per-location step log, keyed by the index on top of {@link #indexStack}.
     *
     * <p>One entry is appended for every product, quotient or reciprocal step
     * evaluated at that location.</p>
     */
    public final TreeMap<Integer, LinkedList<String>> cache = new TreeMap<>();
    /**
     * Per-location explanation buffer, keyed by the index on top of {@link #indexStack}.
     *
     * <p>Each step appends a segment that starts with {@code ##} and holds the formula,
     * an {@code info} explanation, then {@code ::} followed by the derivative.</p>
     */
    public final TreeMap<Integer, String> aliases = new TreeMap<>();
    /**
     * Maps the input number to the rule explanation for that entry.
     * Per-location explanation of the sum/difference rule, keyed by the index on top of
     * {@link #indexStack}.
     */
    public final TreeMap<Integer, String> bindings = new TreeMap<>();
    /**
     * Input numbers of the evaluate calls still running, innermost on top. evaluate pushes before
     * it dispatches and pops afterwards, and parseTerm, foldProducts, sumTerms and the binary
     * rules read lastElement to file their steps, which throws when the stack is empty.
     */
    public final Stack<Integer> indexStack = new Stack<>();

	/**
	 * variableName is fixed for the parser's lifetime; it decides which symbol has derivative 1.0
	 * and appears in every explanation text.
	 */
	public ExpressionParser(String variableName, String emptyInputMessage) {
		this.variableName = variableName;
		this.emptyInputMessage = emptyInputMessage;
	}

	
	/**
	 * Returns false when the whole term is one group or a single character, and true otherwise.
	 * For a wrapped term it finds the ")" that pairs with the first "(": "(a+b)" closes at the
	 * last index and gives false, while "(a)*(b)" closes at index 2 and gives true. An unwrapped
	 * term gives true for any length above one, so "x" is false and "2x" or "-1" is true.
	 */
	public static boolean needsParentheses(String term) {
		
		// Determine whether supplied string needs parentheses
		char[] chars = term.toCharArray();
		
		// Use to track open and closing parentheses encountered between original opening parenthesis and its supposed close!
		int flag = 0; // Ignore any inner parentheses - we are looking for the original opening bracket's closing bracket!
		
		if (term.startsWith("(") && term.endsWith(")")) {
			
			// Input string at a minimum has both a starting and ending parenthesis. Question is: do they both open and close the whole expression?
			for (int j = 0; j < chars.length; j++) {
				
				if (chars[j] == '(') {
					
					// Opening parenthesis found. Iterate to its closing pair, keeping count of inner pairs
					
					for (int k = j + 1; k < chars.length; k++) {
						
						if (chars[k] == '(') {
							
							flag++;
						
						} else if (chars[k] == ')') {
							
							// Only a ")" met while flag is zero pairs with the first "("; each
							// inner "(" raises flag and each inner ")" lowers it again.
							if (flag == 0) {
								
								// This closing parenthesis is the same pair as the opening one we are investigating!
								// If the parentheses engulf the whole expression: return false. Find out by asking whether the position of the closing pair is located at the far end
								return (k < chars.length - 1);
							}
							
							flag--;
						}
					}
				}
			}
		} else {
			
			// Input is not wrapped in parentheses, return whether length of input is more than one char
			return (term.length() > 1);
		}
		
		// No closing pair found
		return true;
	}
	
	/**
	 * Renders a map of base to {numeric exponent as Double, symbolic exponent as String} as a
	 * product joined by "*", in the map's iteration order, which HashMap leaves unspecified. For
	 * example {"x": [2.0, ""]} gives "x^2.0", {"x": [0.0, "n"]} gives "x^n", {"x": [1.0, "n"]}
	 * gives "x^(1.0+n)", and a numeric base such as {"3": [2.0, ""]} is folded to "9.0". An empty
	 * map gives the empty string.
	 */
	public static String buildExpression(HashMap<String, Object[]> entries) {
		
		// Assembles the mapped bases and exponents in the supplied HashMap "entries" into a product in String format
		String expression = "";
		Iterator iter = entries.keySet().iterator();
		
		while (iter.hasNext()) {
			
			// Keys are the bases, values hold a numeric and a symbolic exponent
			String next = (String) iter.next();
			Object[] values = entries.get(next);
			
			if (values == null) {
				
				// Nothing mapped, iterate on...
				continue;
			}
			
			String base = next;
			
			// A negative base such as "-x" is written as "(-x)" so that the exponent applies to
			// all of it; the numeric test below still parses the key without the parentheses.
			if (next.startsWith("-")) {
				
				// Parenthesise
				base = TextBuilder.concat("(", next, ")");
			}
			
			// The four branches cover both exponent parts, numeric only, symbolic only, and
			// neither. A negative numeric base still parses, so {"-2": [3.0, ""]} is folded to
			// "-8.0" rather than written as a power.
			if ((Double) values[0] != 0 && !((String) values[1]).equals("")) {
				
				// Numeric and symbolic exponent
				expression += base + "^(" + values[0] + "+" + values[1] + ")";
				
			} else if ((Double) values[0] != 0 && ((String) values[1]).equals("")) {
				
				// Numeric exponent only
				try {
					
					// Numeric base: append the value of the power
					expression += Math.pow(Double.parseDouble(next), (Double) values[0]); // This result is numeric
				} catch (Exception ex) {
					
					// Expression's base is not numeric
					if ((Double) values[0] != 1) {
						
						// Exponent other than 1: append base and exponent
						expression += base + "^" + values[0];
					} else {
						
						// Exponent of 1: append the base alone
						expression = TextBuilder.concat(expression, base);
					}
				}
			} else if ((Double) values[0] == 0 && !((String) values[1]).equals("")) {
				
				// Symbolic exponent only
				if (((String) values[1]).contains("+") || ((String) values[1]).contains("-") || ((String) values[1]).contains("*")) {
					
					// Parenthesise if necessary
					values[1] = "(" + values[1] + ")";
				}
				
				// A symbolic exponent holding +, - or * was wrapped just above, and the wrapped
				// text was also stored back into the entry's array, not only into the output;
				// "n+1" gives "x^(n+1)".
				expression += base + "^" + values[1];
			} else if ((Double) values[0] == 0 && ((String) values[1]).equals("")) {
				
				// No exponent at all
				expression += 1.0;
			}
			
			// The "*" is written only between entries, so a single factor has none.
			if (iter.hasNext()) {
				
				// Append operator
				expression = TextBuilder.concat(expression, "*");
			}
		}
		
		return expression;
	}
	
	/**
	 * Scans the expression for unsigned decimals with the pattern below and rewrites each one in
	 * place, copying the text between matches unchanged. A sign is never part of a match, so
	 * "-2.5" is seen as "2.5" with "-" as the preceding character, which the negative-exponent
	 * cases rely on.
	 */
	public static String formatNumbers(String expression) {
		
		// Reformat all decimals in an algebraic expression supplied in string format
		// e.g. "2.3333333x^2.0" -> "(7/3)x^2", etc.
		// Numbers that cannot be written as a fraction are written as a surd, or rounded to (precision - 1) decimals
		// Very small magnitudes revert to scientific notation
		
		Pattern p = Pattern.compile("\\d+\\.\\d+([eE][\\+\\-]\\d+)*"); // Basic scientific notation included
		Matcher m = p.matcher(expression);
		String output = "";
		String exp;
		// leftOver is where copying resumes after a match, one position further when a dropped
		// coefficient also takes its "*".
		int leftOver = 0; // Keeps track of where the matcher's regex finds new matches
		boolean addOne; // True if a coefficient of 1 and its following "*" are dropped
		
		// Each match is tested in this order: exact whole number, magnitude below 1e-3, within
		// 1e-3 of a whole number, and otherwise a true fraction.
		while (m.find()) {
			
			addOne = false;
			
			// Append the string between leftOver and this match's start
			output = TextBuilder.of(output).append(expression.substring(leftOver, m.start())).toString();
			
			// Save a copy of the matched float
			exp = expression.substring(m.start(), m.end());
			
			// Save parts adjacent to this match
			String precChar = (m.start() - 1 >= 0) ? expression.substring(m.start() - 1, m.start()) : "";
			// followChar is empty at the end of the input; it is only compared with ")" to detect
			// an exponent already in parentheses, as in "^(2.5)".
			String followChar = (expression.length() > m.end()) ? expression.substring(m.end(), m.end() + 1) : "";
			
			try {
				
				// Any parse or formatting failure in this block falls to the catch at the end,
				// which copies the matched text unchanged.
				double match = Double.parseDouble(exp);
				// Math.round picks the nearest whole number, so fractionPart lies between -0.5 and
				// 0.5: 2.6 gives rounded 3 and fractionPart about -0.4. The fraction branch below
				// recomputes the positive fraction part from floor instead.
				long rounded = Math.round(match); // Rounded nearest int
				double fractionPart = match - rounded; // Fraction part
				
				// An exact whole number, 1.0 included, is written without decimals, so "2.0x^3.0"
				// becomes "2x^3" and "1.0*x" becomes "1*x"; only values within 1e-3 of 1 but not
				// equal to it reach the code that drops a 1.
				if (fractionPart == 0) {
					
					// The float is an integer: append without modification
					exp = String.format(Locale.US, "" + rounded);
					output += exp;
					
				} else if (Math.abs(match) < 1e-3) {
					
					// Very small magnitude: scientific notation
					output += String.format(Locale.US, "%1." + (precision - 1) + "e", match).replace(",", ".");
					
				} else if (Math.abs(fractionPart) < 1e-3) {
					
					// The float is close enough to be considered an integer
					if (rounded != 1) {
						
						// A near-integer such as 2.0004 is written as "2".
						output += String.format(Locale.US, "" + rounded);
						
					} else {
						
						// Expression is multiplied by 1 OR is a standalone 1
						
						// Determine whether finder's match is followed by the "*" char
						String nextChar = (m.end() + 1 < expression.length()) ? expression.substring(m.end(), m.end() + 1) : "";
						
						// nextChar reads the character right after the match, but only
						// when at least one more character follows it. This way "1.0*" at the very
						// end is not stripped.
						if (nextChar.equals("*") && !precChar.equals("^")) {
							
							// Remove both the numeral and the char
							addOne = true;
							
						} else if (precChar.equals("^")) {
							
							// Drop the exponent's "^" along with the numeral
							output = output.substring(0, output.length() - 1);
						} else {
							
							// Add standalone coefficient
							output += String.format(Locale.US, "" + rounded);
						}
					}
					
				} else {
					
					// The float has a fraction part
					double inverted = 1 / Math.abs(match - Math.floor(match)); // Reciprocal of the fraction part
					// The match never carries a sign, so it is non-negative here and whole is
					// simply its integer part.
					double whole = Math.floor(match); // Whole part
					String charBeforePrec = (m.start() >= 2) ? expression.substring(m.start() - 2, m.start() - 1) : "";
					// rounded is reused for N, the whole number nearest to the reciprocal of the
					// fraction part; 2.25 gives inverted 4.0 and N 4.
					rounded = Math.round(inverted);
					double theRem = inverted - rounded * 1.0; // How far the fraction part is from 1/N
					String fraction;
					
					// Only fraction parts whose reciprocal comes out exactly whole take this path,
					// as 0.5 or 0.25 do; 2.25 gives the numerator 2*4 + 1 = 9 and the text
					// "(9/4)". A repeating decimal such as 0.3333333 leaves a remainder and goes
					// to the approximation below.
					if (Math.abs(theRem) == 0) {
						
						// Fraction part is exactly 1/N
						double numerator = whole * inverted + 1.0;
						fraction = Math.round(numerator) + "/" + Math.round(inverted);
						
						// A "-" right after "^" marks a negative exponent: "x^-2.5" becomes
						// "x^(-5/2)", the "-" already copied to output being removed and placed
						// inside the parentheses.
						if (precChar.equals("-") && charBeforePrec.equals("^")) {
							
							// Negative exponent: move the sign into the parenthesised fraction
							output = output.substring(0, output.length() - 1);
							output = output + "(-" + fraction + ")";
							
						} else if (precChar.equals("(") && charBeforePrec.equals("^") && followChar.equals(")")) {
							
							// Already parenthesised exponent: do not parenthesise
							output = output + fraction;
							
						} else {
							
							// Append the number parenthesised
							output = output + "(" + fraction + ")";
						}
						
					} else {
						
						// Approximate the reciprocal as a ratio of whole numbers
						ArrayList fractions = Fractions.approximate(inverted);
						// The two elements of Fractions.approximate are read as Doubles: element 0
						// is used as the denominator and element 1 as the numerator of the
						// fraction part, so the value is written as (element1 +
						// element0*whole)/element0.
						if (fractions.size() == 2) {
							
							// Output a normal fraction only for small denominators
							if ((double) fractions.get(0) % 10 != 0 && (double) fractions.get(0) < 150) {
								
								// A denominator is accepted only when it is whole, not a multiple
								// of 10 and below 150; anything else is tried as a surd and then
								// written with precision - 1 decimals.
								if ((double) Math.round((double) fractions.get(0)) != (double) fractions.get(0)) {
									
									// Denominator is not whole: surd or rounded decimal
									fraction = surdForm(match);
									// surdForm returns null when no radicand fits, and then the
									// value is written with three decimals and a "." even in
									// locales that use ",".
									output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (precision - 1) + "f", match).replace(",", ".");
									
								} else if ((double) Math.round((double) fractions.get(1)) == (double) fractions.get(1)) {
									
									// Division with integers on both sides: generate fraction on the form "N/P"
									double numerator = (double) fractions.get(1) + ((double) fractions.get(0) * whole);
									fraction = Math.round(numerator) + "/" + Math.round((double) fractions.get(0));
									
									if (precChar.equals("-") && charBeforePrec.equals("^")) {
										
										// Negative exponent: move the sign into the parenthesised fraction
										output = output.substring(0, output.length() - 1);
										output = output + "(-" + fraction + ")";
										
									} else if (precChar.equals("(") && charBeforePrec.equals("^") && followChar.equals(")")) {
										
										// Already parenthesised exponent: do not parenthesise
										output = output + fraction;
										
									} else {
										
										// Append the number parenthesised
										output = output + "(" + fraction + ")";
									}
									
								} else {
									
									// One side surd, the other not: surd or rounded decimal
									fraction = surdForm(match);
									output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (precision - 1) + "f", match).replace(",", ".");
								}
							} else {
								
								// Too large denominator: surd or rounded decimal
								fraction = surdForm(match);
								output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (precision - 1) + "f", match).replace(",", ".");
							}
						} else {
							
							// No ratio found: surd or rounded decimal
							fraction = surdForm(match);
							output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (precision - 1) + "f", match).replace(",", ".");
						}
					}
				}
				
			} catch (Exception ex) {
				
				// Keep the matched text as it is
				output = TextBuilder.concat(output, exp);
			}
			
			// Skipping one extra character after a dropped coefficient removes its "*" as well, so
			// "1.0004*x" continues with "x".
			leftOver = (addOne) ? m.end() + 1 : m.end();
		}
		
		// Append remaining digits following the last match
		output = TextBuilder.of(output).append(expression.substring(leftOver, expression.length())).toString();
		
		return output;
	}
	
	/**
	 * Recurse until no more parentheses can be substituted.
	 *
	 * @param equation an algebraic expression in string format, e.g. "4*(ab^(2)+cd)^(-0.501)-2"
	 * @return an array of two: whether the whole expression was one parenthesised group, and the expression
	 *         with every parenthesised part replaced by a container name "wi" mapped in entries
	 */
	public static Object[] substituteParenthesized(HashMap<String, String> entries, String equation) {
		
		// result[0] tells whether the whole equation was one group and result[1] is the text with
		// every top-level group replaced by its name.
		Object[] result = new Object[2];
		String pending;
		String formation; // The expression as it is built, with parenthesised parts substituted
		// The equation is read byte by byte, and 40 and 41 are the ASCII codes of "(" and ")";
		// characters are rebuilt from the bytes with a char cast.
		byte[] b = equation.getBytes();
		// passed counts inner pairs still open inside the group being read, so only the ")" met at
		// depth zero closes it.
		int passed = 0; // Tracks number of open/close parenthesis pairs that do not concern the original parentheses
		
		formation = "";
		pending = ""; // Holds the characters read since the last substitution
		boolean fullParenth = false;
		
		for (int i = 0; i < b.length; i++) {
			
			if (b[i] == 40) {
				
				// New parentheses entered, keep the last substring
				formation = TextBuilder.concat(formation, pending);
				pending = ""; // Reset holder
				
				// The inner loop copies the group's text into pending, inner parentheses included,
				// up to the matching ")"; i then jumps to that position so the outer loop
				// continues after the group.
				for (int j = i + 1; j < b.length; j++) {
					
					if (b[j] == 40) {
						
						// Inner level parenth opened
						pending = TextBuilder.of(pending).append((char) b[j]).toString();
						passed++;
						continue;
						
					} else if (b[j] == 41) {
						
						// A parenthesis was closed, verify count or treat
						if (passed == 0) {
							
							// Closing pair of the original parenthesis: create mapping
							if (equation.length() == pending.length() + 2) {
								
								// pending is reset on entering the group, so this holds only when
								// that group spans the whole equation, e.g. "(a+b)": 3 + 2 = 5.
								fullParenth = true;
							}
							
							// Groups inside this one are replaced first by the recursive call, so
							// a stored entry refers to deeper groups by their names, and the group
							// text is simplified with simplifyExpression before it is stored in
							// parentheses.
							Object[] inner = substituteParenthesized(entries, pending);
							String contents = simplifyExpression((String) inner[1]);
							
							if (!contents.startsWith("(") || !contents.endsWith(")")) {
								
								contents = TextBuilder.concat("(", contents, ")");
							}
							
							// An identical stored text reuses its name, so repeated groups share
							// one entry; otherwise the next name is "w" plus the map size, which
							// gives "w0", "w1" and so on as long as the map holds only names made
							// here.
							String name = null;
							Iterator it = entries.keySet().iterator();
							
							while (it.hasNext()) {
								
								// Search for same exact inner content previously registered
								String existingName = (String) it.next();
								
								if (contents.equals(entries.get(existingName))) {
									
									// Current expression already exists, use the same name
									name = existingName;
									break;
								}
							}
							
							if (name == null) {
								
								// New entry
								name = "w" + entries.size();
							}
							
							formation += name; // E.g. "w1*(ab+cd)..."
							// Storing again under a reused name writes the same contents, so the
							// map is unchanged in that case.
							entries.put(name, contents);
							
							// Prepare for possibly more, continue after the closing parenthesis
							pending = "";
							i = j;
							break;
							
						} else {
							
							pending = TextBuilder.of(pending).append((char) b[j]).toString();
							passed--;
							continue;
						}
						
					} else {
						
						// Neither parenth open/close was found
						pending = TextBuilder.of(pending).append((char) b[j]).toString();
					}
				}
			} else {
				
				// Add non-paranthesized character
				pending = TextBuilder.of(pending).append((char) b[i]).toString();
			}
		}
		
		// Append what was read after the last substitution
		formation = TextBuilder.concat(formation, pending);
		result[0] = fullParenth;
		result[1] = formation;
		
		// A result that is a plain number loses a zero fraction, so "3.0" becomes "3", while "2.5"
		// and any non-number text stay as they are.
		try { // Write whole numbers without decimals
			double dbl = Double.parseDouble(formation);
			long wholeValue = Math.round(dbl);
			if (dbl - (double) wholeValue == 0) {
				result[1] = "" + wholeValue;
			}
		} catch (Exception ex) {
		}
		
		return result;
	}
	
	/**
	 * Rewrites each unsigned decimal in the input with a short form and leaves all other text as
	 * it is: "2.0" becomes "2", "2.5" stays "2.5", "3.14159" becomes "3.14" and "0.00123" becomes
	 * "1.23e-03".
	 */
	public static String shortenDecimals(String input) {
		
		// Look for occurrences of decimal numbers and truncate them a few decimal places by creating a new string containing everything but the matched decimals
		Pattern compl = Pattern.compile("\\d+\\.\\d+");
		Matcher matcher = compl.matcher(input);
		String result = "";
		int mark = 0;
		
		while (matcher.find()) {
			
			// Append any characters between the end-mark and this one
			result = TextBuilder.of(result).append(input.substring(mark, matcher.start())).toString();
			
			// Truncate decimal point match
			double parse = Double.parseDouble(input.substring(matcher.start(), matcher.end()));
			double rounded = Math.round(parse);
			
			if (Math.abs(parse - rounded) == 0) {
				
				// Digits after decimal point are zero
				result = TextBuilder.of(result).append("" + Math.round(parse)).toString();
				
			} else if (Math.abs(10 * parse - Math.round(10 * parse)) < 1e-14) {
				
				// Only tenths, only one decimal
				result = TextBuilder.of(result).append(String.format(Locale.US, "%1.1f", parse)).toString();
				
			} else if (10E1 * parse >= 1) {
				
				// Larger decimal than 0.01, two decimals should suffice
				result = TextBuilder.of(result).append(String.format(Locale.US, "%1.2f", parse)).toString();
				
			} else {
				
				// Attempt scientific notation
				result = TextBuilder.of(result).append(String.format(Locale.US, "%1.2e", parse)).toString();
			}
			
			// mark moves past the match so the next copy starts after the rewritten number.
			mark = matcher.end();
		}
		
		// Append remainder of string
		result = TextBuilder.of(result).append(input.substring(mark, input.length())).toString();
		
		return result;
	}



    /**
     * Multiplies the numeric bases of one term, each raised to its numeric exponent, and lists
     * them in consumed so combineTerms can leave them out of the symbolic rest. Keys that do not
     * parse as numbers are skipped by the catch. It returns null when a numeric base has a
     * symbolic exponent or no array, and also when no key is numeric, since product then stays
     * null. Example: {"3.0": [1.0, ""], "-1": [1.0, ""], "x": [2.0, ""]} gives -3.0 with consumed
     * holding "3.0" and "-1".
     */
    public static Double powerProduct(HashMap<String, Object[]> terms, LinkedList<String> consumed) {
        Object[] mapKeys = terms.keySet().toArray();
        Double product = null;
        for (int i = 0; i < mapKeys.length; i++) {
            try {
                double base = Double.parseDouble((String) mapKeys[i]);
                Object[] meta = terms.get((String) mapKeys[i]);
                // The early return leaves consumed holding whichever numeric keys were read before
                // it.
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
     * Writes the value as k times the square root of n for the first listed n where value/sqrt(n)
     * is within 1e-15 of a whole k, using the "squareroot" text from MainActivity.labels. Only k =
     * 1 is left out, so a value equal to sqrt(3) gives the label followed by "3", while k = -1
     * keeps its digits. Since 2 is tried before 8, a value that fits both is written with 2; null
     * means no radicand fits within the very tight tolerance.
     */
    public static String surdForm(Double value) {
        int[] radicands = new int[]{2, 3, 5, 6, 7, 8, 10};
        for (int n : radicands) {
            double q = value / Math.sqrt(n);
            long nearest = Math.round(q);
            if (Math.abs(q - (double) nearest) < 1E-15) {
                StringBuilder sb = nearest == 1L ? new StringBuilder() : new StringBuilder(nearest + "");
                return sb.append((String) MainActivity.labels.get("squareroot")).append(n).toString();
            }
        }
        return null;
    }

    /**
     * Only +, -, / and * count, so "x^2" and "sin(x)" are free of operators while "-x" is not.
     */
    public static boolean hasNoOperators(String term) {
        Pattern operatorPattern = Pattern.compile("[+\\-/*]");
        Matcher operatorMatch = operatorPattern.matcher(term);
        return !operatorMatch.find();
    }

    /**
     * Multiplies (positive true) or divides (positive false) a term's product by one factor
     * written as base^exp1^exp2..., adding or subtracting exponents on the base's {numeric,
     * symbolic} array. The array found in the map is changed in place and put back, so "x^2"
     * followed by "x^3" gives {"x": [5.0, ""]}, and dividing by "x^n" afterwards adds the symbolic
     * part "-n". A negative base is normalised at the end: an even numeric power moves to the
     * positive base, and an odd one also adds the same power under "-1".
     */
    public static void addTerm(String term, HashMap<String, Object[]> terms, boolean positive) {
        // split drops trailing empty pieces, so "x" gives one piece, "x^2" two and "x^2^0.5"
        // three.
        String[] factors = term.split("\\^");
        // flag marks a negative base with an even power inside a chain, so the sign handling at
        // the end moves it to the positive base even when the total exponent is odd.
        boolean flag = false;

        // A base not yet in the map starts at exponent 0 with no symbolic part; it is only stored
        // by the put calls at the end.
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
                // A non-numeric exponent goes to the symbolic part: products join with " + " and
                // quotients append "-" and the exponent, so dividing by "x^n" and then multiplying
                // by "x^m" gives "-n + m".
                if (positive) {
                    if (((String) meta[1]).equals("")) {
                        meta[1] = factors[1];
                    } else {
                        meta[1] = meta[1] + " + " + factors[1];
                    }
                } else {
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
            // A chain of exponents multiplies out: numeric ones into value and symbolic ones into
            // expr joined by "*", so "x^2^3" adds 6 to the exponent and "x^2^n" gives the symbolic
            // text "2.0*n".
            String expr = "";
            double value = 1;
            boolean isMult = false;
            for (int i = 1; i < factors.length; i++) {
                try {
                    double newVal = Double.parseDouble(factors[i]);
                    // value is still 1 at the first exponent, so the root check below can only
                    // fire from the second exponent on, after an even one.
                    if (value % 2 == 0) {
                        // an even power undone by its root leaves the absolute value of the base
                        if (Math.abs(value) == Math.abs(1 / newVal)) {
                            // Example: "x^2^0.5" stores exponent 1.0 under "abs(x)" and leaves "x"
                            // itself at exponent 0, while a numeric base is written as its
                            // absolute value, so "-3^2^0.5" goes under "3.0".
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
                                terms.put(newTerm, new Object[]{positive ? newVal * value : -newVal * value, ""});
                            } else {
                                Object[] currentMeta = terms.get(newTerm);
                                if (positive) {
                                    currentMeta[0] = newVal * value + (double) currentMeta[0];
                                } else {
                                    currentMeta[0] = (double) currentMeta[0] - newVal * value;
                                }
                                terms.put(newTerm, currentMeta);
                            }
                            // The root is consumed together with the even power, so clearing
                            // isMult keeps both out of the base's own exponent.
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
            // When the chain had only numeric parts, their product is the exponent change; with
            // symbolic parts it becomes the leading factor of expr instead.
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
            // is reset to 0 so it is not counted twice. An existing 2 plus "x^n" gives "2.0+n". It
            // keeps its sign when the chain is subtracted: an existing 2 divided by "x^n^2" gives
            // "-2.0*n+2.0".
            if (!expr.equals("")) {
                if ((double) meta[0] != 0) {
                    expr = positive ? meta[0].toString() + "+" + expr : expr + "+" + meta[0].toString();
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
        // Normalisation of a negative base runs only when the exponent is purely numeric and
        // nonzero: "-x^2" ends as {"x": [2.0, ""]}, and "-x^3" as {"x": [3.0, ""], "-1": [3.0,
        // ""]}, the "-x" key being removed.
        if (factors[0].startsWith("-")) {
            if (((String) meta[1]).equals("") && (double) meta[0] != 0) {
                String factor = factors[0].substring(1, factors[0].length());
                if ((double) meta[0] % 2 == 0 || flag) {
                    Object[] meta2 = terms.get(factor);
                    if (meta2 != null) {
                        double num2 = (double) meta2[0];
                        // An existing entry for the positive base absorbs the exponent; otherwise
                        // this array itself moves to the positive base.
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
                        // a copy, as meta itself is stored under "-1" below
                        meta2 = meta.clone();
                    } else {
                        double num2 = (double) meta2[0];
                        meta2[0] = (double) meta[0] + num2;
                    }
                    Object[] meta3 = terms.get("-1");
                    if (meta3 != null) {
                        // "-1" collects the odd powers: an existing "-1" entry adds this exponent
                        // and becomes the array stored under "-1".
                        double num3 = (double) meta3[0];
                        meta3[0] = (double) meta[0] + num3;
                        meta = meta3;
                    }
                    terms.put(factor, meta2);
                    terms.put("-1", meta);
                    terms.remove(factors[0]);
                } else {
                    // Other numeric exponents, such as 2.5, keep the negative base as a key of its
                    // own.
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
     * True when the text has a + or - outside parentheses or a "(" that never closes; each
     * top-level group is skipped whole. "2*(x+1)" gives false, while "x-1" and "-x" give true,
     * which is when evaluate and addSubExpression wrap a derivative before splicing it in.
     */
    public static boolean hasSumOrParens(String expr) {
        char[] charSymbols = expr.toCharArray();
        int depth = 0;
        int plusOps = 0;
        for (int i = 0; i < charSymbols.length; i++) {
            if (charSymbols[i] == '(') {
                depth++;
                for (int j = i + 1; j < charSymbols.length; j++) {
                    if (charSymbols[j] == '(') {
                        depth++;
                    } else if (charSymbols[j] == ')') {
                        depth--;
                        if (depth == 0) {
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
        return depth != 0 || plusOps != 0;
    }

    /**
     * Simplifies one sum without parentheses: it rewrites symbolic negation as a -1.0 factor,
     * splits the text into additive terms, turns each term into a map of bases to exponents with
     * its signed coefficient as an extra numeric base (addTerm), and lets combineTerms add like
     * terms. Alongside, simple is built as a plain text form of the same terms and is returned
     * only when combineTerms gives null. Example: "2*x+3*x" yields {"2.0": [1.0, ""], "x": [1.0,
     * ""]} and {"3.0": [1.0, ""], "x": [1.0, ""]} and the result "5.0*x".
     */
    public static String simplifyExpression(String expression) {
        String simple;
        // The leading space gives the pattern below a character before a minus at the very start,
        // so "-x" also becomes "-1.0*x" once the spaces are removed.
        expression = " " + expression;
        // A minus that is not after '^' and is followed by a non-digit negates a symbol rather
        // than a number. Those spots get "-1.0*" in front.
        Pattern pattern = Pattern.compile("[^\\^]\\-[^\\d]");
        Matcher matcher = pattern.matcher(expression);
        int lastEnd = 0;
        String rewritten = "";
        while (matcher.find()) {
            // keepFirst decides whether the matched first character is copied before the "-1.0*"
            // insert; a first character that is itself "-" is not copied.
            boolean keepFirst = !expression.substring(matcher.start(), matcher.start() + 1).equals("-");
            String prev = rewritten + expression.substring(lastEnd, matcher.start() + (keepFirst ? 1 : 0));
            rewritten = TextBuilder.concat(prev, "-1.0*", expression.substring(matcher.start() + (keepFirst ? 1 : 0) + 1, matcher.end()));
            lastEnd = matcher.end();
        }
        rewritten += expression.substring(lastEnd, expression.length());
        // Spaces are removed before sign pairs are merged: "-+" and "+-" become "-", "--" and "++"
        // become "+".
        rewritten = rewritten.replace(" ", "");
        rewritten = rewritten.replace("-+", "-");
        rewritten = rewritten.replace("+-", "-");
        rewritten = rewritten.replace("--", "+");
        rewritten = rewritten.replace("++", "+");
        // A term boundary is a + or - whose previous character is not ^, *, / or E/e, so "x^-2",
        // "2*-x" and "1.0E-5" stay inside one term. The previous character is part of the match,
        // which is why each term's text ends at matcher.start() + 1.
        pattern = Pattern.compile("[^\\^\\*\\/Ee]\\+|[^\\^\\*\\/Ee][\\-]\\s*[\\-]?");
        matcher = pattern.matcher(rewritten);
        LinkedList<HashMap<String, Object[]>> terms = new LinkedList<>();
        simple = "";
        // operatorCurrent is the sign in front of the term being read: empty on the first pass and
        // then set to "+", and at the end of each pass it takes the operator just matched, which
        // belongs to the next term.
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

            // From the second term on, the pending operator is written into simple before the
            // term's text.
            if (!operatorCurrent.equals("")) {
                simple += " " + operatorCurrent + " ";
            } else {
                operatorCurrent = operatorNext;
            }
            // sign is the operator after this term; it is cleared when only spaces follow it.
            sign = rewritten.substring(matcher.start() + 1, matcher.end());
            String num = rewritten.substring(prevEnd, matcher.start() + 1);

            if (rewritten.substring(matcher.end(), rewritten.length()).trim().equals("")) {
                sign = "";
            }
            try {
                // A purely numeric term becomes one base equal to its signed value with exponent
                // 1.0; a zero term adds nothing to the map, and a leading zero is remembered as
                // the fallback text "0.0".
                factor = Double.parseDouble(num.trim());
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
                // For a product or quotient, each piece between * and / is either multiplied into
                // factor (divided after a "/") or passed to addTerm with positive false after a
                // "/". A piece with a leading "-" and no "^" flips factor's sign first, so "-2*x"
                // gives factor -2 and the base "x".
                Pattern tempPattern = Pattern.compile("\\*|\\/");
                Matcher tempMatcher = tempPattern.matcher(num);
                while (tempMatcher.find()) {
                    String temp = num.substring(index, tempMatcher.start());
                    if (temp.startsWith("-") && !temp.contains("^")) {
                        temp = temp.substring(1, temp.length());
                        factor = -1 * factor;
                    }
                    try {
                        double multFactor = Double.parseDouble(temp);
                        // curMode is -1 before the first operator, so a leading numeric piece
                        // multiplies.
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
                        // curMode takes the operator just passed, which joins this piece to the
                        // next one.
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
                        boolean positive = true;
                        if (curMode == '/') {
                            positive = false;
                        }
                        addTerm(temp.trim(), exprTerms, positive);
                        curMode = num.substring(tempMatcher.start(), tempMatcher.end()).equals("*") ? '*' : '/';
                    }
                    if (flag) {
                        flag = false;
                    }
                    index = tempMatcher.end();
                }
                // The piece after the last operator is handled the same way; then the signed
                // factor joins the map as a base of its own through addTerm("<factor>^1.0").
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
                    // termText is taken from the symbolic bases before the factor joins the map,
                    // so buildExpression does not print it; the factor is written in front only
                    // when it is not 1.
                    if (factor != 1) {
                        // A zero factor adds the base "0.0", so powerProduct gives 0 for this term
                        // and combineTerms drops it unless other terms share its key.
                        if (factor != 0 && factor != -0) {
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
                    // Here the last piece is symbolic: it joins the map first, and termText is
                    // built from all symbolic bases gathered so far.
                    boolean positive = true;
                    if (curMode == '/') {
                        positive = false;
                    }
                    addTerm(temp.trim(), exprTerms, positive);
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
            // simple gets this term's text, the map goes into terms, and the matched operator
            // becomes the sign of the next term.
            simple = TextBuilder.concat(simple, termText);
            prevEnd = matcher.end();
            operatorNext = operatorCurrent;
            operatorCurrent = sign;
            terms.add(exprTerms);
        }
        // Get the last term of the expression
        sign = rewritten.substring(prevEnd, rewritten.length());
        HashMap<String, Object[]> exprTerms = new HashMap<>();
        try {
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
                // A zero last term adds nothing to the map; the text becomes "0.0" when the input
                // was that zero alone or began with a zero term.
                if (prefixSign.length() > 0) {
                    simple = prefixSign;
                } else if (prevEnd == 0) {
                    simple = "0.0";
                }
            }
        } catch (Exception e) {
            // factor, flag, index and curMode are reset because the loop leaves them set by the
            // previous term.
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
                    boolean positive;
                    if (curMode == '/') {
                        positive = false;
                    } else {
                        positive = true;
                    }
                    addTerm(temp, exprTerms, positive);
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
                    if (operatorCurrent.equals("-")) {
                        addTerm(Double.toString(-factor) + "^1.0", exprTerms, true);
                    } else {
                        addTerm(Double.toString(factor) + "^1.0", exprTerms, true);
                    }
                    if (lastTermText.length() == 0) {
                        lastTermText = Double.toString(factor);
                    }
                }
            } catch (Exception e1) {
                // flag is reused here as the multiply-or-divide switch for addTerm.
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
            simple = TextBuilder.concat(simple, lastTermText);
        }
        terms.add(exprTerms);
        // combineTerms returns null when a term has a numeric base with a symbolic exponent or no
        // numeric base at all, and then the text form in simple is returned.
        String expr = combineTerms(terms);
        if (expr == null) {
            return simple;
        }
        return expr;
    }


    /**
     * Resolves one token into {value, derivative}, or returns null when no pair can be formed. A
     * token is either a number, a plain symbol, a letter name followed by an index into
     * references, or base and exponent joined by "pow". Each element of references is a String[]
     * pair of {value, derivative}. Derivation steps are appended to aliases under the index on top
     * of indexStack, and cache gets the matching list element.
     */
    public final String[] parseTerm(LinkedList references, 
        String term, boolean nested
        ) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
        String termValue = null, derivativeValue = null;
        String termName = null, variableName = this.variableName;
        // split drops trailing empty pieces, so "xpow" gives one piece and falls to the
        // single-term code, where the same-reference check below rejects it; "xpow2" gives two
        // pieces and "xpow2pow3" three.
        String[] powerComponents = term.split("pow");
        if(powerComponents.length == 1) {
            try {
                // A number is returned as written with derivative "0.0".
                Double.parseDouble(term);
                return new String[] {term,"0.0"};
            }
            catch(Exception domainExcep) {
                // A letter name followed by digits refers to references: "sinw3" has the name
                // "sinw" and reads the pair at index 3. A failed parse or a missing index leaves
                // termValue null and leads to the plain-symbol branch.
                Matcher matcher = letterPattern.matcher(term);
                if(matcher.find()) {
                    termName = term.substring(matcher.start(), 
                        matcher.end());
                    try {
                        int refIndex = Integer.parseInt(
                            term.substring(matcher.end(), 
                            term.length()));
                        termValue = ((String[])references.get(refIndex))[0];
                        derivativeValue = ((String[])references.get(refIndex))[1];
                    }
                    catch(Exception domainExcep1) {}
                }
                if(termValue != null && derivativeValue != null) {
                    // applyFunctionProperty builds the function's text from the group when the
                    // name is listed in state.properties, so "sinw" with "(x)" gives "sin(x)";
                    // otherwise the first slot is null.
                    String[] coefficients = new String[] { 
                        applyFunctionProperty(termName, termValue), null };
                    // a vanishing inner derivative makes the whole term constant
                    boolean isConstant = false;
                    boolean isScaled = false;
                    try {
                        double derivative = Double.parseDouble(derivativeValue);
                        // An inner derivative of exactly 1.0 leaves the functionDerivative result as it
                        // is. Any other value is put in front as a factor: "2.0" with a result "q"
                        // gives "2.0*q".
                        coefficients[1] = functionDerivative(termName, termValue);
                        if(derivative != 1.0 && coefficients[1] != null) {
                            // The term is flagged constant only when the derivative is 0.0 and
                            // functionDerivative also gave "0.0". A 0.0 derivative with any other result
                            // is still prefixed, as "0.0*q".
                            if(derivative == 0.0
                                && coefficients[1].equals("0.0"))
                                isConstant = true;
                            else { 
                                coefficients[1] = derivativeValue + "*" + 
                                coefficients[1];
                                isScaled = true; 
                            }
                        }
                    }
                    catch(Exception domainExcep2) {
                        // A derivative that does not parse as a number is always put in front as a
                        // factor, provided functionDerivative gave a result.
                        coefficients[1] = functionDerivative(termName, termValue);
                        if(coefficients[1] != null) {
                            coefficients[1] = derivativeValue +"*"+
                                coefficients[1];
                            isScaled = true;
                        }
                    }
                    // A step is logged only when the function text differs from the variable
                    // itself.
                    if(coefficients[0] != null && coefficients[1] != null) {
                        if(!coefficients[0].equals(variableName)) {
                            // The step is filed under the input number on top of indexStack and
                            // appended to the steps already stored there.
                            Integer eqIndex = (Integer)indexStack.lastElement();
                            String eq = (String)aliases.get(eqIndex);
                            if(eq == null) eq = "";
                            // Aliases entries have the form "##<expr><info>::<derivative>", and
                            // each one is paired with one element added to the cache list.
                            eq += "##";
                            // info is the explanation: a constant note when the term cannot
                            // change, otherwise the chain-rule text from compositeDerivative,
                            // which is empty for names it does not know.
                            String info = "";
                            if(isConstant)
                                info = " info f = " + coefficients[0] +
                                    " = const\ndf = 0";
                            else if(termName != null)
                                info = "" + compositeDerivative(termName,termValue,isScaled);
                            aliases.put(eqIndex,
                                eq+coefficients[0]+info+
                                "::"+coefficients[1]
                                );
                            LinkedList list;
                            if((list=(LinkedList)cache.get(eqIndex))==null)
                                list = new LinkedList();
                            // The cache element keeps the inner group and its derivative as
                            // "##value::derivative".
                            list.add("##"+termValue+"::"+derivativeValue);
                            cache.put(eqIndex, list);
                        }
                        return coefficients;
                    }
                    else { 
                        // This branch runs when applyFunctionProperty or functionDerivative gave null. If
                        // the value is a stored entries entry in parentheses, its inner text
                        // is recorded. cache gets a null element so that it still pairs one to one
                        // with aliases, and the caller receives null.
                        Integer eqIndex = 
                            (Integer)indexStack.lastElement();
                        // The loop does not stop at the first match, so each stored input whose
                        // parenthesised text equals the value adds its own step and null element.
                        Iterator iterator = entries.keySet().iterator();
                        while(iterator.hasNext()) {
                            if(termValue.equals("(" + 
                                entries.get(iterator.next()) + ")")) { 
                                String eq = (String)aliases.get(eqIndex);
                                if(eq == null) eq = "";
                                aliases.put(eqIndex, 
                                    eq + "##" + 
                                    termValue.substring(1,
                                    termValue.length()-1) + "::" +
                                    derivativeValue);
                                LinkedList list;
                                if((list=(LinkedList)cache.get(eqIndex))
                                    ==null)
                                    list = new LinkedList();
                                list.add(null);
                                cache.put(eqIndex, list);
                            }
                        }
                        return null;
                    }
                }
                else { 
                    // split hands back the term itself only when no "pow" was found
                    if(powerComponents[0] != term || term.endsWith("_")){
                        // So a term ending in "pow", such as "xpow", or in "_" raises
                        // InvalidTermException here.
                        throw new InvalidTermException(); 
                    }
                    // A plain symbol: the variable has derivative "1.0" and every other symbol
                    // "0.0".
                    termValue = term; 
                    derivativeValue = null;
                    if(term.equals(variableName)) { 
                        derivativeValue = "1.0";
                    }
                    else { 
                        derivativeValue = "0.0"; 
                        try {
                            Double.parseDouble(term);
                        }
                        catch(Exception domainExcep1) {
                            // changed is raised only for a non-numeric symbol without +, -, * or
                            // /.
                            if(hasNoOperators(term))
                            changed = true;
                        }
                    } 
                    return new String[] {termValue, derivativeValue};
                }
            }
        }
        // Power terms: base and exponent are each resolved as a function of a group, a "w<n>"
        // reference or literal text, and the case of the power rule is then chosen from which of
        // them can vary.
        if(powerComponents.length >= 2){ 
            String[] results = new String[] {null, null}, 
             derivs = new String[] {null, null};
            String info;
            // The base is read like a single term: a name plus an index into references.
            Matcher m = letterPattern.matcher(powerComponents[0]);
            if(m.find()) { 
                termName = powerComponents[0].substring(m.start(), 
                    m.end());
                try {
                    int refIndex = 
                        Integer.parseInt(powerComponents[0].substring(m.end(),
                        powerComponents[0].length()));
                    results[0]=((String[])references.get(refIndex))[0];
                    derivs[0]=((String[])references.get(refIndex))[1];
                }
                catch(Exception domainExcep) {}
            }
            if(results[0] != null && derivs[0] != null) {
                try {
                    // A base derivative of exactly 1.0 is replaced by the functionDerivative result. A
                    // non-numeric one is multiplied by that result. Any other number, for example
                    // 0.0 or 3.0, is kept as it is, and info is empty.
                    if(Double.parseDouble(derivs[0]) == 1.0) {
                        derivs[0] = functionDerivative(termName, results[0]);
                        info = termName != null
                            ? "" + compositeDerivative(termName,"",false)
                            : "";
                    }
                    else info = "";
                }catch(Exception domainExcep){
                    // A non-numeric base derivative multiplies the outer derivative, as the chain
                    // rule needs, and info then describes a composite function.
                    if(functionDerivative(termName,results[0]) != null)
                    derivs[0] = derivs[0]+"*"+functionDerivative(
                        termName, results[0]);
                    info = termName != null
                        ? "" + compositeDerivative(termName,results[0],true)
                        : "";
                }
                // A name not listed in state.properties sets results[0] to null here, so the base
                // is read again below.
                results[0] = applyFunctionProperty(termName, results[0]);
            }
            else info = "";
            if(results[0]==null) {
                // "w<n>" names a references entry directly. A tail that is not an integer becomes
                // InvalidIndexException.
                if(powerComponents[0].startsWith("w")){ 
                    try {
                        int refIndex = 
                            Integer.parseInt(powerComponents[0].substring(1,
                            powerComponents[0].length()));
                        results[0]=((String[])references.get(refIndex))[0];
                        derivs[0]=((String[])references.get(refIndex))[1];
                    }
                    catch(NumberFormatException domainExcep) {
                        throw new InvalidIndexException(); 
                    }
                }
                else{
                    // A literal base is kept as written, and its derivative comes from
                    // differentiateTerm.
                    results[0]=powerComponents[0]; 
                    derivs[0]=
                        differentiateTerm(powerComponents[0]); 
                }
            }
            // index is taken now and used when this power's step is filed at the end.
            Integer index = (Integer)indexStack.lastElement();
            int status;
            // status starts at 0 only when both the base and its derivative go through NumericEvaluator.constantText
            // without an exception. A base of "e", a failure in NumericEvaluator.constantText, or a missing derivative all
            // give 1.
            if(derivs[0] != null) {
                try {
                    // "e" stays symbolic for the exponential rule
                    if(results[0].equals("e"))
                        throw new Exception();
                    results[0] = new NumericEvaluator(null, null, "", this.variableName, null)
                        .constantText(results[0]);
                    derivs[0] = new NumericEvaluator(null, null, "", this.variableName, null)
                        .constantText(derivs[0]);
                    status = 0;
                }
                catch(Exception domainExcep) {
                    status = 1;
                }
            }
            else status = 1;
            // addon gathers the sub-steps of this power, starting with the base step unless the
            // base is the variable itself.
            String addon = "";
            if(!results[0].equals(variableName) && derivs[0] != null) 
                addon += "##"+results[0] +
                    info+
                    "::"+derivs[0];
            // A chain of three or more pieces folds everything after the base into one exponent
            // stored as a new references entry: "xpow2pow3" keeps the base "x" and gets an
            // exponent "w<k>" standing for "(2pow3)".
            if(powerComponents.length > 2)
                powerComponents[1] = addSubExpression(powerComponents, 
                    references);
            // The exponent is read with the same name-and-index rule as the base.
            m = letterPattern.matcher(powerComponents[1]);
            if(m.find())  
            {
                termName = powerComponents[1].substring(m.start(), m.end());
                try {
                    int refIndex = 
                        Integer.parseInt(powerComponents[1].substring(m.end(),
                        powerComponents[1].length()));
                    // Unlike the base, the exponent checks the index against references.size()
                    // before reading it.
                    if(refIndex < references.size()) { 
                        results[1] = ((String[])references.get(refIndex))[0];
                        derivs[1] = 
                            ((String[])references.get(refIndex))[1];
                    }
                }
                catch(Exception domainExcep) {}
            }
            String info2;
            if(results[1] != null && derivs[1] != null) {
                try {
                    if(Double.parseDouble(derivs[1]) == 1.0) {
                        derivs[1] = functionDerivative(
                            termName, results[1]);
                        info2 = termName != null
                            ? "" + compositeDerivative(termName, "", false)
                            : "";
                    }
                    else {
                        // The numeric derivative is multiplied in only when functionDerivative gives a
                        // non-null result.
                        String temp = functionDerivative(termName,results[1]);
                        if(temp != null) {
                            derivs[1] = derivs[1]+"*"+temp;
                        }
                        info2 = termName != null
                            ? "" + compositeDerivative(termName,results[1],true)
                            : "";
                    }
                }
                catch(Exception domainExcep) {
                    if(functionDerivative(termName,results[1]) != null)
                        derivs[1] = derivs[1]+"*"+
                            functionDerivative(termName,results[1]);
                    info2 = termName != null
                        ? "" + compositeDerivative(termName,results[1],true)
                        : "";
                }
                results[1] = applyFunctionProperty(termName, results[1]);
            }
            else info2 = "";
            if(results[1] == null) {
                if(powerComponents[1].startsWith("w")) {
                    try {
                        int refIndex =
                            Integer.parseInt(powerComponents[1].substring(1,
                            powerComponents[1].length()));
                        // An index beyond the list raises InvalidIndexException rather than the
                        // list's own exception.
                        if(refIndex < references.size()) { 
                            results[1] = ((String[])references.get(refIndex))[0];
                            derivs[1] = ((String[])references.get(refIndex))[1];
                        }
                        else throw new InvalidIndexException(); 
                    }
                    catch(NumberFormatException domainExcep){
                        throw new InvalidIndexException(); 
                    }
                }
                else{
                    results[1] = powerComponents[1]; 
                    derivs[1] = 
                        differentiateTerm(powerComponents[1]); 
                }
            }
            // status 0: constant power, 1: one side varies, 2: base and exponent vary
            String type = "pow";
            // If the exponent goes through NumericEvaluator.constantText, type stays "pow". Otherwise raised = status + 1
            // decides the type. A base of "e" gives "expw", with status 0 when the exponent
            // derivative is 0.0. A constant base (raised 1) gives "axw" with status 1. A varying
            // base with a nonzero numeric derivative gives status 2. A zero numeric base
            // derivative gives "axw", with status 0 if the exponent derivative is also 0.0. A
            // symbolic base derivative gives "powS" when the exponent derivative is 0.0, and
            // status 2 otherwise.
            if(derivs[1] != null) {
                boolean exponentIsNumber = true;
                try {
                    if(results[1].equals("e"))
                        throw new Exception();
                    results[1] = new NumericEvaluator(null, null, "", this.variableName, null)
                        .constantText(results[1]);
                    derivs[1] = new NumericEvaluator(null, null, "", this.variableName, null)
                        .constantText(derivs[1]);
                }
                catch(InvalidTermException domainExcep){ 
                    throw domainExcep;
                }
                catch(Exception domainExcep) {
                    exponentIsNumber = false;
                    int raised = status + 1;
                    if(results[0].equals("e")) {
                        try {
                            if(Double.parseDouble(derivs[1])==0.0) 
                                status = 0;
                        }
                        catch(Exception domainExcep2){}
                        type = "expw"; 
                    } 
                    else if(raised == 1) {
                        status = raised;
                        type = "axw";
                    }
                    else if(raised == 2 && derivs[0] != null) {
                        try {
                            if(Double.parseDouble(derivs[0]) != 0.0)
                                status = raised;
                            else {
                                type = "axw";
                                try {
                                    if(Double.parseDouble(derivs[1])==0.0) 
                                        status = 0;
                                }
                                catch(Exception domainExcep3) {}
                            }
                        }
                        catch(Exception domainExcep2) {
                            boolean zeroExponent = false;
                            try {
                                zeroExponent =
                                    Double.parseDouble(derivs[1]) == 0.0;
                            }
                            catch(Exception domainExcep3){}
                            if(zeroExponent)
                                type = "powS";
                            else
                                status = raised;
                        }
                    }
                    else status = raised;
                } 
                // With a numeric exponent, a base whose derivative parses as 0 makes the power
                // constant: status 1 drops to 0 unless the exponent itself is 0.
                if(exponentIsNumber) {
                    try {
                        if(derivs[0] != null){
                            double a = Double.parseDouble(derivs[0]);
                            double b = Double.parseDouble(results[1]);
                            if(a == 0 && b != 0) {
                                if(status == 1) {
                                    status = 0; 
                                }
                            }
                        }
                    }
                    catch(Exception domainExcep){
                    }
                }
            }
            else {
                // With no exponent derivative the type follows from the base alone: "e" gives
                // "expw", a base that passed constantText gives "axw" with status 1, a base
                // derivative of "0.0" gives "axw", and anything else raises status by one.
                int raised = status + 1;
                if(results[0].equals("e"))
                    type = "expw";
                else if(raised == 1) {
                    status = raised;
                    type = "axw";
                }
                else if(raised == 2 && derivs[0] != null
                    && derivs[0].equals("0.0"))
                    type = "axw";
                else status = raised;
            }
            // The exponent's own step is added only when the exponent is not a plain number.
            try {
                Double.parseDouble(results[1]);
            }
            catch(Exception domainExcep) {
                if(results[1] != null && derivs[1] != null)
                    addon += "##"+results[1]
                        +info2+
                        "::"+derivs[1];
            }
            // For status 2 the exponent is wrapped, since it is multiplied by log(base) in the
            // derivative text.
            if(results[1] != null && !results[1].startsWith("(")) 
                switch(status) {
                    case 2:
                    results[1] = "("+results[1]+")";
                }
            // Both derivatives are required. If either is missing, nothing is written to aliases,
            // cache or bindings, and null is returned.
            if(derivs[0] != null && derivs[1] != null) {
                String[] powered = new String[2];
                powered[0] = results[0]+"^"+results[1];
                boolean hasFactor = false;
                HashMap labels = MainActivity.labels;
                // status 0 gives "0.0". status 1 uses the power rule ("pow" or "powS", times the
                // base derivative), a^w ("axw", times the exponent derivative) or e^w ("expw").
                // status 2 uses the general form through e^(b*log(a)).
                switch(status) {
                    case 0: 
                        powered[1] = "0.0"; 
                        break;
                    case 1: 
                        if(type.equals("pow") || type.equals("powS")){   
                            // A base derivative other than "1.0" is a chain-rule factor, and
                            // hasFactor later selects the composite explanation.
                            if(!derivs[0].equals("1.0")) {
                                hasFactor = true;
                                powered[1] = derivs[0]+"*" + 
                                    tableDerivative(results, type); 
                            }
                            else {
                                powered[1] = tableDerivative(
                                    results, type); 
                            }
                        }
                        else if(type.equals("axw")){
                            if(derivs[1].equals("1.0")) {
                                powered[1] = tableDerivative(results, type);
                            }
                            else powered[1] = derivs[1]+"*" 
                                +(tableDerivative(results, type));
                        }
                        else if(type.equals("expw")) {
                            if(derivs[1].equals("1.0")) {
                                powered[1] = 
                                    functionDerivative(type, results[1]);
                            }
                            else powered[1] = derivs[1]+"*"
                                +
                                functionDerivative(type, results[1]);
                        }
                        break;
                    // The result is powered[0]*(b'*log(a) + b*a'*P), where P = functionDerivative("logw",
                    // a). Factors equal to "1.0" are left out, so with both derivatives "1.0" it
                    // reads powered[0]*(log(a) + b*P).
                    case 2: {
                        // Redundant parentheses are removed from base and exponent before they go
                        // inside log(...) and the product.
                        results[0] = simplifyParens(results[0]);
                        results[1] = simplifyParens(results[1]);
                        String logDerivative = 
                            functionDerivative("logw",results[0]);

                        if(derivs[1].equals("1.0")) {
                            powered[1] = powered[0]+"*(log("+
                                results[0]+") + ";
                            if(derivs[0].equals("1.0")) {
                                powered[1]+=results[1];
                            }
                            else 
                                powered[1]+=results[1]+"*"+
                                    derivs[0];
                            powered[1]+="*"+logDerivative+")";
                        }
                        else {
                            powered[1] = powered[0]+"*(" 
                                + derivs[1]+"*log("
                                +results[0]+") + ";
                            powered[1]+=results[1]+"*";
                            if(derivs[0].equals("1.0")) 
                                powered[1]+=logDerivative+")";
                            else 
                                powered[1]+=derivs[0]+"*"
                                + logDerivative + ")";
                        }
                        // a^b is differentiated as e^(b*log(a)) by the product rule
                        String productInfo = " info " + labels.get("funprod") +
                            "\n\nf(" + variableName + ") = g(" +
                            variableName + ") * h(" + variableName + ")\n" +
                            "df = dg(" + variableName + ") * h(" +
                            variableName + ") + g(" + variableName + ") * " +
                            "dh(" + variableName + ")\n\n" +
                            labels.get("where") + "\n\nf(" + 
                            variableName + ") = " + results[1] + 
                                "*log("+results[0]+")\ng = "+
                                results[1]+"\nh = log("+
                                results[0]+")\n";
                        // logInfo holds two sub-steps in order: the product b*log(a) with its
                        // derivative, then log(a) itself, explained with the plain rule when the
                        // base derivative is "1.0" and with the chain rule otherwise.
                        String logInfo = "##" +results[1]+"*log("+
                                    results[0]+")"+productInfo;
                        logInfo += "::" +derivs[1]+"*log"+
                                    "("+results[0]+")" + " + ";
                        logInfo +=results[1]+"*";
                        if(derivs[0].equals("1.0")) {
                            logInfo += logDerivative;
                            logInfo += "##log(" + results[0] + ")" +
                                " info f = log("+variableName+")\n"+
                                "df = d"+variableName+
                                "/"+variableName;
                            logInfo += "::" + logDerivative;
                        }
                        else {
                            logInfo += derivs[0]+"*" +
                                logDerivative;
                            logInfo += "##log(" + results[0] + ")" +
                                " info " +
                                labels.get("funcomposite") +
                                "\n\ndf(w(" + variableName + "))/d" +
                                variableName + " =\n= (dw/d" +
                                variableName + ") * (df(w)/dw)\n\n" +
                                labels.get("where") + " f " +
                                labels.get("arrow") +
                                " log(w)\nw " +
                                labels.get("arrow") +
                                " "+results[0]+"\n\n";
                            logInfo += " f = log(w)\ndf = dw/w\ndf/d"+
                                variableName+" = (dw/d"
                                +variableName+") * 1/w";
                            logInfo += "::" + derivs[0]+"*"+logDerivative;
                        }
                        // The log sub-steps are placed before the base and exponent steps already
                        // in addon.
                        addon = logInfo + addon;
                        break; 
                    }
                }
                if(index != null) {
                    String r = (String)aliases.get(index);
                    if(r==null) {
                        r = "";
                    }
                    // When nested is true, aliases gets the entry together with its
                    // explanation. Otherwise aliases gets a "##null::null" placeholder, and the
                    // explanation goes to bindings under the same index.
                    if(nested) {
                        // entry is the power text; status 2 adds its rewrite as e^(b*log(a)) and
                        // the chain-rule explanation, then "::" and the derivative.
                        String entry = r + "##" + powered[0];
                        if(status==2) {
                            aliases.put(index, entry +
                                " = e^("+results[1]+"*log(" +
                                results[0] + "))" +
                                " info " +
                                labels.get("funcomposite") +
                                "\ndf(w(" +
                                variableName + "))/d"+
                                variableName+" =\n= (df(w)/dw) * " +
                                "(dw/d"+variableName+")\n\nf = e^(w)\n" +
                                "df/d" + variableName + " = e^(w)" +
                                " * (dw/d" + variableName + ")\n" +
                                labels.get("where") + " " +
                                "w(" + variableName + ") = " +
                                results[1] + "*log(" + results[0] + ")\n" +
                                "::" + powered[1]);
                        }
                        else if(status == 1) {
                            // The power-rule text uses the composite form when the base derivative
                            // is a factor and the plain rule with the "miu" label otherwise; the
                            // a^w and e^w types use the table form or the composite form depending
                            // on the exponent step.
                            if(type.equals("pow") || type.equals("powS")) {
                                entry += " info ";
                                if(hasFactor) {
                                    entry += labels.get("funcomposite") +
                                    "\n\ndf(w(" +
                                    variableName + "))/d" +
                                    variableName + " =\n= (dw/d" +
                                    variableName + ") * (df(w)/dw)\n\n" +
                                    labels.get("where") +
                                    " f " + labels.get("arrow") +
                                    " w^(" + labels.get("beta") + ")" +
                                    "\nw " +
                                    labels.get("arrow") + " " +
                                    simplifyParens(results[0]) + "\n\n" +
                                    "f = w^" +
                                    labels.get("beta") +
                                    "\ndf/d" + variableName + " = (dw/d";
                                    entry += variableName + ") " 
                                    + labels.get("beta")
                                    + "*w^(" + labels.get("beta")
                                    + "-1)\n\n" + 
                                    labels.get("where") +
                                    " " + labels.get("beta");
                                    entry += " = " + results[1] + 
                                        " " + labels.get("isNumber");
                                }
                                else {
                                    entry += "f = " +
                                    variableName + "^"
                                    + labels.get("miu") + 
                                    "\ndf = " + 
                                    labels.get("miu") +
                                    "*" + variableName + "^(" + 
                                    labels.get("miu") +
                                    "-1) d" + variableName + "\n\n" +
                                    labels.get("where") +
                                    " " + labels.get("miu");
                                    entry += " " + labels.get("isNumber");
                                }
                            }
                            else {
                                // addon starts with "##", so split gives an empty first part;
                                // three parts mean two sub-steps, and the last is checked for
                                // being just the variable with derivative 1.0, which gets the
                                // table form instead of the chain rule.
                                String[] parts = addon.split("##");
                                if(parts.length == 3 && (parts[2].equals(
                                    "("+variableName+")::1.0")
                                    || parts[2].equals(variableName+"::1.0"))
                                ) {
                                    if(type.equals("axw")) {
                                    entry += " info f = a^" + variableName;
                                    entry += "\ndf = a^" + variableName;
                                    entry += "*log(a)d" + variableName;
                                    } 
                                    else if(type.equals("expw")) {
                                    entry += " info f = e^" + variableName;
                                    entry += "\ndf = e^" + variableName;
                                    entry += "d" + variableName;
                                    }
                                }
                                else if(type.equals("axw")) {
                                    entry += " info " +
                                    labels.get("funcomposite") +
                                    "\n\nf = a^(" + 
                                    "w(" + variableName + "))\ndf/d" +
                                    variableName + " =\n= (dw/d" +
                                    variableName + ") a^(w)*log(a)";
                                }
                                else if(type.equals("expw")) {
                                    entry += " info " +
                                    labels.get("funcomposite") +
                                    "\n\nf = e^(" + 
                                    "w(" + variableName + "))\ndf/d" +
                                    variableName + " =\n= (dw/d" +
                                    variableName + ") e^(w)";
                                }
                            }
                            entry += "::"+powered[1];
                            aliases.put(index, entry);
                        }
                        else if(status == 0) {
                            // A constant power is explained as constant with derivative 0.
                            entry += " info f = "+
                                powered[0]+" = const\ndf = 0";
                            entry += "::"+powered[1];
                            aliases.put(index, entry);
                        }
                    }

                    else {
                        // The placeholder keeps a aliases entry paired with the cache element added
                        // below.
                        r += "##null::null";
                        aliases.put(index, r);
                        r = "";
                        // The explanation texts here follow the nested branch, but are stored
                        // alone in bindings instead of being appended to aliases.
                        if(status == 2) {
                            r = " info "+powered[0]+" = e^("+
                                results[1]+"*log("+results[0]+"))\n\n";
                            r += labels.get("funcomposite") +
                                "\ndf(w(" +
                                variableName + "))/d"+
                                variableName+" =\n= (df(w)/dw) * " +
                                "(dw/d"+variableName+")\n\nf = e^(w)\n" +
                                "df/d" + variableName + " = e^(w)" +
                                " * (dw/d" + variableName + ")\n" +
                                labels.get("where") + " " +
                                "w(" + variableName + ") = " +
                                results[1] + "*log(" + results[0] +
                                ")\n";
                        }
                        else if(status == 0){
                            r = " info f = "+
                                powered[0]+" = const\ndf = 0";
                        }
                        else if(status == 1) {
                            if(type.equals("pow") || type.equals("powS")) {
                            if(hasFactor) {
                                r = " info " +
                                labels.get("funcomposite") +
                                "\n\ndf(w(" +
                                variableName + "))/d" +
                                variableName + " =\n= (dw/d" +
                                variableName + ") * (df(w)/dw)\n\n" +
                                labels.get("where") +
                                " f " + labels.get("arrow") +
                                " w^(" + labels.get("beta") + ")" +
                                "\nw " +
                                labels.get("arrow") + " " +
                                simplifyParens(results[0]) + "\n\n" +
                                "f = w^" +
                                labels.get("beta") +
                                "\ndf/d" + variableName + " = (dw/d";
                                r += variableName+") " 
                                + labels.get("beta")
                                + "*w^(" + labels.get("beta")
                                + "-1)\n\n" + 
                                labels.get("where") +
                                " " + labels.get("beta");
                                r += " = " + results[1] + 
                                    " " + labels.get("isNumber");
                            }
                            else {
                                r = " info f = " +
                                variableName + "^"
                                + labels.get("miu") + 
                                "\ndf = " + 
                                labels.get("miu") +
                                "*" + variableName + "^(" + 
                                labels.get("miu") +
                                "-1)d" + variableName + "\n\n" +
                                labels.get("where") +
                                " " + labels.get("miu");
                                r += " " + labels.get("isNumber");
                            }
                            }
                            else {
                                String[] parts = addon.split("##");
                                if(parts.length == 3 && (parts[2].equals(
                                    "("+variableName+")::1.0")
                                    || parts[2].equals(variableName+"::1.0"))
                                ) {
                                    r = "";
                                    if(type.equals("axw")) {
                                    r += " info f = a^" + variableName;
                                    r += "\ndf = a^" + variableName;
                                    r += "*log(a)d" + variableName;
                                    }
                                    else if(type.equals("expw")) {
                                    r += " info f = e^" + variableName;
                                    r += "\ndf = e^" + variableName;
                                    r += "d" + variableName;
                                    }
                                }
                                else if(type.equals("axw")) {
                                    r = " info " +
                                    labels.get("funcomposite") +
                                    "\n\nf = a^(" + 
                                    "w(" + variableName + "))\ndf/d" +
                                    variableName + " =\n= (dw/d" +
                                    variableName + ") a^(w)*log(a)";
                                }
                                else if(type.equals("expw")) {
                                    r = " info " +
                                    labels.get("funcomposite") +
                                    "\n\nf = e^(" + 
                                    "w(" + variableName + "))\ndf/d" +
                                    variableName + " =\n= (dw/d" +
                                    variableName + ") e^(w)";
                                }
                            }
                        }
                        // evaluate reads bindings under this input number when it writes the
                        // record, so this text becomes the record's info unless a later rule at
                        // the same number replaces it.
                        bindings.put(index, r);
                    }
                    LinkedList list;
                    if((list=(LinkedList)cache.get(index))==null)
                        list = new LinkedList();
                    // The cache element holds addon, the sub-steps of this power, or null when
                    // there is nothing to show: a constant power, or a^x or e^x whose exponent is
                    // the plain variable.
                    if(status == 0) {
                        list.add(null);
                    }
                    else if((type.equals("expw") || type.equals("axw"))) {
                        String[] parts = addon.split("##");
                        if(parts.length == 3 && (parts[2].equals(
                            "("+variableName+")::1.0")
                            || parts[2].equals(variableName+"::1.0"))
                        ) {
                            list.add(null);
                        }
                        else list.add(addon);
                    }
                    else list.add(addon);
                    cache.put(index, list);
                }
                if(powered[0] == null || powered[1] == null)
                    return null;
                return powered;
            }
            else return null; 
        }
        return null;
    }


    /**
     * Differentiates one entry and returns the derivative text, or null when none can be formed.
     * With isAlias true every outer parenthesised group is first differentiated by a recursive
     * call and replaced by "w<n>", where output[n] holds {group text, derivative}. The remaining
     * tokens go to parseTerm or resolveEntry for one token, a sign rule for two, a binary rule for
     * three or four, and foldProducts for longer lists, and the record for this entry's number is
     * written to results before returning.
     */
    public final String evaluate(LinkedList output, String entry, boolean isAlias) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
        boolean nested;
        int termCount;
        if (entry.length() <= 0) {
            throw new CalcException(this.emptyInputMessage);
        } else {
            // The variable alone gets no number and no record; any other entry is stored as
            // "input<count>" and its number pushed, so the rules below file their steps under it
            // while nested calls file theirs under their own numbers.
            if (!entry.equals(this.variableName)) {
                entries.put("input" + Integer.valueOf(++count).toString(), entry);
                indexStack.push(Integer.valueOf(count));
            }
            String complete = entry;
            String groupText = "";
            // replace every outer parenthesised group by a "wN" placeholder; output[N] holds its expression and derivative
            if (isAlias) {
                byte[] bytes = entry.getBytes();
                boolean flag = false;
                // counts is the depth of inner parentheses inside the group being read, and flag
                // records that the group holds nested parentheses, which makes the recursive call
                // substitute them too.
                int counts = 0;
                complete = "";
                int j = 0;
                for (int i = 0; i < bytes.length; i++) {
                    if (bytes[i] == (byte) '(') {
                        // flush the text before the group and start collecting the group
                        complete = TextBuilder.concat(complete, groupText);
                        groupText = "";
                        j = i + 1;
                        for (; j < bytes.length; j++) {
                            if (bytes[j] == (byte) '(') {
                                groupText = TextBuilder.of(groupText).append((char) bytes[j]).toString();
                                counts++;
                                flag = true;
                            } else if (bytes[j] == (byte) ')') {
                                if (counts == 0) {
                                    // The group is differentiated first, and a null derivative
                                    // stops the whole entry.
                                    String res = this.evaluate(output, groupText, flag);
                                    if (res == null) {
                                        return null;
                                    }
                                    String[] groupEntry = new String[2];
                                    // derivative is 0 and the group is only the variable
                                    if (res.equals("0.0") && this.variableName.equals(groupText)) {
                                        groupEntry[0] = new NumericEvaluator(null, null, "", this.variableName, null).constantText(groupText);
                                    } else {
                                        groupEntry[0] = TextBuilder.concat("(", groupText, ")");
                                    }
                                    // The derivative is bracketed only when hasSumOrParens(res)
                                    // holds. Otherwise it is spliced in as is.
                                    if (hasSumOrParens(res)) {
                                        groupEntry[1] = TextBuilder.concat("(", res, ")");
                                    } else {
                                        groupEntry[1] = res;
                                    }
                                    output.add(groupEntry);
                                    // The group is replaced in complete by "w" and its index in
                                    // output, which is the last position after the add.
                                    complete = TextBuilder.startWithPair(complete, "w").append(output.size() - 1).toString();
                                    // i jumps to the group's closing ")", so scanning resumes
                                    // after it.
                                    i = j;
                                    groupText = "";
                                    break;
                                } else {
                                    groupText = TextBuilder.of(groupText).append((char) bytes[j]).toString();
                                    counts--;
                                }
                            } else {
                                groupText = TextBuilder.of(groupText).append((char) bytes[j]).toString();
                            }
                        }
                    } else {
                        groupText = TextBuilder.of(groupText).append((char) bytes[i]).toString();
                    }
                }
                // Text after the last group is appended, so "2*(x+1)+3" becomes "2*w0+3" when
                // output started empty.
                complete = TextBuilder.concat(complete, groupText);
            }

            if (complete == null) {
                return null;
            }
            // split into operands and single operator characters
            Pattern p = Pattern.compile("[[\\W+]&&[^.]&&[^\\s]]");
            Matcher m = p.matcher(complete);
            LinkedList tokens = new LinkedList();

            int pos = 0;
            while (m.find()) {
                // An operator at the start, or two operators in a row, adds no empty operand
                // between them.
                if (pos != m.start()) {
                    tokens.add(complete.substring(pos, m.start()).trim());
                }
                tokens.add(complete.substring(m.start(), m.end()).trim());
                pos = m.end();
            }
            if (pos != complete.length()) {
                tokens.add(complete.substring(pos, complete.length()).trim());
            }

            String code = null;

            // A leading * or / is refused; a leading + or - is treated as a sign below.
            if (tokens.get(0).equals("*") || tokens.get(0).equals("/")) {
                throw new ExpressionSyntaxException(TextBuilder.appendAndBuild(new StringBuilder("Expressions starts from "), (String) tokens.get(0), "!"));
            } else if (tokens.size() == 1) {
                // With groups stored, a single token goes through resolveEntry, which also
                // resolves "w<n>" and table functions; nested is false only when the token is the
                // whole entry, which makes parseTerm file a power's explanation in bindings rather
                // than aliases.
                if ((output != null) && (output.size() > 0)) {
                    nested = !((String) tokens.get(0)).equals(complete);
                    code = this.resolveEntry(output, (String) tokens.get(0), nested)[1];
                } else {
                    nested = !((String) tokens.get(0)).equals(complete);
                    String[] term = this.parseTerm(output, (String) tokens.get(0), nested);
                    if (term != null) {
                        code = term[1];
                    }
                }
            } else if ((tokens.size() < 2) || (tokens.size() > 4)) {
                // Size 1 is handled above, so this branch takes lists of five or more tokens.
                code = this.foldProducts(output, tokens);
            } else {
                int lhsIndex;
                int opIndex;
                int rhsIndex;
                switch (tokens.size()) {
                    case 2: {
                        String[] tail = this.parseTerm(output, (String) tokens.get(1), true);
                        // Two tokens form only a signed term: the sign and the term's derivative
                        // are joined as text, so "-x" gives "-1.0", and any other pair leaves code
                        // null.
                        if ((((String) tokens.get(0)).equals("-") || ((String) tokens.get(0)).equals("+")) && (tail != null)) {
                            code = (String) tokens.get(0) + tail[1];
                        }
                        break;
                    }
                    case 3:
                    case 4: {
                        // lhsIndex: first operand, opIndex: operator, rhsIndex: second operand
                        if ((((String) tokens.get(0)).equals("-") || ((String) tokens.get(0)).equals("+")) && (tokens.size() == 4)) {
                            lhsIndex = 1;
                            opIndex = 2;
                            rhsIndex = 3;
                            if (((String) tokens.get(0)).equals("+")) {
                                termCount = tokens.size() - 1;
                            } else {
                                termCount = tokens.size();
                            }
                        } else {
                            lhsIndex = 0;
                            rhsIndex = 2;
                            opIndex = 1;
                            termCount = tokens.size();
                        }

                        String[] lhsTerm = this.parseTerm(output, (String) tokens.get(lhsIndex), true);
                        String lhsText;
                        String lhsDerivative;
                        String rhsText;
                        String rhsDerivative;

                        if (lhsTerm != null) {
                            lhsText = lhsTerm[0];
                            lhsDerivative = lhsTerm[1];
                        } else if (((String) tokens.get(lhsIndex)).startsWith("w")) {
                            try {
                                // take substring from element (remove w) and index of our term found in output
                                int index = Integer.parseInt(((String) tokens.get(lhsIndex)).substring(1, ((String) tokens.get(lhsIndex)).length()));
                                lhsText = ((String[]) output.get(index))[0];
                                lhsDerivative = ((String[]) output.get(index))[1];
                            } catch (NumberFormatException number) {
                                throw new InvalidIndexException();
                            }
                        } else {
                            lhsText = (String) tokens.get(lhsIndex);
                            lhsDerivative = this.differentiateTerm((String) tokens.get(lhsIndex));
                        }

                        String[] rhsTerm = this.parseTerm(output, (String) tokens.get(rhsIndex), true);
                        if (rhsTerm != null) {
                            rhsText = rhsTerm[0];
                            rhsDerivative = rhsTerm[1];
                        } else if (((String) tokens.get(rhsIndex)).startsWith("w")) {
                            try {
                                int index = Integer.parseInt(((String) tokens.get(rhsIndex)).substring(1, ((String) tokens.get(rhsIndex)).length()));
                                rhsText = ((String[]) output.get(index))[0];
                                rhsDerivative = ((String[]) output.get(index))[1];
                            } catch (NumberFormatException number) {
                                throw new InvalidIndexException();
                            }
                        } else {
                            rhsText = (String) tokens.get(rhsIndex);
                            rhsDerivative = this.differentiateTerm((String) tokens.get(rhsIndex));
                        }

                        // A rule runs only when both operands have a text and a derivative;
                        // otherwise code stays null.
                        if (lhsText != null && rhsText != null && lhsDerivative != null && rhsDerivative != null) {
                            if (((String) tokens.get(opIndex)).equals("+")) {
                                // Each rule files its explanation in bindings under the current
                                // input number, replacing any earlier text there.
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    StringBuilder funsum = new StringBuilder(" info ");
                                    TextBuilder.appendFour(funsum, (String) MainActivity.labels.get("funsum"), "\n\nf = g(", variableName, ") + h(");
                                    TextBuilder.appendFour(funsum, variableName, ")\ndf = dg(", variableName, ") + dh(");
                                    bindings.put(key, funsum.append(variableName).append(")").toString());
                                }

                                code = this.addExpr(lhsDerivative, termCount, rhsDerivative);
                            } else if (((String) tokens.get(opIndex)).equals("-")) {
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    StringBuilder funsub = new StringBuilder(" info ");
                                    TextBuilder.appendFour(funsub, (String) MainActivity.labels.get("funsub"), "\n\nf = g(", variableName, ") - h(");
                                    TextBuilder.appendFour(funsub, variableName, ")\ndf = dg(", variableName, ") - dh(");
                                    bindings.put(key, funsub.append(variableName).append(")").toString());
                                }

                                code = this.subtractExpr(lhsDerivative, termCount, rhsDerivative);
                            } else if (((String) tokens.get(opIndex)).equals("*")) {
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    String funprod;
                                    // The product explanation depends on which derivatives are
                                    // "0.0": a constant product, a constant right factor, a
                                    // constant left factor, or the general product rule.
                                    if (lhsDerivative.equals("0.0") && rhsDerivative.equals("0.0")) {
                                        StringBuilder builder = new StringBuilder(" info f = ");
                                        builder.append(lhsText);
                                        builder.append("*");
                                        builder.append(rhsText);
                                        funprod = builder.append("=const\ndf = 0").toString();
                                    } else if (!lhsDerivative.equals("0.0") && rhsDerivative.equals("0.0")) {
                                        StringBuilder builder = TextBuilder.builderOfThree(" info f = g(", variableName, ") *  ");
                                        HashMap labels = MainActivity.labels;
                                        TextBuilder.appendFour(builder, (String) labels.get("miu"), "\ndf = dg(", variableName, ") * ");
                                        TextBuilder.appendFour(builder,
                                                (String) TextBuilder.appendThenGet(builder,
                                                (String) TextBuilder.appendThenGet(builder, (String) labels.get("miu"), "\n\n", labels, "where"),
                                                " ", labels, "miu"), " = ", rhsText, " ");
                                        funprod = builder.append((String) labels.get("isNumber")).toString();
                                    } else if (lhsDerivative.equals("0.0") && !rhsDerivative.equals("0.0")) {
                                        StringBuilder builder = new StringBuilder(" info f = ");
                                        HashMap labels = MainActivity.labels;
                                        TextBuilder.appendFour(builder, (String) labels.get("miu"), " * g(", variableName, ")\ndf = ");
                                        TextBuilder.appendFour(builder, (String) labels.get("miu"), " * dg(", variableName, ")\n\n");
                                        TextBuilder.appendFour(builder,
                                                (String) TextBuilder.appendThenGet(builder, (String) labels.get("where"), " ", labels, "miu"), " = ",
                                                lhsText, " ");
                                        funprod = builder.append((String) labels.get("isNumber")).toString();
                                    } else {
                                        StringBuilder builder = new StringBuilder(" info ");
                                        TextBuilder.appendFour(builder, (String) MainActivity.labels.get("funprod"), "\n\nf = g(", variableName, ") * h(");
                                        TextBuilder.appendFour(builder, variableName, ")\ndf = dg(", variableName, ") * h(");
                                        TextBuilder.appendFour(builder, variableName, ") + g(", variableName, ") * dh(");
                                        funprod = TextBuilder.appendAndBuild(builder, variableName, ")");
                                    }

                                    bindings.put(key, funprod);
                                }

                                // multiplyExpr builds rhs*lhs' + lhs*rhs', folding what parses as
                                // numbers.
                                code = this.multiplyExpr(termCount, lhsText, rhsText, lhsDerivative, rhsDerivative);
                            } else if (((String) tokens.get(opIndex)).equals("/")) {
                                Integer key = (Integer) indexStack.lastElement();
                                if (key != null) {
                                    String fundiv;
                                    // The quotient explanation follows the same split by zero
                                    // derivatives, each variant stating that the denominator is
                                    // not zero with the "ne" label.
                                    if (lhsDerivative.equals("0.0") && rhsDerivative.equals("0.0")) {
                                        fundiv = TextBuilder.appendFourAndBuild(TextBuilder.builderOfFive(" info f = ", lhsText, "/", rhsText, "=const\ndf = 0\n"),
                                                (String) MainActivity.labels.get("where"), " ", rhsText, " " + MainActivity.labels.get("ne") + " 0");
                                    } else if (lhsDerivative.equals("0.0") && !rhsDerivative.equals("0.0")) {
                                        StringBuilder builder = new StringBuilder(" info f =  ");
                                        HashMap labels = MainActivity.labels;
                                        TextBuilder.appendFour(builder, (String) labels.get("miu"), " / g(", variableName, ")\ndf = - ");
                                        TextBuilder.appendFour(builder, (String) labels.get("miu"), "*dg(", variableName, ")/(g(");
                                        TextBuilder.appendFour(builder, (String) TextBuilder.appendThenGet(builder, variableName, ")^2)\n\n", labels, "where"), " g(",
                                                variableName, ") = ");
                                        TextBuilder.appendFour(builder,
                                                (String) TextBuilder.appendThenGet(builder, (String) TextBuilder.appendThenGet(builder, rhsText, " ", labels, "ne"),
                                                " 0\n", labels, "miu"), " = ", lhsText, " ");
                                        fundiv = builder.append((String) labels.get("isNumber")).toString();
                                    } else if (!lhsDerivative.equals("0.0") && rhsDerivative.equals("0.0")) {
                                        StringBuilder builder = TextBuilder.builderOfThree(" info f = g(", variableName, ") / ");
                                        HashMap labels = MainActivity.labels;
                                        TextBuilder.appendFour(builder, (String) labels.get("miu"), "\ndf = dg(", variableName, ") / ");
                                        TextBuilder.appendFour(builder,
                                                (String) TextBuilder.appendThenGet(builder,
                                                (String) TextBuilder.appendThenGet(builder, (String) labels.get("miu"), "\n\n", labels, "where"),
                                                "  ", labels, "miu"), " = ", rhsText, " ");
                                        fundiv = builder.append((String) labels.get("isNumber")).toString();
                                    } else {
                                        StringBuilder builder = new StringBuilder(" info ");
                                        HashMap labels = MainActivity.labels;
                                        TextBuilder.appendFour(builder, (String) labels.get("fundiv"), "\n\nf = g(", variableName, ") / h(");
                                        TextBuilder.appendFour(builder, variableName, ")\ndf = (dg(", variableName, ") * h(");
                                        TextBuilder.appendFour(builder, variableName, ") - g(", variableName, ") * dh(");
                                        TextBuilder.appendFour(builder, variableName, ")) / (h(", variableName, ")^2)\n\n");
                                        TextBuilder.appendFour(builder, (String) labels.get("where"), " h(", variableName, ") ");
                                        fundiv = TextBuilder.appendAndBuild(builder, (String) labels.get("ne"), " 0");
                                    }

                                    bindings.put(key, fundiv);
                                }

                                code = this.combineQuotient(termCount, lhsText, rhsText, lhsDerivative, rhsDerivative);
                            } else if (((String) tokens.get(opIndex)).equals("^")) {
                                if (termCount == 4) {
                                    lhsText = "-".concat(lhsText);
                                }

                                Double num = null;
                                // When both base and exponent are numeric, the power is a constant
                                // and code is "0.0". For example, 2 and 3 give "0.0".
                                try {
                                    // num stays set when only the exponent parses, which the catch
                                    // uses to choose the power rule.
                                    num = Double.parseDouble(rhsText);
                                    Double.parseDouble(lhsText);
                                    code = "0.0";
                                } catch (Exception ex) {
                                    // This branch is reached when the exponent or base is not
                                    // numeric. A numeric exponent of zero gives "0.0".
                                    if ((num == null) || (num.doubleValue() != 0.0)) {
                                        if (num != null) {
                                            // A numeric exponent n gives "n*base^(n-1)" times the
                                            // derivative of the base, so x^3 gives "3.0*x^2.0" and
                                            // an exponent of 2 gives "2.0*x". With termCount 4
                                            // the base and its derivative carry the sign.
                                            String base = needsParentheses(lhsText) ? "(" + lhsText + ")" : lhsText;
                                            if (num.doubleValue() - 1.0 == 1.0) {
                                                code = num.toString() + "*" + base;
                                            } else {
                                                code = num.toString() + "*" + base + "^" + (num.doubleValue() - 1.0);
                                            }
                                            if (termCount == 4) {
                                                code = "(-" + lhsDerivative + ")*" + code;
                                            } else if (!lhsDerivative.equals("1.0")) {
                                                code = lhsDerivative + "*" + code;
                                            }
                                        } else {
                                            // For a non-numeric exponent, a numeric base b gives
                                            // "ln(b)*b^exp", base "e" gives "e^exp", and any other
                                            // base gives "log(base)*base^exp". A derivative rhsDerivative
                                            // other than 1 is multiplied in front, as a number
                                            // when it parses and as text otherwise.
                                            Double exponentDerivative = null;
                                            try {
                                                exponentDerivative = Double.parseDouble(rhsDerivative);
                                            } catch (NumberFormatException nfe) {
                                            }
                                            if (exponentDerivative != null && exponentDerivative == 1.0) {
                                                try {
                                                    code = Double.toString(Math.log(Double.parseDouble(lhsText))) + "*" + lhsText + "^" + rhsText;
                                                } catch (Exception exe) {
                                                    if (lhsText.equals("e")) {
                                                        code = TextBuilder.concat(lhsText, "^", rhsText);
                                                    } else {
                                                        code = TextBuilder.builderOfFive("log(", lhsText, ")*", lhsText, "^").append(rhsText).toString();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    // A symbolic rhsDerivative leaves exponentDerivative
                                                    // null, which throws here and takes the text form.
                                                    code = Double.toString(exponentDerivative * Math.log(Double.parseDouble(lhsText)))
                                                            + "*" + lhsText + "^" + rhsText;
                                                } catch (Exception exe) {
                                                    if (lhsText.equals("e")) {
                                                        code = rhsDerivative + "*" + lhsText + "^" + rhsText;
                                                    } else {
                                                        code = TextBuilder.appendAndBuild(new StringBuilder().append(rhsDerivative).append("*log(")
                                                                .append(lhsText).append(")*").append(lhsText), "^", rhsText);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        code = "0.0";
                                    }
                                }
                            } else {
                                throw new CalcException("wrong operator");
                            }
                        }
                    }
                }
            }

            // The number pushed at the start is popped here, and the record is written only when
            // the stored input is still present.
            if (!complete.equals(this.variableName)) {
                Integer inputNumber = (Integer) indexStack.pop();
                Object input = entries.get("input" + inputNumber.toString());
                if (input != null) {
                    boolean keepRecord = true;
                    // A derivative of exactly 0 gives "null::null" only when the input is a number
                    // or begins with a digits/digits fraction such as "3/4", as lookingAt checks
                    // just the start; a symbolic input, a non-numeric derivative or a null one
                    // keeps a full record.
                    if (code != null) {
                        try {
                            if (Double.parseDouble(code) == 0.0) {
                                keepRecord = false;
                                try {
                                    Double.parseDouble((String) input);
                                } catch (Exception ede1) {
                                    Pattern pattern = Pattern.compile("\\d+/\\d+");
                                    Matcher matcher = pattern.matcher((String) input);
                                    if (!matcher.lookingAt()) {
                                        keepRecord = true;
                                    }
                                }
                            }
                        } catch (Exception ede0) {
                            keepRecord = true;
                        }
                    }

                    String record;
                    if (code == null) {
                        record = input + "::null";
                    } else if (keepRecord) {
                        String info = (String) bindings.get(inputNumber);
                        record = input + (info != null ? info : "") + "::" + code;
                    } else {
                        // a plain number or fraction with zero derivative
                        record = "null::null";
                    }

                    results.put(inputNumber, record);
                }
            }

            return code;
        }
    }

/*
 * Builds derivatives of tokenized expressions by applying the sum, difference, product
 * and quotient rules, and records an explanation of every applied rule.
 *
 * <p>Intermediate resolved terms are stored in a {@link LinkedList} as two-element
 * arrays {@code [formula, derivative]} and referenced by index tokens of the form
 * {@code "w<n>"}.</p>
 */
    /**
     * Resolves the products and quotients of a token list and returns the derivative of
     * the whole list, or {@code null} if it cannot be resolved.
     */
    public final String foldProducts(LinkedList<String[]> output, LinkedList<String> t) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
        // sumTokens receives the tokens of the resulting sum: each product or quotient chain is
        // replaced by the "w<n>" of a new output entry, and other tokens are copied.
        LinkedList<String> sumTokens = new LinkedList<>();
        String result = null;
        // A "*" or "/" at y starts a chain with the operand before it. The operands after it, up
        // to the next + or -, are collected into rhsTokens and value and differentiated as one
        // right factor, so a*b*c is handled as a*(b*c).
        for (int y = 0; y < t.size(); ++y) {
            if (y > 0 && (t.get(y).equals("*") || t.get(y).equals("/"))) {
                boolean mulPos = t.get(y).equals("*");
                String[] left = this.resolveEntry(output, t.get(y - 1), true);
                String[] chain = new String[2];
                // This chain's own result; a chain with no right-hand operand keeps it null.
                result = null;
                LinkedList<String> rhsTokens = new LinkedList<>();
                String value = "";
                int u = y + 1;
                // Collect the right-hand operands up to the next '+' or '-'.
                while (u < t.size()) {
                    // A + or - ends the chain: a collected right side is folded recursively, and
                    // an empty one is sent whole to differentiate.
                    if (t.get(u).equals("+") || t.get(u).equals("-")) {
                        if (rhsTokens.size() > 0) {
                            result = this.foldProducts(output, rhsTokens);
                        } else {
                            result = this.differentiate(value);
                        }
                        if (result == null) {
                            return null;
                        }
                        if (result.startsWith("w")) {
                            try {
                                // A "w<n>" result is swapped for the derivative stored at alias n;
                                // "w12" reads output.get(12)[1]. A non-numeric suffix raises
                                // InvalidIndexException.
                                result = output.get(Integer.parseInt(result.substring(1, result.length())))[1];
                            } catch (NumberFormatException e) {
                                throw new InvalidIndexException();
                            }
                        }
                        // After the reciprocal rewrite the chain is a product.
                        chain[0] = t.get(y - 1) + (mulPos ? "*" : "/") + value;
                        // The loop's ++y then lands on the '+' or '-' at u, which the else branch
                        // copies into sumTokens.
                        y = u - 1;
                        break;
                    }
                    // The last token of the list also ends the chain; it joins the right side
                    // before that side is differentiated.
                    if (u == t.size() - 1) {
                        String[] lastEntry = this.resolveEntry(output, t.get(u), true);
                        value = value + lastEntry[0];
                        rhsTokens.add(t.get(u));
                        // rhsTokens has just received a token, so a single operand goes through sumTerms
                        // with lastEntry, which returns lastEntry[1] directly.
                        if (rhsTokens.size() == 1) {
                            result = this.sumTerms(output, rhsTokens, lastEntry);
                        } else if (rhsTokens.size() > 1) {
                            result = this.foldProducts(output, rhsTokens);
                        } else {
                            result = this.differentiate(value);
                        }
                        if (result == null) {
                            if (!t.get(u).equals("*") && !t.get(u).equals("/")) {
                                throw new InvalidIndexException();
                            }
                            throw new ExpressionSyntaxException("Expressions ends with " + t.get(u) + "!");
                        }
                        if (result.startsWith("w")) {
                            try {
                                result = output.get(Integer.parseInt(result.substring(1, result.length())))[1];
                            } catch (NumberFormatException e) {
                                throw new InvalidIndexException();
                            }
                        }
                        if (t.get(y).equals("/") && mulPos) {
                            // For '/' after the reciprocal rewrite, y steps back to the left
                            // operand so the formula is recorded as that operand times value.
                            --y;
                            chain[0] = t.get(y) + "*" + value;
                        } else {
                            chain[0] = t.get(y - 1) + t.get(y) + value;
                        }
                        y = u;
                    } else {
                        // A middle token is resolved and its text appended to value, while
                        // rhsTokens keeps the original token or the new "w<n>" of a reciprocal.
                        // Operator tokens pass through here too; resolveEntry hands them back as
                        // text, so value reads like "b*c".
                        String[] operand = this.resolveEntry(output, t.get(u), true);
                        if (t.get(y).equals("/") && u == y + 1) {
                            // Division by the first operand is rewritten as multiplication by its reciprocal.
                            String[] reciprocal = new String[2];
                            reciprocal[0] = "1.0/" + operand[0];
                            // d(1/g) comes from the quotient rule with numerator 1.0 and its
                            // derivative 0.0, that is (g*0.0 - 1.0*g')/g^2 as folded by
                            // combineQuotient.
                            String reciprocalDerivative = this.combineQuotient(3, "1.0", operand[0], "0.0", operand[1]);
                            Integer index = this.indexStack.lastElement();
                            String previousSteps = this.aliases.get(index);
                            if (previousSteps == null) {
                                previousSteps = "";
                            }
                            String prevAlias = previousSteps + "##";
                            HashMap<String, String> labels = MainActivity.labels;
                            String explain = " info ";
                            try {
                                double operandDerivative = Double.parseDouble(operand[1]);
                                if (operandDerivative == 0.0) {
                                    explain = explain + "f = 1.0/" + operand[0] + " = const,\ndf = 0";
                                    try {
                                        new NumericEvaluator(null, "", "", this.variableName, null).constantText(operand[0]);
                                        // If the call above throws, reciprocalDerivative keeps the combineQuotient result
                                        // and the text adds a positivity condition instead.
                                        reciprocalDerivative = "0.0";
                                    } catch (Exception ignore) {
                                        explain = explain + " " + labels.get("where") + " " + operand[0] + "" + labels.get("gt") + " 0\n " + labels.get("keep");
                                    }
                                } else {
                                    explain = explain + "f = 1 / g(" + this.variableName + "),\ndf = -dg(" + this.variableName + ")/g(" + this.variableName + ")^2\n where g(" + this.variableName + ")" + labels.get("gt") + " 0";
                                }
                            } catch (Exception e) {
                                explain = explain + "f = 1 / g(" + this.variableName + "),\ndf = -dg(" + this.variableName + ")/g(" + this.variableName + ")^2\n ";
                                explain = explain + labels.get("where") + " g(" + this.variableName + ")";
                                explain = explain + labels.get("gt") + " 0";
                            }
                            this.aliases.put(index, prevAlias + "1.0/" + operand[0] + explain + "::" + reciprocalDerivative);
                            LinkedList<String> vs = this.cache.get(index);
                            if (vs == null) {
                                vs = new LinkedList<>();
                            }
                            vs.add(null);
                            this.cache.put(index, vs);
                            // A constant reciprocal is reduced by constantText when possible;
                            // otherwise it is kept in parentheses so it stays one factor in value.
                            if (reciprocalDerivative.equals("0.0")) {
                                try {
                                    NumericEvaluator evaluator = new NumericEvaluator(null, null, "", this.variableName, null);
                                    reciprocal[0] = evaluator.constantText(reciprocal[0]);
                                } catch (Exception e) {
                                    reciprocal[0] = "(" + reciprocal[0] + ")";
                                }
                            } else {
                                reciprocal[0] = "(" + reciprocal[0] + ")";
                            }
                            // The derivative is wrapped when a sign inside it could split it,
                            // unless it is already wrapped as a whole.
                            if (!reciprocalDerivative.contains("+") && !reciprocalDerivative.contains("-") || reciprocalDerivative.startsWith("(") && reciprocalDerivative.endsWith(")")) {
                                reciprocal[1] = reciprocalDerivative;
                            } else {
                                reciprocal[1] = "(" + reciprocalDerivative + ")";
                            }
                            output.add(reciprocal);
                            // The new alias sits at index size-1; with three output after the
                            // add, the token is "w2".
                            rhsTokens.add("w" + (output.size() - 1));
                            value = value + reciprocal[0];
                            // After the rewrite the chain is a product, so the product rule is
                            // used below.
                            mulPos = true;
                        } else {
                            value = value + operand[0];
                            rhsTokens.add(t.get(u));
                        }
                    }
                    ++u;
                }
                chain[1] = null;
                if (left[0] == null || left[1] == null || result == null) {
                    return null;
                }
                String sign = mulPos ? "*" : "/";
                String resultStr;
                HashMap<String, String> labels = MainActivity.labels;
                // The product rule with value as the right factor; the explanation names which
                // side is constant.
                if (mulPos) {
                    chain[1] = this.multiplyExpr(3, left[0], value, left[1], result);
                    if (left[1].equals("0.0") && result.equals("0.0")) {
                        resultStr = " info f = " + left[0] + "*" + value + "=const\ndf = 0";
                    } else if (left[1].equals("0.0") && !result.equals("0.0")) {
                        resultStr = " info f = " + labels.get("miu") + " * g(" + this.variableName + ")\ndf = "
                                + labels.get("miu") + " * dg(" + this.variableName + ")\n\n "
                                + labels.get("where") + " " + labels.get("miu") + " = "
                                + left[0] + " " + labels.get("isNumber");
                    } else if (!left[1].equals("0.0") && result.equals("0.0")) {
                        resultStr = " info f = g(" + this.variableName + ") * " + labels.get("miu")
                                + "\ndf = dg(" + this.variableName + ") * " + labels.get("miu")
                                + "\n\n " + labels.get("where") + " " + labels.get("miu")
                                + " = " + value + " " + labels.get("isNumber");
                    } else {
                        resultStr = " info " + labels.get("funprod") + "\n\nf = g(" + this.variableName + ") * h( "
                                + this.variableName + ")\ndf = dg(" + this.variableName + ") * h("
                                + this.variableName + ") + g(" + this.variableName + ") * dh(" + this.variableName + ")";
                    }
                } else {
                    // The quotient rule is reached only when no reciprocal was made, which happens
                    // when the divisor is the last token, as in "a/b"; "a/b*c" was already
                    // rewritten to a*(1.0/b)*c.
                    chain[1] = this.combineQuotient(3, left[0], value, left[1], result);
                    if (!left[1].equals("0.0") || !result.equals("0.0")) {
                        if (left[1].equals("0.0") && !result.equals("0.0")) {
                            resultStr = " info f = " + labels.get("miu") + " / g(" + this.variableName + ")\ndf = -"
                                    + labels.get("miu") + " * dg(" + this.variableName + ")/(g("
                                    + this.variableName + ")^2)\n\n" + labels.get("where") + " g(" + this.variableName + ") = "
                                    + value + " " + labels.get("gt") + " 0 \n" + labels.get("miu")
                                    + " = " + left[0] + " " + labels.get("isNumber");
                        } else if (left[1].equals("0.0") || !result.equals("0.0")) {
                            resultStr = " info " + labels.get("fundiv") + "\n\nf = g(" + this.variableName + ") / h( "
                                    + this.variableName + ")\ndf = (dg(" + this.variableName + ") * h("
                                    + this.variableName + ") - g(" + this.variableName + ") * dh("
                                    + this.variableName + "))/(h(" + this.variableName + ")^2)\n\n"
                                    + labels.get("where") + " h(" + this.variableName + ") " + labels.get("gt") + " 0";
                        } else {
                            resultStr = " info f = g(" + this.variableName + ") / " + labels.get("miu")
                                    + "\ndf = dg(" + this.variableName + ")/ " + labels.get("miu")
                                    + "\n\n" + labels.get("where") + " " + labels.get("miu")
                                    + " = 0 " + value + "\n"
                                    + labels.get("miu") + " = " + value + " " + labels.get("isNumber");
                        }
                    } else {
                        resultStr = " info f = " + left[0] + "/" + value + "=const\ndf = 0\n "
                                + labels.get("where") + " " + value + "" + labels.get("gt") + " 0";
                    }
                }
                // indexStack must be non-empty here; lastElement throws on an empty stack.
                Integer index = this.indexStack.lastElement();
                String previousSteps = this.aliases.get(index);
                // The step is appended to this input's aliases text as "##left sign value
                // info::derivative", with a matching null element in cache.
                this.aliases.put(index, (previousSteps == null ? "" : previousSteps) + "##" + left[0] + sign + value + resultStr + "::" + chain[1]);
                LinkedList<String> vs = this.cache.get(index);
                if (vs == null) {
                    vs = new LinkedList<>();
                }
                vs.add(null);
                this.cache.put(index, vs);
                // The derivative is stored in parentheses when needed, so later rules can splice
                // it in as one factor.
                if (this.needsParentheses(chain[1])) {
                    chain[1] = "(" + chain[1] + ")";
                }
                output.add(chain);
                sumTokens.add("w" + (output.size() - 1));
            } else {
                if (y == 0 && t.get(y).equals("*") || t.get(y).equals("/")) {
                    ExpressionSyntaxException w = new ExpressionSyntaxException("Expressions starts from " + t.get(y) + "!");
                    throw w;
                }
                // An operand followed by * or / is not copied, because the chain that starts at
                // the next position includes it.
                if (!(y + 1 < t.size() && (t.get(y + 1).equals("*") || t.get(y + 1).equals("/")))) {
                    sumTokens.add(t.get(y));
                }
            }
        }
        // sumTokens must hold at least one token; sumTerms reads t.get(0) unconditionally.
        return this.sumTerms(output, sumTokens, null);
    }

    /**
     * Resolves a list of terms joined by '+' and '-' and returns its derivative, or
     * {@code null} if a term cannot be resolved.
     */
    public final String sumTerms(LinkedList<String[]> output, LinkedList<String> t, String[] firstEntry) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
        int i = 1;
        String result;
        // With firstEntry given, the first term is already resolved and its derivative is taken as is.
        if (firstEntry != null) {
            result = firstEntry[1];
        } else if (!t.get(0).equals("-") && !t.get(0).equals("+")) {
            // resolveToken gives the derivative of a parsed term, of a "w<n>" entry, or of literal
            // text through differentiateTerm.
            result = this.resolveToken(t.get(0), output);
            if (result == null) {
                return null;
            }
        } else {
            // A leading sign is kept in front of the first term's derivative.
            result = t.get(0);
            if (t.size() > 1) {
                String first = this.resolveToken(t.get(1), output);
                if (first == null) {
                    return null;
                }
                result = result + first;
                i = 2;
            }
        }
        // Operators are expected at odd offsets from i and operands right after them; anything
        // else raises CalcException.
        for (; i < t.size(); i += 2) {
            if (!t.get(i).equals("+") && !t.get(i).equals("-")) {
                throw new CalcException("wrong operator");
            }
            if (i + 1 >= t.size()) {
                throw new ExpressionSyntaxException("Expression ends with " + t.get(i) + ".");
            }
            String rhsToken = t.get(i + 1);
            String rhs = this.resolveToken(rhsToken, output);
            if (rhs == null) {
                return null;
            }
            // Both signs store the same explanation, built with the "funsumsub" and "pm" labels,
            // replacing any earlier one for this input.
            if (t.get(i).equals("+")) {
                Integer index = this.indexStack.lastElement();
                if (index != null) {
                    String value = " info ";
                    value = value + MainActivity.labels.get("funsumsub");
                    value = value + "\n\nf = g(" + this.variableName + ") " + MainActivity.labels.get("pm");
                    value = value + " h(" + this.variableName + ")\ndf = dg(";
                    value = value + this.variableName + ") " + MainActivity.labels.get("pm");
                    value = value + " dh(" + this.variableName + ")";
                    this.bindings.put(index, value);
                }
                // Derivatives are combined from left to right, each step folding numbers where
                // addExpr or subtractExpr can.
                result = this.addExpr(result, 3, rhs);
            } else if (t.get(i).equals("-")) {
                Integer index = this.indexStack.lastElement();
                if (index != null) {
                    String value = " info ";
                    value = value + MainActivity.labels.get("funsumsub");
                    value = value + "\n\nf = g(" + this.variableName + ") " + MainActivity.labels.get("pm");
                    value = value + " h(" + this.variableName + ")\ndf = dg(";
                    value = value + this.variableName + ") " + MainActivity.labels.get("pm");
                    value = value + " dh(" + this.variableName + ")";
                    this.bindings.put(index, value);
                }
                result = this.subtractExpr(result, 3, rhs);
            }
        }
        return result;
    }

    /**
     * Returns the explanation of the chain rule for a function token ending in "w", or an
     * empty string if the token is not a known function.
     */
    public final String compositeDerivative(String token, String formula, boolean isComposite) {
        // Builds the explanation of the table rule for a known function token such as "sinw": the
        // table is filled for the argument "(x)", or "(w)" inside a composition, and the looked-up
        // derivative is shown as "f = sin(x)" and "df = <derivative>dx".
        String explanation = "";
        if (derivatives != null && derivatives.operatorNames.contains(token)) {
            String arg = "(" + this.variableName + ")";
            if (isComposite) {
                arg = "(w)";
            }
            // lookupDerivative reads the table after assignDerivative has filled it for this
            // token, the same order used throughout this class.
            derivatives.assignDerivative(arg, token);
            String derivative = derivatives.lookupDerivative(token);
            if (derivative != null && token.endsWith("w")) {
                String functionName = token.substring(0, token.length() - 1);
                if (isComposite) {
                    HashMap<String, String> labels = MainActivity.labels;
                    explanation = "" + labels.get("funcomposite");
                    explanation = explanation + "\n\ndf(w(" + this.variableName + "))/d" + this.variableName + " = \n= (dw/d" + this.variableName + ") * (df(w)/dw)\n\n ";
                    explanation = explanation + labels.get("where");
                    explanation = explanation + " f " + labels.get("arrow");
                    explanation = explanation + " " + functionName + "(w)\nw ";
                    explanation = explanation + labels.get("arrow");
                    // The composite form shows the inner function with redundant parentheses
                    // removed by simplifyParens.
                    explanation = explanation + " " + this.simplifyParens(formula);
                    explanation = explanation + "\n\n";
                }
                String firstStage = functionName + arg;
                String variableDifferential = "d" + this.variableName;
                // With variableName "x" the derivative ends in "dx"; inside a composition it ends in "dw".
                String denominator = isComposite ? "dw" : variableDifferential;
                return " info " + explanation + " f = " + firstStage + "\ndf = " + derivative + denominator;
            }
        }
        return "";
    }

    /**
     * Adds two derivative texts: numbers are summed, two plain multiples of x have their
     * coefficients summed, and anything else is joined with "+". lhsType 4 puts a "-" in front of
     * the left side first, so ("2", 4, "3") gives "1.0".
     */
    public final String addExpr(String sign, int lhsType, String rhs) {
        String tempExpr = (lhsType == 4 ? TextBuilder.concat("-", sign) : sign);
        // check if numbers and compute if possible
        try {
            return Double.toString(Double.parseDouble(tempExpr) + Double.parseDouble(rhs));
        } catch (Exception x) {
        }
        // split drops trailing empty strings, so "3x" gives the one piece "3", and only two such
        // x-terms reach the coefficient sum: "2x" plus "3x" gives "5.0x". A plain number such as
        // "3" also splits into one piece, so both sides must end with "x". A bare "x" splits into
        // zero pieces and falls through to the joined form.
        String[] lhsSplit = tempExpr.split("x");
        String[] rhsSplit = rhs.split("x");
        if (lhsSplit.length == 1 && rhsSplit.length == 1 && tempExpr.endsWith("x") && rhs.endsWith("x")) { // check if both sides are n[x]
            try {
                return Double.toString(Double.parseDouble(lhsSplit[0]) +
                        Double.parseDouble(rhsSplit[0]))
                        + "x";
            } catch (Exception ex) {
            }

        }
        return TextBuilder.concat(tempExpr, "+", rhs);
    }

    // Combines into (den*numDeriv - num*denDeriv)/den^2, folding numeric parts;
    // lhsType 4 negates num and numDeriv
    public final String combineQuotient(int lhsType, String num, String den, String numDeriv, String denDeriv) {
        String signedNum;
        String signedNumDeriv;
        if (lhsType == 4) {
            signedNum = TextBuilder.concat("-", num);
            signedNumDeriv = TextBuilder.concat("-", numDeriv);
        } else {
            signedNum = num;
            signedNumDeriv = numDeriv;
        }
        Double lhsNumerProduct = null;
        Double numValue = null;
        Double denDerivValue = null;
        Double rhsNumerProduct = null;
        // lhsNumerProduct is num*denDeriv when both parse, or 0.0 when either one parses as zero;
        // otherwise it stays null and that product is written as text.
        try {
            numValue = Double.parseDouble(signedNum);
            denDerivValue = Double.parseDouble(denDeriv);
            lhsNumerProduct = numValue * denDerivValue;
        } catch (Exception exN) {
            denDerivValue = null;
            try {
                // numValue is non-null here only when num parsed and denDeriv did not.
                if (numValue != null && numValue == 0) {
                    lhsNumerProduct = 0.0;
                } else {
                    denDerivValue = Double.parseDouble(denDeriv);
                }
                if (denDerivValue != null && denDerivValue == 0) {
                    lhsNumerProduct = 0.0;
                }
            } catch (Exception exNact) {
            }
        }
        Double denValue = null;
        Double numDerivValue = null;
        // rhsNumerProduct is den*numDeriv, with the same zero shortcut.
        try {
            denValue = Double.parseDouble(den);
            numDerivValue = Double.parseDouble(signedNumDeriv);
            rhsNumerProduct = denValue * numDerivValue;
        } catch (Exception exD) {
            numDerivValue = null;
            // parse together
            try {
                // denValue is non-null here only when den parsed and numDeriv did not.
                if (denValue != null && denValue == 0) {
                    rhsNumerProduct = 0.0;
                } else {
                    numDerivValue = Double.parseDouble(signedNumDeriv);
                }
                if (numDerivValue != null && numDerivValue == 0.0) {
                    rhsNumerProduct = 0.0;
                }
            } catch (Exception exDact) {
            }
        }
        // Worked number: num 2, denDeriv 3, den 4, numDeriv 5 and lhsType 0 give (20.0 - 6.0) /
        // 16.0, returned as "0.875".
        if (lhsNumerProduct != null && rhsNumerProduct != null && denValue != null) {
            Double quotient = (rhsNumerProduct - lhsNumerProduct) / Math.pow(denValue, 2);
            return Double.toString(quotient);
        } else if (lhsNumerProduct != null && rhsNumerProduct != null) {
            return TextBuilder.appendAndBuild(new StringBuilder()
                    .append(Double.toString(rhsNumerProduct - lhsNumerProduct)).append("/"), doubleExponents(den), "");
        } else if (rhsNumerProduct != null && denValue != null) {
            // den parsed, so the denominator is folded to a number. The factor of the left
            // product that parses is written first.
            String denominator = Double.toString(Math.pow(denValue, 2.0));
            String lhsRet;
            try {
                Double.parseDouble(denDeriv);
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + denDeriv + "*" + signedNum + ")/" + denominator;
                } else {
                    lhsRet = "(-" + denDeriv + "*" + signedNum + ")/" + denominator;
                }
            } catch (Exception exNact) {
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + signedNum + "*" + denDeriv +
                            ")/" + denominator;
                } else {
                    lhsRet = TextBuilder.builderOfFive("(-", signedNum, "*", denDeriv, ")/").append(denominator).toString();
                }
            }
            return lhsRet;
        } else if (rhsNumerProduct != null) {
            String denominator = doubleExponents(den);
            String lhsRet;
            try {
                Double.parseDouble(denDeriv);
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + denDeriv + "*" + signedNum + ")/" + denominator;
                } else {
                    lhsRet = "(-" + denDeriv + "*" + signedNum + ")/" + denominator;
                }
            } catch (Exception exNact) {
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + signedNum + "*" + denDeriv +
                            ")/" + denominator;
                } else {
                    lhsRet = TextBuilder.builderOfFive("(-", signedNum, "*", denDeriv, ")/").append(denominator).toString();
                }
            }
            return lhsRet;
        } else if (lhsNumerProduct != null) {
            String denominator = doubleExponents(den);
            String lhsRet;
            try {
                Double.parseDouble(signedNumDeriv);
                if (lhsNumerProduct != 0.0) {
                    lhsRet = "(" + signedNumDeriv + "*" + den + "-" + Double.toString(lhsNumerProduct) +
                            ")/" + denominator;
                } else {
                    // Just reduce the whole thing to the quotient!
                    try {
                        double denDerivNumber = Double.parseDouble(denDeriv);
                        // With denDeriv zero the subtracted term vanishes, and
                        // den*numDeriv/den^2 cancels to numDeriv/den. A zero num with a
                        // nonzero denDeriv keeps the full form.
                        if (denDerivNumber == 0) {
                            lhsRet = signedNumDeriv + "/" + den;
                        } else {
                            lhsRet = "(" + signedNumDeriv + "*" + den + ")/" + denominator;
                        }
                    } catch (Exception exNact) {
                        lhsRet = "(" + signedNumDeriv + "*" + den + ")/" + denominator;
                    }
                }
            } catch (Exception exNact) {
                if (lhsNumerProduct != 0.0) {
                    lhsRet = TextBuilder.builderOfFive("(", den, "*", signedNumDeriv, "-")
                            .append(Double.toString(lhsNumerProduct)).append(")/").append(denominator).toString();
                } else {
                    // Just reduce the whole thing to the quotient!
                    try {
                        double denDerivNumber = Double.parseDouble(denDeriv);
                        if (denDerivNumber == 0) {
                            lhsRet = signedNumDeriv + "/" + den;
                        } else {
                            lhsRet = "(" + signedNumDeriv + "*" + den + ")/" + denominator;
                        }
                    } catch (Exception exb) {
                        lhsRet = TextBuilder.builderOfFive("(", den, "*", signedNumDeriv, ")/").append(denominator).toString();
                    }
                }
            }
            return lhsRet;
        } else {
            // Neither product folded: the left term is den*numDeriv, left out when den parses as
            // 0, and the right term follows the sign of a numeric denDeriv, a zero denDeriv
            // leaving it out.
            String denominator = doubleExponents(den);
            String lhsRet = "(";
            try {
                if (Double.parseDouble(den) != 0.0) {
                    lhsRet = "(" + den + "*" + signedNumDeriv;
                }
            } catch (Exception exN) {
                lhsRet = "(" + signedNumDeriv + "*" + den;
            }
            // A negative denDeriv flips the sign: denDeriv "-2" with num "y" appends "+2.0*y".
            try {
                double d = Double.parseDouble(denDeriv);
                if (d < 0.0) {
                    lhsRet += "+" + Double.toString(-d) + "*" + signedNum;
                } else if (d > 0.0) {
                    lhsRet += "-" + denDeriv + "*" + signedNum;
                }
            } catch (Exception notNumber) {
                lhsRet += "-" + signedNum + "*" + denDeriv;
            }
            return TextBuilder.concat(lhsRet, ")/", denominator);
        }
    }

    // Builds rhs*lhsDeriv + lhs*rhsDeriv, folding numeric parts;
    // lhsType 4 negates lhs and lhsDeriv
    public final String multiplyExpr(int lhsType, String lhs, String rhs, String lhsDeriv, String rhsDeriv) {
        String rhsFactor = rhs;
        String rhsDerivFactor = rhsDeriv;
        String signedLhs;
        String signedLhsDeriv;
        if (lhsType == 4) {
            signedLhs = TextBuilder.concat("-", lhs);
            signedLhsDeriv = TextBuilder.concat("-", lhsDeriv);
        } else {
            signedLhs = lhs;
            signedLhsDeriv = lhsDeriv;
        }
        Double rhsValue = null;
        Double lhsProduct = null;
        Double lhsDerivValue = null;

        // lhsProduct is rhs*lhsDeriv, with lhsDeriv negated first for lhsType 4, when both parse,
        // or 0.0 when either one parses as zero.
        try {
            rhsValue = Double.parseDouble(rhs);
            lhsDerivValue = Double.parseDouble(signedLhsDeriv);
            lhsProduct = rhsValue * lhsDerivValue;
        } catch (Exception exN) {
            // the product contains one or more symbolic expressions
            lhsDerivValue = null;
            try {
                if (rhsValue != null && rhsValue == 0) {
                    lhsProduct = 0.0;
                } else {
                    lhsDerivValue = Double.parseDouble(signedLhsDeriv);
                }
                if (lhsDerivValue != null && lhsDerivValue == 0) {
                    lhsProduct = 0.0;
                }
            } catch (Exception exNact) {
            }
        }
        Double lhsValue = null;
        Double rhsDerivValue = null;
        Double rhsProduct = null;
        // rhsProduct is lhs*rhsDeriv, with the same zero shortcut.
        try {
            lhsValue = Double.parseDouble(signedLhs);
            rhsDerivValue = Double.parseDouble(rhsDeriv);
            rhsProduct = lhsValue * rhsDerivValue;
        } catch (Exception exN) {
            rhsDerivValue = null;
            try {
                if (lhsValue != null && lhsValue == 0) {
                    rhsProduct = 0.0;
                } else {
                    rhsDerivValue = Double.parseDouble(rhsDeriv);
                }
                if (rhsDerivValue != null && rhsDerivValue == 0) {
                    rhsProduct = 0.0;
                }
            } catch (Exception exNact) {
            }
        }

        // Worked number: rhs 2, lhsDeriv 3, lhs 4, rhsDeriv 5 and lhsType 0 give 6.0 + 20.0,
        // returned as "26.0".
        if (lhsProduct != null && rhsProduct != null) return Double.toString(rhsProduct + lhsProduct);
        // Example: rhs "2", lhsDeriv "0.0", lhs "x" and rhsDeriv "3.0" give lhsProduct 0, so the
        // result is "3.0*x".
        if (lhsProduct != null) {
            try {
                // The product lhs*rhsDeriv did not fold. If rhsDeriv parses, lhs is
                // the symbolic factor, and coefficients 0 and 1 are dropped rather than written.
                double coeff = Double.parseDouble(rhsDeriv);
                if (coeff == 0) return Double.toString(lhsProduct);
                if (lhsProduct == 0) {
                    if (coeff == 1) return signedLhs;
                    if (needsParentheses(signedLhs)) signedLhs = "(" + signedLhs + ")";
                    return rhsDeriv + "*" + signedLhs;
                }
                if (coeff == 1.0) return Double.toString(lhsProduct) + "+" + signedLhs;
                if (needsParentheses(signedLhs)) signedLhs = "(" + signedLhs + ")";
                return Double.toString(lhsProduct) + "+" + rhsDeriv + "*" + signedLhs;
            } catch (Exception exN) {
                // rhsDeriv is symbolic. lhs gets parentheses only when it is symbolic too.
                if (needsParentheses(rhsDeriv)) rhsDerivFactor = TextBuilder.concat("(", rhsDeriv, ")");
                try {
                    Double.parseDouble(signedLhs);
                    if (lhsProduct == 0.0) return signedLhs + "*" + rhsDerivFactor;
                    return Double.toString(lhsProduct) + "+" + signedLhs + "*" + rhsDerivFactor;
                } catch (Exception exK) {
                    if (needsParentheses(signedLhs)) signedLhs = TextBuilder.concat("(", signedLhs, ")");
                    if (lhsProduct == 0.0) return TextBuilder.concat(signedLhs, "*", rhsDerivFactor);
                    return Double.toString(lhsProduct) + "+" + signedLhs + "*" + rhsDerivFactor;
                }
            }
        } else if (rhsProduct != null) {
            try {
                // Mirror of the branch above. If rhs parses, lhsDeriv is the symbolic factor, and
                // coefficients 0 and 1 are dropped.
                double coeff = Double.parseDouble(rhs);
                if (coeff == 0) return Double.toString(rhsProduct);
                if (rhsProduct == 0) {
                    if (coeff == 1) return signedLhsDeriv;
                    if (needsParentheses(signedLhsDeriv)) signedLhsDeriv = "(" + signedLhsDeriv + ")";
                    return rhs + "*" + signedLhsDeriv;
                }
                if (coeff == 1) return signedLhsDeriv + "+" + Double.toString(rhsProduct);
                if (needsParentheses(signedLhsDeriv)) signedLhsDeriv = "(" + signedLhsDeriv + ")";
                return rhs + "*" + signedLhsDeriv + "+" + Double.toString(rhsProduct);
            } catch (Exception exN) {
                if (needsParentheses(rhs)) rhsFactor = TextBuilder.concat("(", rhs, ")");
                try {
                    Double.parseDouble(signedLhsDeriv);
                    if (rhsProduct == 0.0) return signedLhsDeriv + "*" + rhsFactor;
                    return signedLhsDeriv + "*" + rhsFactor + "+" + Double.toString(rhsProduct);
                } catch (Exception exK) {
                    if (needsParentheses(signedLhsDeriv)) signedLhsDeriv = TextBuilder.concat("(", signedLhsDeriv, ")");
                    if (rhsProduct == 0.0) return TextBuilder.concat(signedLhsDeriv, "*", rhsFactor);
                    return signedLhsDeriv + "*" + rhsFactor + "+" + Double.toString(rhsProduct);
                }
            }
        } else { // Essentially add two expressions individually
            // Neither product folded, so both terms are written out, lhsDeriv times rhs and then
            // lhs times rhsDeriv, with symbolic parts wrapped where needsParentheses asks for it.
            Double lhsDerivParsed;
            try {
                lhsDerivParsed = Double.parseDouble(signedLhsDeriv);
            } catch (Exception v) {
                if (needsParentheses(signedLhsDeriv)) signedLhsDeriv = TextBuilder.concat("(", signedLhsDeriv, ")");
                lhsDerivParsed = null;
            }
            Double rhsParsed;
            try {
                rhsParsed = Double.parseDouble(rhs);
            } catch (Exception v) {
                if (needsParentheses(rhs)) rhsFactor = TextBuilder.concat("(", rhs, ")");
                rhsParsed = null;
            }

            String lhsRet;
            // First term, lhsDeriv*rhs. A factor of 1.0 is left out.
            if (lhsDerivParsed == null) {
                if (rhsParsed != null) {
                    if (rhsParsed == 0.0 || rhsParsed == 1.0) {
                        if (rhsParsed == 0.0) {
                            lhsRet = "";
                        } else {
                            lhsRet = TextBuilder.concat("", signedLhsDeriv);
                        }
                    } else {
                        lhsRet = new StringBuilder("").append(signedLhsDeriv).append("*").append(rhsFactor).toString();
                    }
                } else {
                    lhsRet = new StringBuilder("").append(signedLhsDeriv).append("*").append(rhsFactor).toString();
                }
            } else if (lhsDerivParsed != 0.0 && lhsDerivParsed != 1.0) {
                lhsRet = TextBuilder.concat("", signedLhsDeriv);
                if (rhsParsed == null || rhsParsed != 0.0 && rhsParsed != 1.0) {
                    lhsRet = TextBuilder.concat(lhsRet, "*", rhsFactor);
                }
            } else if (lhsDerivParsed != 0.0 && (rhsParsed == null || rhsParsed != 0.0 && rhsParsed != 1.0)) {
                lhsRet = TextBuilder.concat("", rhsFactor);
            } else {
                lhsRet = "";
            }

            Double lhsParsed;
            try {
                lhsParsed = Double.parseDouble(signedLhs);
            } catch (Exception v) {
                if (needsParentheses(signedLhs)) signedLhs = TextBuilder.concat("(", signedLhs, ")");
                lhsParsed = null;
            }
            Double rhsDerivParsed = null;
            try {
                rhsDerivParsed = Double.parseDouble(rhsDeriv);
            } catch (Exception v) {
                if (needsParentheses(rhsDeriv)) rhsDerivFactor = TextBuilder.concat("(", rhsDeriv, ")");
            }

            String sum;
            // Second term, lhs*rhsDeriv. By the rule above, a parsed lhs means
            // rhsDeriv is symbolic and lhs is not zero, so only a unit factor is dropped.
            if (lhsParsed != null) {
                if (lhsParsed != 0.0 && lhsParsed != 1.0) {
                    if (rhsDerivParsed == null) {
                        return lhsRet + "+" + signedLhs + "*" + rhsDerivFactor;
                    }
                    if (rhsDerivParsed != 0.0) {
                        if (rhsDerivParsed == 1.0) {
                            return TextBuilder.concat(lhsRet, "+", signedLhs);
                        }
                        return lhsRet + "+" + signedLhs + "*" + rhsDerivFactor;
                    }
                } else if (lhsParsed != 0.0 && (rhsDerivParsed == null
                        || rhsDerivParsed != 0.0 && rhsDerivParsed == 1.0 || rhsDerivParsed != 0.0)) {
                    return TextBuilder.concat(lhsRet, "+", rhsDerivFactor);
                }
                sum = TextBuilder.concat(lhsRet, "");
            } else {
                // lhs is symbolic, so it is appended and multiplied by rhsDeriv unless that
                // parses as 1.0.
                sum = TextBuilder.concat(lhsRet, "+", signedLhs);
                if (rhsDerivParsed == null || rhsDerivParsed != 0.0 && rhsDerivParsed != 1.0) {
                    sum = TextBuilder.concat(sum, "*", rhsDerivFactor);
                }
            }
            return sum;
        }
    }

    /**
     * Subtracts two derivative texts in the same steps as addExpr: numbers are folded, plain
     * multiples of x combine, and anything else is joined with "-" followed by rhs as given.
     */
    public final String subtractExpr(String lhsExpr, int lhsType, String rhs) {
        String tempExpr = (lhsType == 4 ? TextBuilder.concat("-", lhsExpr) : lhsExpr);
        try {
            return Double.toString(Double.parseDouble(tempExpr) - Double.parseDouble(rhs));
        } catch (Exception x) {
        }
        // Same one-piece rule as in addExpr: "5x" minus "2x" gives "3.0x", and "5x" minus "2" is
        // joined.
        String[] lhsSplit = tempExpr.split("x");
        String[] rhsSplit = rhs.split("x");
        if (lhsSplit.length == 1 && rhsSplit.length == 1 && tempExpr.endsWith("x") && rhs.endsWith("x")) {
            try {
                return Double.toString(Double.parseDouble(lhsSplit[0]) - Double.parseDouble(rhsSplit[0])) + "x";
            } catch (Exception ex) {}
        }
        return TextBuilder.concat(tempExpr, "-", rhs);
    }

    /**
     * Differentiates one token through the derivative table: the variable is looked up under the
     * key "var", splitAtPow's result is read as type, constant and base, and the type becomes
     * "axw" for a numeric base and "expw" for the base "e". A one-letter base other than the
     * variable is a constant and gives "0.0", and an empty constant counts as 1.0.
     */
    public final String differentiateTerm(String term) {
        String openTerm = term;
        String open = this.variableName;
        if (openTerm.equals(open)) openTerm = "var";
        if (derivatives == null) return "0.0";

        String[] terms = derivatives.splitAtPow(openTerm);
        // A term splitAtPow cannot split, or the constant pi on its own, yields "0.0".
        if (terms == null || openTerm.equals("pi")) {
            return "0.0";
        }
        String typeString = terms[0];
        String constant = terms[1];
        String typeExpr = terms[2];

        try {
            Double.parseDouble(typeExpr);
            typeString = "axw";
        } catch (NumberFormatException nfe) {
            if (typeExpr.equals("e")) typeString = "expw";
            else if (typeExpr.length() == 1 && !typeExpr.equals(open)) {
                return "0.0";
            }
        }
        if (constant.equals("")) {
            constant = "1.0";
        }
        switch(typeString) {
            // e^c is its own derivative and is returned as "e^<constant>".
            case "expw":
                String e = "e";
                return e + "^" + constant;
            case "pow":
                // A power fills the table with its base and constant before the lookup.
                derivatives.assignDerivative(new String[] {typeExpr, constant}, typeString);
                return derivatives.lookupDerivative(typeString);
            case "axw":
                // n^x differentiates to the form n^x (ln n)
                return typeExpr + "^" + constant + "*" + "log(" + typeExpr + ")";
            // Other functions fill the table with the constant and the variable name before the
            // lookup.
            default:
                derivatives.assignDerivative(new String[] {constant, open}, typeString);
                return derivatives.lookupDerivative(typeString);
        }
    }


	/*
	 * Sets the property named by f from x and returns the stored value of that property
	 */
	public final String applyFunctionProperty(String f, String x) {
		// For a name listed in state.properties, stores the function text built from x in the
		// matching state field and returns that field: ("sinw", "(x)") gives "sin(x)" and ("absw",
		// "(x)") gives "(x)*sgn(x)". An unlisted name or a null argument gives null, and "pi" and
		// "e" return the numeric constants as text.
		if (f != null && x != null && state != null && state.properties.contains(f)) {
			// The getter and setter names only select a branch: "sinw" gives "getSinw" and
			// "setSinw".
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

			// The value is read back from state after the set, so a name whose setter did not run
			// returns whatever that field last held, and a listed name with no field here gives
			// null.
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
				// getPi and getE need no setter and return Math.PI and Math.E as text.
				out = Double.toString(Math.PI);
			}
			else if (op.equals("getE")) {
				out = Double.toString(Math.E);
			}
			return (String) out;
		}
		return null;
	}

	/*
	 * Updates known derivative values
	 */
	public final String tableDerivative(Object params, String name) {
		// Only names listed in derivatives.operatorNames are stored. Other names return null without
		// changing the table.
		if (derivatives != null && derivatives.operatorNames.contains(name)) {
			derivatives.assignDerivative(params, name);
			return derivatives.lookupDerivative(name);
		}
		return null;
	}

	/**
	 * Returns the table derivative of a known operation for the argument exp, or null when either
	 * is null or the operation is not listed; exp is stored in the table before the lookup.
	 */
	public final String functionDerivative(String operation, String exp) {
		// A three-character exp whose middle character is not the variable, such as "(y)" with
		// variable "x", is taken as a constant and gives "0.0" before the table is consulted.
		if (operation != null && exp != null) {
			// Unknown constants default to 0
			if (exp.length() == 3 && !exp.substring(1, exp.length() - 1).equals(variableName)) return "0.0";

			if (derivatives != null && derivatives.operatorNames.contains(operation)) {
				derivatives.assignDerivative(exp, operation);
				return derivatives.lookupDerivative(operation);
			}
		}
		return null;
	}

	/*
	 * Expands base-k logarithms into log(expression)/log(k), wraps |...| in abs(...) and
	 * parenthesizes chained powers before evaluating
	 */
	public final String differentiate(String exp) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
		LinkedList expressionWrappers = new LinkedList();

		String expandedLogs = "";
		int start = 0;
		int end = 0;
		// Spaces are removed first so the patterns below can rely on adjacent characters.
		exp = exp.replace(" ", "");
		// A base-k log is "log_" and an unsigned decimal base, possibly with an exponent, followed
		// by "("; "log_2(x+1)" becomes "(log(x+1)/log(2))".
		Matcher m = Pattern.compile("log_\\d+(\\.\\d+(e[\\+\\-]\\d+)*)*\\(").matcher(exp);
		while (m.find()) {
			if (m.start() < end) {
				// A base-k log inside the argument just copied: the text rewritten so far and the
				// rest are scanned again from the start.
				exp = expandedLogs + exp.substring(end, exp.length());
				m.reset(exp);
				expandedLogs = "";
				end = 0;
				continue;
			}
			// Write out preexisting text
			expandedLogs += exp.substring(end, m.start());
			// Copy expression after log_k(
			char[] work = exp.substring(m.end(), exp.length()).toCharArray();
			String expr = "";
			int nesting = 0;
			// The argument is copied up to its matching ")", which is included, so expr already
			// closes the log(...) call.
			for (int i = 0; i < work.length; i++) {
				expr += work[i];
				// Check for closing parenthesis
				if (work[i] == '(') nesting++;
				else if (work[i] == ')') {
					// Expand logarithm into log(expression)/log(k)
					if (nesting == 0) {
						expandedLogs = expandedLogs.concat("(log(" + expr);
						end = m.end() + i + 1;
						break;
					}
					nesting--;
				}
			}
			// m.start() + 4 skips "log_" and m.end() - 1 drops the "(", leaving the base text for
			// the divisor.
			expandedLogs += "/log(" + exp.substring(m.start() + 4, m.end() - 1) + "))";
		}

		if (end < exp.length()) expandedLogs += exp.substring(end, exp.length());

		// Detect absolute value expressions
		String absDetection = "";
		m = Pattern.compile("\\|").matcher(expandedLogs);
		start = 0;
		end = 0;
		int ptr = 0;
		// Pipes are paired from left to right: each unskipped "|" starts an abs( ... ) that runs
		// to the next "|", so "|x|+1" becomes "abs(x)+1".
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

		// Powers are written as "pow" from here on, which the tokenizer in evaluate keeps inside
		// one token.
		exp = absDetection.replace("^", "pow");
		// Wrap chained pow operands in parentheses
		m = Pattern.compile("."+"pow"+"(([\\w\\.]+(\\(.+\\))?)"+"pow"+"([\\w\\.]+(\\(.+\\))?))+").matcher(exp);
		String expr = "";
		end = 0;
		while (m.find()) {
			expr += exp.substring(end, m.start() + 4);
			expr += "(" + exp.substring(m.start() + 4, m.end()) + ")";
			end = m.end();
		}
		expr += exp.substring(end, exp.length());
		// A fresh list holds the groups of this expression, and isAlias true makes evaluate
		// substitute them.
		return evaluate(expressionWrappers, expr, true);
	}

	/*
	 * Resolves a token: a parsed term, a stored wN entry, or differentiateTerm() otherwise
	 */
	public final String resolveToken(String token, LinkedList output) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
		// parseTerm is called with nested true, so a power files its explanation in aliases rather
		// than bindings.
		String[] entry = parseTerm(output, token, true);
		if (entry == null) {
			// A "wN" token returns element [1] of the stored entry, and any other unparsed token
			// goes to differentiateTerm.
			if (token.startsWith("w")) try {
				entry = (String[]) output.get(Integer.parseInt(token.substring(1, token.length())));
				return entry[1];
			}
			catch (NumberFormatException nfe) {
				throw new InvalidIndexException();
			}
			else return differentiateTerm(token);
		}
		return entry[1];
	}

	/*
	 * Returns simplified term processed individually
	 */
	public final String[] resolveEntry(LinkedList terms, String token, boolean nested) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
		String[] result = parseTerm(terms, token, nested);
		if (result == null) {
			result = new String[2];

			// A token "w" plus an index refers to an entry stored earlier in terms. A suffix that
			// is not an integer, including an empty one, raises InvalidIndexException.
			if (token.startsWith("w")) try {
				int tmp = Integer.parseInt(token.substring(1, token.length()));
				result[0] = ((String[]) terms.get(tmp))[0];
				result[1] = ((String[]) terms.get(tmp))[1];
			}
			catch (NumberFormatException nfe) {
				throw new InvalidIndexException();
			}
			else {
				result[0] = token;
				String key = token;
				// The variable is looked up under "var", as in differentiateTerm.
				if (token.equals(variableName)) key = "var";
				// Terms that cannot be resolved default to 0
				result[1] = "0.0";
				if (derivatives != null) {
					String[] parts = derivatives.splitAtPow(key);
					if (parts != null) {
						String op = parts[0];
						String param = parts[1];
						String base = parts[2];
						try {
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

						if (param.equals("")) param = "1.0";

						// A power's exponent may itself be a pow chain: numeric pieces are
						// multiplied into d and symbolic ones joined with "*", so "2pow3" gives d
						// 6.0 and "2pown" gives the exponent "(2.0*n)".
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
								// References "w<n>" in the rebuilt power are replaced by their
								// stored text, and the power is then differentiated again by
								// evaluate.
								out = base+"pow"+((d.doubleValue() != 1.0 ? ("(" + d + "*" + nonNumericParams + ")") : ("(" + nonNumericParams + ")")));
								if (terms != null) {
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
								// A chain of numbers alone is rebuilt as one numeric power, such
								// as "xpow6.0", and also differentiated by evaluate.
								out = base + "pow" + Double.toString(d);
							}
							else out = d;

							if (!(out instanceof Double)) {
								String tmp = evaluate(terms, (String) out, true);
								result[1] = tmp;
								return result;
							}
							else derivatives.assignDerivative(new String[]{base, ((Double) out).toString()}, op);
						}
						else if (op.equals("expw")) {
							// e^param is returned as its own derivative.
							result[1] = "e^" + param;
							return result;
						}
						else if (op.equals("axw")) {
							result[1] = base + "^" + param + "*log(" + base + ")";
							return result;
						}
						else derivatives.assignDerivative(new String[]{param, variableName}, op);
						result[1] = derivatives.lookupDerivative(op);
					}
				}
			}
		}
		return result;
	}

	/*
	 * Stores a pow chain of the tokens as a new wN entry in terms and returns that token
	 */
	public final String addSubExpression(String[] exprTokens, LinkedList terms) throws CalcException, ExpressionSyntaxException, InvalidIndexException {
		// Joins the exponent pieces after the base with "pow", so {"x", "2", "3"} gives "2pow3",
		// differentiates that chain with evaluate, stores {"(chain)", derivative} at the end of
		// terms and returns its "w<n>" name.
		String chain = "";
		for (int i = 1; i < exprTokens.length - 1; i++) {
			chain += exprTokens[i] + "pow";
		}
		chain += exprTokens[exprTokens.length - 1];
		String evaluated = evaluate(terms, chain, true);
		String entry[] = new String[2];
		// A chain that is just the variable with derivative "0.0" is stored in constantText's form
		// instead of in parentheses.
		if (evaluated != null && evaluated.equals("0.0") && variableName.equals(chain)) {
			entry[0] = new NumericEvaluator(null, null, "", variableName, null).constantText(chain);
		}
		else {
			entry[0] = "(" + chain + ")";
		}
		// The derivative is wrapped when hasSumOrParens finds a sign at top level; a null
		// derivative is stored as null.
		if (evaluated != null && hasSumOrParens(evaluated)) {
			entry[1] = "(" + evaluated + ")";
		}
		else {
			entry[1] = evaluated;
		}
		terms.add(entry);
		return "w" + Integer.toString(terms.size() - 1);
	}

    /**
     * One simplification pass: every parenthesised group is named in groups (substituteParenthesized),
     * the remaining sum is simplified (simplifyExpression), and the names are expanded back to their
     * stored, already parenthesised contents.
     */
    public static String simplify(HashMap<String, String> groups, String expression) {
        Object[] substituted = substituteParenthesized(groups, expression);
        String simplified = simplifyExpression((String) substituted[1]);
        Pattern name = Pattern.compile("w\\d+");
        // Each pass replaces the names in the text by their stored contents, which may name deeper
        // groups; the pass count is bounded by the number of groups plus one, and a pass that
        // finds no stored name ends the loop.
        for (int pass = 0; pass <= groups.size(); pass++) {
            Matcher m = name.matcher(simplified);
            StringBuilder expanded = new StringBuilder();
            int end = 0;
            boolean found = false;
            while (m.find()) {
                String stored = groups.get(m.group());
                // A name not in groups is skipped here and copied unchanged with the text that
                // follows it.
                if (stored == null) continue;
                expanded.append(simplified, end, m.start()).append(stored);
                end = m.end();
                found = true;
            }
            if (!found) break;
            simplified = expanded.append(simplified.substring(end)).toString();
        }
        return simplified;
    }

    /**
     * Removes parentheses that change nothing: the inner pair of a doubled "((E))", and a pair around
     * a single name or unsigned number, e.g. "2*(x)" and "x^(2.0)". A pair right after a name, digit or
     * ")" (a function call such as "sin(x)") or right before one stays, as does every group precedence needs.
     */
    public static String simplifyParens(String expression) {
        // An atom is one identifier or one unsigned decimal with an optional exponent: "2.0" and
        // "x1" qualify, "-2" and "x+1" do not.
        Pattern atom = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*|\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
        boolean changed = true;
        // After each removal the scan restarts from the beginning, since the positions on the
        // stack no longer fit the shortened text.
        while (changed) {
            changed = false;
            Stack<Integer> open = new Stack<>();
            for (int i = 0; i < expression.length() && !changed; i++) {
                char c = expression.charAt(i);
                if (c == '(') {
                    open.push(i);
                } else if (c == ')' && !open.isEmpty()) {
                    int start = open.pop();
                    char before = start > 0 ? expression.charAt(start - 1) : ' ';
                    char after = i + 1 < expression.length() ? expression.charAt(i + 1) : ' ';
                    // "((x+1))": the inner pair has "(" before and ")" after, and the outer pair
                    // closes right after it, so the inner pair is removed, leaving "(x+1)".
                    boolean doubled = before == '(' && after == ')' && closingOf(expression, start - 1) == i + 1;
                    // A letter, digit or "_" on either side, a ")" before or a "(" after keeps the
                    // pair, so "sin(x)" and "(x)(y)" are left alone while "2*(x)" becomes "2*x".
                    boolean bareAtom = !(Character.isLetterOrDigit(before) || before == '_' || before == ')')
                            && !(Character.isLetterOrDigit(after) || after == '_' || after == '(')
                            && atom.matcher(expression.substring(start + 1, i)).matches();
                    if (doubled || bareAtom) {
                        expression = expression.substring(0, start) + expression.substring(start + 1, i) + expression.substring(i + 1);
                        changed = true;
                    }
                }
            }
        }
        return expression;
    }

    // Index of the ")" closing the "(" at start, or -1
    private static int closingOf(String expression, int start) {
        // Depth counting from the given "(" skips nested pairs; the only call passes a position
        // that holds "(".
        int depth = 0;
        for (int i = start; i < expression.length(); i++) {
            if (expression.charAt(i) == '(') depth++;
            else if (expression.charAt(i) == ')' && --depth == 0) return i;
        }
        return -1;
    }

    /**
     * Adds up like terms. Each map is one additive term (base text to {numeric, symbolic exponent},
     * the signed coefficient stored as numeric bases, see simplifyExpression). Terms whose symbolic
     * parts are equal get their coefficients summed, zero terms are dropped, and the sum is rebuilt as
     * "c*rest" joined with " + " and " - ". Returns null when a term has a numeric base with a symbolic
     * exponent, so it cannot be split.
     */
    public static String combineTerms(LinkedList<HashMap<String, Object[]>> terms) {
        LinkedHashMap<String, Double> coefficients = new LinkedHashMap<>();
        HashMap<String, String> texts = new HashMap<>();
        for (HashMap<String, Object[]> term : terms) {
            // Empty maps, which zero terms leave behind, add nothing.
            if (term.isEmpty()) continue;
            LinkedList<String> consumed = new LinkedList<>();
            Double coefficient = powerProduct(term, consumed);
            if (coefficient == null) return null;
            HashMap<String, Object[]> rest = new HashMap<>();
            // The key is the sorted text of the symbolic bases and their exponents, so x*y and y*x
            // from different terms fall on the same key and their coefficients add.
            TreeMap<String, String> canonical = new TreeMap<>();
            for (String base : term.keySet()) {
                Object[] exponent = term.get(base);
                // Numeric bases already in the coefficient and bases with a zero exponent are left
                // out of the key, so x^0 and a missing x look alike.
                if (consumed.contains(base) || exponent == null || ((Double) exponent[0] == 0 && ((String) exponent[1]).equals(""))) continue;
                rest.put(base, new Object[]{exponent[0], exponent[1]});
                canonical.put(base, exponent[0] + "|" + exponent[1]);
            }
            String key = canonical.toString();
            // A key's text comes from the first term with that key; later terms only add their
            // coefficients.
            if (!texts.containsKey(key)) texts.put(key, buildExpression(rest));
            coefficients.put(key, coefficients.getOrDefault(key, 0.0) + coefficient);
        }
        String sum = "";
        // Keys keep first-seen order through the LinkedHashMap, so terms appear in input order; a
        // summed coefficient of 0 drops the term, 1 or -1 shows only the sign, and a constant
        // shows just its number, so coefficients 2 and -3 on "x" give "-x".
        for (String key : coefficients.keySet()) {
            double coefficient = coefficients.get(key);
            if (coefficient == 0) continue;
            String rest = texts.get(key);
            String term = rest.equals("") ? Double.toString(Math.abs(coefficient))
                    : Math.abs(coefficient) == 1 ? rest : Math.abs(coefficient) + "*" + rest;
            if (sum.equals("")) sum = (coefficient < 0 ? "-" : "") + term;
            else sum += (coefficient < 0 ? " - " : " + ") + term;
        }
        // If every term cancels, the sum is "0.0".
        return sum.equals("") ? "0.0" : sum;
    }

    /**
     * The text of g squared: "g^2", or "(g)^2" when g needs parentheses.
     */
    public static String doubleExponents(String g) {
        // "x" gives "x^2", "x+1" gives "(x+1)^2", and "(x+1)" gives "(x+1)^2" without a second
        // pair.
        return needsParentheses(g) ? "(" + g + ")^2" : g + "^2";
    }
}
