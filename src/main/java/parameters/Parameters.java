/*
 * Loads an analysis's settings from the single .properties file in its directory and checks that
 * the required keys exist. It then derives the index, stats and normStats paths for each data
 * file, resolving relative paths against the analysis directory. Most getters re-read the
 * properties on each call and fall back to defaults for absent keys. dataDir, kValue and the three
 * file arrays are fixed at construction, though setters can replace them.
 */
package parameters;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The parameters of an analysis, read from the one *.properties file of its directory.
 * Relative paths are taken from the analysis directory.
 */
public class Parameters {

	/**
	 * Each key must be present or the constructor throws; all other keys fall back to defaults.
	 */
	protected static String[] fRequiredKeys = {"dataDir", "dataFiles", "regionsFile", "kValue"};

	protected String fAnalysisDir;
	protected Properties fProperties;
	protected String fDataDir;
	protected File[] fIndexFiles;
	protected File[] fStatsFiles;
	protected File[] fNormStatsFiles;
	protected int fKvalue;

	public Parameters(String analysisDir) throws IOException {
		fAnalysisDir = analysisDir;
		File[] propertiesFiles = new File(analysisDir).listFiles((dir, name) -> name.endsWith(".properties"));
		// listFiles returns null when the path is not a readable directory; finding zero or
		// several .properties files is rejected the same way.
		if (propertiesFiles == null || propertiesFiles.length != 1) {
			throw new IOException("The analysis directory '" + analysisDir
					+ "' must hold exactly one .properties file");
		}
		fProperties = new Properties();
		try (Reader reader = new FileReader(propertiesFiles[0])) {
			fProperties.load(reader);
		}
		for (String key : fRequiredKeys) {
			if (fProperties.getProperty(key) == null) {
				throw new IOException("Missing property '" + key + "' in " + propertiesFiles[0]);
			}
		}
		// dataDir is resolved once here, and getDataFiles reads this field, so setDataDir moves
		// the data files but not the index or stats files.
		fDataDir = resolve(fProperties.getProperty("dataDir").trim()).getPath();
		fKvalue = getInt("kValue");
		String[] names = getDataFileNames();
		fIndexFiles = new File[names.length];
		fStatsFiles = new File[names.length];
		fNormStatsFiles = new File[names.length];
		// Paths are derived from each data file name in dataFiles order: "a.wig" gives
		// index/a.wig.index, stats/a.wig.stats and stats/a.wig.normStats.
		for (int i = 0; i < names.length; i++) {
			fIndexFiles[i] = resolve("index/" + names[i] + ".index");
			fStatsFiles[i] = resolve("stats/" + names[i] + ".stats");
			fNormStatsFiles[i] = resolve("stats/" + names[i] + ".normStats");
		}
	}

	protected File resolve(String path) {
		File f = new File(path);
		// Absolute paths pass through unchanged; any other path is taken under the analysis
		// directory.
		return f.isAbsolute() ? f : new File(fAnalysisDir, path);
	}

	protected String getString(String key, String defaultValue) {
		return fProperties.getProperty(key, defaultValue).trim();
	}

	protected int getInt(String key) {
		// A missing key reads as 0; a value that is not an integer throws NumberFormatException.
		return Integer.parseInt(getString(key, "0"));
	}

	protected String[] getDataFileNames() {
		// The value is split on commas and each name is trimmed; an empty value yields a single
		// empty name.
		String[] names = getString("dataFiles", "").split(",");
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i].trim();
		}
		return names;
	}

	/** creates the output folders of the analysis */
	public void initializeDirectories() {
		// mkdirs also creates missing parents and leaves existing folders alone; its result is not
		// checked.
		for (String dir : new String[] {"index", "stats", "clusters"}) {
			resolve(dir).mkdirs();
		}
	}

	public String getPath() { return fAnalysisDir; }

	public String getDataDir() { return fDataDir; }
	public void setDataDir(String dataDir) { fDataDir = dataDir; }

	public File[] getDataFiles() {
		String[] names = getDataFileNames();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(fDataDir, names[i]);
		}
		return files;
	}

	public String getRegionsFile() { return resolve(getString("regionsFile", "")).getPath(); }

	public int getUpstreamWin() { return getInt("upstreamWin"); }
	public int getDownstreamWin() { return getInt("downstreamWin"); }
	public int getBinSize() { return getInt("binSize"); }
	public int getNumBins() { return getInt("numBins"); }
	public float getPadValue() { return Float.parseFloat(getString("padValue", "0")); }
	public String getNormType() { return getString("normType", "none"); }
	public String getStatsType() { return getString("statsType", "regional"); }

	/** true for bins of a fixed length (binSize), false for a fixed number of bins (numBins) */
	public boolean getAbsLength() { return getNumBins() == 0; }

	public int getKvalue() { return fKvalue; }
	public void setKvalue(int k) { fKvalue = k; }

	public File[] getIndexFiles() { return fIndexFiles; }
	public void setIndexFiles(File[] files) { fIndexFiles = files; }

	public File[] getStatsFiles() { return fStatsFiles; }
	public void setStatsFiles(File[] files) { fStatsFiles = files; }

	public File[] getNormStatsFiles() { return fNormStatsFiles; }
	public void setNormStatsFiles(File[] files) { fNormStatsFiles = files; }

	/**
	 * The file name follows the current k, so k=5 gives clusters/k5.clusters, and setKvalue
	 * changes which file is returned.
	 */
	public File getClusterFile() { return resolve("clusters/k" + fKvalue + ".clusters"); }
}
