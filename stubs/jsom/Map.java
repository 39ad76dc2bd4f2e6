package jsom;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a map of nodes, each with a lattice position and a model
 * vector.
 */
public interface Map {
	/** The number of nodes. */
	int count();

	/** Node i, whose pattern is its lattice position; the same object each time. */
	Node getNode(int i);

	/** The model of node i, whose pattern is its model vector. */
	Node getModel(int i);
}
