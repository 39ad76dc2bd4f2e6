package uk.ac.ic.doc.automed.matching;

import java.util.Comparator;

/**
 * Stores a value and how many appearances for this value we find among the
 * schema element's data extent. This class also implemenents the comparison
 * interface to sort instances based on their appearances value.
 */
public class Instance implements Comparator {
    /** Value of the instance. */
    String value = null;

    /** Number of appearances. */
    int appearances = -1;

    /**
     * Empty constructor.
     */
    public Instance() {}

    /**
     * Constructor which sets the values. THe value argument is allowed to be
     * null.
     * 
     * @param value
     * @param appearances
     */
    public Instance(String value, final int appearances) {
        this.value = value;
        this.appearances = appearances;
    }

    /**
     * Compares two Instance objects. The comparison based only on number of
     * appearances and not their value.
     */
    public int compare(final Object o1, final Object o2) {
        // Subtraction orders instances by ascending appearances; it would overflow only for counts
        // far apart near the int limits.
        return ((Instance) o1).getAppearances() - ((Instance) o2).getAppearances();
    }

    /**
     * Compares two instances and returns true if and only if their appearance
     * value is equal. The comparison based only on number of appearances and
     * not their values.
     */
    public boolean equals(final Object o) {
        // Instances with different values but the same count compare equal. A non-Instance
        // argument throws ClassCastException, and hashCode is not overridden to match.
        if (appearances == ((Instance) o).getAppearances()) return true;
        return false;
    }

    /**
     * Return the value of the instance.
     * 
     * @return instance value
     */
    public String getValue() {
        return value;
    }

    /**
     * Return the number of appearances.
     * 
     * @return number of appearances
     */
    public int getAppearances() {
        return appearances;
    }

    public String toString() {
        return value + "(" + appearances + ")";
    }
}
