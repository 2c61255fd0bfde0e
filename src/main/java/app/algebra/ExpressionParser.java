package app.algebra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import builders.TextBuilder;
import numeric.Fractions;
import strings.Joiner;
import text.BuilderHelper;

/**
 * Formats and rewrites algebraic expressions held in string format.
 */
public final class ExpressionParser {
	
	public static final int limit;
	public boolean changed = false;
	public final ParseState state = new ParseState();
	public final DerivativeTable buffer = new DerivativeTable();
	public final HashMap entries = new HashMap<>();
	/**
	 * The "*" also matches the empty string, so find() succeeds even where there are no letters.
	 */
	public final Pattern letterPattern = Pattern.compile("[a-zA-Z]*"); // Any run of letters
	public int count = 0;
	public final String emptyInputMessage;
	
	/**
	 * Returns false only for a single unwrapped character or a string whose first "(" closes at
	 * the last character. For example, "x" and "(a+b)" give false, while "-x" and "(a)+(b)" give
	 * true.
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
							
							// Only the first "(" is ever examined, because this returns at its
							// matching ")".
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
	
	public static String buildExpression(HashMap<String, Object[]> entries) {
		
		// Assembles the mapped bases and exponents in the supplied HashMap "entries" into a product in String format
		String expression = "";
		// Factors come out in HashMap key order, not in insertion order.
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
			
			// Only a leading minus is wrapped, e.g. "-a" becomes "(-a)^2".
			if (next.startsWith("-")) {
				
				// Parenthesise
				base = Joiner.join("(", next, ")");
			}
			
			// A numeric base with only a numeric exponent is evaluated, e.g. "2" with 3.0 gives
			// "8.0". A non-numeric base makes parseDouble throw, which selects the symbolic form.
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
						expression = BuilderHelper.concat(expression, base);
					}
				}
			} else if ((Double) values[0] == 0 && !((String) values[1]).equals("")) {
				
				// Symbolic exponent only
				if (((String) values[1]).contains("+") || ((String) values[1]).contains("-") || ((String) values[1]).contains("*")) {
					
					// Parenthesise if necessary
					values[1] = "(" + values[1] + ")";
				}
				
				// values[1] was rewritten with parentheses in place, so the caller's array is
				// changed.
				expression += base + "^" + values[1];
			} else if ((Double) values[0] == 0 && ((String) values[1]).equals("")) {
				
				// No exponent at all
				expression += 1.0;
			}
			
			if (iter.hasNext()) {
				
				// Append operator
				expression = BuilderHelper.concat(expression, "*");
			}
		}
		
		return expression;
	}
	
	public static String formatNumbers(String expression) {
		
		// Reformat all decimals in an algebraic expression supplied in string format
		// e.g. "2.3333333x^2.0" -> "(7/3)x^2", etc.
		// Numbers that cannot be written as a fraction are written as a surd, or rounded to (limit - 1) decimals
		// Very small magnitudes revert to scientific notation
		
		Pattern p = Pattern.compile("\\d+\\.\\d+([eE][\\+\\-]\\d+)*"); // Basic scientific notation included
		// Digits without a point and signs are never matched. So every parsed value is
		// non-negative, and a minus stays in the surrounding text.
		Matcher m = p.matcher(expression);
		String output = "";
		String exp;
		int leftOver = 0; // Keeps track of where the matcher's regex finds new matches
		boolean addOne; // True if a coefficient of 1 and its following "*" are dropped
		
		while (m.find()) {
			
			addOne = false;
			
			// Append the string between leftOver and this match's start
			output = TextBuilder.start(output).append(expression.substring(leftOver, m.start())).toString();
			
			// Save a copy of the matched float
			exp = expression.substring(m.start(), m.end());
			
			// Save parts adjacent to this match
			String precChar = (m.start() - 1 >= 0) ? expression.substring(m.start() - 1, m.start()) : "";
			String followChar = (expression.length() > m.end()) ? expression.substring(m.end(), m.end() + 1) : "";
			
			try {
				
				double match = Double.parseDouble(exp);
				long rounded = Math.round(match); // Rounded nearest int
				double foObj = match - rounded; // Fraction part
				
				if (foObj == 0) {
					
					// The float is an integer: append without modification
					exp = String.format(Locale.US, "" + rounded);
					output += exp;
					
				} else if (Math.abs(match) < 1e-3) {
					
					// Very small magnitude: scientific notation
					output += String.format(Locale.US, "%1." + (limit - 1) + "e", match).replace(",", ".");
					
				} else if (Math.abs(foObj) < 1e-3) {
					
					// The float is close enough to be considered an integer
					if (rounded != 1) {
						
						output += String.format(Locale.US, "" + rounded);
						
					} else {
						
						// Expression is multiplied by 1 OR is a standalone 1
						
						// Determine whether finder's match is followed by the "*" char
						String followFollowChar = (m.end() + 1 < expression.length()) ? expression.substring(m.end(), m.end() + 1) : "";
						
						// followFollowChar reads the character right after the match, but only
						// when at least one more character follows it. This way "1.0*" at the very
						// end is not stripped.
						if (followFollowChar.equals("*") && !precChar.equals("^")) {
							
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
					double whole = Math.floor(match); // Whole part
					// The regex has no sign, so a minus sits just before the match. A precChar of
					// "-" with "^" two places back means a negative exponent, as in "x^-2.25".
					String preceedPrec = (m.start() >= 2) ? expression.substring(m.start() - 2, m.start() - 1) : "";
					rounded = Math.round(inverted);
					double theRem = inverted - rounded * 1.0; // How far the fraction part is from 1/N
					String fraction;
					
					// This needs exact equality. A value like 2.3333333 gives inverted ≈
					// 3.0000003, which falls through to Fractions.approximate.
					if (Math.abs(theRem) == 0) {
						
						// Fraction part is exactly 1/N
						double numerator = whole * inverted + 1.0;
						// Worked example: 2.25 has whole part 2 and inverted 4.0, so the numerator
						// is 2*4+1 = 9 and the result is "9/4".
						fraction = Math.round(numerator) + "/" + Math.round(inverted);
						
						if (precChar.equals("-") && preceedPrec.equals("^")) {
							
							// Negative exponent: move the sign into the parenthesised fraction
							output = output.substring(0, output.length() - 1);
							output = output + "(-" + fraction + ")";
							
						} else if (precChar.equals("(") && preceedPrec.equals("^") && followChar.equals(")")) {
							
							// Already parenthesised exponent: do not parenthesise
							output = output + fraction;
							
						} else {
							
							// Append the number parenthesised
							output = output + "(" + fraction + ")";
						}
						
					} else {
						
						// Approximate the reciprocal as a ratio of whole numbers
						ArrayList fractions = Fractions.approximate(inverted);
						if (fractions.size() == 2) {
							
							// Output a normal fraction only for small denominators
							if ((double) fractions.get(0) % 10 != 0 && (double) fractions.get(0) < 150) {
								
								if ((double) Math.round((double) fractions.get(0)) != (double) fractions.get(0)) {
									
									// Denominator is not whole: surd or rounded decimal
									fraction = surdForm(match);
									output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (limit - 1) + "f", match).replace(",", ".");
									
								} else if ((double) Math.round((double) fractions.get(1)) == (double) fractions.get(1)) {
									
									// Division with integers on both sides: generate fraction on the form "N/P"
									double numerator = (double) fractions.get(1) + ((double) fractions.get(0) * whole);
									// The fraction part is read as get(1)/get(0), and the whole
									// part is folded into the numerator over the same denominator.
									fraction = Math.round(numerator) + "/" + Math.round((double) fractions.get(0));
									
									if (precChar.equals("-") && preceedPrec.equals("^")) {
										
										// Negative exponent: move the sign into the parenthesised fraction
										output = output.substring(0, output.length() - 1);
										output = output + "(-" + fraction + ")";
										
									} else if (precChar.equals("(") && preceedPrec.equals("^") && followChar.equals(")")) {
										
										// Already parenthesised exponent: do not parenthesise
										output = output + fraction;
										
									} else {
										
										// Append the number parenthesised
										output = output + "(" + fraction + ")";
									}
									
								} else {
									
									// One side surd, the other not: surd or rounded decimal
									fraction = surdForm(match);
									output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (limit - 1) + "f", match).replace(",", ".");
								}
							} else {
								
								// Too large denominator: surd or rounded decimal
								fraction = surdForm(match);
								output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (limit - 1) + "f", match).replace(",", ".");
							}
						} else {
							
							// No ratio found: surd or rounded decimal
							fraction = surdForm(match);
							output = (fraction != null) ? output + fraction : output + String.format(Locale.US, "%1." + (limit - 1) + "f", match).replace(",", ".");
						}
					}
				}
				
			} catch (Exception ex) {
				
				// Keep the matched text as it is
				output = BuilderHelper.concat(output, exp);
			}
			
			// When a leading 1 is dropped, also skip its following "*", so "1.0*x" becomes "x".
			leftOver = (addOne) ? m.end() + 1 : m.end();
		}
		
		// Append remaining digits following the last match
		output = TextBuilder.start(output).append(expression.substring(leftOver, expression.length())).toString();
		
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
		
		Object[] result = new Object[2];
		String buffer1;
		String formation; // The expression as it is built, with parenthesised parts substituted
		byte[] b = equation.getBytes();
		int passed = 0; // Tracks number of open/close parenthesis pairs that do not concern the original parentheses
		
		formation = "";
		buffer1 = ""; // Holds the characters read since the last substitution
		boolean fullParenth = false;
		
		for (int i = 0; i < b.length; i++) {
			
			// 40 and 41 are the byte values of '(' and ')'.
			if (b[i] == 40) {
				
				// New parentheses entered, keep the last substring
				formation = BuilderHelper.concat(formation, buffer1);
				buffer1 = ""; // Reset holder
				
				for (int j = i + 1; j < b.length; j++) {
					
					if (b[j] == 40) {
						
						// Inner level parenth opened
						buffer1 = TextBuilder.start(buffer1).append((char) b[j]).toString();
						passed++;
						continue;
						
					} else if (b[j] == 41) {
						
						// A parenthesis was closed, verify count or treat
						if (passed == 0) {
							
							// Closing pair of the original parenthesis: create mapping
							if (equation.length() == buffer1.length() + 2) {
								
								// buffer1 is reset on entering the group, so this holds only when
								// that group spans the whole equation, e.g. "(a+b)": 3 + 2 = 5.
								fullParenth = true;
							}
							
							// Inner groups are substituted and registered before this one, so an
							// outer group always gets a later name than the groups it contains.
							Object[] partReturn = substituteParenthesized(entries, buffer1);
							String containVal = simplifyExpression((String) partReturn[1]);
							
							// Stored contents are always wrapped, so the equality lookup compares
							// like with like.
							if (!containVal.startsWith("(") || !containVal.endsWith(")")) {
								
								containVal = Joiner.join("(", containVal, ")");
							}
							
							String name = null;
							Iterator it = entries.keySet().iterator();
							
							// Identical contents share one name. Because of this, entries.size()
							// stays equal to the number of distinct groups.
							while (it.hasNext()) {
								
								// Search for same exact inner content previously registered
								String cnt = (String) it.next();
								
								if (containVal.equals(entries.get(cnt))) {
									
									// Current expression already exists, use the same name
									name = cnt;
									break;
								}
							}
							
							if (name == null) {
								
								// New entry
								name = "w" + entries.size();
							}
							
							formation += name; // E.g. "w1*(ab+cd)..."
							entries.put(name, containVal);
							
							// Prepare for possibly more, continue after the closing parenthesis
							buffer1 = "";
							// The outer loop's i++ then resumes right after the closing
							// parenthesis.
							i = j;
							break;
							
						} else {
							
							buffer1 = TextBuilder.start(buffer1).append((char) b[j]).toString();
							passed--;
							continue;
						}
						
					} else {
						
						// Neither parenth open/close was found
						buffer1 = TextBuilder.start(buffer1).append((char) b[j]).toString();
					}
				}
			} else {
				
				// Add non-paranthesized character
				buffer1 = TextBuilder.start(buffer1).append((char) b[i]).toString();
			}
		}
		
		// Append what was read after the last substitution
		formation = BuilderHelper.concat(formation, buffer1);
		result[0] = fullParenth;
		result[1] = formation;
		
		// Applies only when the whole result is a single number, e.g. "4.0" -> "4".
		try { // Write whole numbers without decimals
			double dbl = Double.parseDouble(formation);
			long lon = Math.round(dbl);
			if (dbl - (double) lon == 0) {
				result[1] = "" + lon;
			}
		} catch (Exception ex) {
		}
		
		return result;
	}
	
	public static String shortenDecimals(String input) {
		
		// Look for occurrences of decimal numbers and truncate them a few decimal places by creating a new string containing everything but the matched decimals
		Pattern compl = Pattern.compile("\\d+\\.\\d+");
		Matcher matcher = compl.matcher(input);
		String result = "";
		int mark = 0;
		
		while (matcher.find()) {
			
			// Append any characters between the end-mark and this one
			result = TextBuilder.start(result).append(input.substring(mark, matcher.start())).toString();
			
			// Truncate decimal point match
			double parse = Double.parseDouble(input.substring(matcher.start(), matcher.end()));
			double rounded = Math.round(parse);
			
			if (Math.abs(parse - rounded) == 0) {
				
				// Digits after decimal point are zero
				result = TextBuilder.start(result).append("" + Math.round(parse)).toString();
				
			} else if (Math.abs(10 * parse - Math.round(10 * parse)) < 1e-14) {
				
				// Only tenths, only one decimal
				result = TextBuilder.start(result).append(String.format(Locale.US, "%1.1f", parse)).toString();
				
			} else if (10E1 * parse >= 1) {
				
				// Larger decimal than 0.01, two decimals should suffice
				result = TextBuilder.start(result).append(String.format(Locale.US, "%1.2f", parse)).toString();
				
			} else {
				
				// Attempt scientific notation
				result = TextBuilder.start(result).append(String.format(Locale.US, "%1.2e", parse)).toString();
			}
			
			mark = matcher.end();
		}
		
		// Append remainder of string
		result = TextBuilder.start(result).append(input.substring(mark, input.length())).toString();
		
		return result;
	}

}
