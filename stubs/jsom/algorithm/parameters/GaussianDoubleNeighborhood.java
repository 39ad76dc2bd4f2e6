package jsom.algorithm.parameters;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: the weight of a model's update, the learning rate times a
 * Gaussian of the model's lattice distance from the winner, whose width
 * shrinks with the same rate.
 */
public class GaussianDoubleNeighborhood {
	private ExponentialLearningRate rate;

	public static GaussianDoubleNeighborhood getInstance(ExponentialLearningRate rate) {
		GaussianDoubleNeighborhood n = new GaussianDoubleNeighborhood();
		n.rate = rate;
		return n;
	}

	/**
	 * The weight at iteration t for squared lattice distance d2, on a lattice
	 * whose starting radius is radius.
	 */
	public double weight(double d2, double radius, int t) {
		double a = rate.get(t), width = a * radius;
		return a * Math.exp(-d2 / (2 * width * width));
	}
}
