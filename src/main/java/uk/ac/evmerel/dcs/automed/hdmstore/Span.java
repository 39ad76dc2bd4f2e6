package uk.ac.evmerel.dcs.automed.hdmstore;

/**
 * One step of an edge path: the type of an edge argument paired with the instance it takes.
 * The type keeps the hidden '-' separators that Edge put in it.
 */
public class Span {
	private String spanType,instance;
	
	/**
	 * Both values are stored exactly as given; no separators are restored.
	 */
	public Span(String t,String i)
	{
	spanType=t;
	instance=i;
	}
	
	public String type() { return spanType; }
	public String instance() { return instance; }
}
