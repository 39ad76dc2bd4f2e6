package uk.ac.ic.doc.automed.reps;

import java.util.HashMap;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.SchemaTransformationRepositoryException;

/**
 * A data model, such as the relational or the xml model, defined by its
 * constructs. There is one Model object per model in the repository.
 */
public class Model
{
	/**
	 * One Model per mid, filled only by getModel(int) under the class lock.
	 */
	private static HashMap models = new HashMap();	// Integer mid -> Model

	private int mid;
	private String name;

	private Model(int mid, String name)
	{
		this.mid = mid;
		this.name = name;
	}

	/** Returns true if the repository holds a model of the given name. */
	public static boolean exists(String name)
	{
		// Only NotFoundException counts as absent; repository access errors are not caught here.
		try {
			getModel(name);
			return true;
		}
		catch (NotFoundException e) {
			return false;
		}
	}

	/**
	 * Creates a model of the given name in the repository.
	 *
	 * @throws IntegrityException if the repository holds a model of that name
	 */
	public static Model createModel(String name) throws IntegrityException
	{
		try {
			// A SchemaTransformationRepositoryException from the create call becomes
			// IntegrityException, so a duplicate name reaches the caller as one.
			return getModel(STR.createModel(name));
		}
		catch (SchemaTransformationRepositoryException e) {
			throw new IntegrityException(e.getMessage());
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	/** Returns the model of the given name. */
	public static Model getModel(String name) throws NotFoundException
	{
		try {
			return getModel(STR.getModelByName(name));
		}
		catch (RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	/**
	 * Cached only after the name read succeeds, so an unknown mid leaves nothing in the map.
	 */
	static synchronized Model getModel(int mid) throws NotFoundException, RepositoryAccessException
	{
		Model model = (Model) models.get(Integer.valueOf(mid));
		if (model == null) {
			model = new Model(mid, STR.getModelName(mid));
			models.put(Integer.valueOf(mid), model);
		}
		return model;
	}

	/** Returns the name of this model. */
	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	/**
	 * Creates a construct of this model, with no scheme yet.
	 *
	 * @param constructClass 1 nodal, 2 link-nodal, 3 link, 4 constraint
	 * @param key true if the construct's objects are told apart by their schemes
	 * @throws IntegrityException if this model has a construct of that name
	 */
	public Construct createConstruct(String name, int constructClass, boolean key)
		throws IntegrityException
	{
		try {
			// A found name throws IntegrityException, which the NotFoundException handler does not
			// catch. A NotFoundException means the name is free, and the empty handler lets the
			// create go ahead.
			getConstruct(name);
			throw new IntegrityException("Model " + this.name + " already has a construct " + name);
		}
		catch (NotFoundException e) {
		}
		try {
			// The new cid goes through Construct.get, so the returned object is the cached one.
			return Construct.get(STR.createConstruct(mid, name, constructClass, key));
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	/** Returns the construct of this model with the given name. */
	public Construct getConstruct(String name) throws NotFoundException
	{
		try {
			return Construct.get(STR.getConstructByName(mid, name));
		}
		catch (RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}
}
