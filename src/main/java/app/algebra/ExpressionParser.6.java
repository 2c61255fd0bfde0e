package app.algebra;

import building.BuilderHelper;
import joining.Joiner;
import strings.BuilderFactory;
import java.util.Stack;
import java.util.TreeMap;

/**
 * String-based symbolic arithmetic. Each operation folds operands that parse as doubles and
 * otherwise builds the expression text. Numeric results come back in Double.toString form, such as
 * "5.0".
 */
public final class ExpressionParser {

    public final DerivativeTable buffer = new DerivativeTable();
    public final TreeMap cache = new TreeMap<>();
    public final TreeMap aliases = new TreeMap<>();
    public final TreeMap bindings = new TreeMap<>();
    public final Stack indexStack = new Stack<>();
    public final String variableName;
    public final String emptyInputMessage;

    public final String addExpr(String sign, int lhsType, String rhs) {
        // lhsType 4 negates the left operand by prefixing "-" to its text.
        String tempExpr = (lhsType == 4 ? BuilderFactory.concat("-", sign) : sign);
        // check if numbers and compute if possible
        try {
            // When both operands parse, the result is a plain sum: "2" and "3" give "5.0".
            return Double.toString(Double.parseDouble(tempExpr) + Double.parseDouble(rhs));
        } catch (Exception x) {
        }
        // split drops trailing empty strings, so "3x" and "3" each give one piece and both reach
        // the coefficient sum: "2x" plus "3x" gives "5.0x". A bare "x" splits into zero pieces and
        // falls through to the joined form.
        String[] lhsSplit = tempExpr.split("x");
        String[] rhsSplit = rhs.split("x");
        if (lhsSplit.length == 1 && rhsSplit.length == 1) { // check if both sides are n[x] or numbers
            try {
                return Double.toString(Double.parseDouble(lhsSplit[0]) +
                        Double.parseDouble(rhsSplit[0]))
                        + "x";
            } catch (Exception ex) {
            }

        }
        return BuilderHelper.join(tempExpr, "+", rhs);
    }

    // Combines into (rhsNum*rhsDen - lhsDen*lhsNum)/rhsNum^2, folding numeric parts;
    // lhsType 4 negates lhsDen and rhsDen
    public final String combineQuotient(int lhsType, String lhsDen, String rhsNum, String rhsDen, String lhsNum) {
        String lhsDenTemp;
        String rhsDenTemp;
        if (lhsType == 4) {
            lhsDenTemp = BuilderFactory.concat("-", lhsDen);
            rhsDenTemp = BuilderFactory.concat("-", rhsDen);
        } else {
            lhsDenTemp = lhsDen;
            rhsDenTemp = rhsDen;
        }
        Double lhsNumerProduct = null;
        Double lhsDenom = null;
        Double lhsDek = null;
        Double rhsNumerProduct = null;
        try {
            lhsDenom = Double.parseDouble(lhsDenTemp);
            lhsDek = Double.parseDouble(lhsNum);
            lhsNumerProduct = lhsDenom * lhsDek;
        } catch (Exception exN) {
            // A factor that parses as zero folds the product to 0.0 even when the other factor is
            // symbolic.
            lhsDek = null;
            try {
                // lhsDenom is non-null here only when lhsDen parsed and lhsNum did not.
                if (lhsDenom != null && lhsDenom == 0) {
                    lhsNumerProduct = 0.0;
                } else {
                    lhsDek = Double.parseDouble(lhsNum);
                }
                if (lhsDek != null && lhsDek == 0) {
                    lhsNumerProduct = 0.0;
                }
            } catch (Exception exNact) {
            }
        }
        Double rhsDenom = null;
        Double rhsDek = null;
        try {
            rhsDenom = Double.parseDouble(rhsNum);
            rhsDek = Double.parseDouble(rhsDenTemp);
            rhsNumerProduct = rhsDenom * rhsDek;
        } catch (Exception exD) {
            rhsDek = null;
            // parse together
            try {
                // rhsDenom is non-null here only when rhsNum parsed and rhsDen did not.
                if (rhsDenom != null && rhsDenom == 0) {
                    rhsNumerProduct = 0.0;
                } else {
                    rhsDek = Double.parseDouble(rhsDenTemp);
                }
                if (rhsDek != null && rhsDek == 0.0) {
                    rhsNumerProduct = 0.0;
                }
            } catch (Exception exDact) {
            }
        }
        // Worked number: lhsDen 2, lhsNum 3, rhsNum 4, rhsDen 5 and lhsType 0 give (20.0 - 6.0) /
        // 16.0, returned as "0.875".
        if (lhsNumerProduct != null && rhsNumerProduct != null && rhsDenom != null) {
            Double divdole = (rhsNumerProduct - lhsNumerProduct) / Math.pow(rhsDenom, 2);
            return Double.toString(divdole);
        } else if (lhsNumerProduct != null && rhsNumerProduct != null) {
            return Joiner.appendAndBuild(new StringBuilder()
                    .append(Double.toString(rhsNumerProduct - lhsNumerProduct)).append("/"), rhsNum, "^2");
        } else if (rhsNumerProduct != null && rhsDenom != null) {
            // rhsNum parsed, so the denominator is folded to a number. The factor of the left
            // product that parses is written first.
            String denummerato = Double.toString(Math.pow(rhsDenom, 2.0));
            String lhsRet;
            try {
                Double.parseDouble(lhsNum);
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + lhsNum + "*" + lhsDenTemp + ")/" + denummerato;
                } else {
                    lhsRet = "(-" + lhsNum + "*" + lhsDenTemp + ")/" + denummerato;
                }
            } catch (Exception exNact) {
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + lhsDenTemp + "*" + lhsNum +
                            ")/" + denummerato;
                } else {
                    lhsRet = Joiner.startBuilder("(-", lhsDenTemp, "*", lhsNum, ")/").append(denummerato).toString();
                }
            }
            return lhsRet;
        } else if (rhsNumerProduct != null) {
            String denummerato = doubleExponents(rhsNum);
            String lhsRet;
            try {
                Double.parseDouble(lhsNum);
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + lhsNum + "*" + lhsDenTemp + ")/" + denummerato;
                } else {
                    lhsRet = "(-" + lhsNum + "*" + lhsDenTemp + ")/" + denummerato;
                }
            } catch (Exception exNact) {
                if (rhsNumerProduct != 0.0) {
                    lhsRet = "(" + Double.toString(rhsNumerProduct) + "-" + lhsDenTemp + "*" + lhsNum +
                            ")/" + denummerato;
                } else {
                    lhsRet = Joiner.startBuilder("(-", lhsDenTemp, "*", lhsNum, ")/").append(denummerato).toString();
                }
            }
            return lhsRet;
        } else if (lhsNumerProduct != null) {
            String denummerato = doubleExponents(rhsNum);
            String lhsRet;
            try {
                Double.parseDouble(rhsDenTemp);
                if (lhsNumerProduct != 0.0) {
                    lhsRet = "(" + rhsDenTemp + "*" + rhsNum + "-" + Double.toString(lhsNumerProduct) +
                            ")/" + denummerato;
                } else {
                    // Just reduce the whole thing to the quotient!
                    try {
                        double dek = Double.parseDouble(lhsNum);
                        // With lhsNum zero the subtracted term vanishes, and
                        // rhsNum*rhsDen/rhsNum^2 cancels to rhsDen/rhsNum. A zero lhsDen with a
                        // nonzero lhsNum keeps the full form.
                        if (dek == 0) {
                            lhsRet = rhsDenTemp + "/" + rhsNum;
                        } else {
                            lhsRet = "(" + rhsDenTemp + "*" + rhsNum + ")/" + denummerato;
                        }
                    } catch (Exception exNact) {
                        lhsRet = "(" + rhsDenTemp + "*" + rhsNum + ")/" + denummerato;
                    }
                }
            } catch (Exception exNact) {
                if (lhsNumerProduct != 0.0) {
                    lhsRet = Joiner.startBuilder("(", rhsNum, "*", rhsDenTemp, "-")
                            .append(Double.toString(lhsNumerProduct)).append(")/").append(denummerato).toString();
                } else {
                    // Just reduce the whole thing to the quotient!
                    try {
                        double dek = Double.parseDouble(lhsNum);
                        if (dek == 0) {
                            lhsRet = rhsDenTemp + "/" + rhsNum;
                        } else {
                            lhsRet = "(" + rhsDenTemp + "*" + rhsNum + ")/" + denummerato;
                        }
                    } catch (Exception exb) {
                        lhsRet = Joiner.startBuilder("(", rhsNum, "*", rhsDenTemp, ")/").append(denummerato).toString();
                    }
                }
            }
            return lhsRet;
        } else {
            // Neither product is numeric. A factor that parses is written before the symbolic one.
            String denummerato = doubleExponents(rhsNum);
            String lhsRet = "(";
            try {
                if (Double.parseDouble(rhsNum) != 0.0) {
                    lhsRet = "(" + rhsNum + "*" + rhsDenTemp;
                }
            } catch (Exception exN) {
                lhsRet = "(" + rhsDenTemp + "*" + rhsNum;
            }
            // A negative lhsNum flips the sign: lhsNum "-2" with lhsDen "y" appends "+2.0*y".
            try {
                double d = Double.parseDouble(lhsNum);
                if (d < 0.0) {
                    lhsRet += "+" + Double.toString(-d) + "*" + lhsDenTemp;
                } else if (d > 0.0) {
                    lhsRet += "-" + lhsNum + "*" + lhsDenTemp;
                }
            } catch (Exception everythlnelse) {
                lhsRet += "-" + lhsDenTemp + "*" + lhsNum;
            }
            return BuilderHelper.join(lhsRet, ")/", denummerato);
        }
    }

    // Builds lhsAb*rhsAbx + lhsAx*rhsAaxPowOne, folding numeric parts;
    // lhsType 4 negates lhsAx and rhsAbx
    public final String combineSum(int lhsType, String lhsAx, String lhsAb, String rhsAbx, String rhsAaxPowOne) {
        String lhsAbFactor = lhsAb;
        String rhsAaxPowOneFactor = rhsAaxPowOne;
        String lhsAbTemp;
        String rhsAbxTemp;
        if (lhsType == 4) {
            lhsAbTemp = BuilderFactory.concat("-", lhsAx);
            rhsAbxTemp = BuilderFactory.concat("-", rhsAbx);
        } else {
            lhsAbTemp = lhsAx;
            rhsAbxTemp = rhsAbx;
        }
        Double lhsCoefficientValue = null;
        Double lhsProduct = null;
        Double rhsAbxValue = null;

        try {
            lhsCoefficientValue = Double.parseDouble(lhsAb);
            rhsAbxValue = Double.parseDouble(rhsAbxTemp);
            lhsProduct = lhsCoefficientValue * rhsAbxValue;
        } catch (Exception exN) {
            // the product contains one or more symbolic expressions
            rhsAbxValue = null;
            try {
                if (lhsCoefficientValue != null && lhsCoefficientValue == 0) {
                    lhsProduct = 0.0;
                } else {
                    rhsAbxValue = Double.parseDouble(rhsAbxTemp);
                }
                if (rhsAbxValue != null && rhsAbxValue == 0) {
                    lhsProduct = 0.0;
                }
            } catch (Exception exNact) {
            }
        }
        Double lhsAxValue = null;
        Double rhsAaxPowOneValue = null;
        Double rhsProduct = null;
        try {
            lhsAxValue = Double.parseDouble(lhsAbTemp);
            rhsAaxPowOneValue = Double.parseDouble(rhsAaxPowOne);
            rhsProduct = lhsAxValue * rhsAaxPowOneValue;
        } catch (Exception exN) {
            rhsAaxPowOneValue = null;
            try {
                if (lhsAxValue != null && lhsAxValue == 0) {
                    rhsProduct = 0.0;
                } else {
                    rhsAaxPowOneValue = Double.parseDouble(rhsAaxPowOne);
                }
                if (rhsAaxPowOneValue != null && rhsAaxPowOneValue == 0) {
                    rhsProduct = 0.0;
                }
            } catch (Exception exNact) {
            }
        }

        // Worked number: lhsAb 2, rhsAbx 3, lhsAx 4, rhsAaxPowOne 5 and lhsType 0 give 6.0 + 20.0,
        // returned as "26.0".
        if (lhsProduct != null && rhsProduct != null) return Double.toString(rhsProduct + lhsProduct);
        if (lhsProduct != null) {
            try {
                // The product lhsAx*rhsAaxPowOne did not fold. If rhsAaxPowOne parses, lhsAx is
                // the symbolic factor, and coefficients 0 and 1 are dropped rather than written.
                double coeff = Double.parseDouble(rhsAaxPowOne);
                if (coeff == 0) return Double.toString(lhsProduct);
                if (lhsProduct == 0) {
                    if (coeff == 1) return lhsAbTemp;
                    if (needsParentheses(lhsAbTemp)) lhsAbTemp = "(" + lhsAbTemp + ")";
                    return rhsAaxPowOne + "*" + lhsAbTemp;
                }
                if (coeff == 1.0) return Double.toString(lhsProduct) + "+" + lhsAbTemp;
                if (needsParentheses(lhsAbTemp)) lhsAbTemp = "(" + lhsAbTemp + ")";
                return Double.toString(lhsProduct) + "+" + rhsAaxPowOne + "*" + lhsAbTemp;
            } catch (Exception exN) {
                // rhsAaxPowOne is symbolic. lhsAx gets parentheses only when it is symbolic too.
                if (needsParentheses(rhsAaxPowOne)) rhsAaxPowOneFactor = Joiner.concat("(", rhsAaxPowOne, ")");
                try {
                    Double.parseDouble(lhsAbTemp);
                    if (lhsProduct == 0.0) return lhsAbTemp + "*" + rhsAaxPowOneFactor;
                    return Double.toString(lhsProduct) + "+" + lhsAbTemp + "*" + rhsAaxPowOneFactor;
                } catch (Exception exK) {
                    if (needsParentheses(lhsAbTemp)) lhsAbTemp = Joiner.concat("(", lhsAbTemp, ")");
                    if (lhsProduct == 0.0) return BuilderHelper.join(lhsAbTemp, "*", rhsAaxPowOneFactor);
                    return Double.toString(lhsProduct) + "+" + lhsAbTemp + "*" + rhsAaxPowOneFactor;
                }
            }
        } else if (rhsProduct != null) {
            try {
                // Mirror of the branch above. If lhsAb parses, rhsAbx is the symbolic factor, and
                // coefficients 0 and 1 are dropped.
                double coeff = Double.parseDouble(lhsAb);
                if (coeff == 0) return Double.toString(rhsProduct);
                if (rhsProduct == 0) {
                    if (coeff == 1) return rhsAbxTemp;
                    if (needsParentheses(rhsAbxTemp)) rhsAbxTemp = "(" + rhsAbxTemp + ")";
                    return lhsAb + "*" + rhsAbxTemp;
                }
                if (coeff == 1) return rhsAbxTemp + "+" + Double.toString(rhsProduct);
                if (needsParentheses(rhsAbxTemp)) rhsAbxTemp = "(" + rhsAbxTemp + ")";
                return lhsAb + "*" + rhsAbxTemp + "+" + Double.toString(rhsProduct);
            } catch (Exception exN) {
                if (needsParentheses(lhsAb)) lhsAbFactor = Joiner.concat("(", lhsAb, ")");
                try {
                    Double.parseDouble(rhsAbxTemp);
                    if (rhsProduct == 0.0) return rhsAbxTemp + "*" + lhsAbFactor;
                    return rhsAbxTemp + "*" + lhsAbFactor + "+" + Double.toString(rhsProduct);
                } catch (Exception exK) {
                    if (needsParentheses(rhsAbxTemp)) rhsAbxTemp = Joiner.concat("(", rhsAbxTemp, ")");
                    if (rhsProduct == 0.0) return BuilderHelper.join(rhsAbxTemp, "*", lhsAbFactor);
                    return rhsAbxTemp + "*" + lhsAbFactor + "+" + Double.toString(rhsProduct);
                }
            }
        } else { // Essentially add two expressions individually
            // Reaching here means neither product folded. So within each pair at most one factor
            // parses as a number, and none parses as zero.
            Double rhsAbxParsed;
            try {
                rhsAbxParsed = Double.parseDouble(rhsAbxTemp);
            } catch (Exception v) {
                if (needsParentheses(rhsAbxTemp)) rhsAbxTemp = Joiner.concat("(", rhsAbxTemp, ")");
                rhsAbxParsed = null;
            }
            Double lhsAbParsed;
            try {
                lhsAbParsed = Double.parseDouble(lhsAb);
            } catch (Exception v) {
                if (needsParentheses(lhsAb)) lhsAbFactor = Joiner.concat("(", lhsAb, ")");
                lhsAbParsed = null;
            }

            String lhsRet;
            // First term, rhsAbx*lhsAb. A factor of 1.0 is left out.
            if (rhsAbxParsed == null) {
                if (lhsAbParsed != null) {
                    if (lhsAbParsed == 0.0 || lhsAbParsed == 1.0) {
                        if (lhsAbParsed == 0.0) {
                            lhsRet = "";
                        } else {
                            lhsRet = BuilderFactory.concat("", rhsAbxTemp);
                        }
                    } else {
                        lhsRet = new StringBuilder("").append(rhsAbxTemp).append("*").append(lhsAbFactor).toString();
                    }
                } else {
                    lhsRet = new StringBuilder("").append(rhsAbxTemp).append("*").append(lhsAbFactor).toString();
                }
            } else if (rhsAbxParsed != 0.0 && rhsAbxParsed != 1.0) {
                lhsRet = BuilderFactory.concat("", rhsAbxTemp);
                if (lhsAbParsed == null || lhsAbParsed != 0.0 && lhsAbParsed != 1.0) {
                    lhsRet = BuilderHelper.join(lhsRet, "*", lhsAbFactor);
                }
            } else if (rhsAbxParsed != 0.0 && (lhsAbParsed == null || lhsAbParsed != 0.0 && lhsAbParsed != 1.0)) {
                lhsRet = BuilderFactory.concat("", lhsAbFactor);
            } else {
                lhsRet = "";
            }

            Double lhsAxParsed;
            try {
                lhsAxParsed = Double.parseDouble(lhsAbTemp);
            } catch (Exception v) {
                if (needsParentheses(lhsAbTemp)) lhsAbTemp = Joiner.concat("(", lhsAbTemp, ")");
                lhsAxParsed = null;
            }
            Double rhsAaxPowOneParsed = null;
            try {
                rhsAaxPowOneParsed = Double.parseDouble(rhsAaxPowOne);
            } catch (Exception v) {
                if (needsParentheses(rhsAaxPowOne)) rhsAaxPowOneFactor = Joiner.concat("(", rhsAaxPowOne, ")");
            }

            String sum;
            // Second term, lhsAx*rhsAaxPowOne. By the rule above, a parsed lhsAx means
            // rhsAaxPowOne is symbolic and lhsAx is not zero, so only a unit factor is dropped.
            if (lhsAxParsed != null) {
                if (lhsAxParsed != 0.0 && lhsAxParsed != 1.0) {
                    if (rhsAaxPowOneParsed == null) {
                        return lhsRet + "+" + lhsAbTemp + "*" + rhsAaxPowOneFactor;
                    }
                    if (rhsAaxPowOneParsed != 0.0) {
                        if (rhsAaxPowOneParsed == 1.0) {
                            return BuilderHelper.join(lhsRet, "+", lhsAbTemp);
                        }
                        return lhsRet + "+" + lhsAbTemp + "*" + rhsAaxPowOneFactor;
                    }
                } else if (lhsAxParsed != 0.0 && (rhsAaxPowOneParsed == null
                        || rhsAaxPowOneParsed != 0.0 && rhsAaxPowOneParsed == 1.0 || rhsAaxPowOneParsed != 0.0)) {
                    return BuilderHelper.join(lhsRet, "+", rhsAaxPowOneFactor);
                }
                sum = BuilderHelper.concat(lhsRet, "");
            } else {
                // lhsAx is symbolic, so it is appended and multiplied by rhsAaxPowOne unless that
                // parses as 1.0.
                sum = BuilderHelper.join(lhsRet, "+", lhsAbTemp);
                if (rhsAaxPowOneParsed == null || rhsAaxPowOneParsed != 0.0 && rhsAaxPowOneParsed != 1.0) {
                    sum = BuilderHelper.join(sum, "*", rhsAaxPowOneFactor);
                }
            }
            return sum;
        }
    }

    public final String subtractExpr(String lhsExpr, int lhsType, String rhs) {
        // lhsType 4 negates the left operand by prefixing "-" to its text.
        String tempExpr = (lhsType == 4 ? BuilderFactory.concat("-", lhsExpr) : lhsExpr);
        try {
            return Double.toString(Double.parseDouble(tempExpr) - Double.parseDouble(rhs));
        } catch (Exception x) {
        }
        // Same one-piece rule as in addExpr: "5x" minus "2x" gives "3.0x".
        String[] lhsSplit = tempExpr.split("x");
        String[] rhsSplit = rhs.split("x");
        if (lhsSplit.length == 1 && rhsSplit.length == 1) {
            try {
                return Double.toString(Double.parseDouble(lhsSplit[0]) - Double.parseDouble(rhsSplit[0])) + "x";
            } catch (Exception ex) {}
        }
        return BuilderHelper.join(tempExpr, "-", rhs);
    }

    public final String integrateTerm(String term) {
        String openTerm = term;
        String open = this.variableName;
        // The variable's own name is swapped for "var" before splitAtPow sees the term.
        if (openTerm.equals(open)) openTerm = "var";
        if (buffer == null) return "0.0";

        String[] terms = buffer.splitAtPow(openTerm);
        // A term splitAtPow cannot split yields "0.0".
        if (terms == null) {
            return "0.0";
        }
        String typeString = terms[0];
        String constant = terms[1];
        String typeExpr = terms[2];

        // A numeric typeExpr is handled as "axw" and "e" as "expw". Any other single character
        // that is not the variable yields "0.0".
        try {
            Double.parseDouble(typeExpr);
            typeString = "axw";
        } catch (NumberFormatException nfe) {
            if (typeExpr.equals("e")) typeString = "expw";
            else if (typeExpr.length() == 1 && !typeExpr.equals(open)) {
                return "0.0";
            }
        }
        // An empty constant defaults to "1.0".
        if (constant.equals("")) {
            constant = "1.0";
        }
        switch(typeString) {
            case "expw":
                String e = "e";
                // e with exponent constant comes back unchanged: constant "x" gives "e^x".
                return e + "^" + constant;
            case "pow":
                // The assignment comes first because the lookup uses the same typeString key.
                buffer.assignDerivative(new String[] {typeExpr, constant}, typeString);
                return buffer.lookupDerivative(typeString);
            case "axw":
                // n^x differentiates to the form n^x (ln n)
                return typeExpr + "^" + constant + "*" + "log(" + typeExpr + ")";
            default:
                // Unlike "pow", the pair passed here is the constant and the variable name.
                buffer.assignDerivative(new String[] {constant, open}, typeString);
                return buffer.lookupDerivative(typeString);
        }
    }

}
