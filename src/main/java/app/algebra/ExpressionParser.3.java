package app.algebra;

import com.google.android.gms.internal.ads.dd;
import com.solvilin.www.differentiationcalculator.MainActivity;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionParser {
    public static final int limit;
    public boolean changed = false;
    public final AlgebraEvaluator calculator = new AlgebraEvaluator();
    public final HashMap name_values = new HashMap();
    public final TreeMap cache = new TreeMap();
    public final TreeMap buffer = new TreeMap();
    public final TreeMap bindings = new TreeMap();
    public final Pattern letterPattern = Pattern.compile("[a-zA-Z]*");
    public final Stack indexStack = new Stack();
    public final String variableName;

    /**
     * Resolves one token into {value, derivative}, or returns null when no pair can be formed. A
     * token is either a number, a plain symbol, a letter name followed by an index into
     * references, or base and exponent joined by "pow". Each element of references is a String[]
     * pair of {value, derivative}. Derivation steps are appended to buffer under the index on top
     * of indexStack, and cache gets the matching list element.
     */
    public final String[] parseTerm(LinkedList references, 
        String term, boolean isNegative
        ) throws Exception {
        String termValue = null, derivativeValue = null;
        String termName = null, variableName = this.variableName;
        // With no "pow" the array is {term}. With one "pow" it is {base, exponent}, and longer
        // chains give more parts. split drops trailing empty strings, so "pow" or "powpow" give an
        // empty array, skip both branches and return null at the end.
        String[] powerComponents = term.split("pow");
        if(powerComponents.length == 1) {
            try {
                Double.parseDouble(term);
                return new String[] {term,"0.0"};
            }
            catch(Exception domainExcep) {
                // letterPattern also matches the empty string, so find() succeeds on every input.
                // A term that starts with a non-letter gets the name "" and is parsed whole as an
                // index.
                Matcher matcher = letterPattern.matcher(term);
                if(matcher.find()) {
                    termName = term.substring(matcher.start(), 
                        matcher.end());
                    try {
                        int refIndex = Integer.parseInt(
                            term.substring(matcher.end(), 
                            term.length()));
                        // A non-integer tail or an index past the end is swallowed here. termValue
                        // then stays null and the term falls through to the plain-symbol branch.
                        termValue = ((String[])references.get(refIndex))[0];
                        derivativeValue = ((String[])references.get(refIndex))[1];
                    }
                    catch(Exception domainExcep1) {}
                }
                if(termValue != null && derivativeValue != null) {
                    String[] coefficients = new String[] { 
                        applyFunctionProperty(termName, termValue), null };
                    // a vanishing inner derivative makes the whole term constant
                    boolean isConstant = false;
                    boolean isScaled = false;
                    try {
                        double derivative = Double.parseDouble(derivativeValue);
                        // An inner derivative of exactly 1.0 leaves the putConstant result as it
                        // is. Any other value is put in front as a factor: "2.0" with a result "q"
                        // gives "2.0*q".
                        coefficients[1] = putConstant(termName, termValue);
                        if(derivative != 1.0 && coefficients[1] != null) {
                            // The term is flagged constant only when the derivative is 0.0 and
                            // putConstant also gave "0.0". A 0.0 derivative with any other result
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
                        // factor, provided putConstant gave a result.
                        coefficients[1] = putConstant(termName, termValue);
                        if(coefficients[1] != null) {
                            coefficients[1] = derivativeValue +"*"+
                                coefficients[1];
                            isScaled = true;
                        }
                    }
                    if(coefficients[0] != null && coefficients[1] != null) {
                        // No step is recorded when the value is the bare variable. The token is
                        // still returned.
                        if(!coefficients[0].equals(variableName)) {
                            Integer eqIndex = (Integer)indexStack.lastElement();
                            String eq = (String)buffer.get(eqIndex);
                            if(eq == null) eq = "";
                            // Buffer entries have the form "##<expr><info>::<derivative>", and
                            // each one is paired with one element added to the cache list.
                            eq += "##";
                            String info = "";
                            if(isConstant)
                                info = " info f = " + coefficients[0] +
                                    " = const\ndf = 0";
                            else if(termName != null)
                                info = "" + compositeDerivative(termName,termValue,isScaled);
                            buffer.put(eqIndex,
                                eq+coefficients[0]+info+
                                "::"+coefficients[1]
                                );
                            LinkedList list;
                            if((list=(LinkedList)cache.get(eqIndex))==null)
                                list = new LinkedList();
                            list.add("##"+termValue+"::"+derivativeValue);
                            cache.put(eqIndex, list);
                        }
                        return coefficients;
                    }
                    else { 
                        // This branch runs when applyFunctionProperty or putConstant gave null. If
                        // the value is a stored name_values entry in parentheses, its inner text
                        // is recorded. cache gets a null element so that it still pairs one to one
                        // with buffer, and the caller receives null.
                        Integer eqIndex = 
                            (Integer)indexStack.lastElement();
                        Iterator iterator = name_values.keySet().iterator();
                        while(iterator.hasNext()) {
                            if(termValue.equals("(" + 
                                name_values.get(iterator.next()) + ")")) { 
                                String eq = (String)buffer.get(eqIndex);
                                if(eq == null) eq = "";
                                buffer.put(eqIndex, 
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
                        throw new InvalidTermException(); 
                    }
                    termValue = term; 
                    derivativeValue = null;
                    // Inside this branch only the variable itself has derivative 1.0. Every other
                    // symbol or number has 0.0. A letter symbol with no operators also sets
                    // changed.
                    if(term.equals(variableName)) { 
                        derivativeValue = "1.0";
                    }
                    else { 
                        derivativeValue = "0.0"; 
                        try {
                            Double.parseDouble(term);
                        }
                        catch(Exception domainExcep1) {
                            if(hasNoOperators(term))
                            changed = true;
                        }
                    } 
                    return new String[] {termValue, derivativeValue};
                }
            }
        }
        if(powerComponents.length >= 2){ 
            String[] results = new String[] {null, null}, 
             reGenerated = new String[] {null, null};
            String info;
            Matcher m = letterPattern.matcher(powerComponents[0]);
            if(m.find()) { 
                termName = powerComponents[0].substring(m.start(), 
                    m.end());
                try {
                    int refIndex = 
                        Integer.parseInt(powerComponents[0].substring(m.end(),
                        powerComponents[0].length()));
                    results[0]=((String[])references.get(refIndex))[0];
                    reGenerated[0]=((String[])references.get(refIndex))[1];
                }
                catch(Exception domainExcep) {}
            }
            if(results[0] != null && reGenerated[0] != null) {
                try {
                    // A base derivative of exactly 1.0 is replaced by the putConstant result. A
                    // non-numeric one is multiplied by that result. Any other number, for example
                    // 0.0 or 3.0, is kept as it is, and info is empty.
                    if(Double.parseDouble(reGenerated[0]) == 1.0) {
                        reGenerated[0] = putConstant(termName, results[0]);
                        info = termName != null
                            ? "" + compositeDerivative(termName,"",false)
                            : "";
                    }
                    else info = "";
                }catch(Exception domainExcep){
                    reGenerated[0] = reGenerated[0]+"*"+putConstant(
                        termName, results[0]);
                    info = termName != null
                        ? "" + compositeDerivative(termName,results[0],true)
                        : "";
                }
                results[0] = applyFunctionProperty(termName, results[0]);
            }
            else info = "";
            if(results[0]==null) {
                // "w<n>" names a references entry directly. A tail that is not an integer becomes
                // InvalidTokenException.
                if(powerComponents[0].startsWith("w")){ 
                    try {
                        int refIndex = 
                            Integer.parseInt(powerComponents[0].substring(1,
                            powerComponents[0].length()));
                        results[0]=((String[])references.get(refIndex))[0];
                        reGenerated[0]=((String[])references.get(refIndex))[1];
                    }
                    catch(NumberFormatException domainExcep) {
                        throw new InvalidTokenException(); 
                    }
                }
                else{
                    // A literal base is kept as written, and its derivative comes from
                    // integrateTerm.
                    results[0]=powerComponents[0]; 
                    reGenerated[0]=
                        integrateTerm(powerComponents[0]); 
                }
            }
            // indexStack must not be empty: lastElement throws NoSuchElementException on an empty
            // stack.
            Integer index = (Integer)indexStack.lastElement();
            int status;
            // status starts at 0 only when both the base and its derivative go through dd.i
            // without an exception. A base of "e", a failure in dd.i, or a missing derivative all
            // give 1.
            if(reGenerated[0] != null) {
                try {
                    // "e" stays symbolic for the exponential rule
                    if(results[0].equals("e"))
                        throw new Exception();
                    results[0] = new dd(null, null, "", this.variableName, null)
                        .i(results[0]);
                    reGenerated[0] = new dd(null, null, "", this.variableName, null)
                        .i(reGenerated[0]);
                    status = 0;
                }
                catch(Exception domainExcep) {
                    status = 1;
                }
            }
            else status = 1;
            String addon = "";
            // addon collects the sub-steps for the base and the exponent. The base step is skipped
            // when the base is the variable itself.
            if(!results[0].equals(variableName) && reGenerated[0] != null) 
                addon += "##"+results[0] +
                    info+
                    "::"+reGenerated[0];
            // For chains longer than two, powerComponents[1] is replaced by the addSubExpression
            // result for the whole array, so only indexes 0 and 1 are read after this.
            if(powerComponents.length > 2)
                powerComponents[1] = addSubExpression(powerComponents, 
                    references);
            m = letterPattern.matcher(powerComponents[1]);
            if(m.find())  
            {
                termName = powerComponents[1].substring(m.start(), m.end());
                try {
                    int refIndex = 
                        Integer.parseInt(powerComponents[1].substring(m.end(),
                        powerComponents[1].length()));
                    // Unlike the base, the exponent index is bounds-checked. An index out of range
                    // leaves results[1] null, and the "w<n>" check below then handles it.
                    if(refIndex < references.size()) { 
                        results[1] = ((String[])references.get(refIndex))[0];
                        reGenerated[1] = 
                            ((String[])references.get(refIndex))[1];
                    }
                }
                catch(Exception domainExcep) {}
            }
            String info2;
            if(results[1] != null && reGenerated[1] != null) {
                try {
                    if(Double.parseDouble(reGenerated[1]) == 1.0) {
                        reGenerated[1] = putConstant(
                            termName, results[1]);
                        info2 = termName != null
                            ? "" + compositeDerivative(termName, "", false)
                            : "";
                    }
                    else {
                        // The numeric derivative is multiplied in only when putConstant gives a
                        // non-null result.
                        String temp = putConstant(termName,results[1]);
                        if(temp != null) {
                            reGenerated[1] = reGenerated[1]+"*"+temp;
                        }
                        info2 = termName != null
                            ? "" + compositeDerivative(termName,results[1],true)
                            : "";
                    }
                }
                catch(Exception domainExcep) {
                    if(putConstant(termName,results[1]) != null)
                        reGenerated[1] = reGenerated[1]+"*"+
                            putConstant(termName,results[1]);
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
                        // An index past the end of references is rejected the same way as a
                        // non-integer one.
                        if(refIndex < references.size()) { 
                            results[1] = ((String[])references.get(refIndex))[0];
                            reGenerated[1] = ((String[])references.get(refIndex))[1];
                        }
                        else throw new InvalidTokenException(); 
                    }
                    catch(NumberFormatException domainExcep){
                        throw new InvalidTokenException(); 
                    }
                }
                else{
                    results[1] = powerComponents[1]; 
                    reGenerated[1] = 
                        integrateTerm(powerComponents[1]); 
                }
            }
            // status 0: constant power, 1: one side varies, 2: base and exponent vary
            String type = "pow";
            // If the exponent goes through dd.i, type stays "pow". Otherwise raised = status + 1
            // decides the type. A base of "e" gives "expw", with status 0 when the exponent
            // derivative is 0.0. A constant base (raised 1) gives "axw" with status 1. A varying
            // base with a nonzero numeric derivative gives status 2. A zero numeric base
            // derivative gives "axw", with status 0 if the exponent derivative is also 0.0. A
            // symbolic base derivative gives "powS" when the exponent derivative is 0.0, and
            // status 2 otherwise.
            if(reGenerated[1] != null) {
                boolean exponentIsNumber = true;
                try {
                    if(results[1].equals("e"))
                        throw new Exception();
                    results[1] = new dd(null, null, "", this.variableName, null)
                        .i(results[1]);
                    reGenerated[1] = new dd(null, null, "", this.variableName, null)
                        .i(reGenerated[1]);
                }
                catch(InvalidTermException domainExcep){ 
                    throw domainExcep;
                }
                catch(Exception domainExcep) {
                    exponentIsNumber = false;
                    int raised = status + 1;
                    if(results[0].equals("e")) {
                        try {
                            if(Double.parseDouble(reGenerated[1])==0.0) 
                                status = 0;
                        }
                        catch(Exception domainExcep2){}
                        type = "expw"; 
                    } 
                    else if(raised == 1) {
                        status = raised;
                        type = "axw";
                    }
                    else if(raised == 2 && reGenerated[0] != null) {
                        try {
                            if(Double.parseDouble(reGenerated[0]) != 0.0)
                                status = raised;
                            else {
                                type = "axw";
                                try {
                                    if(Double.parseDouble(reGenerated[1])==0.0) 
                                        status = 0;
                                }
                                catch(Exception domainExcep3) {}
                            }
                        }
                        catch(Exception domainExcep2) {
                            boolean zeroExponent = false;
                            try {
                                zeroExponent =
                                    Double.parseDouble(reGenerated[1]) == 0.0;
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
                if(exponentIsNumber) {
                    try {
                        if(reGenerated[0] != null){
                            double a = Double.parseDouble(reGenerated[0]);
                            double b = Double.parseDouble(results[1]);
                            // A numeric exponent over a base whose derivative is 0 is constant.
                            // For example, base derivative 0.0 with exponent 3 lowers status 1 to
                            // 0.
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
                // With no exponent derivative the same ladder runs without the zero-exponent
                // checks. The method then returns null at the test below, because both derivatives
                // are required.
                int raised = status + 1;
                if(results[0].equals("e"))
                    type = "expw";
                else if(raised == 1) {
                    status = raised;
                    type = "axw";
                }
                else if(raised == 2 && reGenerated[0] != null
                    && Double.parseDouble(reGenerated[0]) == 0.0)
                    type = "axw";
                else status = raised;
            }
            try {
                // A plain numeric exponent adds no sub-step to addon.
                Double.parseDouble(results[1]);
            }
            catch(Exception domainExcep) {
                if(results[1] != null && reGenerated[1] != null)
                    addon += "##"+results[1]
                        +info2+
                        "::"+reGenerated[1];
            }
            // Only status 2 wraps the exponent, so "x+1" becomes "(x+1)". An exponent that already
            // starts with "(" is left alone.
            if(results[1] != null && !results[1].startsWith("(")) 
                switch(status) {
                    case 2:
                    results[1] = "("+results[1]+")";
                }
            // Both derivatives are required. If either is missing, nothing is written to buffer,
            // cache or bindings, and null is returned.
            if(reGenerated[0] != null && reGenerated[1] != null) {
                String[] powered = new String[2];
                powered[0] = results[0]+"^"+results[1];
                boolean hasFactor = false;
                HashMap labels = MainActivity.labels;
                switch(status) {
                    case 0: 
                        powered[1] = "0.0"; 
                        break;
                    case 1: 
                        // With a base derivative other than "1.0", that derivative is put in front
                        // and hasFactor selects the chain-rule explanation.
                        if(type.equals("pow") || type.equals("powS")){   
                            if(!reGenerated[0].equals("1.0")) {
                                hasFactor = true;
                                powered[1] = reGenerated[0]+"*" + 
                                    storeVariable(results, type); 
                            }
                            else {
                                powered[1] = storeVariable(
                                    results, type); 
                            }
                        }
                        else if(type.equals("axw")){
                            if(reGenerated[1].equals("1.0")) {
                                powered[1] = storeVariable(results, type);
                            }
                            else powered[1] = reGenerated[1]+"*" 
                                +(storeVariable(results, type));
                        }
                        else if(type.equals("expw")) {
                            if(reGenerated[1].equals("1.0")) {
                                powered[1] = 
                                    putConstant(type, results[1]);
                            }
                            else powered[1] = reGenerated[1]+"*"
                                +
                                putConstant(type, results[1]);
                        }
                        break;
                    // The result is powered[0]*(b'*log(a) + b*a'*P), where P = putConstant("logw",
                    // a). Factors equal to "1.0" are left out, so with both derivatives "1.0" it
                    // reads powered[0]*(log(a) + b*P).
                    case 2: {
                        // powered[0] was built before this line, so it keeps the unsimplified base
                        // and exponent.
                        results[0] = simplifyParens(results[0]);
                        results[1] = simplifyParens(results[1]);
                        String exp_primaryPart = 
                            putConstant("logw",results[0]);

                        if(reGenerated[1].equals("1.0")) {
                            powered[1] = powered[0]+"*(log("+
                                results[0]+") + ";
                            if(reGenerated[0].equals("1.0")) {
                                powered[1]+=results[1];
                            }
                            else 
                                powered[1]+=results[1]+"*"+
                                    reGenerated[0];
                            powered[1]+="*"+exp_primaryPart+")";
                        }
                        else {
                            powered[1] = powered[0]+"*(" 
                                + reGenerated[1]+"*log("
                                +results[0]+") + ";
                            powered[1]+=results[1]+"*";
                            if(reGenerated[0].equals("1.0")) 
                                powered[1]+=exp_primaryPart+")";
                            else 
                                powered[1]+=reGenerated[0]+"*"
                                + exp_primaryPart + ")";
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
                        String logInfo = "##" +results[1]+"*log("+
                                    results[0]+")"+productInfo;
                        logInfo += "::" +reGenerated[1]+"*log"+
                                    "("+results[0]+")" + " + ";
                        logInfo +=results[1]+"*";
                        if(reGenerated[0].equals("1.0")) {
                            logInfo += exp_primaryPart;
                            logInfo += "##log(" + results[0] + ")" +
                                " info f = log("+variableName+")\n"+
                                "df = d"+variableName+
                                "/"+variableName;
                            logInfo += "::" + exp_primaryPart;
                        }
                        else {
                            logInfo += reGenerated[0]+"*" +
                                exp_primaryPart;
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
                            logInfo += "::" + reGenerated[0]+"*"+exp_primaryPart;
                        }
                        // The log steps are placed before the base and exponent steps within the
                        // same cache element.
                        addon = logInfo + addon;
                        break; 
                    }
                }
                // index comes from lastElement and can only be null if a null was pushed. In that
                // case nothing is recorded, but the result is still returned.
                if(index != null) {
                    String r = (String)buffer.get(index);
                    if(r==null) {
                        r = "";
                    }
                    // When isNegative is true, buffer gets the entry together with its
                    // explanation. Otherwise buffer gets a "##null::null" placeholder, and the
                    // explanation goes to bindings under the same index.
                    if(isNegative) {
                        String entry = r + "##" + powered[0];
                        if(status==2) {
                            buffer.put(index, entry +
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
                                // addon starts with "##", so a base step plus an exponent step
                                // split into exactly three parts. For the variable "x",
                                // "##2::0.0##x::1.0" gives parts[2] = "x::1.0", and the simple a^x
                                // or e^x text is used instead of the chain rule.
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
                            buffer.put(index, entry);
                        }
                        else if(status == 0) {
                            entry += " info f = "+
                                powered[0]+" = const\ndf = 0";
                            entry += "::"+powered[1];
                            buffer.put(index, entry);
                        }
                    }

                    else {
                        // The placeholder keeps a buffer entry paired with the cache element added
                        // below.
                        r += "##null::null";
                        buffer.put(index, r);
                        r = "";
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
                                "))\n";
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
                        bindings.put(index, r);
                    }
                    LinkedList list;
                    if((list=(LinkedList)cache.get(index))==null)
                        list = new LinkedList();
                    // The cache element is null for a constant power and for a plain a^x or e^x
                    // exponent. In every other case it holds the collected sub-steps.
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
}
