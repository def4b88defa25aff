/*
 * Prepares once for the class a reference analysis pre-processed and k-means clustered, an overlay
 * pre-processed and given the reference's clusters, and an otherK folder holding only a properties
 * file. Each test builds a 1000 by 800 PatternBrowserGUI, opens analyses, presses the mouse,
 * searches or splits clusters, and checks painted images by counting non-white pixels inside boxes
 * that DisplayParameters place.
 */
package gui;

import static org.junit.Assert.*;

import cluster.ClusterClone;
import cluster.DataMatrixCluster;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import kMeansClustering.KMeansClusterGenerator;
import kMeansClustering.kMeansClusteringRun;

import launch.ModesTest;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parameters.DisplayParameters;
import parameters.ParameterAccessor;
import parameters.Parameters;

import preProcessing.PreProcessing;

/** The window's panel driven as GUI and Menu drive it, headless, on a prepared copy of the example */
public class PatternBrowserGUITest {

	/**
	 * A class rule, so the folder prepare() fills lasts for the whole class and every test reads
	 * the same prepared files.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File ref, overlay, otherK;

	@BeforeClass
	public static void prepare() throws Exception {
		ModesTest.copyExample(tmp.getRoot());
		ref = new File(tmp.getRoot(), "analysis/reference");
		overlay = new File(tmp.getRoot(), "analysis/overlay");
		new PreProcessing(ref.getPath()).run();
		new KMeansClusterGenerator(ref.getPath()).run();
		new PreProcessing(overlay.getPath()).run();
		new ClusterClone().cloneCluster(new ParameterAccessor(new Parameters(ref.getPath())),
				new ParameterAccessor(new Parameters(overlay.getPath())));
		// an overlay clustered with another k
		otherK = new File(tmp.getRoot(), "analysis/otherK");
		otherK.mkdirs();
		String props = Files.readString(new File(overlay, "overlay.properties").toPath());
		// The overlay's properties with kValue=3 changed to 4, so overlaying this folder can be
		// expected to fail on the K value.
		Files.writeString(new File(otherK, "otherK.properties").toPath(), props.replace("kValue=3", "kValue=4"));
	}

	private static BufferedImage paint(PatternBrowserGUI pb) {
		BufferedImage img = new BufferedImage(pb.getWidth(), pb.getHeight(), BufferedImage.TYPE_INT_RGB);
		pb.paint(img.getGraphics());
		return img;
	}

	private static int nonWhite(BufferedImage img, float x, float y, float w, float h) {
		int n = 0;
		// Both loops start one pixel in and stop one short of the far edge, so a box's outline is
		// left out of the count.
		for (int i = (int) x + 1; i < x + w - 1; i++) {
			for (int j = (int) y + 1; j < y + h - 1; j++) {
				n += (img.getRGB(i, j) & 0xffffff) != 0xffffff ? 1 : 0;
			}
		}
		return n;
	}

	/** a panel with the reference open, as File > Open analysis… leaves it */
	private static PatternBrowserGUI open() throws IOException {
		PatternBrowserGUI pb = new PatternBrowserGUI(1000, 800);
		pb.init();
		pb.setAnalyses(new File[] {new File(ref, "reference.properties")});
		return pb;
	}

	private static void press(PatternBrowserGUI pb, float x, float y) {
		// A primary-button press at (x, y) sent straight to the panel's listeners.
		pb.dispatchEvent(new MouseEvent(pb, MouseEvent.MOUSE_PRESSED, 0, 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void startAsksForAnAnalysis() {
		PatternBrowserGUI pb = new PatternBrowserGUI(1000, 800);
		pb.init();
		// With nothing open the panel still draws more than 100 non-white pixels, and search gives
		// null.
		assertTrue(nonWhite(paint(pb), 0, 0, 1000, 800) > 100);
		assertNull(pb.getPossibleNames("gene"));
	}

	@Test
	public void openDrawsTheClustersAndRefusesAFolderThatIsNoAnalysis() throws IOException {
		PatternBrowserGUI pb = new PatternBrowserGUI(1000, 800);
		try {
			pb.setAnalyses(new File[] {new File(tmp.getRoot(), "data")});
			fail("a folder without a properties file is no analysis");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(".properties"));
		}
		pb = open();
		DisplayParameters dp = pb.dParam;
		assertTrue(nonWhite(paint(pb), dp.getClusterBoxOffset_x(), dp.getClusterBoxOffset_y(),
				dp.getClusterBoxWidth(), dp.getClusterBoxHeight()) > 1000);
	}

	@Test
	public void overlayAddsItsSamplesAndAnotherKIsRefused() throws IOException {
		PatternBrowserGUI pb = open();
		// Two samples in the reference, one more from the overlay; the refused otherK leaves three
		// and logs one message naming the K-value.
		assertEquals(2, pb.dData.getSampleCount());
		pb.overlayData(overlay);
		assertEquals(3, pb.dData.getSampleCount());
		List<String> severe = ModesTest.severeMessages(() -> pb.overlayData(otherK));
		assertEquals(3, pb.dData.getSampleCount());
		assertTrue(severe.toString(), severe.size() == 1 && severe.get(0).contains("K-value"));
	}

	@Test
	public void clickOnAClusterThenOnAMemberShowsItsRegion() throws IOException {
		PatternBrowserGUI pb = open();
		DisplayParameters dp = pb.dParam;
		// Half a cluster width in from the left of the cluster box, five pixels down, selects
		// cluster 0; a press in the browser box's first row then selects its first member, whose
		// name heads the coordinate text.
		press(pb, dp.getClusterBoxOffset_x() + dp.getClusterWidth() / 2, dp.getClusterBoxOffset_y() + 5);
		assertEquals(0, pb.dState.getClusterSelected());
		press(pb, dp.getBrowserBoxOffset_x() + 5, dp.getBrowserBoxOffset_y() + 5);
		int first = pb.dState.getMemberPointers().get(0);
		String name = pb.dData.getRefDataAccessor().getRegions().get(first).getName();
		assertTrue(pb.dState.getCurrentCoord(), pb.dState.getCurrentCoord().startsWith(name + "  "));
		assertTrue(nonWhite(paint(pb), dp.getBrowserBoxOffset_x(), dp.getBrowserBoxOffset_y(),
				dp.getFeatureWidth(), dp.getBrowserBoxHeight()) > 100);
	}

	@Test
	public void searchListsMatchingNamesAndSelectsTheRegion() throws IOException {
		PatternBrowserGUI pb = open();
		List<String> names = pb.getPossibleNames("GENE1");
		// "GENE1" finds gene1 and gene10 to gene12 in this order, so matching ignores case; text
		// matching nothing gives null.
		assertEquals(Arrays.asList("gene1", "gene10", "gene11", "gene12"), names);
		names.subList(0, 2).add("more...");
		assertNull(pb.getPossibleNames("zz"));
		// Selecting gene7 shows the cluster holding region 6, selects that member and scrolls so
		// it lies among five rows from featureIndex.
		pb.selectRegion("gene7");
		List<Integer> members = pb.dState.getMemberPointers();
		assertEquals(pb.dData.getClusters().get(pb.dState.getClusterSelected()).getMemberPointers(), members);
		int selected = pb.dState.getFeatureSelected();
		assertEquals(6, (int) members.get(selected));
		assertTrue(selected >= pb.dState.getFeatureIndex() && selected < pb.dState.getFeatureIndex() + 5);
		assertEquals("gene7  chr2:1001-1100 (+)", pb.dState.getCurrentCoord());
		pb.selectRegion("nothing");
		assertEquals(6, (int) pb.dState.getMemberPointers().get(pb.dState.getFeatureSelected()));
	}

	@Test
	public void splitKeepsEveryMember() throws Exception {
		PatternBrowserGUI pb = open();
		pb.overlayData(overlay);
		// split the largest cluster in two, as the popup's job does but synchronously
		List<DataMatrixCluster> clusters = pb.dData.getClusters();
		int k = pb.dData.getKvalue(), n = clusters.size(), c = clusters.indexOf(Collections.min(clusters));
		// Marked in progress before the job runs; the test expects the mark cleared afterwards.
		pb.dState.setClusterInProgress(c);
		kMeansClusteringRun job = new kMeansClusteringRun(pb, pb.dData, c, 2);
		job.run();
		// An empty task on the event thread returns only after the tasks the job queued there have
		// run.
		SwingUtilities.invokeAndWait(() -> {});
		// two clusters unless k-means left one empty
		int more = job.getClusters().size() - 1;
		// Splitting into m clusters raises k and the displayed cluster count by m - 1.
		assertEquals(k + more, pb.dData.getKvalue());
		assertEquals(n + more, pb.dParam.getDisplayClusterCount());
		assertNull(pb.dState.getClusterInProgress());
		for (ParameterAccessor pa : pb.dData.getAllAccessors()) {
			List<Integer> all = new ArrayList<Integer>();
			for (DataMatrixCluster cluster : pa.getClusters()) {
				all.addAll(cluster.getMemberPointers());
			}
			Collections.sort(all);
			// Each accessor, reference and overlay alike, still holds each of the twelve regions
			// exactly once.
			assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), all);
		}
		paint(pb);
	}

	@Test
	public void aSplitOfTheAnalysisOpenBeforeIsDropped() throws Exception {
		PatternBrowserGUI pb = open();
		// the largest cluster, the same in the overlay that holds the reference's clusters
		int c = pb.dData.getClusters().indexOf(Collections.min(pb.dData.getClusters()));
		pb.dState.setClusterInProgress(c);
		kMeansClusteringRun old = new kMeansClusteringRun(pb, pb.dData, c, 2);
		// The new analysis replaces the reference while the old job, built on the reference's
		// data, has not yet run.
		pb.setAnalyses(new File[] {overlay});
		// the old job ends as a split of the new analysis starts
		SwingUtilities.invokeAndWait(() -> {
			old.run();
			pb.splitCluster(c, 2);
		});
		// Pumps the event thread until the new split clears its in-progress mark.
		while (pb.dState.getClusterInProgress() != null) {
			SwingUtilities.invokeAndWait(() -> {});
		}
		for (DataMatrixCluster cluster : pb.dData.getClusters()) {
			// Every cluster has the overlay's single sample, so the old job's reference clusters
			// were not applied.
			assertEquals(1, cluster.getValues().getNumSamples());
		}
	}
}
