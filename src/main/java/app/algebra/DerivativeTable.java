/*
 * Stores one derivative formula per function token and splits function strings at those tokens.
 * splitAtOperator and splitAtPow cut a string at a token into the token, the text after it and the
 * text before it; assignDerivative builds the derivative text for a token from its argument and
 * keeps it in that token's field, and lookupDerivative returns the kept text for the same token.
 * Lookups therefore give null for a token until its assign has run, except enumber, which always
 * yields "0.0", and each field holds only the latest value assigned.
 */
package app.algebra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lookup table for computing derivatives
 */
public final class DerivativeTable {

    /**
     * Each field is null until assignDerivative sets it for its token; pi has no field, so its
     * lookup stays null.
     */
    public String sinDerivative;
    public String cosDerivative;
    public String tanDerivative;
    public String ctanDerivative;
    public String secDerivative;
    public String cosecDerivative;
    public String asinDerivative;
    public String acosDerivative;
    public String atanDerivative;
    public String actanDerivative;
    public String sinhDerivative;
    public String coshDerivative;
    public String tanhDerivative;
    public String ctanhDerivative;
    public String asinhDerivative;
    public String acoshDerivative;
    public String atanhDerivative;
    public String actanhDerivative;
    public String sqrtDerivative;
    public String axDerivative;
    public String expDerivative;
    public String logDerivative;
    public String logdDerivative;
    public String logaDerivative;
    public String absDerivative;
    public String varDerivative;
    public String powwDerivative;
    public String powDerivative;
    public String powSDerivative;

    /**
     * Raw list of the token names, in the order splitAtOperator tries them.
     */
    public final ArrayList operatorNames;

    public DerivativeTable() {
        // splitAtOperator tries these names in this order and stops at the first one found
        // anywhere in the input. A name contained in another, such as "tanw" in "ctanw", would
        // win if it were listed earlier, so every such name comes after the names containing it.
        final String[] firstOperatorNames = {"asinhw", "acoshw", "atanhw", "actanhw", "ctanhw",
                "sinhw", "coshw", "tanhw", "asinw", "acosw", "atanw", "actanw", "ctanw", "cosecw",
                "sinw", "cosw", "tanw", "secw", "absw", "var", "sqrtw", "logw", "logdw", "logaw",
                "poww", "powS", "pow", "expw", "axw", "pi", "enumber"};

        operatorNames = new ArrayList();

        Collections.addAll(operatorNames, firstOperatorNames);
    }

    // <editor-fold defaultstate="collapsed" desc="Functions to split a function at an operator">
    /**
     * Splits the function at the first match of a known operator, trying the operators in table order.
     *
     * @param givenFunction - function to split
     * @return the matched operator, the part after it and the part before it, or null if no operator matches
     */
    public final String[] splitAtOperator(final String givenFunction) {
        // Each name is compiled as a regular expression; the names are plain letters, so each
        // matches its own text literally.
        for (String currentOperator : (ArrayList<String>) operatorNames) {
            Pattern p = Pattern.compile(currentOperator);
            Matcher m = p.matcher(givenFunction);

            String[] result;
            // find gives the leftmost occurrence of this name, but the first name in table order
            // that occurs at all wins: for "sinw(x)+coshw(x)" coshw is tried before sinw, giving
            // {"coshw", "(x)", "sinw(x)+"}.
            if (m.find()) {
                result = new String[3];
                final int startIndex = m.start();
                final int endIndex = m.end();

                final String betweenString = givenFunction.substring(startIndex, endIndex);
                final String afterString = givenFunction.substring(endIndex, givenFunction.length());
                final String beforeString = givenFunction.substring(0, startIndex);

                // Slot 1 is the text after the token and slot 2 the text before it, the reverse of
                // their order in the input.
                result[0] = betweenString;
                result[1] = afterString;
                result[2] = beforeString;

                return result;
            }
        }

        // null when no name occurs, for example on an empty string.
        return null;
    }

    /**
     * Splits the function at the first occurrence of a pow operator, falling back to the other operators.
     *
     * @param givenFunction - function to split
     * @return the matched operator, the part after it and the part before it, or null if no operator matches
     */
    public final String[] splitAtPow(final String givenFunction) {
        try {
            // "pow" is searched before every other token and also matches inside "poww" and
            // "powS": "poww(x)" splits into {"pow", "w(x)", ""}.
            Pattern powPattern = Pattern.compile("pow");
            Matcher m = powPattern.matcher(givenFunction);

            String[] powResult;
            if (m.find()) {
                powResult = new String[3];
                final int startIndex = m.start();
                final int endIndex = m.end();

                final String betweenString = givenFunction.substring(startIndex, endIndex);
                final String afterString = givenFunction.substring(endIndex, givenFunction.length());
                final String beforeString = givenFunction.substring(0, startIndex);

                powResult[0] = betweenString;
                powResult[1] = afterString;
                powResult[2] = beforeString;

                return powResult;
            } else {
                // Without any "pow" the full table scan decides the split.
                return splitAtOperator(givenFunction);
            }
        }
        catch (Exception e) {
            // Any exception during the pow search falls back to the table scan with the same
            // input.
            return splitAtOperator(givenFunction);
        }
    }
    // </editor-fold>

    /**
     * Gets the derivative of the given function part
     *
     * @param functionPart - function part for which getter method is utilized
     * @return the derivative of the function part
     */
    public final String lookupDerivative(final String functionPart) {
        // Builds the key by upper-casing only the first character, so "sinw" gives "getSinw" and
        // "Sinw" matches too; an empty part makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        final String capitalizedPart = functionPart.substring(0, 1).toUpperCase() +
                functionPart.substring(1, functionPart.length());
        String methodName = "get" + capitalizedPart;

        if (methodName.equals("getSinw")) {
            return sinDerivative;
        } else if (methodName.equals("getCosw")) {
            return cosDerivative;
        } else if (methodName.equals("getSecw")) {
            return secDerivative;
        } else if (methodName.equals("getCosecw")) {
            return cosecDerivative;
        } else if (methodName.equals("getTanw")) {
            return tanDerivative;
        } else if (methodName.equals("getCtanw")) {
            return ctanDerivative;
        } else if (methodName.equals("getAsinw")) {
            return asinDerivative;
        } else if (methodName.equals("getAcosw")) {
            return acosDerivative;
        } else if (methodName.equals("getAtanw")) {
            return atanDerivative;
        } else if (methodName.equals("getActanw")) {
            return actanDerivative;
        } else if (methodName.equals("getSinhw")) {
            return sinhDerivative;
        } else if (methodName.equals("getCoshw")) {
            return coshDerivative;
        } else if (methodName.equals("getTanhw")) {
            return tanhDerivative;
        } else if (methodName.equals("getCtanhw")) {
            return ctanhDerivative;
        } else if (methodName.equals("getAsinhw")) {
            return asinhDerivative;
        } else if (methodName.equals("getAcoshw")) {
            return acoshDerivative;
        } else if (methodName.equals("getAtanhw")) {
            return atanhDerivative;
        } else if (methodName.equals("getActanhw")) {
            return actanhDerivative;
        } else if (methodName.equals("getSqrtw")) {
            return sqrtDerivative;
        } else if (methodName.equals("getAxw")) {
            return axDerivative;
        } else if (methodName.equals("getLogw")) {
            return logDerivative;
        } else if (methodName.equals("getLogdw")) {
            return logdDerivative;
        } else if (methodName.equals("getLogaw")) {
            return logaDerivative;
        } else if (methodName.equals("getExpw")) {
            return expDerivative;
        } else if (methodName.equals("getAbsw")) {
            return absDerivative;
        } else if (methodName.equals("getVar")) {
            return varDerivative;
        } else if (methodName.equals("getPoww")) {
            return powwDerivative;
        } else if (methodName.equals("getPow")) {
            return powDerivative;
        } else if (methodName.equals("getPowS")) {
            return powSDerivative;
        } else if (methodName.equals("getEnumber")) {
            // "enumber" is the constant e, so its derivative is the fixed text "0.0" rather than
            // a stored field.
            return "0.0";
        }

        // Unknown tokens, pi included, give null.
        return null;
    }

    /**
     * Sets the derivative of the given function part
     *
     * @param givenFunction - function part for which setter method is utilized
     * @param setterValue - value used with setter to set the functionPart with its calculated derivative
     */
    public final void assignDerivative(Object setterValue, final String givenFunction) {
        // Same key scheme as lookupDerivative with a set prefix; the chosen branch decides how
        // setterValue is used.
        final String capitalizedPart = givenFunction.substring(0, 1).toUpperCase() +
                givenFunction.substring(1, givenFunction.length());
        String methodName = "set" + capitalizedPart;

        if (methodName.equals("setSinw")) {
            // A single-argument token takes setterValue through string concatenation, so its text
            // is inserted as it stands: "(x)" gives "cos(x)".
            sinDerivative = "cos" + setterValue;
        } else if (methodName.equals("setCosw")) {
            cosDerivative = "(-sin" + setterValue + ")";
        } else if (methodName.equals("setSecw")) {
            secDerivative = "(sin" + setterValue + "/(cos" + setterValue + "^2))";
        } else if (methodName.equals("setCosecw")) {
            cosecDerivative = "(-cos" + setterValue + "/(sin" + setterValue + "^2))";
        } else if (methodName.equals("setTanw")) {
            // For "(x)" this gives "(1.0/(cos(x)^2))".
            tanDerivative = "(1.0/(cos" + setterValue + "^2))";
        } else if (methodName.equals("setCtanw")) {
            ctanDerivative = "(-1.0/(sin" + setterValue + "^2))";
        } else if (methodName.equals("setAsinw")) {
            // For "x" this gives "1.0/(1 - x^2)^(0.5)".
            asinDerivative = "1.0/(1 - " + setterValue + "^2)^(0.5)";
        } else if (methodName.equals("setAcosw")) {
            acosDerivative = "(-1.0/(1 - " + setterValue + "^2)^(0.5))";
        } else if (methodName.equals("setAtanw")) {
            atanDerivative = "1.0/(1 + " + setterValue + "^2)";
        } else if (methodName.equals("setActanw")) {
            actanDerivative = "(-1.0/(1 + " + setterValue + "^2))";
        } else if (methodName.equals("setSinhw")) {
            // sinhw and coshw add no parentheses around the argument, so "x" gives "coshx", while
            // tanhw below wraps it: "x" gives "1.0/cosh(x)^2".
            sinhDerivative = "cosh" + setterValue;
        } else if (methodName.equals("setCoshw")) {
            coshDerivative = "sinh" + setterValue;
        } else if (methodName.equals("setTanhw")) {
            tanhDerivative = "1.0/cosh(" + setterValue + ")^2";
        } else if (methodName.equals("setCtanhw")) {
            ctanhDerivative = "-1.0/sinh(" + setterValue + ")^2";
        } else if (methodName.equals("setAsinhw")) {
            asinhDerivative = "1.0/(1.0 + " + setterValue + "^2)^(0.5)";
        } else if (methodName.equals("setAcoshw")) {
            acoshDerivative = "1.0/(" + setterValue + "^2 - 1.0)^(0.5)";
        } else if (methodName.equals("setAtanhw")) {
            atanhDerivative = "1.0/(1.0 - " + setterValue + "^2)";
        } else if (methodName.equals("setActanhw")) {
            actanhDerivative = "1.0/(1.0 - " + setterValue + "^2)";
        } else if (methodName.equals("setSqrtw")) {
            // For "x" this stores "1.0/(2.0 * (x)^(0.5))".
            sqrtDerivative = "1.0/(2.0 * (" + setterValue + ")^(0.5))";
        } else if (methodName.equals("setAxw")) {
            // axw expects a String array of base then exponent: {"2", "x"} stores "2^x*log(2)";
            // any other argument type leaves the field unchanged.
            if (setterValue instanceof String[]) {
                String[] tmpSetterValue = (String[]) setterValue;
                axDerivative = tmpSetterValue[0] + "^" + tmpSetterValue[1] + "*log(" + tmpSetterValue[0] + ")";
            }
        } else if (methodName.equals("setLogw")) {
            // For "x" this stores "1.0/x", and logdw below stores "log_10(e)/x".
            logDerivative = "1.0/" + setterValue;
        } else if (methodName.equals("setLogdw")) {
            logdDerivative = "log_10(e)/" + setterValue;
        } else if (methodName.equals("setLogaw")) {
            if (setterValue instanceof String[]) {
                String[] tmpSetterValue = (String[]) setterValue;
                // Element 1 goes inside log and element 0 multiplies it: {"x", "2"} stores
                // "1.0/(log(2)*x)".
                logaDerivative = "1.0/(log(" + tmpSetterValue[1] + ")*" + tmpSetterValue[0] + ")";
            }
        } else if (methodName.equals("setExpw")) {
            // For "x" this stores "e^x".
            expDerivative = "e^" + setterValue;
        } else if (methodName.equals("setAbsw")) {
            absDerivative = "sgn" + setterValue;
        } else if (methodName.equals("setVar")) {
            if (setterValue instanceof String[]) {
                String[] tmpSetterValue = (String[]) setterValue;
                // Element 0 is the exponent, compared as text: {"3.0", "x"} stores "3.0*x^2.0",
                // while exactly "1.0" stores "1.0"; a non-numeric exponent other than "1.0" makes
                // parseDouble throw NumberFormatException.
                if (tmpSetterValue[0].equals("1.0")) {
                    varDerivative = "1.0";
                } else {
                    varDerivative = tmpSetterValue[0] + "*" + tmpSetterValue[1] + "^" +
                            Double.valueOf((Double.parseDouble(tmpSetterValue[0]) - 1.0)).toString();
                }
            }
        } else if (methodName.equals("setPoww")) {
            if (setterValue instanceof String[]) {
                String[] tmpSetterValue = (String[]) setterValue;

                // Here element 1 is the exponent: {"x", "3.0"} stores "3.0*x^2.0" and {"x", "1.0"}
                // stores "x^0.0", without the leading factor.
                if (tmpSetterValue[1].equals("1.0")) {
                    powwDerivative = tmpSetterValue[0] + "^" +
                            Double.valueOf((Double.parseDouble(tmpSetterValue[1]) - 1.0)).toString();
                } else {
                    powwDerivative = tmpSetterValue[1] + "*" + tmpSetterValue[0] + "^" +
                            Double.valueOf((Double.parseDouble(tmpSetterValue[1]) - 1.0)).toString();
                }
            }
        } else if (methodName.equals("setPow")) {
            if(setterValue instanceof String[]) {
                String[] tmpSetterValue = (String[]) setterValue;

                // Exponents that parse to 2 take a short form: {"x", "2.0"} stores "2.0*x", and
                // {"x", "2"} stores "2*x" because the text, not the parsed value, is copied.
                if((Double.parseDouble(tmpSetterValue[1]) - 1.0) == 1.0) {
                    powDerivative = tmpSetterValue[1] + "*" + tmpSetterValue[0];
                } else {
                    if(((Double.parseDouble(tmpSetterValue[1]) - 1.0) == 1.0) &&
                            tmpSetterValue[0].startsWith("(") && tmpSetterValue[0].endsWith(")")) {
                        final String tmpPart = tmpSetterValue[0];
                        tmpSetterValue[0] = tmpPart.substring(1, tmpPart.length() - 1);
                    }

                    // The "1.0" test is on the text, so "1" takes the other branch: {"x", "1"}
                    // stores "1*x^0.0", while {"x", "3"} stores "3*x^2.0".
                    if(tmpSetterValue[1].equals("1.0")) {
                        powDerivative = tmpSetterValue[0] + "^" +
                                Double.valueOf((Double.parseDouble(tmpSetterValue[1]) - 1.0)).toString();
                    } else {
                        powDerivative = tmpSetterValue[1] + "*" + tmpSetterValue[0] + "^" +
                                Double.valueOf((Double.parseDouble(tmpSetterValue[1]) - 1.0)).toString();
                    }
                }
            }
        } else if (methodName.equals("setPowS")) {
            if (setterValue instanceof String[]) {
                String[] tmpSetterValue = (String[]) setterValue;
                String finalRuleExponent;
                String finalRuleBase;

                // No parsing happens, so symbolic exponents stay text; a parenthesized exponent is
                // reused as the factor and unwrapped inside the new exponent, so {"x", "(n)"} and
                // {"x", "n"} both store "(n)*x^(n - 1)".
                if(tmpSetterValue[1].startsWith("(") && tmpSetterValue[1].endsWith(")")) {
                    final String tmpPart = tmpSetterValue[1];
                    finalRuleExponent = "(" + tmpPart.substring(1, tmpPart.length() - 1) + " - 1)";
                    finalRuleBase = tmpSetterValue[1];
                } else {
                    finalRuleExponent = "(" + tmpSetterValue[1] + " - 1)";
                    finalRuleBase = "(" + tmpSetterValue[1] + ")";
                }

                powSDerivative = finalRuleBase + "*" + tmpSetterValue[0] + "^" + finalRuleExponent;
            }
        }
    }
}
