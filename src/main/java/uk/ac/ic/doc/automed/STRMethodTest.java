/*
 * Exercises the static STR repository calls from a command-line main, in six sections: schemas,
 * schema objects, schemes, transformations, access methods, then protocols. Each call sits in its
 * own try block, so an exception prints its stack trace and a separator line to standard output,
 * and the run moves on to the next call. Getters print what they return. Setters and removals
 * print nothing unless they fail. Every argument is a fixed literal, and writes and removals are
 * mixed in between reads, so what a later call sees depends on the repository's contents and on
 * the calls already made in this run.
 */
package uk.ac.ic.doc.automed;

/**
 *  Class STRMethodTest is for testing the methods in the Schema Transformation Repository
 */


public class STRMethodTest 
{
        
/**
* The main method
* @param args command line arguments 
*/
        public static void main(String[] args)
        {
				// Starts at -1 so that sid holds a known value if createSchema throws before
				// assigning it. Each later schema lookup overwrites it, and no later call reads it
				// back as an argument.
				int sid = -1;  
				
			////// test STR schemas
				
				try
				{
					// The result goes only to the printout. Later calls still use literal ids
					// rather than this returned value.
					sid = STR.createSchema("s3",true,true,false,-1);
					System.out.println("createSchema() returns " + sid);
				}
				catch (Exception e)
				{
				    // The trace goes to System.out instead of System.err, so the errors and the
				    // normal results appear in order in one stream. Every catch block below
				    // follows the same pattern.
				    e.printStackTrace(System.out);
				    // The separator line plus two blank lines marks where a failure's trace ends
				    // before the next call's output begins.
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
		
				try
				{
					// Runs after the create above, so it can find "s3" if that create succeeded.
					// If the create threw, the lookup depends only on what the repository already
					// held.
					sid = STR.getSchemaByName("s3");
					System.out.println("getSchemaByName() returns " + sid);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					// "s7" is not created anywhere in this run, so the result depends entirely on
					// the existing repository contents.
					sid = STR.getSchemaByName("s7");
					System.out.println("getSchemaByName(\"s7\") returns " + sid);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				// Starts as null and is reused by both name lookups below. Each println reads it
				// only right after it is assigned in the same try block.
				String name = null;
				try
				{
					// The schema id lookups are tried in pairs, a small id and a larger one (4 and
					// 12 here), so one run shows how each getter answers for two different ids.
					name = STR.getSchemaName(4);
					System.out.println("getSchemaName(4) returns " + name);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					name = STR.getSchemaName(12);
					System.out.println("getSchemaName(12) returns " + name);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				// A single flag is reused for all six boolean getters below. A failed call leaves
				// the previous value in b, but that value is never printed, because each println
				// sits after its own assignment.
				boolean b = false;
				try
				{
					b = STR.isSchemaExtSchema(6);
					System.out.println("isSchemaExtSchema(6) returns " + b);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					b = STR.isSchemaExtSchema(70);
					System.out.println("isSchemaExtSchema(70) returns " + b);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					b = STR.isSchemaExtDB(2);
					System.out.println("isSchemaExtDB(2) returns " + b);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					b = STR.isSchemaExtDB(80);
					System.out.println("isSchemaExtDB(80) returns " + b);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					b = STR.isSchemaDataSource(3);
					System.out.println("isSchemaDataSource(3) returns " + b);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					b = STR.isSchemaDataSource(44);
					System.out.println("isSchemaDataSource(44) returns " + b);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// Setters return nothing, so success is silent and only a thrown exception
					// produces output. Id 8 here is the same id removed near the end of this
					// section.
					STR.setSchemaName(8,"hahaha");
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setSchemaName(88,"hahaha");
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setSchemaExtSchema(4,true);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setSchemaExtDB(6,true);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setSchemaDataSource(1,true);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				// The listing runs after the setters above, so any names they changed show up in
				// its output.
				String [] names = null;
				try
				{
					names = STR.getSchemaNames();
					// The null check skips printing when no array comes back. An empty array also
					// prints nothing, so the output cannot tell the two cases apart.
					if (names != null)
						for (int i=0;i<names.length;i++)
							System.out.println("names["+i+"]: " + names[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				int [] sids = null;
				try
				{
					// The ids are printed in the order the array gives them. This does not assume
					// they line up one to one with the names printed above.
					sids = STR.getSchemaSIDs();
					if (sids != null)
						for (int i=0;i<sids.length;i++)
							System.out.println("sids["+i+"]: " + sids[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					// The removals come after the listings, so the printed names and ids show the
					// state before schemas 2 and 8 are removed.
					STR.removeSchema(2);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.removeSchema(8);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}

			
						
				    
			////// test SchemaObjects

				try
				{
				    // Runs after the schema removals above. The arguments are literals, so whether
				    // the call succeeds depends on what still exists in the repository at this
				    // point.
				    STR.createSchemaObject(2,1,"someEntity");
				    // This message is printed only if the call returns without throwing, since the
				    // call has no return value to show.
				    System.out.println("createSchemaObject() succeeded");
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				// Reused by the two int getters below. As with the other shared variables, each
				// value is printed only right after it is assigned.
				int res = -1;
				try
				{
				    res = STR.getSchemaObjectSID(8);
				    System.out.println("getSchemaObjectSID(8) returns " + res);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    res = STR.getSchemaObjectCID(9);
				    System.out.println("getSchemaObjectCID(9) returns " + res);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    String v = STR.getSchemaObjectValue(3);
				    System.out.println("getSchemaObjectValue(3) returns " + v);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// The returned ids are printed under the label "obids". The null check skips
					// the loop when no array is returned.
					int x [] = STR.getSchemaObjects(6);
					if (x != null)
						for (int i=0;i<x.length;i++)
							System.out.println("obids["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// The schema-object setters print nothing on success. A later getter shows a
					// change only if it asks about the same id, and no later call here does.
					STR.setSchemaObjectSID(5,5);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setSchemaObjectCID(3,98);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setSchemaObjectValue(2,"heyhey");
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// The last call of the section. No later call in the run reads this id back.
					STR.removeSchemaObject(16);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				
			////// test Scheme
				
				try
				{
				    // The first and third arguments are both 23, and the next read asks for id 23
				    // as well, so it can show what this create stored, if the create succeeded.
				    STR.createScheme(23,1,23);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					int x[] = STR.getSchemePosList(23);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("obid:23 pos["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// The same list is read for id 7, which is also the id used by the SOBID list,
					// setSchemeSOBID and removeScheme calls below.
					int x[] = STR.getSchemePosList(7);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("obid:7 pos["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// Prints with the same "obid:7 pos" label as the position listing above, even
					// though a different getter supplies the values.
					int x[] = STR.getSchemeSOBIDList(7);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("obid:7 pos["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					int x[] = STR.getSchemeOBIDList(1);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("obid:1 pos["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// Runs after the two reads of id 7, so their output shows the values before
					// this update and before the removal that follows.
					STR.setSchemeSOBID(7, 5,22);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.removeScheme(7,3);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				
			////// test Transformations
				
				try
				{
				    // Both creates share one try block. If the first one throws, the second is
				    // skipped and only one stack trace is printed.
				    STR.createTransformation("add",-1,22,1,9,"function","constraint");
				    // Differs from the call above only in its third and fourth arguments (3 and 2
				    // instead of 22 and 1). Both calls pass 9 as the fifth argument.
				    STR.createTransformation("add",-1,3,2,9,"function","constraint");
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// The argument 9 matches the fifth argument of both creates above.
					int x[] = STR.getTranFromSchema(9);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("ts["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
					// The argument 1 matches the fourth argument of the first create only.
					int x[] = STR.getTranToSchema(1);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("ts["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				// Reused by the three string getters below. Each one takes a pair of ints as its
				// key.
				String st = null;
				try
				{
				    st = STR.getTranAction(6, 7);
				    System.out.println("getTranAction(6, 7) returns " + st);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    st = STR.getTranFunction(1, 5);
				    System.out.println("getTranFunction(1, 5) returns " + st);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    // Calls the same getter as above with a different second key (8 instead of 5),
				    // so the two outputs can be compared directly.
				    st = STR.getTranFunction(1, 8);
				    System.out.println("getTranFunction(1, 8) returns " + st);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    st = STR.getTranConstraint(7, 4);
				    System.out.println("getTranConstraint(7, 4) returns " + st);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				    
				// Starts at -1, and the printouts below show -1 as "null". That makes -1 this
				// driver's marker for no result in its output. Later sections reuse k for the
				// values returned by the create calls.
				int k = -1;
				try
				{
				    k = STR.getTranFromObject(5, 6);
				    // The ternary turns a result of -1 into the text "null" and prints any other
				    // value as a number.
				    System.out.println("getTranFromObject(5, 6) returns " + (k==-1?"null":k+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    k = STR.getTranToObject(7, 4);
				    System.out.println("getTranToObject(7, 4) returns " + (k==-1?"null":k+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    // Asks with the same key pair (5, 6) as getTranFromObject above, so the from
				    // and to lookups for one pair appear next to each other.
				    k = STR.getTranToObject(5, 6);
				    System.out.println("getTranToObject(5, 6) returns " + (k==-1?"null":k+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// The setters below print nothing on success. Each one runs after the getters,
					// so the printed values above are the ones from before these updates.
					STR.setTranAction(5, 6,"con");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setTranFromObject(7, 4, 23);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setTranToObject(1,5, 20);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setTranFunction(1,5, "hahaha");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setTranConstraint(7,4, "conHahaha");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// Removes by the pair (2, 9), which matches the fourth and fifth arguments of
					// the second create above.
					STR.removeTransformation(2,9);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				
		    ////// test AccessMethods
				
				try
				{
				    // Takes eight arguments, including a fully qualified class name string, and
				    // the printout shows the int it returns.
				    k = STR.createAccessMethod(9, "http://9",3,"db.driver","userName","secret","uk.ac.ic.doc.automed.STRMethodTest",1);
				    System.out.println("createAccessMethod() returns " + k);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// Prints each id in the returned array under "amids". The null check skips the
					// loop when no array is returned.
					int [] x = STR.getAccessMethodBySID(1);
					if (x!= null)
						for (int i=0;i<x.length;i++)
							System.out.println("amids["+i+"]: " + x[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    k = STR.getAccessMethodSID(3);
				    System.out.println("getAccessMehtodSID(3) returns " + k);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
				    String url = STR.getAccessMethodURL(4);
				    // Java already turns a null reference into "null" when concatenating, so the
				    // ternary prints the same text either way.
				    System.out.println("getAccessMehtodURL(4) returns " + (url==null?"null":url+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
				    int pid = STR.getAccessMethodPID(2);
				    System.out.println("getAccessMehtodPID(2) returns " + pid);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
				    String str = STR.getAccessMethodDBDriver(3);
				    System.out.println("getAccessMehtodDBDriver(3) returns " + (str==null?"null":str+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
				    String str = STR.getAccessMethodUsername(1);
				    System.out.println("getAccessMehtodUsername(1) returns " + (str==null?"null":str+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// Changes a value keyed by 1 right after the getters above, so any later
					// lookup by SID 1 sees the updated state.
					STR.setAccessMethodSID(1, 9);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setAccessMethodURL(2, "hahaURL");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setAccessMethodPID(3, 3);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setAccessMethodDBDriver(3, "DDBBBBDriver");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.setAccessMethodUsername(3, "hohoho");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					// The removals run last in the section, after every get and set. Removing by
					// id 4 comes first, then removing by SID 1.
					STR.removeAccessMethod(4);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
					STR.removeAccessMethodBySID(1);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				
		    ////// test Protocols
				
				try
				{
				    // The create uses the name "HTML", but the lookup below asks for "XML". Its
				    // result therefore depends on protocols that already existed.
				    k = STR.createProtocol("HTML");
				    System.out.println("createProtocol() returns " + k);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				try
				{
				    k = STR.getProtocolByName("XML");
				    System.out.println("getProtocolByName() returns " + k);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				try
				{
				    String str = STR.getProtocolName(1);
				    System.out.println("getProtocolName(1) returns " + (str==null?"null":str+""));
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				String s [] = null;
				try
				{
					// The listing comes after the create, so "HTML" appears in it if the create
					// succeeded. It also comes before the rename and removal below, so their
					// effects do not show.
					s = STR.getAllProtocols();					
					if (s != null)
						for (int i=0;i<s.length;i++)
							System.out.println("names["+i+"]: " + s[i]);
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}
				
				
				try
				{
					STR.setProtocolName(4, "Wahaha");					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}		
				try
				{
					// The final call of the program. Nothing reads the protocols afterwards, so
					// success leaves no trace in the output.
					STR.removeProtocol(3);					
				}
				catch (Exception e)
				{
				    e.printStackTrace(System.out);
				    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
				}		
		
		} 
}
