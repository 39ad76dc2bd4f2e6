package uk.ac.ic.doc.automed.templates.wrapper;

import uk.ac.ic.doc.automed.AutoMedException;

/** Raised when a template cannot be defined or its input arguments cannot be set or run. */
public class TemplateDefinitionException extends AutoMedException
{
	public TemplateDefinitionException(String msg)
	{
		super(msg);
	}

	/** Records the exception that caused this one. */
	public TemplateDefinitionException(String msg, Throwable cause)
	{
		super(msg);
		// Attaches the cause after construction; a Throwable accepts initCause only once.
		initCause(cause);
	}
}
