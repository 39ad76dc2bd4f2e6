package jsom.algorithm.parameters;

import jsom.data.Data;
import jsom.data.Pattern;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: selects the data patterns in turn.
 */
public class BasicPatternSelector {
	private static final BasicPatternSelector INSTANCE = new BasicPatternSelector();

	public static BasicPatternSelector getInstance() {
		return INSTANCE;
	}

	/** The pattern for iteration t. */
	public Pattern select(Data data, int t) {
		return data.get(t % data.count());
	}
}
