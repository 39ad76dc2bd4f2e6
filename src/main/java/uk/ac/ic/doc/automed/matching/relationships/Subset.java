package uk.ac.ic.doc.automed.matching.relationships;

/**
 * The first element's extent is contained in the second's.
 */
public class Subset extends Subsumption {
	/** The only instance. */
	public static final Subset INSTANCE = new Subset();

	/**
	 * Private so that INSTANCE stays the only instance and the == comparison holds.
	 */
	private Subset() {
	}
}
