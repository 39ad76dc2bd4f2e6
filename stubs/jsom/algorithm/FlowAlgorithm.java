package jsom.algorithm;

import jsom.BasicMap;
import jsom.algorithm.parameters.FlowParameters;
import jsom.data.Data;
import jsom.data.DoublePattern;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: SOM training. Each iteration selects a data pattern, finds
 * the winner as the model the metric scores highest, and moves every model
 * towards the pattern by the neighbourhood weight of its lattice distance from
 * the winner.
 */
public class FlowAlgorithm implements Algorithm {
	private Data data;
	private BasicMap map;
	private FlowParameters parameters;

	public FlowAlgorithm(Data data, BasicMap map, FlowParameters parameters) {
		this.data = data;
		this.map = map;
		this.parameters = parameters;
	}

	public void start() {
		// the starting neighbourhood radius is half the lattice's extent
		double radius = 0;
		for (int j = 0; j < map.count(); j++) {
			double[] q = position(j);
			radius = Math.max(radius, Math.max(q[0], q[1]) / 2);
		}
		for (int t = 0; t < parameters.iterations; t++) {
			DoublePattern x = (DoublePattern) parameters.selector.select(data, t);
			int winner = 0;
			double best = -Double.MAX_VALUE;
			for (int j = 0; j < map.count(); j++) {
				double s = parameters.metric.compare(x, map.getModel(j).getPattern());
				if (s > best) {
					best = s;
					winner = j;
				}
			}
			double[] w = position(winner);
			for (int j = 0; j < map.count(); j++) {
				double[] q = position(j);
				double d2 = (q[0] - w[0]) * (q[0] - w[0]) + (q[1] - w[1]) * (q[1] - w[1]);
				double h = parameters.neighborhood.weight(d2, radius, t);
				if (h > 0)
					parameters.updater.update((DoublePattern) map.getModel(j).getPattern(), x, h);
			}
		}
	}

	private double[] position(int node) {
		return ((DoublePattern) map.getNode(node).getPattern()).pattern;
	}
}
