/*
 * Tests DataWindow's binning, normalization, thresholding and sparse view on windows built by
 * window() from a pad value and values, normalizing against stats() of 1, 2, 2, 4, 8, whose median
 * is 2, max 8 and mean 3.4.
 */
package gData;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import stats.SampleStats;

public class DataWindowTest {

	private static DataWindow window(float padValue, Float... values) {
		DataWindow w = new DataWindow("s", "s.wig", "chr1", 1, values.length, 1, 0);
		w.setPadValue(padValue);
		w.setValues(new Vector<Float>(Arrays.asList(values)));
		return w;
	}

	private static SampleStats stats() {
		SampleStats s = new SampleStats("s");
		for (float v : new float[] {1, 2, 2, 4, 8}) {
			s.addData(v);
		}
		s.calculateStats();
		return s;
	}

	@Test
	public void startsWithBinNumZerosAndClonesDeep() {
		DataWindow w = new DataWindow(null, null, null, 0, 0, 2, 3);
		assertEquals(Arrays.asList(0f, 0f, 0f), w.getValues());
		DataWindow c = w.clone();
		c.getValues().set(0, 5f);
		assertEquals(0f, w.getValue(0), 0);
	}

	@Test
	public void binsByLengthOrByNumberAndLeavesTheOriginal() {
		DataWindow w = window(0, 1f, 2f, 3f, 4f, 5f, 6f, 7f);
		DataWindow bySize = w.computeDataValues(3, true, "none", null, null);
		// Bins of three over seven values average 1-3 to 2 and 4-6 to 5, and the seventh value is
		// dropped.
		assertEquals(Arrays.asList(2f, 5f), bySize.getValues());
		assertEquals(3, bySize.getBinSize());
		assertEquals(2, bySize.getBinNum());
		DataWindow byNumber = w.computeDataValues(2, false, "none", null, null);
		// Two bins over seven give 2 for 1-3 and 5.5 for 4-7, the last bin taking the extra value.
		assertEquals(Arrays.asList(2f, 5.5f), byNumber.getValues());
		assertEquals(7, w.getValues().size());
		// Asking for more than the seven values, by size or by count, gives null.
		assertNull(w.computeDataValues(8, true, "none", null, null));
		assertNull(w.computeDataValues(8, false, "none", null, null));
	}

	@Test
	public void normalizesValuesAndPadValueByTheChosenStatistic() {
		SampleStats s = stats();
		// Median 2 halves 1 and 4; max 8 divides them to 0.125 and 0.5.
		assertEquals(Arrays.asList(0.5f, 2f), window(1, 1f, 4f).computeDataValues(null, true, "median", s, null)
				.getValues());
		assertEquals(Arrays.asList(0.125f, 0.5f), window(1, 1f, 4f).computeDataValues(null, true, "max", s, null)
				.getValues());
		assertEquals(4f / 3.4f, window(1, 4f).computeDataValues(null, true, "mean", s, null).getValue(0), 1e-6);
		assertEquals(Arrays.asList(1f, 4f), window(1, 1f, 4f).computeDataValues(null, true, "none", s, null)
				.getValues());
		DataWindow w = window(2, 2f, 4f);
		w.normPadValue("max", s);
		assertEquals(0.25f, w.getNormPadValue(), 0);
		// Median normalization turns pad 2 into 1, so sparse drops 2/2=1 and keeps 4/2=2.
		assertEquals(Arrays.asList(2f), w.computeDataValues(null, true, "median", s, null).getValues("sparse"));
	}

	@Test
	public void thresholdsByTheClusterCloneRule() {
		Vector<Float> thresholds = new Vector<Float>(Arrays.asList(1f, 5f));
		List<Float> levels = window(0, 0.5f, 1f, 4.9f, 5f, 9f).computeDataValues(thresholds).getValues();
		// Thresholds 1 and 5 send values below 1 to -1, from 1 up to below 5 to 0, and 5 or more
		// to 1.
		assertEquals(Arrays.asList(-1f, 0f, 0f, 1f, 1f), levels);
		assertEquals(Arrays.asList(3f), window(0, 3f).computeDataValues(new Vector<Float>()).getValues());
	}

	@Test
	public void sparseValuesLeaveThePadValueOut() {
		DataWindow w = window(0.5f, 0.5f, 2f, 0.5f, 3f);
		assertEquals(Arrays.asList(2f, 3f), w.getValues("sparse"));
		assertEquals(4, w.getValues().size());
	}
}
