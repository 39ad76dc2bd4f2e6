/*
 * Base class for statements that insert data into a repository. Each one builds a new_object step
 * for the object it creates, extra new_object steps for names in its scheme, and a
 * primitive_transformation step that links the from and to objects and schemas. Arguments live in
 * two sequences, newObjectArgSeq and primitiveArgSeq, and toObjectARG refers to the created object
 * in the first. setConstruct must come before setScheme, because the scheme is checked against the
 * construct's ConstructScheme entries. updateRepository writes everything and records the steps in
 * order; createExecutionStatement replays them into a CompositeTransformation, and rollback
 * removes every recorded sequence and rebuilds empty ones.
 */
package uk.ac.ic.doc.automed.templates.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.ConstructScheme;
import uk.ac.ic.doc.automed.templates.CompositeTransformation;
import uk.ac.ic.doc.automed.templates.Statement;
import uk.ac.ic.doc.automed.templates.TemplateArgumentSequence;

/**
 * This type of TStatement groups behaviour that is common for all TStatements that
 * involve inserting data into a repository.
 */
public abstract class InsertingStatement extends TStatement
{
    protected Construct construct;
    protected TStatementArgument constructARG;
    protected TStatementArgument valueARG;
    protected TStatementArgument actionARG;
    protected TStatementArgument functionARG;
    protected TStatementArgument constraintsARG;
    protected TStatementArgument schemePosnARG;
    protected TStatementArgument toObjectARG;
    protected TStatementArgument fromObjectARG;
    protected TStatementArgument isTempARG;
    protected TStatementArgument createdObject; // <-- this holds a argument that is not part of "toObjectARG" but needs to be referred to in the scheme.

    /**
     * Elements accepted by validateScheme and updateRepository: a String name, a
     * TStatementArgument, a TTemplateArgument, or self.
     */
    protected Object[] scheme;

    protected TemplateArgumentSequence newObjectArgSeq=
	new TemplateArgumentSequence();

    protected TemplateArgumentSequence primitiveArgSeq=
	new TemplateArgumentSequence();

    /**
     * Every argument sequence written for this statement, so that rollback can remove each one. It
     * starts with the two fixed sequences and grows in updateRepository.
     */
    protected ArrayList allArguments;
    /**
     * Parallel to executedStatementsArguments: the statement at index i runs with the sequence at
     * the same index.
     */
    protected ArrayList executedStatements;
    protected ArrayList executedStatementsArguments;
    /**
     * Next insert index for both executed lists. It always equals their size.
     */
    protected int executedStatementNR;

    protected String actionName;


    /**
     * Initialises an InsertingStatement intance.
     */
    public InsertingStatement()
    {
	super();
	
	// Positions in newObjectArgSeq: 2 construct id, 3 created object, 4 value, 5 temp flag, 6
	// scheme sequence id. Positions in primitiveArgSeq: 1 action, 2 from object, 3 to object, 4
	// from schema, 5 to schema, 6 function, 7 constraints.
	constructARG = new TStatementArgument(new TType.Secret(),this,newObjectArgSeq,2);
	valueARG = new TStatementArgument(new TType.Name(),this,newObjectArgSeq,4);
	functionARG = new TStatementArgument(new TType.Function(),this,primitiveArgSeq,6);
	constraintsARG = new TStatementArgument(new TType.Constraints(),this,primitiveArgSeq,7);
	schemePosnARG = new TStatementArgument(new TType.Secret() ,this, newObjectArgSeq, 6);  
	fromSchemaARG = new TStatementArgument(new TType.Schema(),this,primitiveArgSeq,4);
	toSchemaARG = new TStatementArgument(new TType.Schema(),this,primitiveArgSeq,5);
	fromObjectARG = new TStatementArgument(new TType.Object(),this,primitiveArgSeq,2);
	actionARG = new TStatementArgument(new TType.Secret() ,this, primitiveArgSeq, 1);
	isTempARG = new TStatementArgument(new TType.Secret() ,this, newObjectArgSeq, 5);
	createdObject = new TStatementArgument(new TType.Object(), this, newObjectArgSeq,3);
	toObjectARG = new TStatementArgument(new TType.Object(),this,primitiveArgSeq,3);
	try {
	    // toObjectARG refers to the created object at position 3 of newObjectArgSeq, so the
	    // transformation targets what the new_object step makes. Any exception is ignored.
	    toObjectARG.setArgument(createdObject);
	}
	catch (TemplateDefinitionException e) {}
	
	// Defaults: an add, not temporary, empty function and constraints, and "-1" for from-object
	// and to-schema.
	actionARG.setArgument("add");
	isTempARG.setArgument("0");
	functionARG.setArgument("");
	constraintsARG.setArgument("");
	fromObjectARG.setArgument("-1");
	toSchemaARG.setArgument("-1");

	executedStatements=new ArrayList();
	executedStatementsArguments=new ArrayList();


	allArguments = new ArrayList();

	allArguments.add(newObjectArgSeq);
	allArguments.add(primitiveArgSeq);

	executedStatementNR=0;

	statementType="Inserting Statement";

    }
    

    public void setFromSchema(TArgument arg)
	throws TemplateDefinitionException
    {
	// Dispatches on the runtime class. Any TArgument that is not a TTemplateArgument is cast to
	// TStatementArgument.
	if (arg instanceof TTemplateArgument)
	    setFromSchema((TTemplateArgument)arg);
	else setFromSchema((TStatementArgument)arg);
    }

    private void setFromSchema(TTemplateArgument arg)
	throws TemplateDefinitionException
    {
	if (arg.isSchema()&&!arg.isList())
	    fromSchemaARG.setArgument(arg);
	else throw new TemplateDefinitionException("setFromSchema was called with an invalid TTemplateArgument");
    }

    private void setFromSchema(TStatementArgument arg)
	throws TemplateDefinitionException
    {
	// Rejects lists and this statement's own arguments, so the source schema must come from
	// elsewhere.
	if (arg.isSchema()&&!arg.isList()&&(arg.parentStatement()!=this))
	    fromSchemaARG.setArgument(arg);
	else throw new TemplateDefinitionException("setFromSchema was called with an invalid StatementArgument");
    }
  

    public void setConstruct(Construct construct)
	throws TemplateDefinitionException
    {
	// The construct can be set once. A null construct throws, and so does any later call.
	if (this.construct==null && construct!=null) {
	    this.construct=construct;
	    constructARG.setArgument(String.valueOf(construct.getCID()));
	    // when the construct is defined, we can also defined what type of object
	    // that this statement produces...
	    // thus we can use runtime type-checking..
	    toObjectARG.setTypeInstance(construct.getCID());
	}
	else if (construct==null)
	    throw new TemplateDefinitionException("setConstruct was called with a null construct");
	else if (this.construct!=null)
	    throw new TemplateDefinitionException("attempt to re-define the construct of the "+statementType+". This is not allowed");
    }
    

    public void setValue(String value)
    {
	valueARG.setArgument(value);
    }

    public void setValue(TArgument arg)
	throws TemplateDefinitionException
    {
	if (arg.isName())
	    valueARG.setArgument(arg);
	else throw new TemplateDefinitionException("setValue was called with an invalid TArgument");
    }


    public void setFunction(String fun)
    {
	functionARG.setArgument(fun);
    }

    public void setFunction(TArgument arg)
	throws TemplateDefinitionException
    {
	if (arg.isFunction() && !arg.isList())
	    functionARG.setArgument(arg);
	else throw new TemplateDefinitionException("setFunction was called with an invalid TArgument");
    }


    public void setConstraints(String cnstr)
    {
	constraintsARG.setArgument(cnstr);
    }

    public void setConstraints(TArgument arg)
	throws TemplateDefinitionException
    {
	if (arg.isConstraints() && !arg.isList())
	    constraintsARG.setArgument(arg);
	else throw new TemplateDefinitionException("setConstraints was called with an invalid TArgument");
    }

    public void setScheme(Object[] scheme)
	throws TemplateDefinitionException
    {
	// Validation runs before the assignment, so a rejected scheme leaves the previous one in
	// place.
	validateScheme(scheme);    
	this.scheme=scheme;
    }


    protected String getStatementDescription()
    {
	return statementType;
    }

    public TStatementArgument resultingObject()
    {
	return toObjectARG;
    }

    public TStatementArgument resultingSchema()
    {
	return toSchemaARG;
    }


    protected String getArgumentDescription(TStatementArgument arg)
    {
	if (arg==null) return "Null";
	if (arg==constructARG) return "Object Construct";
	if (arg==valueARG) return "Object Value";
	if (arg==functionARG) return "Function";
	if (arg==constraintsARG) return "Constraint";
	if (arg==toSchemaARG) return "ToSchema";
	if (arg==fromSchemaARG) return "FromSchema";
	if (arg==toObjectARG) return "ToObject";
	if (arg==fromObjectARG) return "FromObject";
	return "Unknown Type";

    }

    /**
     * Type codes: 1 value, 2 objects, 3 schemas, 4 function, 5 constraints, 6 construct. Null or
     * unknown arguments give -1.
     */
    protected int getType(TStatementArgument arg)
    {
	if (arg==null) return -1;
	if (arg==constructARG) return 6;
	if (arg==valueARG) return 1;
	if (arg==functionARG) return 4;
	if (arg==constraintsARG) return 5;
	if (arg==toSchemaARG) return 3;
	if (arg==fromSchemaARG) return 3;
	if (arg==toObjectARG) return 2;
	if (arg==fromObjectARG) return 2;
	return -1;
    }


    protected Construct getConstruct()
    {
	return construct;
    }


    protected int numberOfElements(TStatementArgument arg)
    {
	// all primitive statement arguments represent
	// exactly one value.
	return 1;
    }

    
    protected void rollback()
	throws TemplateDefinitionException
    {
	try {
	    // Removes every sequence in allArguments, including the new_object and parameter sequences
	    // made for scheme names. reInitialise then starts over with fresh sequences.
	    for (Iterator it=allArguments.iterator();it.hasNext();) {
		TemplateArgumentSequence arg=(TemplateArgumentSequence)it.next();
		arg.remove();
	    }
	    reInitialise();
	}
	catch (Exception e) {
	    throw new TemplateDefinitionException("Unable to rollback",e);
	}
    }

    protected int createExecutionStatement(int newPos,CompositeTransformation trans)
	throws TemplateDefinitionException
    {
	int pos=newPos;
	try {
	    // Steps are placed at consecutive positions in recorded order. Example: two steps and
	    // newPos 4 go to 4 and 5, and 6 is returned; with no steps, newPos comes back unchanged.
	    for (int i=0;i<executedStatements.size();i++) {
		trans.createStatementExecution(pos,(Statement)executedStatements.get(i),
					   (TemplateArgumentSequence)executedStatementsArguments.get(i));
		pos++;
		
	    }
	    return pos;
	}
	catch (Exception e) {
	    // pos names the position whose step failed.
	    throw new TemplateDefinitionException("Cannot create execution argument at position"+
						  pos+".",e);
	}
    }

    protected void updateRepository()
	throws TemplateDefinitionException
    {
	try {
	    // Order matters: the new_object arguments and the scheme sequence are written before the
	    // created object's new_object step is recorded, and the primitive arguments before
	    // primitive_transformation. The recorded order is therefore scheme name objects, then the
	    // created object, then the transformation. scheme must already be set, since its length is
	    // read below.
	    isTempARG.createArgumentInRepository();
	    constructARG.createArgumentInRepository();
	    valueARG.createArgumentInRepository();
	    
	    TemplateArgumentSequence newSchemeSequence=new
		TemplateArgumentSequence();
	    // Holds one entry per scheme element, at positions 1 to n. Its id is later stored at
	    // position 6 of newObjectArgSeq.
	    allArguments.add(newSchemeSequence);


	    // Example: the scheme {"a", self} puts at position 1 a reference to a fresh new_object
	    // sequence for "a", and at position 2 a reference to position 3 of newObjectArgSeq.
	    for (int i=0;i<scheme.length;i++) {
		Object o=scheme[i];
		if (o instanceof String) {
		    // assume that this is a todo name
		    TemplateArgumentSequence newToDo=new
			TemplateArgumentSequence();
		    // A String gets its own new_object sequence: construct "0", the string as value, temp
		    // "0", and position 6 pointing at a one-entry sequence that refers back to that
		    // sequence's created object.
		    newToDo.createArgument(2,"0");
		    newToDo.createArgument(4,(String)o);
		    newToDo.createArgument(5,"0"); //(isTemp)
		    TemplateArgumentSequence toDoParam=new
			TemplateArgumentSequence();
		    toDoParam.createArgument(1,newToDo,3); //(position of created object)
		    newToDo.createArgument(6,String.valueOf(toDoParam.
							    getSequenceId()));
		    // The scheme entry refers to position 3, the created object, of the new sequence.
		    newSchemeSequence.createArgument(i+1,newToDo,3);
		    // todo has been defined.. must register in execution statements...
		    statementExecuted(Statement.getStatement("new_object"),newToDo);
		    // Both new sequences are tracked so that rollback removes them.
		    allArguments.add(newToDo);
		    allArguments.add(toDoParam);
		}
		else if (o instanceof TStatementArgument) {
		    TStatementArgument arg=(TStatementArgument)o;
		    int pos=arg.getPosition();
		    // A statement argument is referenced through its sequence and position.
		    newSchemeSequence.createArgument(i+1,arg.getArgumentSequence(),pos);
		}
		else if (o instanceof TTemplateArgument) {
		    TTemplateArgument arg=(TTemplateArgument)o;
		    if (arg.isName()) {
			// create a "new_object" statement...
			int pos=arg.getPosition();
			// Same shape as the String case, but the value comes from the template argument's
			// position instead of a literal.
			TemplateArgumentSequence newToDo=new TemplateArgumentSequence();
			newToDo.createArgument(2,"0");
			newToDo.createArgument(4,pos);
			newToDo.createArgument(5,"0");// <-- isTemp
			TemplateArgumentSequence toDoParam=new TemplateArgumentSequence();
			toDoParam.createArgument(1,newToDo,3);
			newToDo.createArgument(6,String.valueOf(toDoParam.getSequenceId()));
			newSchemeSequence.createArgument(i+1,newToDo,3);
			statementExecuted(Statement.getStatement("new_object"),newToDo);
			allArguments.add(newToDo);
			allArguments.add(toDoParam);
		    }
		    else if (arg.isObject()||arg.isList()) {
			// Object and list template arguments are stored as their template position. A
			// TTemplateArgument of any other kind adds no entry at index i+1.
			newSchemeSequence.createArgument(i+1,arg.getPosition());
		    }
		}
		else if (o instanceof Integer && o.equals(self)) {
		    // set the position of this newly created item
		    newSchemeSequence.createArgument(i+1,newObjectArgSeq,3);
		}
		else throw new TemplateDefinitionException("The scheme of the object at index "+
							   i+" is of illegal type");
	    } // for

	    // Set only here, because the scheme sequence exists only once the loop has built it.
	    schemePosnARG.setArgument(String.valueOf(newSchemeSequence.getSequenceId()));
	    schemePosnARG.createArgumentInRepository();
	    // Recorded after the new_object steps for each scheme name, so those steps come before it
	    // in execution order.
	    statementExecuted(Statement.getStatement("new_object"),newObjectArgSeq);
	    actionARG.createArgumentInRepository();
	    fromObjectARG.createArgumentInRepository();
	    toObjectARG.createArgumentInRepository();
	    fromSchemaARG.createArgumentInRepository();
	    toSchemaARG.createArgumentInRepository();
	    functionARG.createArgumentInRepository();
	    constraintsARG.createArgumentInRepository();
	    // The transformation step is always recorded last.
	    statementExecuted(Statement.getStatement("primitive_transformation"),
			      primitiveArgSeq);

	}
	catch (Exception e) {
	    // Any failure, including a scheme element of illegal type, is rewrapped with the statement
	    // type.
	    throw new TemplateDefinitionException(statementType+": Unable to update repository",e);
	}
    }

    


    /**
     * Validates a scheme.
     */
    private void validateScheme(Object[] arguments)
	throws TemplateDefinitionException
    {
	// argPos walks the scheme while the loop walks the construct's ConstructScheme entries, so
	// each entry consumes one or more scheme elements in order.
	int argPos=0; // <-- this is how much we have processed so far
	if (construct==null)
	throw new TemplateDefinitionException("Unable to validate Scheme, since the construct has not been defined yet");
 	if (arguments==null)
	throw new TemplateDefinitionException("The scheme provided is null");
	ConstructScheme[] schemes=construct.getScheme();
	for (int i=0;i<schemes.length;i++) {
	    ConstructScheme currentScheme=schemes[i];
	    int schemeType=currentScheme.getSchemeType();
	    int upperCard=currentScheme.getUpper();
	    int lowerCard=currentScheme.getLower();
	    Construct schemeConstruct=currentScheme.getArgConstruct();

	    // Type 2 entries expect objects of a construct, so that construct must be present. For
	    // type 1 without a construct, schCid is -1.
	    if (schemeConstruct==null && (schemeType==2)) {
		throw new TemplateDefinitionException("The argument construct of the scheme at index "+i+" appears to be inconsistent");
	    }
	    int schCid=(schemeConstruct==null? -1:schemeConstruct.getCID());
	    // Equal bounds consume exactly upperCard elements. Example: bounds 2..2 of type 1 need two
	    // consecutive elements that are each a String, self, or a NAME argument.
	    if (lowerCard==upperCard) {
		// the cardinality is exactly an integer
		if (schemeType==1) {
		    // the value that is expected is a string (name)
		    // => in the argument list, we expect to find an Objet/String
		    // or self.
		    for (int count=0;count<upperCard;count++) {
			if (argPos>=arguments.length)			    
			    throw new TemplateDefinitionException("The scheme provided does not have enough elements for this construct");
			Object arg=arguments[argPos];
			// Accepted: a String, self, or a TArgument of type NAME.
			if (arg instanceof String || arg==self || 
			    (arg instanceof TArgument && ((TArgument)arg).isName())) {
			    // it's ok
			}
			else throw new TemplateDefinitionException("Scheme arguemnt at index "+
								   argPos+" is invalid. (It should be a of type NAME)");
			argPos++;
		    }
		}
		else if (schemeType==2) {
		    for (int count=0; count<upperCard;count++) {
			// the value that is expected is a set of objects...
			// in the objects of our list, we expect to find one
			// item for each object that is in the set.
			if (argPos>=arguments.length)
			    throw new TemplateDefinitionException("The scheme provided does not have enough elements for this construct");
			Object arg=arguments[argPos];
			if (arg instanceof TArgument && ((TArgument)arg).isObject()) {
			    
			    // The object's type instance must equal the CID of the entry's construct.
			    int cid=((TArgument)arg).getTypeInstance();
			    if (cid!=schCid)
				throw new TemplateDefinitionException("Scheme argument provided at index "+
								      argPos+" is of incorrect construct. CID provided is "+
								      cid+". Expected CID is "+schCid);
			    
			}
			else throw new TemplateDefinitionException("Scheme argument provided at index "+
								       argPos+" is invalid. (it should be an Argument that reprents an object)");
			argPos++;
		    }
		}
		else throw new TemplateDefinitionException("There is something wrong with the type of the scheme. (Should be eithe 1 or 2)");
	    }
	    else {
		// the cardinality is a set, as well as the value
		if (argPos>=arguments.length)
		    throw new TemplateDefinitionException("The scheme provided does not have enough elements for this construct");
		// Unequal bounds consume one element, which must be a list argument.
		Object arg=arguments[argPos];
		if (arg instanceof TArgument && ((TArgument)arg).isList()) {
		    // the list is an instance list, having type "List"
		    TType.List listType=(TType.List)((TArgument)arg).getType();
		    TType currentType=listType.getElementType();
		    int len=listType.length;
		    // A positive length below the lower bound fails. Example: lower bound 2 and a list of
		    // length 1 throws.
		    if ((len>0) && len<lowerCard) {
			throw new TemplateDefinitionException("Scheme argument provided at index "+
							      argPos+" is invalid. It should be a list of length at least "+
							      lowerCard+", but we are given a list of maximum length "+
							      listType.length()+".");
		    }

		    // When the bounds differ, length() must lie between them inclusive. Example: bounds
		    // 1..3 reject length 4.
		    if (upperCard > lowerCard) {
			if ((listType.length()>upperCard)|| listType.length()<lowerCard)
			    throw new TemplateDefinitionException("Scheme argument provided at index "+
								  argPos+" is invalid. It should be a list of length at between "+
								  lowerCard+" and "+upperCard+".");
		    }



		    if (schemeType==1) {
			if (!currentType.isName())
			    throw new TemplateDefinitionException("Scheme argument provided at index "+
								  argPos+" is invalid. It should be a list of elements of type NAME.");
		    }
		    else if (schemeType==2) {
			// Type 2 lists must hold objects whose type instance matches the entry's CID.
			if (currentType.isObject() && currentType.getTypeInstance()==schCid) {
			    // we're ok...
			}
			else throw new TemplateDefinitionException("Scheme argument provided at index "+
								   argPos+" is invalid. It should be a list of objects of construct '"+
								   schemeConstruct.getName()+"', but it is a list of objects of construct '"+
								   currentType.getTypeInstance()+"'");
		    }
		    else throw new TemplateDefinitionException("There is something wrong with the type of the scheme. (Should be eithe 1 or 2)");
		} // if instance of list
		else throw new TemplateDefinitionException("Scheme argument provided at index "+
							   argPos+" is invalid. (it should be an argument representing a list)");
		argPos++;
	    }
	} // for
	// Leftover elements throw, so the scheme must match the construct exactly.
	if (argPos!=arguments.length)
	    throw new TemplateDefinitionException("The scheme provided has more elements than the required");
    }
  
  
    private void statementExecuted(Statement stmt,
				   TemplateArgumentSequence args)
    {
	// Both lists are inserted at the same index, so they stay aligned.
	executedStatements.add(executedStatementNR,stmt);
	executedStatementsArguments.add(executedStatementNR,args);
	executedStatementNR++;
    }

    private void reInitialise()
    {
	// Fresh sequences replace the removed ones, and each argument is pointed back at the same
	// sequence it used in the constructor.
	newObjectArgSeq=new TemplateArgumentSequence();
	primitiveArgSeq=new TemplateArgumentSequence();
	constructARG.resetArgumentSequence(newObjectArgSeq);
	valueARG.resetArgumentSequence(newObjectArgSeq);
	functionARG.resetArgumentSequence(primitiveArgSeq);
	constraintsARG.resetArgumentSequence(primitiveArgSeq);
	schemePosnARG.resetArgumentSequence(newObjectArgSeq);
	isTempARG.resetArgumentSequence(newObjectArgSeq);
	fromSchemaARG.resetArgumentSequence(primitiveArgSeq);
	toSchemaARG.resetArgumentSequence(primitiveArgSeq);
	fromObjectARG.resetArgumentSequence(primitiveArgSeq);
	actionARG.resetArgumentSequence(primitiveArgSeq); 
	createdObject.resetArgumentSequence(newObjectArgSeq);
	toObjectARG.resetArgumentSequence(primitiveArgSeq);
    

	// The executed steps and tracked sequences are cleared, so a later updateRepository records
	// from index 0 again.
	executedStatements=new ArrayList();
	executedStatementsArguments=new ArrayList();


	allArguments = new ArrayList();

	allArguments.add(newObjectArgSeq);
	allArguments.add(primitiveArgSeq);
	executedStatementNR=0;
    }



}
