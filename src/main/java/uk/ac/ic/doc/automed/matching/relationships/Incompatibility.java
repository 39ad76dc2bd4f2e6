package uk.ac.ic.doc.automed.matching.relationships;

/**
 * No relationship is known between the two elements.
 */
public class Incompatibility extends SemanticRelationship {
	/** The only instance. */
	public static final Incompatibility INSTANCE = new Incompatibility();

	/**
	 * Private so that INSTANCE stays the only instance and the == comparison holds.
	 */
	private Incompatibility() {
	}
}
