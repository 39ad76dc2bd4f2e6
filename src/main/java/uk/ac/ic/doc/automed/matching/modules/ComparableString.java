package uk.ac.ic.doc.automed.matching.modules;

/**
 * Basic class to implement ComparableExact for String values
 * 
 */
class ComparableString implements ComparableExact {

	private String value;
	
	public ComparableString(String value){
		this.value = value;
	}
	
	public double compareTo(Object o){
		// Only the sign and lexicographic gap of String.compareTo carry over; this is not a
		// numeric distance.
		return value.compareTo(((ComparableString)o).stringValue());
	}

	/**
	 * @return the wrapped String
	 */
	public String stringValue() {
		return value;
	}
	
	/**
	 * @return Returns the value.
	 */
	public String toString() {
		return value.toString();
	}
	
}
