/*
 * Describes the types an input argument can take, as a small class hierarchy queried through
 * overridable predicates that all answer false in the base class. Each concrete type overrides
 * typeID and the predicate that names it, and Name, Function and Constraints extend the nested
 * String type, so they also answer true to isString. List pairs an element type with a length, and
 * Object carries a construct id. Supertype answers true to every predicate and to sameType.
 */
package uk.ac.ic.doc.automed.templates.wrapper;

import uk.ac.ic.doc.automed.reps.AutoRepException;
import uk.ac.ic.doc.automed.reps.Construct;

abstract class TType
{
    protected abstract int typeID();

    protected boolean isObject()
    {
	return false;
    }

    protected boolean isSchema()
    {
	return false;
    }

    protected boolean isFunction()
    {
	return false;
    }

    protected boolean isConstraints()
    {
	return false;
    }

    protected boolean isName()
    {
	return false;
    }

    protected boolean isList()
    {
	return false;
    }

    protected boolean isString()
    {
	return false;
    }

    /**
     * True if the given type is a Supertype or an instance of this object's runtime class, so
     * subclasses match their parents but not the reverse. Example: a String receiver matches a
     * Name argument, while a Name receiver does not match a String.
     */
    protected boolean sameType(TType type)
    {
	Class thisClass = getClass();
	return (type instanceof Supertype
	||
	thisClass.isInstance(type));

    }

    /**
     * Base types carry no instance, so this returns 0 and the setter below does nothing; only
     * Object overrides both.
     */
    protected int getTypeInstance()
    {
	return 0;
    }

    protected void setTypeInstance(int typeInstance)
    {
    }

    /**
     * Inside TType the names String and Object refer to these nested classes, not to the java.lang
     * classes.
     */
    protected static class String extends TType
    {
	protected int typeID()
	{
	    return 7;
	}

	protected boolean isString()
	{
	    return true;
	}
    }

    protected static class Object extends TType
    {
	/**
	 * Construct id; 0 when none was given.
	 */
	int cid;

	protected Object(int cid)
	{
	    this.cid = cid;
	}

	protected Object()
	{
	    this.cid = 0;
	}

	protected Object(Construct construct)
	{
	    this.cid = construct.getCID();
	}

	protected boolean isObject()
	{
	    return true;
	}

	protected int getTypeInstance()
	{
	    return cid;
	}

	protected void setTypeInstance(int typeInstance)
	{
	    this.cid = typeInstance;
	}

	/**
	 * Null for a cid of 0 or less, and also when the lookup throws AutoRepException.
	 */
	protected Construct getConstruct()
	{
	    if (cid <=0)
	    return null;

	    try
	    {
		return Construct.getConstruct(cid);
	    }
	    catch (AutoRepException e)
	    {
	    }

	    return null;
	}

	/**
	 * 2 is also the repository type code that setType in TTemplateInputArgument maps to Object;
	 * the same match holds for Name 1, Schema 3, Function 4 and Constraints 5.
	 */
	protected int typeID()
	{
	    return 2;
	}
    }

    protected static class Schema extends TType
    {
	protected boolean isSchema()
	{
	    return true;
	}

	protected int typeID()
	{
	    return 3;
	}
    }

    protected static class Name extends String
    {
	protected boolean isName()
	{
	    return true;
	}

	protected int typeID()
	{
	    return 1;
	}
    }

    protected static class Function extends String
    {
	protected boolean isFunction()
	{
	    return true;
	}

	protected int typeID()
	{
	    return 4;
	}
    }

    protected static class Constraints extends String
    {
	protected boolean isConstraints()
	{
	    return true;
	}

	protected int typeID()
	{
	    return 5;
	}
    }

    protected static class List extends TType
    {
	TType elementType;
	int length;

	/**
	 * Set only by the referencing constructor, which is also the only one that sets references to
	 * true.
	 */
	TTemplateArgument reference = null;
	boolean references;

	protected List()
	{
	    this.elementType = new Secret();
	    this.length = 0;
	    this.references = false;
	}

	protected List(TType type)
	{
	    this.elementType = type;
	    this.length = 0;
	    this.references = false;
	}

	protected List(int length)
	{
	    this();
	    this.length = length;
	    this.references = false;
	}

	protected List(TType type, int length)
	{
	    this(type);
	    this.length = length;
	    this.references = false;
	}

	/**
	 * Takes its length from the referenced argument's element count and refuses an argument that
	 * is not a list.
	 */
	protected List(TType type, TTemplateArgument arg) throws TemplateDefinitionException
	{
	    if (arg.isList())
	    {
		this.elementType = type;
		this.reference = arg;
		this.length = arg.numberOfElements();
		this.references = true;
	    }
	    else
	    throw new TemplateDefinitionException("A List can only reference an other List Argument");
	}

	protected boolean references()
	{
	    return this.references;
	}

	protected TTemplateArgument getReference()
	{
	    return this.reference;
	}

	protected boolean isList()
	{
	    return true;
	}

	protected TType getElementType()
	{
	    return this.elementType;
	}

	protected int length()
	{
	    return this.length;
	}

	protected int typeID()
	{
	    return 8;
	}

	protected int elementTypeID()
	{
	    return this.elementType.typeID();
	}

	protected int elementTypeInstance()
	{
	    return this.elementType.getTypeInstance();
	}
    }

    //used in the base constructor of the list class
    protected static class Secret extends TType
    {
	protected int typeID()
	{
	    return -1;
	}
    }

    /**
     * Matches any type: sameType always returns true, every predicate including isList answers
     * true, and typeID is 0.
     */
    protected static class Supertype extends TType
    {
	protected boolean sameType(TType type)
	{
	    return true;
	}

	protected int typeID()
	{
	    return 0;
	}

	protected boolean isObject()
	{
	    return true;
	}

	protected boolean isSchema()
	{
	    return true;
	}

	protected boolean isFunction()
	{
	    return true;
	}

	protected boolean isConstraints()
	{
	    return true;
	}

	protected boolean isName()
	{
	    return true;
	}

	protected boolean isList()
	{
	    return true;
	}

	protected boolean isString()
	{
	    return true;
	}
    }
}
