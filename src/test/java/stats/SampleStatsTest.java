package stats;

import static org.junit.Assert.*;

import org.junit.Test;

public class SampleStatsTest {

	@Test
	public void scoresAbove2147KeepTheirValues() {
		SampleStats s = new SampleStats("a");
		s.addData(3000f);
		s.addData(5000f);
		s.calculateStats();
		assertEquals(4000, s.getMean(), 1e-3);
	}
}
