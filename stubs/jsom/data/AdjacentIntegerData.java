package jsom.data;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: the labels of a rows by columns lattice's nodes. Nothing
 * reads them; training finds neighbours through the node positions.
 */
public class AdjacentIntegerData {
	public AdjacentIntegerData(int rows, int columns) {
	}
}
