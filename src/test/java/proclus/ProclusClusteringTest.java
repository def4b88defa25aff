package proclus;

import static org.junit.Assert.*;

import clustering.DataPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class ProclusClusteringTest {

	/**
	 * Three groups of 10 points in 10 dimensions, plus small noise: group g is
	 * high (10) where j%3 == g and at 5 or 0 elsewhere, so any two groups
	 * differ by 5 or more in every dimension
	 */
	private static Vector<DataPoint> groups() {
		// Fixed seed, so the noise and the clustering are the same on every run.
		Random r = new Random(1);
		Vector<DataPoint> P = new Vector<DataPoint>();
		for (int p=0;p<30;p++) {
			int g = p / 10;
			List<Float> v = new ArrayList<Float>();
			for (int j=0;j<10;j++) {
				v.add((j%3 == g ? 10 : (j+1)%3 == g ? 5 : 0) + r.nextFloat()*0.2f);
			}
			// Each point is a lambda returning its own list of values.
			P.add(() -> v);
		}
		return P;
	}

	/** Each group is exactly one cluster, around a medoid of its own */
	private static void assertGroups(ProclusClustering pc, List<List<Integer>> C) {
		// cluster() gives one list per medoid plus a last list of outliers.
		assertEquals(4, C.size());
		Set<Integer> found = new HashSet<Integer>();
		for (int i=0;i<3;i++) {
			int g = C.get(i).get(0) / 10;
			Set<Integer> group = new HashSet<Integer>();
			for (int p=g*10;p<g*10+10;p++) {
				group.add(p);
			}
			assertEquals(group, new HashSet<Integer>(C.get(i)));
			assertTrue("two clusters for group "+g, found.add(g));
			assertTrue(C.get(i).contains(pc.getMedoids().get(i)));
		}
	}

	@Test
	public void separatesGroupsAroundTheirMedoids() {
		ProclusClustering pc = new ProclusClustering(groups(), 3, 3);
		List<List<Integer>> C = pc.cluster();
		assertGroups(pc, C);
		assertEquals(3, pc.getMedoids().size());
		assertTrue(C.get(3).isEmpty());
	}

	@Test
	public void farPointIsAnOutlier() {
		Vector<DataPoint> P = groups();
		List<Float> far = new ArrayList<Float>();
		for (int j=0;j<10;j++) {
			far.add(20f);
		}
		P.add(() -> far);
		ProclusClustering pc = new ProclusClustering(P, 3, 3);
		List<List<Integer>> C = pc.cluster();
		assertGroups(pc, C);
		// At 20 in every dimension, point 30 is at least 10 from every group, so it is the only
		// outlier.
		assertEquals(List.of(30), C.get(3));
	}
}
