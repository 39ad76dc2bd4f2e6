package uk.ac.ic.doc.automed.templates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import uk.ac.ic.doc.automed.AutoMedException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateExecutionRepository;
import uk.ac.ic.doc.automed.TemplateExecutionRepositoryException;
import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryException;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryExtension;
import uk.ac.ic.doc.automed.TemplateTransformationSyntaxRepository;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Transformation;

/**
 * A composite (template) transformation of the TTR: its name, description,
 * argument definitions and the statements it runs (new_object,
 * primitive_transformation, index_list), each on an argument sequence.
 * <p>
 * When it is invoked, each slot of an argument sequence has a value: what a
 * statement put there in this run, else its stored value, or the value of the
 * slot it refers to. new_object puts the object it describes at its position
 * 3 (for construct 0 a plain name, its value), primitive_transformation the
 * schema it leads to at its position 5, and index_list the element at
 * position n (from 1) of its list at its position 1. A reference (-1, p) is
 * input argument p when the transformation has one, else position p of the
 * same sequence. The i-th runtime argument is the i-th input argument in the
 * order of their positions: an object by its obid, a schema by its sid, a list
 * by the id of the runtime sequence of its elements.
 */
public class CompositeTransformation
{
	/**
	 * Only the id is held. Every getter reads the TTR afresh.
	 */
	private int transId;

	private CompositeTransformation(int transId)
	{
		this.transId = transId;
	}

	/**
	 * Returns every composite transformation of the TTR, in an empty array
	 * when there is none.
	 *
	 * @param all both callers pass true; every transformation is listed
	 */
	public static CompositeTransformation[] getCompositeTransformations(boolean all)
		throws RepositoryAccessException
	{
		// A null id list from the TTR gives an empty array.
		int[] ids = TemplateTransformationRepository.getCompositeTransformationIdList();
		CompositeTransformation[] out = new CompositeTransformation[ids == null ? 0 : ids.length];
		for (int i = 0; i < out.length; i++)
			out[i] = new CompositeTransformation(ids[i]);
		return out;
	}

	/**
	 * Returns the composite transformation named <code>name</code>.
	 *
	 * @throws TemplateTransformationRepositoryException If there is none.
	 */
	public static CompositeTransformation getCompositeTransformation(String name)
		throws TemplateTransformationRepositoryException, RepositoryAccessException
	{
		return new CompositeTransformation(
			TemplateTransformationRepository.getCompositeTransformationByName(name));
	}

	/**
	 * Returns the composite transformation <code>transId</code>.
	 *
	 * @throws TemplateTransformationRepositoryException If there is none.
	 */
	public static CompositeTransformation getCompositeTransformation(int transId)
		throws TemplateTransformationRepositoryException, RepositoryAccessException
	{
		// Called only to throw for an unknown id. The name is discarded.
		TemplateTransformationRepository.getCompositeTransformationName(transId);
		return new CompositeTransformation(transId);
	}

	public int getTransId()
	{
		return transId;
	}

	public String getName()
		throws TemplateTransformationRepositoryException, RepositoryAccessException
	{
		return TemplateTransformationRepository.getCompositeTransformationName(transId);
	}

	public String getDescription()
		throws TemplateTransformationRepositoryException, RepositoryAccessException
	{
		return TemplateTransformationRepository.getCompositeTransformationDescription(transId);
	}

	/**
	 * Returns the argument definitions in the order of their positions, the
	 * returned value's only when <code>includeReturned</code>; null when the
	 * transformation has none.
	 */
	public TransformationArgumentDefinition[] getArgumentDefinitions(boolean includeReturned)
		throws RepositoryAccessException
	{
		try {
			ArrayList all = TransformationArgumentDefinition.getArgumentDefinitionsForTransformation(transId);
			if (all == null)
				return null;
			ArrayList out = new ArrayList();
			for (Iterator it = all.iterator(); it.hasNext();) {
				TransformationArgumentDefinition def = (TransformationArgumentDefinition) it.next();
				if (includeReturned || !def.getIsReturnedValue())
					out.add(def);
			}
			return (TransformationArgumentDefinition[]) out.toArray(new TransformationArgumentDefinition[out.size()]);
		}
		catch (TemplateTransformationRepositoryException e) {
			throw new RepositoryAccessException("A definition of composite transformation " + transId +
				" has gone from the TTR", e);
		}
	}

	/**
	 * Records that this transformation runs <code>statement</code> on the
	 * argument sequence <code>arguments</code> at <code>position</code>.
	 */
	public void createStatementExecution(int position, Statement statement,
		TemplateArgumentSequence arguments)
		throws TemplateTransformationRepositoryException, RepositoryAccessException
	{
		TemplateTransformationRepository.createStatementExecution(transId, position,
			statement.getStId(), arguments.getSequenceId());
	}

	/**
	 * Runs the recorded statements in the order of their positions with the
	 * given runtime arguments, applying the transformations to the schemas
	 * through the reps API.
	 *
	 * @return the record of the schema the last primitive transformation
	 * made, undefined when none ran
	 * @throws TemplateExecutionRepositoryException If the number of runtime
	 * arguments is not that of the input arguments.
	 */
	public CompositeTransformationRecord invoke(RuntimeArgumentSequence arguments)
		throws AutoMedException
	{
		// false excludes the returned value, so only the input argument positions are listed.
		int[] inputs = TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(transId, false);
		int[] given = TemplateExecutionRepository.getRuntimeArgumentArgPosList(arguments.getSequenceId());
		// A null list counts as zero arguments on either side.
		int n = inputs == null ? 0 : inputs.length;
		if (n != (given == null ? 0 : given.length))
			throw new TemplateExecutionRepositoryException("Composite transformation " + getName() +
				" takes " + n + " arguments, not " + (given == null ? 0 : given.length));
		HashMap values = new HashMap();	// "argId:argPos" -> the value of the slot in this run
		// Inputs are keyed with argId -1. The i-th given position is paired with the i-th input
		// position, whatever their numbers.
		for (int i = 0; i < n; i++)
			values.put("-1:" + inputs[i], inputValue(inputs[i],
				TemplateExecutionRepository.getRuntimeArgumentValue(arguments.getSequenceId(), given[i])));
		// This stays null when no primitive_transformation runs, which gives an undefined record.
		Schema schema = null;
		// Each row holds the statement id at [1] and its argument sequence at [2]. The statements
		// run in the order of the rows.
		int[][] steps = TemplateTransformationRepository.getStatementExecutions(transId);
		for (int i = 0; steps != null && i < steps.length; i++) {
			String statement = TemplateTransformationSyntaxRepository.getStatementName(steps[i][1]);
			int seq = steps[i][2];
			// Dispatch is by statement name. index_list reads a list at position 2 and a 1-based
			// index at position 3, and puts the element at position 1. An index "2" gives
			// elementAt(1), and "0" throws. Schemas that earlier statements made stay when a later
			// one throws.
			if (statement.equals("new_object"))
				newObject(seq, values);
			else if (statement.equals("primitive_transformation"))
				schema = primitiveTransformation(seq, values);
			else if (statement.equals("index_list"))
				values.put(seq + ":1", ((Vector) value(seq, 2, values)).elementAt(
					Integer.parseInt((String) value(seq, 3, values)) - 1));
			else
				throw new TemplateTransformationRepositoryException("Composite transformation " +
					getName() + " runs the unknown statement " + statement);
		}
		return new CompositeTransformationRecord(schema);
	}

	// a runtime value as input argument argPos takes it: a Vector of the elements for a list
	private Object inputValue(int argPos, String value) throws AutoMedException
	{
		int type = TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionType(transId, argPos);
		// An element count of 1 is a single value. Otherwise the value is the id of a runtime
		// sequence that holds the elements, each typed alike.
		if (TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionElementNR(transId, argPos) == 1)
			return typed(type, value);
		int listId = Integer.parseInt(value);
		Vector list = new Vector();
		int[] pos = TemplateExecutionRepository.getRuntimeArgumentArgPosList(listId);
		for (int i = 0; pos != null && i < pos.length; i++)
			list.addElement(typed(type, TemplateExecutionRepository.getRuntimeArgumentValue(listId, pos[i])));
		return list;
	}

	// an object (type 2) by its obid, a schema (type 3) by its sid, any other value as it is
	private static Object typed(int type, String value) throws NotFoundException
	{
		if (type == 2)
			return SchemaObject.getSchemaObject(Integer.parseInt(value));
		if (type == 3)
			return Schema.getSchema(Integer.parseInt(value));
		return value;
	}

	private static Object value(int argId, int argPos, HashMap values) throws AutoMedException
	{
		String key = argId + ":" + argPos;
		// A value set earlier in this run wins over the stored or referenced one.
		if (values.containsKey(key))
			return values.get(key);
		int argIdRef = TemplateTransformationRepository.getArgumentsArgIdRef(argId, argPos);
		int argPosRef = TemplateTransformationRepository.getArgumentsArgPosRef(argId, argPos);
		// A slot with no reference holds its own stored value.
		if (argIdRef == -1 && argPosRef == -1)
			return TemplateTransformationRepository.getArgumentsValue(argId, argPos);
		// A reference with argId -1 is an input argument when one was given at that position.
		// Otherwise it is a position of the same sequence.
		if (argIdRef == -1 && !values.containsKey("-1:" + argPosRef))
			argIdRef = argId;
		// References are followed until a slot with a value. A cycle of references recurses
		// without end.
		return value(argIdRef, argPosRef, values);
	}

	// new_object: till it is described, the object stands for its own value in its scheme
	private static void newObject(int seq, HashMap values) throws AutoMedException
	{
		int cid = Integer.parseInt((String) value(seq, 2, values));
		// Position 3 takes position 4's value first, so scheme elements that refer to this object
		// resolve to that value while the scheme is built. For construct 0 it stays so.
		values.put(seq + ":3", value(seq, 4, values));
		if (cid == 0)
			return;
		// Position 6 holds the id of a template sequence whose slots are the scheme elements.
		int schemeId = Integer.parseInt((String) value(seq, 6, values));
		Vector scheme = new Vector();
		int[] pos = TemplateTransformationRepository.getArgumentsArgPosList(schemeId);
		for (int i = 0; pos != null && i < pos.length; i++) {
			Object element = value(schemeId, pos[i], values);
			// A list element is spliced in flat. For example, slots a, [b, c], d give the scheme
			// a, b, c, d.
			if (element instanceof Vector)
				scheme.addAll((Vector) element);
			else
				scheme.addElement(element);
		}
		values.put(seq + ":3", new NewObject(Construct.getConstruct(cid), scheme.toArray()));
	}

	// primitive_transformation: adds (or extends by) the object its position 3 describes
	private static Schema primitiveTransformation(int seq, HashMap values) throws AutoMedException
	{
		String action = (String) value(seq, 1, values);
		// Position 3 must resolve to a NewObject put there by a new_object. Anything else fails
		// the cast.
		NewObject made = (NewObject) value(seq, 3, values);
		Schema from = (Schema) value(seq, 4, values);
		String function = (String) value(seq, 6, values);
		String constraint = (String) value(seq, 7, values);
		Schema to;
		if (action.equals("add"))
			to = from.applyAddTransformation(made.construct, made.scheme, function, constraint);
		else if (action.equals("extend"))
			to = from.applyExtendTransformation(made.construct, made.scheme, function, constraint);
		else
			throw new TemplateTransformationRepositoryException("A primitive transformation has the " +
				"unknown action " + action);
		// The made object is found through the transformation from→to, on its to side.
		SchemaObject object = Transformation.getTransformation(from, to).getSchemaObject(to);
		// Every slot that holds this exact NewObject now holds the real object, so later
		// statements see it. A NewObject inside a list Vector is not replaced.
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() == made)
				e.setValue(object);
		}
		// The resulting schema goes to position 5, so later statements can take it as their from
		// schema.
		values.put(seq + ":5", to);
		return to;
	}

	/** An object that new_object describes, till a primitive transformation makes it. */
	private static class NewObject
	{
		Construct construct;
		Object[] scheme;

		NewObject(Construct construct, Object[] scheme)
		{
			this.construct = construct;
			this.scheme = scheme;
		}
	}
}
