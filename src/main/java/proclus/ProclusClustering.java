package proclus;

import clustering.DataPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * PROCLUS projected clustering (Aggarwal et al., 1999): finds k medoids,
 * each with its own set of dimensions (l on average), and the points that
 * belong to none of them (outliers). Each value of a point is one dimension.
 */
public class ProclusClustering {

	private static final int A = 30;	// sample size factor
	private static final int B = 3;		// candidate medoids factor
	private static final double MIN_DEVIATION = 0.1;
	private static final int MAX_NO_IMPROVE = 15;
	private static final int MAX_ITERATIONS = 500;

	private float[][] fPoints;
	private int fK;
	private int fL;
	private int fDim;
	private int[] fAllDims;
	private Random fRandom = new Random();
	private List<Integer> fMedoids = new ArrayList<Integer>();

	/**
	 * @param P the points
	 * @param k the number of clusters (at most the number of points)
	 * @param l the average number of dimensions per cluster
	 */
	public ProclusClustering(Vector<DataPoint> P, int k, int l) {
		int n = P.size();
		fPoints = new float[n][];
		for (int i=0;i<n;i++) {
			List<Float> values = P.get(i).getAllValues();
			fPoints[i] = new float[values.size()];
			for (int j=0;j<values.size();j++) {
				fPoints[i][j] = values.get(j);
			}
			// fDim is the largest number of values among the points; per-dimension loops read
			// every point at indices 0 to fDim-1.
			fDim = Math.max(fDim, values.size());
		}
		// With k at most n the sample holds at least k points and so yields at least k candidates,
		// so Arrays.copyOf(candidates, fK) never pads with index 0.
		fK = Math.min(k, n);
		// Capping l at fDim keeps fK*fL within the fK*fDim (medoid, dimension) pairs that
		// findDimensions can choose from.
		fL = Math.min(l, fDim);
		fAllDims = new int[fDim];
		for (int j=0;j<fDim;j++) {
			fAllDims[j] = j;
		}
	}

	/** The medoid (index into the points) of each cluster, valid after cluster() */
	public List<Integer> getMedoids() {
		return fMedoids;
	}

	/**
	 * @return one list of point indices per medoid (in the order of getMedoids()),
	 * then the list of outliers (possibly empty)
	 */
	public List<List<Integer>> cluster() {
		int n = fPoints.length;
		fMedoids = new ArrayList<Integer>(fK);
		System.out.println("PROCLUS: "+n+" points, "+fDim+" dimensions, k="+fK+", l="+fL);

		// initialization: well spread medoid candidates
		int[] candidates = greedyCandidates();

		// iterative phase, from the k candidates picked first (the most spread)
		int[] current = Arrays.copyOf(candidates, fK);
		int[] best = null;
		int[] bestAssign = null;
		double bestObjective = Double.MAX_VALUE;
		List<Integer> spare = new ArrayList<Integer>();
		// Allows at least as many rounds without improvement as there are candidates, since each
		// round swaps in at least one of them.
		int maxNoImprove = Math.max(MAX_NO_IMPROVE, candidates.length);
		int noImprove = 0;
		int iter = 0;
		// current becomes null once drawSpare finds no candidate outside the medoids.
		while (current != null && noImprove < maxNoImprove && iter < MAX_ITERATIONS) {
			int[][] dims = findDimensions(current, localityDistances(current));
			int[] assign = assign(current, dims);
			double objective = evaluate(dims, assign);
			if (best == null || objective < bestObjective) {
				// Holding current is enough: replaceBadMedoids works on a clone, so best is never
				// modified.
				best = current;
				bestAssign = assign;
				bestObjective = objective;
				// After an improvement, later replacements draw from a fresh shuffle of all
				// candidates that are not medoids.
				spare.clear();
				noImprove = 0;
			} else {
				noImprove++;
			}
			// Each trial starts from the best medoids, so a worse trial is dropped rather than
			// built on.
			current = replaceBadMedoids(best, bestAssign, candidates, spare);
			iter++;
		}
		System.out.println("PROCLUS: "+iter+" iterations, objective "+bestObjective);

		// refinement: dimensions from the best clusters, then outliers
		int[][] dims = findDimensions(best, clusterDistances(best, bestAssign));
		int[] assign = assign(best, dims);
		// A medoid's radius is its smallest segmental distance, in its own dimensions, to another
		// medoid; with k=1 it stays MAX_VALUE and there are no outliers.
		double[] influence = new double[fK];
		for (int i=0;i<fK;i++) {
			influence[i] = Double.MAX_VALUE;
			for (int m=0;m<fK;m++) {
				if (m != i) {
					influence[i] = Math.min(influence[i],
							segmentalDistance(fPoints[best[i]], fPoints[best[m]], dims[i]));
				}
			}
		}
		List<List<Integer>> C = new ArrayList<List<Integer>>(fK+1);
		for (int i=0;i<=fK;i++) {
			C.add(new ArrayList<Integer>());
		}
		for (int p=0;p<n;p++) {
			// a medoid is at distance 0 from itself, so never an outlier
			boolean outlier = true;
			// Stops at the first medoid whose radius covers the point; the point still goes to its
			// assigned cluster, which may be a different one.
			for (int i=0;i<fK && outlier;i++) {
				outlier = segmentalDistance(fPoints[p], fPoints[best[i]], dims[i]) > influence[i];
			}
			// Index fK is the extra list of outliers.
			C.get(outlier ? fK : assign[p]).add(p);
		}
		for (int i=0;i<fK;i++) {
			fMedoids.add(best[i]);
		}
		System.out.println("PROCLUS: "+C.get(fK).size()+" outliers");
		return C;
	}

	/**
	 * Samples A*k points, then greedily keeps B*k of them far from each other
	 * (each the farthest from those kept before it, starting from a random one)
	 */
	private int[] greedyCandidates() {
		int n = fPoints.length;
		int[] all = new int[n];
		for (int i=0;i<n;i++) {
			all[i] = i;
		}
		// Example: k=3, n=1000 gives a sample of 90 random points and 9 candidates.
		int[] sample = Arrays.copyOf(shuffle(all, Math.min(n, A*fK)), Math.min(n, A*fK));
		int[] candidates = new int[Math.min(sample.length, B*fK)];
		double[] nearest = new double[sample.length];
		Arrays.fill(nearest, Double.MAX_VALUE);
		// Any sample point may be the first candidate.
		int next = fRandom.nextInt(sample.length);
		for (int c=0;c<candidates.length;c++) {
			candidates[c] = sample[next];
			// -1 marks a chosen point; real distances are never negative, so unchosen points stay
			// at 0 or above.
			nearest[next] = -1;
			// On the last pass no unchosen point may be left, and next then goes unused.
			double farthest = -1;
			for (int s=0;s<sample.length;s++) {
				if (nearest[s] >= 0) {
					nearest[s] = Math.min(nearest[s],
							segmentalDistance(fPoints[sample[s]], fPoints[candidates[c]], fAllDims));
					if (nearest[s] > farthest) {
						farthest = nearest[s];
						next = s;
					}
				}
			}
		}
		return candidates;
	}

	/** Moves m random entries to the front of a */
	private int[] shuffle(int[] a, int m) {
		for (int i=0;i<m;i++) {
			// A partial Fisher–Yates shuffle: positions 0 to m-1 end up holding a uniform random
			// choice of m entries.
			int r = i + fRandom.nextInt(a.length - i);
			int t = a[i];
			a[i] = a[r];
			a[r] = t;
		}
		return a;
	}

	/** X[i][j]: mean distance in dimension j from medoid i to its locality */
	private double[][] localityDistances(int[] medoids) {
		// With k=1 no other medoid exists, delta stays MAX_VALUE, and the locality is every point.
		double[] delta = new double[fK];
		Arrays.fill(delta, Double.MAX_VALUE);
		for (int i=0;i<fK;i++) {
			for (int m=0;m<fK;m++) {
				if (m != i) {
					delta[i] = Math.min(delta[i],
							segmentalDistance(fPoints[medoids[i]], fPoints[medoids[m]], fAllDims));
				}
			}
		}
		double[][] X = new double[fK][fDim];
		for (int i=0;i<fK;i++) {
			float[] medoid = fPoints[medoids[i]];
			int size = 0;
			for (float[] p : fPoints) {
				// The <= keeps the medoid itself (distance 0) in its locality, so size is at least
				// 1.
				if (segmentalDistance(p, medoid, fAllDims) <= delta[i]) {
					addDistances(X[i], p, medoid);
					size++;
				}
			}
			divide(X[i], size);
		}
		return X;
	}

	/** X[i][j]: mean distance in dimension j from medoid i to its cluster */
	private double[][] clusterDistances(int[] medoids, int[] assign) {
		double[][] X = new double[fK][fDim];
		int[] sizes = new int[fK];
		for (int p=0;p<fPoints.length;p++) {
			addDistances(X[assign[p]], fPoints[p], fPoints[medoids[assign[p]]]);
			sizes[assign[p]]++;
		}
		for (int i=0;i<fK;i++) {
			divide(X[i], sizes[i]);
		}
		return X;
	}

	private void addDistances(double[] x, float[] p, float[] medoid) {
		for (int j=0;j<fDim;j++) {
			x[j] += Math.abs(p[j] - medoid[j]);
		}
	}

	private void divide(double[] x, int size) {
		// A size of 0 leaves the sums, all zero, unchanged instead of dividing by zero.
		for (int j=0;j<x.length && size>0;j++) {
			x[j] /= size;
		}
	}

	/** The k*l dimensions of lowest Z-score, at least 2 per medoid */
	private int[][] findDimensions(int[] medoids, double[][] X) {
		// Every medoid keeps at least 2 dimensions, or 1 when the points have only one.
		int minPerMedoid = Math.min(2, fDim);
		double[][] Z = new double[fK][fDim];
		List<Integer> pairs = new ArrayList<Integer>(fK*fDim);
		boolean[][] chosen = new boolean[fK][fDim];
		int[] counts = new int[fK];
		for (int i=0;i<fK;i++) {
			double Y = 0;
			for (int j=0;j<fDim;j++) {
				Y += X[i][j] / fDim;
			}
			double var = 0;
			for (int j=0;j<fDim;j++) {
				var += (X[i][j] - Y) * (X[i][j] - Y);
			}
			// Sample standard deviation of X[i]; with one dimension it is 0.
			double sigma = fDim > 1 ? Math.sqrt(var / (fDim - 1)) : 0;
			List<Integer> own = new ArrayList<Integer>(fDim);
			for (int j=0;j<fDim;j++) {
				// A sigma of 0 gives all Z a value of 0. The sort below is stable, so ties keep
				// the lowest dimension indices.
				Z[i][j] = sigma > 0 ? (X[i][j] - Y) / sigma : 0;
				own.add(j);
				// A (medoid, dimension) pair is encoded as i*fDim+j and decoded below with / and
				// %.
				pairs.add(i*fDim + j);
			}
			final int mi = i;
			own.sort((a, b) -> Double.compare(Z[mi][a], Z[mi][b]));
			for (int c=0;c<minPerMedoid;c++) {
				chosen[i][own.get(c)] = true;
				counts[i]++;
			}
		}
		pairs.sort((a, b) -> Double.compare(Z[a/fDim][a%fDim], Z[b/fDim][b%fDim]));
		// The remaining picks after the minimum: k=3, l=4 gives 12 - 6 = 6 more pairs; an l below
		// 2 gives none.
		int extra = Math.max(0, fK*fL - fK*minPerMedoid);
		for (int c=0;c<pairs.size() && extra>0;c++) {
			int i = pairs.get(c) / fDim;
			int j = pairs.get(c) % fDim;
			if (!chosen[i][j]) {
				chosen[i][j] = true;
				counts[i]++;
				extra--;
			}
		}
		int[][] dims = new int[fK][];
		for (int i=0;i<fK;i++) {
			dims[i] = new int[counts[i]];
			for (int j=0, c=0;j<fDim;j++) {
				if (chosen[i][j]) {
					dims[i][c++] = j;
				}
			}
		}
		return dims;
	}

	/** Cluster of each point: the medoid of least segmental distance */
	private int[] assign(int[] medoids, int[][] dims) {
		int[] assign = new int[fPoints.length];
		for (int p=0;p<fPoints.length;p++) {
			double min = Double.MAX_VALUE;
			for (int i=0;i<fK;i++) {
				double d = segmentalDistance(fPoints[p], fPoints[medoids[i]], dims[i]);
				// Strict < sends ties to the lowest medoid index.
				if (d < min) {
					min = d;
					assign[p] = i;
				}
			}
		}
		// a medoid always belongs to its own cluster (duplicates may tie)
		for (int i=0;i<fK;i++) {
			// Needed when two medoids have identical values and the point would tie to the earlier
			// one.
			assign[medoids[i]] = i;
		}
		return assign;
	}

	/**
	 * Mean over the clusters, weighted by their sizes, of the average
	 * segmental distance of their points to their centroid
	 */
	private double evaluate(int[][] dims, int[] assign) {
		double[][] centroids = new double[fK][fDim];
		int[] sizes = new int[fK];
		for (int p=0;p<fPoints.length;p++) {
			for (int j=0;j<fDim;j++) {
				centroids[assign[p]][j] += fPoints[p][j];
			}
			sizes[assign[p]]++;
		}
		for (int i=0;i<fK;i++) {
			divide(centroids[i], sizes[i]);
		}
		double[] w = new double[fK];
		for (int p=0;p<fPoints.length;p++) {
			int i = assign[p];
			if (dims[i].length > 0) {
				double sum = 0;
				for (int j : dims[i]) {
					sum += Math.abs(fPoints[p][j] - centroids[i][j]);
				}
				w[i] += sum / dims[i].length;
			}
		}
		double objective = 0;
		for (int i=0;i<fK;i++) {
			// Dividing each cluster's sum of per-point averages by n gives the size-weighted mean.
			objective += w[i] / fPoints.length;
		}
		return objective;
	}

	/**
	 * The best medoids, with those of the smallest cluster and of clusters
	 * too small replaced by other candidates; null if there is none
	 */
	private int[] replaceBadMedoids(int[] best, int[] assign, int[] candidates, List<Integer> spare) {
		int[] sizes = new int[fK];
		for (int a : assign) {
			sizes[a]++;
		}
		int smallest = 0;
		for (int i=1;i<fK;i++) {
			if (sizes[i] < sizes[smallest]) {
				smallest = i;
			}
		}
		int[] medoids = best.clone();
		boolean replaced = false;
		// Example: n=1000, k=5 gives clusters under 20 points counting as too small.
		double minSize = ((double)fPoints.length / fK) * MIN_DEVIATION;
		for (int i=0;i<fK;i++) {
			// The smallest cluster's medoid is replaced even when it is not too small.
			if (i == smallest || sizes[i] < minSize) {
				int c = drawSpare(medoids, candidates, spare);
				if (c < 0) {
					// Running out keeps the replacements already made; null ends the iterative
					// phase.
					return replaced ? medoids : null;
				}
				medoids[i] = c;
				replaced = true;
			}
		}
		return medoids;
	}

	/**
	 * A random candidate that is not a medoid, or -1; spare holds the
	 * candidates not drawn yet, so each gets its turn before any repeats
	 */
	private int drawSpare(int[] medoids, int[] candidates, List<Integer> spare) {
		// The first round empties spare. The second refills it from the candidates that are not
		// medoids, so -1 comes back only when no such candidate exists.
		for (int round=0;round<2;round++) {
			while (!spare.isEmpty()) {
				// Removing from the end of an already shuffled list gives a random draw.
				int c = spare.remove(spare.size() - 1);
				if (!contains(medoids, c)) {
					return c;
				}
			}
			for (int c : candidates) {
				if (!contains(medoids, c)) {
					spare.add(c);
				}
			}
			Collections.shuffle(spare, fRandom);
		}
		return -1;
	}

	private boolean contains(int[] a, int v) {
		for (int x : a) {
			if (x == v) {
				return true;
			}
		}
		return false;
	}

	/** Mean absolute difference over the given dimensions */
	private double segmentalDistance(float[] a, float[] b, int[] dims) {
		// No dimensions means distance 0, so such a medoid is at distance 0 from every point.
		if (dims.length == 0) {
			return 0;
		}
		double sum = 0;
		for (int j : dims) {
			sum += Math.abs(a[j] - b[j]);
		}
		return sum / dims.length;
	}
}
