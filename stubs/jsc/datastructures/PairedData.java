/*
 * Stand-in for JSC's jsc.datastructures.PairedData: the JSC statistics library is served by
 * no package registry, so this small replacement holds what KMeansClustering gives it.
 */
package jsc.datastructures;

/** Two samples of paired values */
public class PairedData {

	private final double[] fX;
	private final double[] fY;

	public PairedData(double[] x, double[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException("Paired samples must have the same length");
		}
		fX = x;
		fY = y;
	}

	public double[] getX() { return fX; }
	public double[] getY() { return fY; }
}
