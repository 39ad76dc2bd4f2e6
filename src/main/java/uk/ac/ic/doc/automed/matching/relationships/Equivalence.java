package uk.ac.ic.doc.automed.matching.relationships;

/**
 * The two extents are the same.
 */
public class Equivalence extends SemanticRelationship {
	/** The only instance. */
	public static final Equivalence INSTANCE = new Equivalence();

	/**
	 * Private so that INSTANCE stays the only instance and the == comparison holds.
	 */
	private Equivalence() {
	}
}
