package uk.ac.ic.doc.automed.templates;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateTransformationSyntaxRepository;
import uk.ac.ic.doc.automed.TemplateTransformationSyntaxRepositoryException;

/**
 * An EDS statement type of the template transformation syntax repository
 * (TTSR statements table), such as <code>new_object</code>,
 * <code>primitive_transformation</code> or <code>index_list</code>, whose
 * executions a CompositeTransformation records.
 */
public class Statement
{
	/**
	 * Holds only the st_id. equals is not overridden, so two lookups of one name give distinct
	 * objects with the same id.
	 */
	private int stId;

	private Statement(int stId)
	{
		this.stId = stId;
	}

	/**
	 * Returns the statement with the given name.
	 *
	 * @throws TemplateTransformationSyntaxRepositoryException If the TTSR has
	 * no statement of that name.
	 */
	public static Statement getStatement(String name)
		throws TemplateTransformationSyntaxRepositoryException,
			RepositoryAccessException
	{
		// The TTSR lookup throws for an unknown name, so no Statement is made for it.
		return new Statement(TemplateTransformationSyntaxRepository.getStatementByName(name));
	}

	/** The statement's st_id in the TTSR. */
	public int getStId()
	{
		return stId;
	}
}
