package jsom.data;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: the positions of the nodes of a rows by columns lattice,
 * row by row, each a pattern (column, row).
 */
public class LatticeDoubleData extends Data {
	public LatticeDoubleData(int rows, int columns) {
		super(new Pattern[rows * columns]);
		for (int i = 0; i < patterns.length; i++)
			patterns[i] = new DoublePattern(new double[] {i % columns, i / columns});
	}
}
