package app.algebra;

import java.util.Arrays;
import java.util.List;

/**
 * Value text of each function token, a sibling of DerivativeTable: ExpressionParser.applyFunctionProperty
 * writes the field of a token ("sinw" with "(x)" gives sinw = "sin(x)") and reads it back.
 */
public final class ParseState {

    /**
     * The function tokens that have a value field.
     */
    public final List<String> properties = Arrays.asList("sinw", "cosw", "secw", "cosecw", "tanw", "ctanw",
            "asinw", "acosw", "atanw", "actanw", "sinhw", "coshw", "tanhw", "ctanhw", "asinhw", "acoshw",
            "atanhw", "actanhw", "sqrtw", "logw", "logdw", "logaw", "expw", "absw", "poww", "pow");

    public String sinw, cosw, secw, cosecw, tanw, ctanw, asinw, acosw, atanw, actanw, sinhw, coshw, tanhw,
            ctanhw, asinhw, acoshw, atanhw, actanhw, sqrtw, logw, logdw, logaw, expw, absw, poww, pow;
}
