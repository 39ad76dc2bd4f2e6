package uk.ac.ic.doc.automed.matching.relationships;

/**
 * The two extents share no members.
 */
public class Disjointness extends SemanticRelationship {
	/** The only instance. */
	public static final Disjointness INSTANCE = new Disjointness();

	/**
	 * Private so that INSTANCE stays the only instance and the == comparison holds.
	 */
	private Disjointness() {
	}
}
