package gData;

import cluster.ClusterClone;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/**
 * Holds the values of one sample over one slice:
 * * (1) fSampleName, fFileName = the sample and its data file
 * * (2) fChr, fStart, fEnd = the slice
 * * (3) fBinSize, fBinNum = how the values are binned
 * * (4) fValues = one value per bin
 */
public class DataWindow implements Cloneable {

	private String fSampleName;
	private String fFileName;
	private String fChr;
	private int fStart;
	private int fEnd;
	private int fBinSize;
	private int fBinNum;
	private float fPadValue;
	private float fNormPadValue;
	/**
	 * One value per bin.
	 */
	private List<Float> fValues;

	/** starts with binNum zeros */
	public DataWindow(String sampleName, String fileName, String chr, int start, int end, int binSize, int binNum) {
		fSampleName = sampleName;
		fFileName = fileName;
		fChr = chr;
		fStart = start;
		fEnd = end;
		fBinSize = binSize;
		fBinNum = binNum;
		fValues = new Vector<Float>(binNum);
		for (int i = 0; i < binNum; i++) {
			fValues.add(0f);
		}
	}

	public String getSampleName() { return fSampleName; }
	public String getFileName() { return fFileName; }
	public String getChr() { return fChr; }
	public int getStart() { return fStart; }
	public int getEnd() { return fEnd; }
	public int getBinSize() { return fBinSize; }
	public int getBinNum() { return fBinNum; }

	public float getPadValue() { return fPadValue; }
	/**
	 * Resets the normalized pad to the raw pad, so normPadValue has to be called again afterwards.
	 */
	public void setPadValue(float padValue) {
		fPadValue = padValue;
		fNormPadValue = padValue;
	}
	public float getNormPadValue() { return fNormPadValue; }

	/** normalizes the pad value by the stats */
	public void normPadValue(String normType, SampleStats s) {
		fNormPadValue = normalize(fPadValue, normType, s);
	}

	public List<Float> getValues() { return fValues; }
	public void setValues(List<Float> values) { fValues = values; }

	/** "sparse": only the values that are not the pad value */
	public List<Float> getValues(String type) {
		if (!type.equals("sparse")) {
			return fValues;
		}
		List<Float> values = new Vector<Float>();
		for (Float v : fValues) {
			// v is unboxed, so this compares numbers. A NaN pad equals nothing, so every value is
			// then returned.
			if (v != fPadValue) {
				values.add(v);
			}
		}
		return values;
	}

	public float getValue(int i) { return fValues.get(i); }

	protected float normalize(float v, String normType, SampleStats s) {
		if (s == null || normType == null || normType.equals("none")) {
			return v;
		}
		double d;
		if (normType.equals("mean")) {
			d = s.getMean();
		} else if (normType.equals("median")) {
			d = s.getMedian();
		} else if (normType.equals("max")) {
			d = s.getMax();
		} else {
			throw new IllegalArgumentException("Unknown normType '" + normType + "' (none, mean, median or max)");
		}
		// The division is done in double. A stat of 0 gives an infinite value, or NaN for a value
		// of 0.
		return (float) (v / d);
	}

	public DataWindow computeDataValues(Vector<Float> thresholds) {
		// Only thresholds are applied: no normalization and no binning.
		return computeDataValues(null, true, "none", null, thresholds);
	}

	/**
	 * Returns a new window, this one untouched: (1) normalized by the stats, (2) binned when n is given:
	 * bins of n values (absLen) or n bins, each the mean of its values, null when there are too few
	 * values for one bin, (3) thresholded when thresholds are given.
	 */
	public DataWindow computeDataValues(Integer n, boolean absLen, String normType, SampleStats s,
			Vector<Float> thresholds) {
		// Works on a copy, so this window's values and pad stay as they are.
		DataWindow w = clone();
		if (s != null && normType != null && !normType.equals("none")) {
			for (int i = 0; i < fValues.size(); i++) {
				w.fValues.set(i, normalize(fValues.get(i), normType, s));
			}
			// setPadValue also sets the copy's normalized pad to the normalized value.
			w.setPadValue(normalize(fPadValue, normType, s));
		}
		if (n != null) {
			int len = w.fValues.size();
			// Returns null when n < 1 or there are fewer values than n. So with n bins, each bin
			// holds at least one value.
			if (n < 1 || len < n) {
				return null;
			}
			// Example with 10 values and n = 3. absLen gives 3 bins of 3, and value 9 is dropped.
			// Otherwise the bins are 0-3, 3-6 and 6-10, holding 3, 3 and 4 values.
			int binNum = absLen ? len / n : n;
			List<Float> bins = new Vector<Float>(binNum);
			for (int b = 0; b < binNum; b++) {
				int from = absLen ? b * n : b * len / n;
				int to = absLen ? from + n : (b + 1) * len / n;
				float sum = 0;
				for (int i = from; i < to; i++) {
					sum += w.fValues.get(i);
				}
				bins.add(sum / (to - from));
			}
			w.fValues = bins;
			w.fBinNum = binNum;
			// With n bins the size is len / n rounded down (3 in the example), even where a bin
			// holds more values.
			w.fBinSize = absLen ? n : len / n;
		}
		if (thresholds != null && !thresholds.isEmpty()) {
			ClusterClone rule = new ClusterClone();
			for (int i = 0; i < w.fValues.size(); i++) {
				// Thresholds apply to the bin means, after binning.
				w.fValues.set(i, rule.thresholdValue(w.fValues.get(i), thresholds));
			}
		}
		return w;
	}

	/** a deep copy */
	@Override
	public DataWindow clone() {
		// Made with 0 bins so no zeros are filled in. The bin count and values are then copied
		// over.
		DataWindow w = new DataWindow(fSampleName, fFileName, fChr, fStart, fEnd, fBinSize, 0);
		w.fBinNum = fBinNum;
		w.fPadValue = fPadValue;
		w.fNormPadValue = fNormPadValue;
		// A new Vector, so changes to the copy's list don't reach this window. Floats are
		// immutable.
		w.fValues = new Vector<Float>(fValues);
		return w;
	}
}
