package uk.ac.ic.doc.automed.matching.relationships;

/**
 * The first element's extent contains the second's.
 */
public class Superset extends Subsumption {
	/** The only instance. */
	public static final Superset INSTANCE = new Superset();

	/**
	 * Private so that INSTANCE stays the only instance and the == comparison holds.
	 */
	private Superset() {
	}
}
