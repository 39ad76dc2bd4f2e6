package uk.ac.ic.doc.automed.matching.relationships;

/**
 * A semantic relationship between the extents of two schema elements. Each
 * kind has one instance, <code>INSTANCE</code>, and is compared with
 * <code>==</code>.
 */
public abstract class SemanticRelationship {

	/**
	 * The name of the relationship's kind.
	 */
	public String toString() {
		// The unqualified class name, such as "Subset", with no package prefix.
		return getClass().getSimpleName();
	}
}
