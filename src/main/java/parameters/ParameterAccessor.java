package parameters;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.ClusterFileParser;
import cluster.DataMatrixCluster;

import gData.DataMatrix;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import stats.SampleStats;

/**
 * Hands on the parameters of an analysis and loads its regions, index, stats
 * and clusters lazily, once. A missing file is reported as an IllegalArgumentException.
 */
public class ParameterAccessor {

	protected Parameters fParam;
	protected List<gComponent> fRegions;
	protected Map<String, Integer> fRegionIndices;
	protected LookupDataMatrix fLookupMatrix;
	protected DataMatrix fDataMatrix;
	protected List<SampleStats> fStats;
	protected List<DataMatrixCluster> fClusters;

	public ParameterAccessor(Parameters param) {
		fParam = param;
	}

	public String getPath() { return fParam.getPath(); }
	public String getDataDir() { return fParam.getDataDir(); }
	public File[] getIndexFiles() { return fParam.getIndexFiles(); }
	public File[] getStatsFiles() { return fParam.getStatsFiles(); }
	public File[] getNormStatsFiles() { return fParam.getNormStatsFiles(); }
	public String getClusterFileName() { return fParam.getClusterFile().getAbsolutePath(); }
	public int getKvalue() { return fParam.getKvalue(); }
	public float getPadValue() { return fParam.getPadValue(); }
	public int getBinSize() { return fParam.getBinSize(); }
	public int getNumBins() { return fParam.getNumBins(); }
	public boolean getAbsLength() { return fParam.getAbsLength(); }
	public String getNormType() { return fParam.getNormType(); }
	public int getNumSamples() { return fParam.getIndexFiles().length; }

	/** loads the regions and their lookup by name */
	public void populateRegionLookups() {
		fRegions = new GFFParser().readFile(fParam.getRegionsFile());
		fRegionIndices = new HashMap<String, Integer>();
		// Walking backwards lets the first region of a duplicated name win.
		for (int i = fRegions.size() - 1; i >= 0; i--) {
			fRegionIndices.put(fRegions.get(i).getName(), i);
		}
	}

	public List<gComponent> getRegions() {
		if (fRegions == null) {
			populateRegionLookups();
		}
		return fRegions;
	}

	/** the index of the first region of that name, or null */
	public Integer getRegionIndex(String name) {
		// Loads the regions first, so fRegionIndices is set.
		getRegions();
		return fRegionIndices.get(name);
	}

	/** every index file merged: slice i holds the windows of every sample for region i */
	public LookupDataMatrix getLookupMatrix() {
		if (fLookupMatrix == null) {
			LookupDataMatrixFileParser parser = new LookupDataMatrixFileParser();
			LookupDataMatrix matrix = null;
			// Each index file holds one sample. Every file must list the same regions in the same
			// order, since slices are merged by position. With no index files the matrix stays
			// null.
			for (File indexFile : fParam.getIndexFiles()) {
				LookupDataMatrix m = parser.readNewMatrix(indexFile.getAbsolutePath(), fParam.getDataDir());
				if (matrix == null) {
					matrix = m;
				} else {
					// Slices past the first file's count are ignored; a later file with fewer
					// slices throws.
					for (int i = 0; i < matrix.getNumSlices(); i++) {
						// Only window 0 is taken, since each file has just its own sample.
						matrix.getSlice(i).addWindow(m.getSlice(i).getWindow(0));
					}
				}
			}
			fLookupMatrix = matrix;
		}
		return fLookupMatrix;
	}

	/** the values of every region, binned and normalized as the parameters say */
	public DataMatrix getDataMatrix() {
		if (fDataMatrix == null) {
			// n is the bin size for absolute lengths, otherwise the number of bins.
			int n = getAbsLength() ? getBinSize() : getNumBins();
			fDataMatrix = getLookupMatrix().computeDataValues(getPadValue(), n, getAbsLength(),
					getNormType(), getStats());
		}
		return fDataMatrix;
	}

	/** one SampleStats per sample, read back from the stats files */
	public List<SampleStats> getStats() {
		if (fStats == null) {
			List<SampleStats> stats = new Vector<SampleStats>();
			for (File statsFile : fParam.getStatsFiles()) {
				try {
					for (String line : Files.readAllLines(statsFile.toPath())) {
						// Blank lines are skipped. Stats are ordered by stats file, then by line,
						// and this order must match the sample order of the lookup matrix.
						if (line.trim().length() > 0) {
							stats.add(parseStats(line));
						}
					}
				} catch (IOException e) {
					throw new IllegalArgumentException("Missing stats file " + statsFile
							+ ": preprocess the analysis first");
				}
			}
			fStats = stats;
		}
		return fStats;
	}

	protected SampleStats parseStats(String line) {
		Map<String, String> values = new HashMap<String, String>();
		// Each line is comma-separated key=value pairs. Splitting on the first '=' only lets a
		// value contain '=', but not ','. A pair without '=' throws.
		for (String pair : line.trim().split(",")) {
			String[] kv = pair.split("=", 2);
			values.put(kv[0], kv[1]);
		}
		SampleStats s = new SampleStats(values.get("sample"), Float.parseFloat(values.get("padValue")));
		s.setCount(Integer.parseInt(values.get("count")));
		// A min of "null" means neither min nor max was written, so both are left unset.
		if (!values.get("min").equals("null")) {
			s.setMin(Float.parseFloat(values.get("min")));
			s.setMax(Float.parseFloat(values.get("max")));
		}
		s.setMean(Double.parseDouble(values.get("mean")));
		s.setStdDev(Double.parseDouble(values.get("std")));
		s.setFirstQuartile(Double.parseDouble(values.get("firstQuartile")));
		s.setMedian(Double.parseDouble(values.get("median")));
		s.setThirdQuartile(Double.parseDouble(values.get("thirdQuartile")));
		return s;
	}

	/** the clusters of the cluster file, each with its mean values over this analysis's data */
	public List<DataMatrixCluster> getClusters() {
		if (fClusters == null) {
			// Computing mean slices loads the lookup matrix, the stats and the data matrix too.
			List<DataMatrixCluster> clusters = new ClusterFileParser().parseMembers(getClusterFileName());
			for (DataMatrixCluster c : clusters) {
				c.computeMeanSlice(getDataMatrix());
			}
			fClusters = clusters;
		}
		return fClusters;
	}

	/**
	 * Replaces the cache as given; no mean slices are computed.
	 */
	public void setClusters(List<DataMatrixCluster> clusters) {
		fClusters = clusters;
	}

	/** loads everything; a missing file is said as an IOException */
	public void populate() throws IOException {
		try {
			// The regions are reloaded even if already loaded. getClusters then loads everything
			// else through the lazy getters.
			populateRegionLookups();
			getClusters();
		} catch (IllegalArgumentException e) {
			// Only the message is carried into the IOException.
			throw new IOException(e.getMessage());
		}
	}
}
