package jsom.algorithm.parameters;

import jsom.data.Pattern;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a similarity of two patterns, larger when closer.
 */
public interface Metric {
	double compare(Pattern p1, Pattern p2);
}
