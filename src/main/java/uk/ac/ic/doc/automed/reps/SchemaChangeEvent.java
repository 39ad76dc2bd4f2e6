package uk.ac.ic.doc.automed.reps;

/**
 * An event which indicates that a Schema has changed.
 * @see uk.ac.ic.doc.automed.reps.SchemaChangeListener
 */
public class SchemaChangeEvent
{
	/**
	 * Typed as Object because, depending on the event, listeners receive either a SchemaObject or
	 * a Schema.
	 */
	private Object delta;

	/**
	 * @param delta the object that changed: a SchemaObject, or the other Schema
	 * of a transformation, or the removed Schema
	 */
	public SchemaChangeEvent(Object delta)
	{
		this.delta = delta;
	}

	/** Returns the object that changed. */
	public Object getDelta()
	{
		return delta;
	}
}
