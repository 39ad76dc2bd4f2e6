package uk.ac.evmerel.dcs.automed.qproc;

/**
 * A scheme reference of a query, <<a,b>>, or, taken from a named source, source:<<a,b>>. A scheme
 * Cell holds one; the query processors that resolve schemes read it and rewrite that Cell in place.
 */
public class SchemeInfo {
	private String source;
	private String scheme;

	/** @param scheme the scheme with its delimiters, e.g. "<<person,name>>" */
	public SchemeInfo(String scheme) {
		// A null source marks a scheme that the reformulator rewrites and that the fragment
		// processor skips.
		this(null, scheme);
	}

	public SchemeInfo(String source, String scheme) {
		this.source = source;
		this.scheme = scheme;
	}

	/** The source the scheme is taken from, or null. */
	public String getSource() {
		return source;
	}

	/** The scheme with its delimiters, e.g. "<<person,name>>". */
	public String getScheme() {
		return scheme;
	}

	public String toString() {
		// With a source this gives, for example, s1:<<person>>.
		return source == null ? scheme : source + ":" + scheme;
	}
}
