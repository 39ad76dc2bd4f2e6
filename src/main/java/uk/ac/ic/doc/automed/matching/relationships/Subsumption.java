package uk.ac.ic.doc.automed.matching.relationships;

/**
 * One extent contains the other: {@link Subset} or {@link Superset}.
 */
public abstract class Subsumption extends SemanticRelationship {
}
