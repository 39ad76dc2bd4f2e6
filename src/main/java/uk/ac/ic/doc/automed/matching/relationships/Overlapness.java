package uk.ac.ic.doc.automed.matching.relationships;

/**
 * The two extents share some, but not all, members.
 */
public class Overlapness extends SemanticRelationship {
	/** The only instance. */
	public static final Overlapness INSTANCE = new Overlapness();

	/**
	 * Private so that INSTANCE stays the only instance and the == comparison holds.
	 */
	private Overlapness() {
	}
}
