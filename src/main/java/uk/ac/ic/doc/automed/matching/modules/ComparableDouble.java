package uk.ac.ic.doc.automed.matching.modules;

/**
 * Basic class to implement ComparableExact for double values
 * 
 */
class ComparableDouble implements ComparableExact {

	private Double value;
	
	public ComparableDouble(Double value){
		this.value = value;
	}
	
	public double compareTo(Object o){
		return compareTo((ComparableDouble) o);
	}
	
	public double compareTo(ComparableDouble other){
		// Gives the signed difference, not just -1, 0 or 1: 3.5 against 1.0 gives 2.5.
		return this.doubleValue() - other.doubleValue();
	}

	/**
	 * @return the wrapped value as a primitive double
	 */
	public double doubleValue() {
		return value.doubleValue();
	}
	
	/**
	 * @return Returns the value.
	 */
	public String toString() {
		return value.toString();
	}
	
}
