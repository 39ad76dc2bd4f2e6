package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;

import jsom.data.Data;
import jsom.data.Pattern;

/**
 * The element vector representations that a self-organising map is trained
 * on; <code>get(i)</code> gives back the representations themselves.
 */
public class Vectors extends Data {

	/**
	 * @param elements	an ArrayList of ElementVectorRepresentation.
	 */
	public Vectors(ArrayList elements) {
		// Every element must be a Pattern; otherwise toArray throws ArrayStoreException, and an
		// empty list gives an empty Data.
		super((Pattern[]) elements.toArray(new Pattern[0]));
	}
}
