package uk.ac.evmerel.dcs.automed.qproc.functions.string;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;

//This function take a string and return the string in lower case
public class StringLower implements BuiltInFunction {

	/**
	 * Only the first argument is read. It is treated as a list, and the result has one lowercased
	 * string per element, in the same order. An empty list gives an empty list.
	 */
	public int getArity() {		
		return 1;
	}

	//Take a string represented in Cell form and return a new string
	//in lower case represented in Cell form.
	public Cell perform(Cell[] argList, Evaluator evaluator) {
		ASG listASG = new ASG(argList[0]);
		//Transfer the string in Cell form to a ArrayList of Cells.
		ArrayList cellElementList = ASG.fromASGList(listASG);
		//The returned result
		ArrayList resultaASGList = new ArrayList();
		
		String element;
		String elementString;
		
		//For each element             
		for (int i=0;i<cellElementList.size();i++) {
			//Get the string from the elements and trim the quotes.
			element= ((Cell)cellElementList.get(i)).data().toString();
			// Drops the first and last characters, so each element must be quoted: "'AbC'" becomes
			// "AbC".
			element = element.substring(1,element.length()-1);
			//Change the string to lower case.
			element = element.toLowerCase();
		  //Add '' for the string.
			elementString = '\''+element+'\'';
			//Transfer the newly produced string in Cell form, and add it to the ArrayList result. 
			resultaASGList.add(new Cell(Cell.constant, elementString));
		}
		//Return the transfered result
		ASG result = ASG.toASGList(resultaASGList);
		return result.root();
	}
}
