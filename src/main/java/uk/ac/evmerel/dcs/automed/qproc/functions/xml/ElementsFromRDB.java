package uk.ac.evmerel.dcs.automed.qproc.functions.xml;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;

public class ElementsFromRDB implements BuiltInFunction{
	
	String separator ="$";

	//This function has two arguments, 1st is table name, 2nd named arg is the existing columns 
	public int getArity() {
		
		return 2;
	}
	
	//Calculates the new elements from an RDB table.  Takes as an argument
	//the RDB table name and returns a list containing names of the elements corresponding to the tables' columns 
	//(i.e. tablename$1, tablename$2, ...).
	public Cell perform(Cell[] argList, Evaluator evaluator) {
		String tableName = argList[0].data().toString(); //eg person

		// The second argument is evaluated before it is read as a list. Only its length is used,
		// not the column values.
		evaluator.evaluate(argList[1]);
		ArrayList columnList = ASG.fromASGList(argList[1]); //list containing existing columns

		ArrayList resultList = new ArrayList();
		
		ArrayList currentTuple;
		String currentColumn;
		
		int columnNumber;

		for (int i=0;i<columnList.size();i++){
			
			currentTuple = new ArrayList();
			columnNumber = i + 1;
			// Numbering starts at 1, so three columns of table person give person$1, person$2 and
			// person$3, each in a one-element tuple.
			currentColumn = tableName+ separator +columnNumber;   //e.g. person$1
			currentTuple.add(new Cell(Cell.constant,currentColumn));
			resultList.add(ASG.toASGTuple(currentTuple).root()); //the new element name
			
		}  
		return ASG.toASGList(resultList).root();
	}	
		

}
