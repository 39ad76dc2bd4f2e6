/*
 * Gives each distinct list of element texts a stable decimal id: the argument's texts are gathered
 * into a Vector, and a Vector equal to one seen before gets back its earlier number, while a new
 * one gets the next number and is stored. The counter and map are static, so every instance shares
 * them across calls.
 */
package uk.ac.ic.doc.automed.wrappers.ssdfunctions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;
import uk.ac.evmerel.dcs.automed.qproc.functions.ModifiedArray;

public class generateId implements BuiltInFunction {

	/**
	 * The first id handed out is 1001, as it is incremented before use.
	 */
	static int id = 1000;
	static HashMap newId = new HashMap();

	public int getArity() {
		return 1;
	}

	public Cell perform(Cell[] args, Evaluator ev) {

		String result = new String();
		Vector component = new Vector();
		ModifiedArray temparray = new ModifiedArray(args[0]);

		// ModifiedArray is read from index 1 through size() inclusive.
		for (int i = 1; i <= temparray.size(); i++) {
			component.addElement(temparray.at(i).text());
		}

		// reuse the id already assigned to an equal component list
		if (newId.containsValue(component)) {
			Iterator i = newId.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				Integer mykey = (Integer) me.getKey();
				Vector myval = (Vector) me.getValue();
				// Vector.equals compares elements in order, so the same texts in another order get
				// a new id.
				if (myval.equals(component)) {
					result = String.valueOf(mykey);
				}
			}

		} else {

			id++;
			Integer key = new Integer(id);
			newId.put(key, component);
			result = String.valueOf(id);

		}

		Iterator i1 = newId.entrySet().iterator();
		while (i1.hasNext()) {
			Map.Entry me1 = (Map.Entry) i1.next();
			Integer mykey1 = (Integer) me1.getKey();
			Vector myval1 = (Vector) me1.getValue();
		}

		return new Cell(Cell.constant, result);

	}
}
