package uk.ac.ic.doc.automed.matching;

import uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship;

/**
 * A pair of schema elements with the semantic relationship found between
 * them, read from the first element to the second.
 */
public class SchemaElementPairRelationship extends SchemaElementPair {

	private SemanticRelationship relationship;

	/**
	 * Equality and hashing are inherited, so the relationship is ignored: pairs differing only in
	 * relationship are equal.
	 */
	public SchemaElementPairRelationship(SchemaElement first, SchemaElement second,
			SemanticRelationship relationship) {
		super(first, second);
		this.relationship = relationship;
	}

	public SemanticRelationship getRelationship() {
		return relationship;
	}

	public String toString() {
		return super.toString() + ": " + relationship;
	}
}
