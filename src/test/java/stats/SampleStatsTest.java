/*
 * Fills SampleStats, runs calculateStats, and checks the last fCdf entry (99 for inputs 1 to 100)
 * and the mean (4000 for 3000 and 5000).
 */
package stats;

import static org.junit.Assert.*;

import org.junit.Test;

public class SampleStatsTest {

	@Test
	public void cdfRunsUpToTheHighValues() {
		SampleStats s = new SampleStats("a");
		for (int v = 1; v <= 100; v++) {
			s.addData(v);
		}
		s.calculateStats();
		assertEquals(99f, s.fCdf.get(s.fCdf.size() - 1), 0f);
	}

	@Test
	public void scoresAbove2147KeepTheirValues() {
		SampleStats s = new SampleStats("a");
		s.addData(3000f);
		s.addData(5000f);
		s.calculateStats();
		assertEquals(4000, s.getMean(), 1e-3);
	}
}
