package jsom;

import jsom.data.Pattern;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: one entry of a map, holding a pattern.
 */
public class Node {
	private Pattern pattern;

	public Node(Pattern pattern) {
		this.pattern = pattern;
	}

	public Pattern getPattern() {
		return pattern;
	}
}
