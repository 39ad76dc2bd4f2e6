package uk.ac.ic.doc.automed.matching;

/**
 * Store the degrees extracted by two-way matchers.
 */
public class BidirectionalDegree {

    /** Degree extracted based on the forward matching process. */
    double forward = -1.0d;

    /** Degree extracted based on the backward matching process. */
    double backward = -1.0d;

    /**
     * NaN arises when an average is taken over zero contributions, and callers use this test to
     * drop such degrees.
     */
    public boolean isNaN() {
        if (Double.isNaN(forward) || Double.isNaN(backward)) return true;
        return false;
    }

    /**
     * Creates a bidirectional degree given the two degrees.
     * 
     * @param forward
     * @param backward
     */
    public BidirectionalDegree(final double forward, final double backward) {
        this.forward = forward;
        this.backward = backward;
    }

    /**
     * Return the forward degree.
     * 
     * @return forward degree
     */
    public double getForwardDegree() {
        return forward;
    }

    /**
     * Return the backward degree.
     * 
     * @return backward degree
     */
    public double getBackwardDegree() {
        return backward;
    }

    /**
     * Set forward degree
     * 
     * @param val
     *            forward degree value
     */
    public void setForwardDegree(final double val) {
        forward = val;
    }

    /**
     * Set backward degree
     * 
     * @param val
     *            backward degree value
     */
    public void setBackwardDegree(final double val) {
        backward = val;
    }

    public String toString() {
        return "" + forward + " - " + backward;
    }

    public void add(final BidirectionalDegree d) {
        forward += d.getForwardDegree();
        backward += d.getBackwardDegree();
    }

    public void divide(final BidirectionalDegree d) {
        // Division by a zero component gives NaN or infinity, not an exception.
        forward = forward / d.getForwardDegree();
        backward = backward / d.getBackwardDegree();
    }

    public void multiply(final BidirectionalDegree d) {
        forward *= d.getForwardDegree();
        backward *= d.getBackwardDegree();
    }

    public boolean overFunction(final double over) {
        // The sum of both directions is compared, so a strong forward degree can make up for a
        // weak backward one. For example, 0.9 - 0.2 passes a threshold of 1.0.
        if (forward + backward >= over) return true;
        return false;
    }

    /**
     * This overloads equals and does not override Object.equals, so collections still compare by
     * identity. NaN in any component never compares equal.
     */
    public boolean equals(final BidirectionalDegree d) {
        if (forward == d.getForwardDegree() && backward == d.getBackwardDegree())
            return true;
        return false;
    }
}
