package app.algebra;

import com.solvilin.www.differentiationcalculator.Plot;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * One curve of a multi-curve plot, computed on the plot's executor: the n values of expr from x0
 * in steps of dx, or, when the abscissas xs are given, the numerical derivative of those values.
 */
public final class SeriesTask implements Callable<Double[]> {
    public final Plot plot;
    public final NumericEvaluator series;
    public final int n;
    public final double x0;
    public final double dx;
    public final String expr;
    public final String var;
    public final HashMap params;
    public final Double[] xs;

    public SeriesTask(Plot plot, NumericEvaluator series, int n, double x0, double dx, String expr, String var,
                      HashMap params, Double[] xs) {
        this.plot = plot;
        this.series = series;
        this.n = n;
        this.x0 = x0;
        this.dx = dx;
        this.expr = expr;
        this.var = var;
        this.params = params;
        this.xs = xs;
    }

    @Override
    public Double[] call() throws CalcException {
        Double[] values = series.sample(n, x0, dx, expr, var, params);
        return xs == null ? values : Plot.differentiate(plot, values, dx, xs);
    }
}
