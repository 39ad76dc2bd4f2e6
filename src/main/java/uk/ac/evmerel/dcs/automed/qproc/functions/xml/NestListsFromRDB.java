package uk.ac.evmerel.dcs.automed.qproc.functions.xml;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;

public class NestListsFromRDB implements BuiltInFunction {

	//This function has three arguments, the first is the current table name, the second is the current column, the third argument is the list of columns projected out.
	public int getArity() {
		return 3;
	}
	
	//Constructs the extent (nested lists) for the attachment edges in GAV mappings between RDB and XML data.  Returns a list of pairs such as {{table$1,column$1},...}
	public Cell perform(Cell[] argList, Evaluator evaluator) {
		String tableName = argList[0].data().toString(); //name of the current table, eg person (for table 'person')
		String columnName = argList[1].data().toString(); //name of the current column, eg name (for column 'name')
		
		// The third argument is evaluated so it can be read as a list. In the last two branches
		// only its length matters.
		evaluator.evaluate(argList[2]);
		ArrayList columnList = ASG.fromASGList(argList[2]); //list containing columns to be projected out (e.g. person$1, person$2 etc or name, age)
								
		ArrayList currentTuple;
		Cell pairString;
		Cell currentElement;
		String nameToAdd;
		String columnToAdd;
		ArrayList finalPair = new ArrayList();
		
				//If column name contains xmlPCData each table element is paired with the text of the column element
				if (columnName.indexOf("xmlPCData") != -1) {
					for (int i=0;i<columnList.size();i++){
						currentElement = (Cell)columnList.get(i); //this element
						nameToAdd = tableName + '$' + (i + 1); //name of the current table to be projected onto
						currentTuple = new ArrayList();
						pairString = new Cell(Cell.constant,nameToAdd);
						currentTuple.add(pairString);
						// Each list entry must have a right child. Its text is paired with the
						// table element at the same 1-based index, for example {person$1, text}.
						columnToAdd =  currentElement.r().text();
						pairString = new Cell(Cell.constant, columnToAdd);
						currentTuple.add(pairString);
						finalPair.add(ASG.toASGTuple(currentTuple).root());
					
					}
				}
				
				//Otherwise if table name is root then all elements in column list (ie columns) are attached to the single root element
				else if (tableName.indexOf("GenericRoot") != -1){
					// Every pair shares this one root element. Two columns named c give {T$1,c$1}
					// and {T$1,c$2}.
					nameToAdd = tableName + '$' + '1';
					for (int j=0;j<columnList.size();j++){
						currentTuple = new ArrayList();
						columnToAdd =  columnName + '$' + (j+1); //name of the current column to be projected onto
						pairString = new Cell(Cell.constant,nameToAdd);
						currentTuple.add(pairString);
						pairString = new Cell(Cell.constant,columnToAdd);
						currentTuple.add(pairString);			
						finalPair.add(ASG.toASGTuple(currentTuple).root());  //the final pair added {$dominantNodesTable$1|$columnName$j}

					}
				}
				else {
					for (int k=0;k<columnList.size();k++) {
						currentTuple = new ArrayList();
						// The table and column indexes move in step from 1: {person$1,name$1},
						// {person$2,name$2}.
						nameToAdd = tableName + '$' + (k+1); //name of the current table to be projected onto
						columnToAdd =  columnName + '$' + (k+1); //name of the current column to be projected onto
						pairString = new Cell(Cell.constant,nameToAdd);
						currentTuple.add(pairString);
						pairString = new Cell(Cell.constant,columnToAdd);
						currentTuple.add(pairString);			
						finalPair.add(ASG.toASGTuple(currentTuple).root());  //the final pair added
					
					}
				}

			
		
       //The transformed ArrayList.
		ASG resultASG = ASG.toASGList(finalPair);
		
		// An empty column list gives an empty result list in every branch.
		return resultASG.root();
    
	}

}
