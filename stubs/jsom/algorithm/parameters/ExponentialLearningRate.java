package jsom.algorithm.parameters;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a rate that decays exponentially from start, at the first
 * iteration, towards end, at the last.
 */
public class ExponentialLearningRate {
	private double start;
	private double end;
	private int iterations;

	public static ExponentialLearningRate getInstance(double start, double end, int iterations) {
		ExponentialLearningRate r = new ExponentialLearningRate();
		r.start = start;
		r.end = end;
		r.iterations = iterations;
		return r;
	}

	/** The rate at iteration t. */
	public double get(int t) {
		return start * Math.pow(end / start, (double) t / iterations);
	}
}
