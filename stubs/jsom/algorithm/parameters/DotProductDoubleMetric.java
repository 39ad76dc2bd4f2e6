package jsom.algorithm.parameters;

import jsom.data.DoublePattern;
import jsom.data.Pattern;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: the dot product of two double patterns.
 */
public class DotProductDoubleMetric implements Metric {
	private static final DotProductDoubleMetric INSTANCE = new DotProductDoubleMetric();

	public static DotProductDoubleMetric getInstance() {
		return INSTANCE;
	}

	public double compare(Pattern p1, Pattern p2) {
		double[] a = ((DoublePattern) p1).pattern, b = ((DoublePattern) p2).pattern;
		double s = 0;
		for (int i = 0; i < a.length; i++) s += a[i] * b[i];
		return s;
	}
}
