package uk.ac.ic.doc.automed.matching.modules;

import jsom.data.DoublePattern;

import uk.ac.ic.doc.automed.matching.SchemaElement;

/**
* The External behaviour and data of this class is:
* This is a global class.
* This class defines an element vector representation.
* 
**/
public class ElementVectorRepresentation extends DoublePattern {
	/***************************** Variables ******************************/
	/** Defines a schema element. */
	private SchemaElement element = null; 
	
	/***************************** Constructor ******************************/
	/**
	* This is the constructor of this class.
	 * 
	 * @param element			a SchemaElement.
	 * @param pattern   an array of double.
	**/
	public ElementVectorRepresentation(SchemaElement element, double[] pattern){
		super(pattern);
		
		// The element is stored as given; nothing checks it for null.
		this.element = element;
	}
	
	/***************************** Accessor Methods ******************************/
	/**
	 * Return the SchemaElement.
	 * 
	 * @return SchemaElement.
	**/	
	public SchemaElement getElement(){
		return this.element;
	}
	
	/**
	 * Returns the length of pattern.
	 * 
	 * @return int 	the length of pattern.
	 **/
	public int getSize(){
		return this.pattern.length;
	}
	
	/**
	 * Return a copy of the pattern.
	 * 
	 * @return double[]	the pattern.
	 **/
	public double[] getPattern(){
		// Returns a clone so callers cannot change the vector held by this object, which the
		// clustering reads through the inherited field.
		return this.pattern.clone();
	}
	
	/***************************** Methods ******************************/
	/**
	 * Overrides standard toString method.
	 * 
	 * @return String 	the string representation of this object.
	 **/
	public String toString(){
		// String concatenation turns a null element into "null" instead of throwing.
		String s = "" + this.element + ": ";
		
		for (int i = 0; i < pattern.length; i++){
			s += pattern[i] + " ";
		}
			
		return s;
	}
	
}
