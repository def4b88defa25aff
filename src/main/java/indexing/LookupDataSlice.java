/*
 * Holds one genomic span with one LookupDataWindow per sample, where window i belongs to sample i.
 * computeDataValues turns each window into a DataWindow and gathers them into a DataSlice with the
 * same chr, strand and bounds.
 */
package indexing;

import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import stats.SampleStats;

/** The lookups of one region (widened by the windows): one LookupDataWindow per sample */
public class LookupDataSlice {

	protected String fChr;
	protected int fStrand;
	protected int fStart;
	protected int fEnd;
	/**
	 * The position in this list is the sample index used by getWindow and for picking stats in
	 * computeDataValues.
	 */
	protected List<LookupDataWindow> fWindows = new Vector<LookupDataWindow>();

	public LookupDataSlice(String chr, int strand, int start, int end) {
		fChr = chr;
		fStrand = strand;
		fStart = start;
		fEnd = end;
	}

	public String getChr() { return fChr; }
	public int getStrand() { return fStrand; }
	public int getStart() { return fStart; }
	public int getEnd() { return fEnd; }
	public List<LookupDataWindow> getWindows() { return fWindows; }
	public void addWindow(LookupDataWindow w) { fWindows.add(w); }
	public LookupDataWindow getWindow(int sampleIndex) { return fWindows.get(sampleIndex); }
	public int getNumSamples() { return fWindows.size(); }

	public List<String> getSampleNames() { return collect(LookupDataWindow::getSampleName); }
	public List<String> getFileNames() { return collect(LookupDataWindow::getFileName); }
	public List<String> getTypes() { return collect(LookupDataWindow::getType); }
	public List<Integer> getSteps() { return collect(LookupDataWindow::getStep); }

	/**
	 * Builds a new list with one value per window, in window order.
	 */
	protected <T> List<T> collect(Function<LookupDataWindow, T> getter) {
		List<T> values = new Vector<T>();
		for (LookupDataWindow w : fWindows) {
			values.add(getter.apply(w));
		}
		return values;
	}

	/**
	 * Values are joined with no separator, so samples "a" and "b" give "ab".
	 */
	public String getSampleNamesAsString() { return String.join("", getSampleNames()); }
	public String getFileNamesAsString() { return String.join("", getFileNames()); }
	public String getTypesAsString() { return String.join("", getTypes()); }

	public DataSlice computeDataValues(float padValue) {
		// Uses no bin count, absolute lengths, no normalization, no stats and no thresholds.
		return computeDataValues(padValue, null, true, "none", null, null);
	}

	public DataSlice computeDataValues(float padValue, Integer n, boolean absLength, String normType,
			List<SampleStats> stats) {
		return computeDataValues(padValue, n, absLength, normType, stats, null);
	}

	/** one DataWindow per sample; null when one of them cannot be computed */
	public DataSlice computeDataValues(float padValue, Integer n, boolean absLength, String normType,
			List<SampleStats> stats, Vector<Float> thresholds) {
		DataSlice slice = new DataSlice(fChr, fStrand, fStart, fEnd);
		// stats.get(i) pairs window i with stats entry i, so the list must follow window order and
		// hold an entry for each window; a null list passes null stats to every window.
		for (int i = 0; i < fWindows.size(); i++) {
			DataWindow dw = fWindows.get(i).computeDataValues(padValue, n, absLength, normType,
					stats == null ? null : stats.get(i), thresholds);
			// A single window that yields null makes the whole slice null, and the windows
			// computed before it are dropped.
			if (dw == null) {
				return null;
			}
			slice.addDataWindow(dw);
		}
		return slice;
	}
}
