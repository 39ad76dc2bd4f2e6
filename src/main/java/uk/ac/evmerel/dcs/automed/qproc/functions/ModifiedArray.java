package uk.ac.evmerel.dcs.automed.qproc.functions;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;

/**
 * An array view, indexed from 1, of the elements of a list or the components of a tuple; any
 * other value is a view of itself alone.
 */
public class ModifiedArray {
	private ArrayList elements = new ArrayList();

	public ModifiedArray(Cell listOrTuple) {
		Cell head = listOrTuple;
		// Walks down the left spine and puts each right argument in front, so Tuple2 a b gives [a,
		// b].
		for (; head.isApply(); head = head.l())
			elements.add(0, head.r());
		// A list is read again as a list. A value that is not an application becomes one element.
		if (head.isNilConstructor() || "Cons".equals(head.text()))
			elements = ASG.fromASGList(listOrTuple);
		else if (elements.isEmpty())
			elements.add(listOrTuple);
	}

	public int size() {
		return elements.size();
	}

	/** The i-th element, 1 <= i <= size(). */
	public Cell at(int i) {
		// at(1) is the first element. An index outside 1..size() makes ArrayList.get throw.
		return (Cell) elements.get(i - 1);
	}
}
