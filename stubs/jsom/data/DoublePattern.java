package jsom.data;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a vector of doubles. It keeps identity equality, so equal
 * vectors stay apart in sets.
 */
public class DoublePattern implements Pattern {
	/** The components; training changes them in place. */
	public double[] pattern;

	public DoublePattern(double[] pattern) {
		this.pattern = pattern;
	}
}
