package uk.ac.ic.doc.automed.templates.wrapper;

import uk.ac.ic.doc.automed.templates.CompositeTransformation;

/**
 * A statement of a template being defined. Its arguments are set, then
 * updateRepository writes its argument sequences to the TTR and
 * createExecutionStatement records its statement executions in a composite
 * transformation, from a given position on.
 */
public abstract class TStatement
{
	/** Stands for the object a statement creates, in the scheme given to it. */
	public static final Integer self = new Integer(0);

	/**
	 * Set by subclasses; InsertingStatement returns it as its description and puts it in its error
	 * messages.
	 */
	protected String statementType;
	/**
	 * Subclasses create both schema arguments and place them in their own argument sequences.
	 */
	protected TStatementArgument fromSchemaARG;
	protected TStatementArgument toSchemaARG;

	/** Sets the schema the statement applies to. */
	public abstract void setFromSchema(TArgument arg) throws TemplateDefinitionException;

	/** The schema the statement leads to. */
	public abstract TStatementArgument resultingSchema();

	protected abstract String getArgumentDescription(TStatementArgument arg);

	/**
	 * How many values an argument stands for; InsertingStatement answers one for every argument.
	 */
	protected abstract int numberOfElements(TStatementArgument arg);

	/** Writes the statement's argument sequences to the TTR. */
	protected abstract void updateRepository() throws TemplateDefinitionException;

	/**
	 * Records the statement's executions in <code>trans</code> from
	 * <code>pos</code> on, and returns the next free position.
	 */
	protected abstract int createExecutionStatement(int pos, CompositeTransformation trans)
		throws TemplateDefinitionException;

	/** Removes what updateRepository wrote. */
	protected abstract void rollback() throws TemplateDefinitionException;

	protected abstract String getStatementDescription();
}
