package jsom.data;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: an indexed set of patterns, the input of training and the
 * contents of a map.
 */
public class Data {
	protected Pattern[] patterns;

	public Data(Pattern[] patterns) {
		this.patterns = patterns;
	}

	public Pattern get(int i) {
		return patterns[i];
	}

	public int count() {
		return patterns.length;
	}
}
