package jsom.algorithm.parameters;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: the settings of a training run.
 */
public class FlowParameters {
	public final int iterations;
	public final Metric metric;
	public final FlowDoubleModelUpdater updater;
	public final GaussianDoubleNeighborhood neighborhood;
	public final BasicPatternSelector selector;

	public FlowParameters(int iterations, Metric metric, FlowDoubleModelUpdater updater,
			GaussianDoubleNeighborhood neighborhood, BasicPatternSelector selector) {
		this.iterations = iterations;
		this.metric = metric;
		this.updater = updater;
		this.neighborhood = neighborhood;
		this.selector = selector;
	}
}
