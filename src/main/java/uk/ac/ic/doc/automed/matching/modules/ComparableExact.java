package uk.ac.ic.doc.automed.matching.modules;

/**
 * Comparable whose comparison result is a double value
 * 
 */
public interface ComparableExact {
    /**
     * The sign follows Comparable; the size of the result can carry distance.
     */
    double compareTo(Object other);
}
