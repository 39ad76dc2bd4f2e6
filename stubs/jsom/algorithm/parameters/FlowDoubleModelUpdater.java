package jsom.algorithm.parameters;

import jsom.data.DoublePattern;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: moves a model towards a pattern by a weight.
 */
public class FlowDoubleModelUpdater {
	private static final FlowDoubleModelUpdater INSTANCE = new FlowDoubleModelUpdater();

	public static FlowDoubleModelUpdater getInstance() {
		return INSTANCE;
	}

	public void update(DoublePattern model, DoublePattern x, double weight) {
		for (int i = 0; i < model.pattern.length; i++)
			model.pattern[i] += weight * (x.pattern[i] - model.pattern[i]);
	}
}
