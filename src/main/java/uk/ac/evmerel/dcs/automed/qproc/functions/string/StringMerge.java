package uk.ac.evmerel.dcs.automed.qproc.functions.string;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;

//This function takes a list of strings and returns them joined into one string
public class StringMerge implements BuiltInFunction {

	public int getArity() {		
		return 1;
	}

	//Take a list of strings represented in Cell form and return the joined string
	//represented in Cell form.
  public Cell perform(Cell[] argList, Evaluator evaluator) {
  	// Only the first argument is read, and it must be a list of quoted strings.
  	ASG listASG = new ASG(argList[0]);
  	//Transfer the string in Cell forms into an ArrayList of Cells
  	ArrayList cellElementList = ASG.fromASGList(listASG);
  	//List holding the joined string
    ArrayList resultaASGList = new ArrayList();

    
    String element;
    String elementString;
    // Starts empty, so an empty input list yields a string holding just the two quotes.
    String resultString="";
    Cell result;
    
    //For each element    
    for (int i=0;i<cellElementList.size();i++) {
    	//Get the string from the elements and trim the quotes
    	element= ((Cell)cellElementList.get(i)).data().toString();
    	// Each element loses one character at each end, so "'ab'" and "'cd'" join to "'abcd'".
    	element = element.substring(1,element.length()-1);
    	//Join all the elements into one string.
    	resultString+=element;
    }
    //Change the joined string in Cell form and add it to
    //a ArrayList.
    elementString = '\''+resultString+'\'';
    result = new Cell(Cell.constant, elementString);
    resultaASGList.add(result);
    ASG.toASGList(resultaASGList);
    //Return the joined string cell itself, not the list.
    return result;

  }
}
