package uk.ac.ic.doc.automed.matching;

/**
 * Exception type that is raised when an element is needed for further processing, but which was not instantiated.
 * 
 */
public class UninstantiatedElementException extends Exception{
	/**
	 * Default exception type, with no message
	 */
	public UninstantiatedElementException(){
		// Not thrown by any code shown here; the methods in this package throw
		// UninstantiatedException.
		super();
	}
	/**
	 * Exception with an informative String
	 * @param message
	 */
	public UninstantiatedElementException(String message){
		super(message);
	}
}
