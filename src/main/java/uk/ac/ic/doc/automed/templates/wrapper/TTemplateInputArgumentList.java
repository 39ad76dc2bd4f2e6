/*
 * Gathers the input arguments of one composite transformation, building a TTemplateInputArgument
 * for each input position the repository lists and keying them by position. Right after
 * construction, references between arguments are made two-way and then closed transitively.
 * Callers fill the arguments one at a time with the addArgument overloads, each of which targets
 * the position just past the highest one already set. executeTransformation then writes all values
 * into repository runtime argument sequences, invokes the transformation with the top sequence,
 * and removes every sequence it created whether or not the call succeeds. A successful run cannot
 * be repeated on the same object.
 */
package uk.ac.ic.doc.automed.templates.wrapper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.reps.AutoRepException;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.templates.CompositeTransformation;
import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;
import uk.ac.ic.doc.automed.templates.RuntimeArgumentSequence;

public class TTemplateInputArgumentList
{
    /**
     * Input positions in the order the repository returned them; this order also fixes the
     * argument numbers in the runtime sequence.
     */
    int[] inputPositions;
    int trans_id;
    /**
     * Maps each Integer position to its TTemplateInputArgument.
     */
    Hashtable argumentList;
    private boolean repositoryIsSet;
    /**
     * Top-level sequence handed to the transformation; null until
     * updateRepositoryWithRuntimeArguments runs.
     */
    private RuntimeArgumentSequence myRuntimeArgumentSequence;
    /**
     * Every sequence created, child sequences included, so that all of them can be removed after
     * execution.
     */
    private Vector argumentSequences;
    private boolean isExecuted;
    /**
     * Smallest input position, fixed at construction; one less than it stands for no argument set.
     */
    private int minimumPossibleInputPosition;

    public TTemplateInputArgumentList(CompositeTransformation template) throws Exception
    {
	this(template.getTransId());
    }

    /**
     * The order of steps matters: every argument must exist before references are linked, since
     * linking looks up both ends by position.
     */
    public TTemplateInputArgumentList(int trans_id) throws Exception
    {
	this.trans_id = trans_id;
	this.myRuntimeArgumentSequence = null;
	this.isExecuted = false;
	this.argumentSequences = new Vector();

	argumentList = new Hashtable();
	this.inputPositions = TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(trans_id, false);
	this.initialiseArguments();
	this.handleReferencedArguments();
	this.minimumPossibleInputPosition = this.getMinimumPossibleInputPosition();
    }

    /**
     * Any argument that fails to load, including a position marked as a returned value, aborts the
     * whole constructor.
     */
    protected void initialiseArguments() throws Exception
    {
	for (int i=0; i<inputPositions.length; i++)
	{
	    int arg_pos = inputPositions[i];
	    TTemplateInputArgument arg = new TTemplateInputArgument(this.trans_id, arg_pos);
	    argumentList.put(new Integer(arg_pos), arg);
	}
    }

    /**
     * The array follows the order of inputPositions.
     */
    public TTemplateInputArgument[] getInputArguments()
    {
	TTemplateInputArgument[] inputArguments = new TTemplateInputArgument[inputPositions.length];
	for (int i=0; i<inputPositions.length; i++)
	{
	    inputArguments[i] = (TTemplateInputArgument) argumentList.get(new Integer(inputPositions[i]));
	}

	return inputArguments;
    }

    /**
     * Starts from 1000, so an empty position list yields 1000. Example: positions {2,3,5} give 2.
     */
    private int getMinimumPossibleInputPosition()
    {
	int tmpMin = 1000;
	for (int i=0; i<inputPositions.length; i++)
	{
	    if (inputPositions[i] < tmpMin)
	    tmpMin = inputPositions[i];
	}

	return tmpMin;
    }

    /**
     * Highest position whose argument is set, or minimumPossibleInputPosition-1 when none is.
     * Example: positions {1,2,3} with 1 and 2 set give 2, so the next addArgument goes to position
     * 3.
     */
    private int getCurrentMaxInputPosition() throws TemplateDefinitionException
    {
	int tmpMax = minimumPossibleInputPosition-1;

	for (Enumeration enu = this.argumentList.keys(); enu.hasMoreElements(); )
	{
	    Integer e = (Integer) enu.nextElement();
	    int i = e.intValue();
	    TTemplateInputArgument currentArg = (TTemplateInputArgument) this.argumentList.get(e);
	    if (currentArg.isSet() && i>tmpMax)
	    {
		tmpMax = i;
	    }
	}

	return tmpMax;
    }

    /**
     * Fills the next position with the schema's SID as a single value. When no argument exists at
     * that position, as when all of them are set, it throws AutoRepException; setValue's own
     * checks still apply and throw TemplateDefinitionException.
     */
    public TTemplateInputArgument addArgument(Schema value)
    throws TemplateDefinitionException, AutoRepException
    {
	int currentMaxInputPosition = this.getCurrentMaxInputPosition();
	Integer inputPositionExpected = new Integer(currentMaxInputPosition+1);
	if (this.argumentList.containsKey(inputPositionExpected))
	{
	    TTemplateInputArgument currentArgument = (TTemplateInputArgument)
		this.argumentList.get(inputPositionExpected);

	    String[] tmp = new String[1];
	    tmp[0] = String.valueOf(value.getSID());
	    currentArgument.setValue(tmp);

	    return currentArgument;
	}

	throw new AutoRepException(
	    "Illegal Number of Arguments: adding argument when current maximim arg position = "
		+currentMaxInputPosition);
    }

    /**
     * Same steps as the Schema overload, storing the object's OBID instead.
     */
    public TTemplateInputArgument addArgument(SchemaObject value)
    throws TemplateDefinitionException, AutoRepException
    {
	int currentMaxInputPosition = this.getCurrentMaxInputPosition();
	Integer inputPositionExpected = new Integer(currentMaxInputPosition+1);

	if (this.argumentList.containsKey(inputPositionExpected))
	{
	    TTemplateInputArgument currentArgument = (TTemplateInputArgument)
		this.argumentList.get(inputPositionExpected);

	    String[] tmp = new String[1];
	    tmp[0] = String.valueOf(value.getOBID());
	    currentArgument.setValue(tmp);

	    return currentArgument;
	}

	throw new AutoRepException(
	    "Illegal Number of Arguments: adding argument when current maximim arg position = "
		+currentMaxInputPosition);
    }

    /**
     * Stores the string as given, so a numeric argument rejects any text that does not parse as an
     * int.
     */
    public TTemplateInputArgument addArgument(String value)
    throws TemplateDefinitionException, AutoRepException
    {
	int currentMaxInputPosition = this.getCurrentMaxInputPosition();
	Integer inputPositionExpected = new Integer(currentMaxInputPosition+1);

	if (this.argumentList.containsKey(inputPositionExpected))
	{
	    TTemplateInputArgument currentArgument = (TTemplateInputArgument)
		this.argumentList.get(inputPositionExpected);

	    String[] tmp = new String[1];
	    tmp[0] = value;
	    currentArgument.setValue(tmp);

	    return currentArgument;
	}

	throw new AutoRepException(
	    "Illegal Number of Arguments: adding argument when current maximim arg position = "
		+currentMaxInputPosition);
    }


    /**
     * Passes the whole array, which lets a list argument take several values at once.
     */
    public TTemplateInputArgument addArgument(String[] value)
	throws TemplateDefinitionException, AutoRepException
    {
	int currentMaxInputPosition = this.getCurrentMaxInputPosition();
	Integer inputPositionExpected = new Integer(currentMaxInputPosition+1);

	if (this.argumentList.containsKey(inputPositionExpected))
	{
	    TTemplateInputArgument currentArgument = (TTemplateInputArgument)
		this.argumentList.get(inputPositionExpected);

	    currentArgument.setValue(value);

	    return currentArgument;
	}

	throw new AutoRepException(
	    "Illegal Number of Arguments: adding argument when current maximim arg position = "
		+currentMaxInputPosition);
    }

    /**
     * Converts each object to its OBID in array order before setting; an empty array reaches
     * setValue and is rejected there.
     */
    public TTemplateInputArgument addArgument(SchemaObject[] value)
    throws TemplateDefinitionException, AutoRepException
    {
	int currentMaxInputPosition = this.getCurrentMaxInputPosition();
	Integer inputPositionExpected = new Integer(currentMaxInputPosition+1);

	if (this.argumentList.containsKey(inputPositionExpected))
	{
	    String[] tmp = new String[value.length];
	    for (int i=0; i<value.length; i++)
	    tmp[i] = String.valueOf(value[i].getOBID());

	    TTemplateInputArgument currentArgument = (TTemplateInputArgument)
		this.argumentList.get(inputPositionExpected);

	    currentArgument.setValue(tmp);


	    return currentArgument;
	}

	throw new AutoRepException(
	    "Illegal Number of Arguments: adding argument when current maximim arg position = "
		+currentMaxInputPosition);
    }

    /**
     * Two-way links must be in place before the transitive pass, so the closure can walk a
     * reference from either end.
     */
    private void handleReferencedArguments()
    {
	this.makeAllRelationsReflexive();
	this.setAllReferencedArguments();
    }

    /**
     * Each argument with a positive reference position is linked to the argument at that position,
     * in both directions.
     */
    private void makeAllRelationsReflexive()
    {
	for (int i=0; i<inputPositions.length; i++)
	{
	    TTemplateInputArgument currArg = (TTemplateInputArgument) argumentList.get(new Integer(inputPositions[i]));
	    if (currArg.getRefPos() > 0)
	    {
		TTemplateInputArgument refArg = (TTemplateInputArgument) argumentList.get(
		    new Integer(currArg.getReferencePosition()));
		refArg.addReferencedArgument(currArg);
		currArg.addReferencedArgument(refArg);
	    }
	}
    }

    /**
     * Runs the closure from every argument in turn, so each ends up linked to all other arguments
     * in its connected group.
     */
    private void setAllReferencedArguments()
    {
	for (int i=0; i<inputPositions.length; i++)
	{
	    TTemplateInputArgument currArg = (TTemplateInputArgument) argumentList.get(new Integer(inputPositions[i]));
	    currArg.setReferencedArguments();
	}
    }

    /**
     * isExecuted is set only after a successful invoke, so a failure in either step leaves the
     * object free to try again.
     */
    public CompositeTransformationRecord executeTransformation() throws TemplateDefinitionException
    {
	if (this.isExecuted)
	throw new TemplateDefinitionException("This transformation has already executed");


	try
	{
	    // Fails if any argument is unset or if a sequence cannot be created.
	    this.updateRepositoryWithRuntimeArguments();
	}
	catch (TemplateDefinitionException e)
	{
	    // the sequences made before the failure go too
	    this.removeArgumentSequences();
	    throw e;
	}

	try
	{
	    CompositeTransformationRecord ctr = CompositeTransformation.getCompositeTransformation(
		this.trans_id).invoke(this.myRuntimeArgumentSequence);
	    // Sequences are removed after a successful invoke as well as on failure.
	    this.removeArgumentSequences();
	    isExecuted = true;

	    return ctr;
	}
	catch (Exception e)
	{
	    this.removeArgumentSequences();
	    throw new TemplateDefinitionException("Unable to execute the transformation", e);
	}
    }

    /**
     * Removes sequences in creation order and clears the list only if every removal succeeds; on
     * the first exception it stops and returns false, leaving the list as it was. Callers in this
     * class ignore the result.
     */
    private boolean removeArgumentSequences()
    {
	try
	{
	    for (Iterator iter = this.argumentSequences.iterator(); iter.hasNext(); )
	    {
		RuntimeArgumentSequence currRAS = (RuntimeArgumentSequence) iter.next();
		currRAS.remove();
	    }

	    argumentSequences.clear();
	}
	catch (Exception e)
	{
	    return false;
	}

	return true;
    }

    //all input arguments must be set before this method is called
    public void updateRepositoryWithRuntimeArguments() throws TemplateDefinitionException
    {
	// Values are taken in inputPositions order, a String for a single argument and a Vector for a
	// list; an unset argument throws here.
	Vector runtimeArgs = new Vector();
	for (int i=0; i<inputPositions.length; i++)
	{
	    TTemplateInputArgument arg = (TTemplateInputArgument) argumentList.get(new Integer(inputPositions[i]));
	    runtimeArgs.add(arg.getArgumentValues());
	}

	this.myRuntimeArgumentSequence = this.createArgumentSequence(runtimeArgs);
    }

    /**
     * Builds one sequence for the given values, numbering its arguments from 1. A String becomes
     * an argument directly, while a Vector becomes a child sequence built by recursion, and the
     * child's sequence id is stored as the argument's string value. Example: {"5", ["7","9"]}
     * gives a top sequence with argument 1 = "5" and argument 2 = the child's id, and the child
     * holds "7" and "9" as arguments 1 and 2.
     */
    public RuntimeArgumentSequence createArgumentSequence(Vector runtimeArgs)
    throws TemplateDefinitionException
    {
	RuntimeArgumentSequence currRAS;
	try
	{
	    currRAS = new RuntimeArgumentSequence();
	    // Recorded before any argument is written, so a sequence that fails half way is still
	    // removed later.
	    this.argumentSequences.add(currRAS);

	    int argNo=1;
	    for (Iterator iter = runtimeArgs.iterator(); iter.hasNext(); )
	    {
		Object currRunTimeArg = iter.next();

		if (currRunTimeArg instanceof String)
		{
		    currRAS.createArgument(argNo, (String) currRunTimeArg);
		    //i.e. prepared argument to be written into runtime_argument repository
		}
		else
		{
		    //recursive callto create args for the child RAS
		    RuntimeArgumentSequence childRAS = createArgumentSequence(
			(Vector) currRunTimeArg);

		    //the current argNo points to the ras
		    //it will be passed as a STRING as argValue
		    String argVal = String.valueOf(childRAS.getSequenceId());
		    currRAS.createArgument(argNo, argVal);
		}
		argNo++;
	    }
	}
	catch (Exception e)
	{
	    // Any failure, including a value that is neither String nor Vector reaching the cast, is
	    // wrapped with its cause.
	    throw new TemplateDefinitionException("Cannot create a RuntimeArgumentSequence", e);
	}

	return currRAS;
    }

    public String getTemplateName() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepository.getCompositeTransformationName(this.trans_id);
	}
	catch (Exception e)
	{
	    // The original exception is not attached here.
	    throw new TemplateDefinitionException("Unable to retrieve template definition description");
	}
    }
}
