package jsom.data;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: the starting models of a rows by columns lattice, random
 * vectors of the given length with components in 0..1.
 */
public class RandomDoubleData extends Data {
	public RandomDoubleData(int rows, int columns, int length) {
		super(new Pattern[rows * columns]);
		for (int i = 0; i < patterns.length; i++) {
			double[] v = new double[length];
			for (int k = 0; k < length; k++) v[k] = Math.random();
			patterns[i] = new DoublePattern(v);
		}
	}
}
