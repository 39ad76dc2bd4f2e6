package uk.ac.ic.doc.automed;

/**
 * The <code>TemplateTransformationSyntaxRepositoryException</code>
 * class extends <code>AutoMedException</code> to handle Exceptions
 * specific to the 
 * <code>TemplateTransformationSyntaxRepository</code> class.
 *
 * @see TemplateTransformationSyntaxRepository
 * @see AutoMedException
 */
public class TemplateTransformationSyntaxRepositoryException extends AutoMedException
{
	/**
	 * Constructs a new exception with the specified <code>detail</code> 
	 * message.
	 * 
	 * @param msg the detail message
	 */
	public TemplateTransformationSyntaxRepositoryException (String msg)
	{
		// Adds no state of its own; the message goes straight to AutoMedException, so handlers for
		// AutoMedException also catch this.
		super(msg);
	}
}
