/*
 * Stand-in for JSC's jsc.correlation.SpearmanCorrelation: the JSC statistics library is served by
 * no package registry; this replacement hands the work on to commons-math3's SpearmansCorrelation.
 */
package jsc.correlation;

import jsc.datastructures.PairedData;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

/** Spearman's rank correlation of paired data */
public class SpearmanCorrelation {

	private final double fRho;

	public SpearmanCorrelation(PairedData data) {
		fRho = new SpearmansCorrelation().correlation(data.getX(), data.getY());
	}

	/** Spearman's rho */
	public double getTestStatistic() { return fRho; }
}
