package uk.ac.ic.doc.automed.matching;

/**
 * A pair of schema elements, one of each schema compared. Two pairs are equal
 * when they hold the same elements in either order, so the pairs of a forward
 * and of a backward comparison meet.
 */
public class SchemaElementPair {

	private SchemaElement[] elements;

	public SchemaElementPair(SchemaElement first, SchemaElement second) {
		elements = new SchemaElement[] { first, second };
	}

	public SchemaElement getFirstElement() {
		return elements[0];
	}

	public SchemaElement getSecondElement() {
		return elements[1];
	}

	/**
	 * Returns the first (0) or the second (1) element.
	 * 
	 * @throws IndexOutOfBoundsException
	 *             for any other index
	 */
	public SchemaElement getElement(int index) throws IndexOutOfBoundsException {
		return elements[index];
	}

	public boolean equals(Object o) {
		if (!(o instanceof SchemaElementPair))
			return false;
		SchemaElementPair pair = (SchemaElementPair) o;
		// Elements are compared by identity, which matches because getElement makes one element
		// per schema object.
		return elements[0] == pair.elements[0] && elements[1] == pair.elements[1]
				|| elements[0] == pair.elements[1] && elements[1] == pair.elements[0];
	}

	public int hashCode() {
		// The sum doesn't depend on order, so pairs equal in either order hash alike.
		return System.identityHashCode(elements[0]) + System.identityHashCode(elements[1]);
	}

	public String toString() {
		return "(" + elements[0] + ", " + elements[1] + ")";
	}
}
