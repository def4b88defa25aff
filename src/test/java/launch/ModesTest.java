/*
 * Runs the launcher's -p mode, which writes index and stats files, its -c mode, which writes
 * clusters, and the clustering, per-cluster GFF and cloning mains on a fresh copy of the example
 * for each test, checking that their files read back consistently. Its static copyExample and
 * severeMessages helpers also serve other tests, and launchFailing runs the launcher in a child
 * JVM so a run that ends with exit code 1 can be checked through its log file.
 */
package launch;

import static org.junit.Assert.*;

import cluster.ClusterClone;
import cluster.ClusterFileParser;
import cluster.DataMatrixCluster;

import clustering.ClusterGenerator;

import gData.DataMatrix;

import gui.GUI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kMeansClustering.KMeansClusterMembers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parameters.ParameterAccessor;
import parameters.Parameters;

/** The -p and -c modes and the mains that work on their output, on a copy of the example */
public class ModesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String ref;
	private String overlay;

	/** copies example/ into a temporary folder */
	public static File copyExample(File to) throws IOException {
		// The example folder is looked up under the basedir system property when set, else under
		// the working directory.
		Path from = Paths.get(System.getProperty("basedir", "."), "example");
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each folder exists before files
			// are copied into it.
			for (Path p : paths.collect(Collectors.toList())) {
				// Resolving the relative path as a string lets the target sit on another file
				// system than the source.
				Path target = to.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
		return to;
	}

	@Before
	public void copy() throws IOException {
		File root = copyExample(tmp.getRoot());
		ref = new File(root, "analysis/reference").getPath();
		overlay = new File(root, "analysis/overlay").getPath();
	}

	/** the messages logged while r runs */
	public static List<String> severeMessages(Runnable r) {
		List<String> messages = new ArrayList<String>();
		// Every record reaching the GUI class's logger is kept, whatever its level.
		Handler h = new Handler() {
			public void publish(LogRecord record) { messages.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		Logger.getLogger(GUI.class.getName()).addHandler(h);
		r.run();
		Logger.getLogger(GUI.class.getName()).removeHandler(h);
		return messages;
	}

	/** runs the jar's main in a process of its own, in dir, that must fail: the text of its log */
	private static String launchFailing(File dir, String... args) throws Exception {
		// The child uses the running JVM's java binary and class path, so it loads the same
		// classes.
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java")
				.toString(), "-cp", System.getProperty("java.class.path"), Launcher.class.getName()));
		command.addAll(List.of(args));
		// Console output is dropped; the PatternBrowser.log the launcher writes in dir is returned
		// instead.
		Process p = new ProcessBuilder(command).directory(dir).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(1, p.waitFor());
		return new String(Files.readAllBytes(new File(dir, "PatternBrowser.log").toPath()));
	}

	private static List<Integer> allMembers(List<DataMatrixCluster> clusters) {
		List<Integer> members = new ArrayList<Integer>();
		for (DataMatrixCluster c : clusters) {
			members.addAll(c.getMemberPointers());
		}
		Collections.sort(members);
		return members;
	}

	@Test
	public void preprocessingWritesIndexAndStatsThatReadBack() throws IOException {
		Launcher.main(new String[] {"-p", "-a", ref});
		Parameters p = new Parameters(ref);
		// Index and stats files are named after their data files, under index/ and stats/ of the
		// analysis.
		assertTrue(new File(ref, "index/sampleA.wig.index").equals(p.getIndexFiles()[0]));
		assertTrue(new File(ref, "stats/sampleB.bedGraph.normStats").equals(p.getNormStatsFiles()[1]));
		for (File f : p.getIndexFiles()) {
			assertTrue(f.exists());
		}
		ParameterAccessor pa = new ParameterAccessor(p);
		// The second stats object prints as the second stats file's first line with its newline.
		assertEquals(Files.readAllLines(p.getStatsFiles()[1].toPath()).get(0) + "\n", pa.getStats().get(1).toString());
		// The example's twelve regions give twelve slices; its two data files give two samples.
		assertEquals(12, pa.getLookupMatrix().getNumSlices());
		assertEquals(2, pa.getLookupMatrix().getNumSamples());
		assertFalse(p.getNormStatsFiles()[0].exists());
	}

	@Test
	public void normalizedAndGlobalStats() throws Exception {
		Path props = Paths.get(ref, "reference.properties");
		// Keys appended at the end override earlier ones, since a later duplicate key wins when
		// properties load.
		Files.write(props, "normType=max\nstatsType=global\nbinSize=20\nnumBins=0\n".getBytes(), StandardOpenOption.APPEND);
		Launcher.main(new String[] {"-p", "-a", ref});
		Parameters p = new Parameters(ref);
		String norm = Files.readAllLines(p.getNormStatsFiles()[0].toPath()).get(0);
		// Normalized by max, the first sample's max becomes 1.0.
		assertTrue(norm, norm.contains("max=1.0,"));

		Files.write(props, "binSize=0\nnumBins=5\n".getBytes(), StandardOpenOption.APPEND);
		// Global stats with a bin count and no bin size make the launcher exit with code 1,
		// logging a message that mentions global.
		String log = launchFailing(tmp.getRoot(), "-p", "-a", ref);
		assertTrue(log, log.contains("global"));
	}

	@Test
	public void clusteringWritesEveryRegionOnceWithItsMeans() throws IOException {
		Launcher.main(new String[] {"-p", "-a", ref});
		Launcher.main(new String[] {"-c", "-a", ref});
		ParameterAccessor pa = new ParameterAccessor(new Parameters(ref));
		List<DataMatrixCluster> clusters = pa.getClusters();
		assertTrue(clusters.size() <= 3);
		assertEquals(12, allMembers(clusters).size());
		// The sorted list equals its set copy, so no region appears in two clusters.
		assertEquals(new Vector<Integer>(new java.util.TreeSet<Integer>(allMembers(clusters))), allMembers(clusters));
		// the file's values are the mean of the members
		List<String> lines = Files.readAllLines(Paths.get(pa.getClusterFileName()));
		DataMatrix m = pa.getDataMatrix();
		DataMatrixCluster c = clusters.get(0);
		float sum = 0;
		for (int pointer : c.getMemberPointers()) {
			sum += m.getDataSlice(pointer).getDataWindow(1).getValue(2);
		}
		// The third line of the cluster file holds cluster 0's sampleB means, and column 4, after
		// two label columns, is its third bin, the one summed above from window 1 value 2.
		assertEquals(sum / c.getMemberPointers().size(), Float.parseFloat(lines.get(2).split("\t")[4]), 1e-4);
		assertTrue(lines.get(2).startsWith("sample\tsampleB\t"));

		// one GFF file per cluster holding its members' lines
		String regions = new File(tmp.getRoot(), "data/regions.gff").getPath();
		// Writes one GFF file per cluster beside the regions file, c1 holding the first cluster's
		// members.
		KMeansClusterMembers.main(new String[] {ref, regions});
		List<String> gffLines = Files.readAllLines(Paths.get(regions));
		List<String> members = Files.readAllLines(new File(tmp.getRoot(), "data/regions.b5.k3.byCluster.c1.gff").toPath());
		assertEquals(c.getMemberPointers().size(), members.size());
		assertEquals(gffLines.get(1 + c.getMemberPointers().get(0)), members.get(0));
	}

	@Test
	public void proclusWritesEachClusterWithItsMedoidValues() throws IOException {
		Launcher.main(new String[] {"-p", "-a", ref});
		ClusterGenerator.main(new String[] {ref, "proclus"});
		ParameterAccessor pa = new ParameterAccessor(new Parameters(ref));
		assertEquals(12, allMembers(pa.getClusters()).size());
		List<String> lines = Files.readAllLines(Paths.get(pa.getClusterFileName()));
		// The first line lists the members from its third column; the second must equal sampleA's
		// values of one of them.
		String[] members = lines.get(0).split("\t");
		boolean medoidFound = false;
		for (int i = 2; i < members.length; i++) {
			String values = "";
			for (float v : pa.getDataMatrix().getDataSlice(Integer.parseInt(members[i])).getDataWindow(0).getValues()) {
				values += "\t" + v;
			}
			medoidFound |= lines.get(1).equals("sample\tsampleA" + values);
		}
		assertTrue(lines.get(1), medoidFound);
	}

	@Test
	public void kmeansGeneratorWritesEveryRegionInACluster() throws IOException {
		Launcher.main(new String[] {"-p", "-a", ref});
		ClusterGenerator.main(new String[] {ref, "kmeans"});
		assertEquals(12, allMembers(new ParameterAccessor(new Parameters(ref)).getClusters()).size());
	}

	@Test
	public void cloneCarriesTheReferenceMembersOverTheOverlayData() throws IOException {
		Launcher.main(new String[] {"-p", "-a", ref});
		Launcher.main(new String[] {"-c", "-a", ref});
		Launcher.main(new String[] {"-p", "-a", overlay});
		ParameterAccessor iParam = new ParameterAccessor(new Parameters(ref));
		ParameterAccessor oParam = new ParameterAccessor(new Parameters(overlay));
		new ClusterClone().cloneCluster(iParam, oParam);
		List<DataMatrixCluster> cloned = oParam.getClusters();
		assertEquals(iParam.getClusters().size(), cloned.size());
		// The clone keeps the reference's clusters and members but holds the overlay's sampleC
		// data.
		assertEquals(iParam.getClusters().get(1).getMemberPointers(), cloned.get(1).getMemberPointers());
		assertEquals("sampleC", oParam.getDataMatrix().getSampleName(0));

		// from an index file and a cluster file, thresholded
		String out = new File(tmp.getRoot(), "t.clusters").getPath();
		Vector<Float> thresholds = new Vector<Float>(List.of(2f, 3f));
		// The file-based form, with thresholds 2 and 3, keeps the same members and writes five
		// values per sample line, each -1, 0 or 1.
		new ClusterClone().cloneCluster(iParam.getClusterFileName(), oParam.getIndexFiles()[0].getPath(),
				oParam.getDataDir(), out, null, 5, 0f, thresholds);
		List<DataMatrixCluster> thresholded = new ClusterFileParser().parseMembers(out);
		assertEquals(cloned.get(0).getMemberPointers(), thresholded.get(0).getMemberPointers());
		for (String line : Files.readAllLines(Paths.get(out))) {
			if (line.startsWith("sample")) {
				assertTrue(line, line.matches("sample\tsampleC(\t(-1|0|1)\\.0){5}"));
			}
		}
	}

	@Test
	public void missingPropertiesOrPreprocessingIsLogged() throws Exception {
		File empty = tmp.getRoot();
		try {
			new Parameters(empty.getPath());
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains(".properties"));
		}
		// In a fresh copy the reference has no index yet, so -c exits with code 1 and logs the
		// index file it needs.
		String log = launchFailing(empty, "-c", "-a", ref);
		assertTrue(log, log.contains("sampleA.wig.index"));
		// A folder with no properties file fails -p the same way, its log mentioning properties.
		log = launchFailing(empty, "-p", "-a", empty.getPath());
		assertTrue(log, log.contains("properties"));
	}
}
