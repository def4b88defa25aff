package indexing;

import annotations.gComponent;

import java.util.Collections;
import java.util.List;

/** A lookup matrix with one slice per region, in region order */
public class RegionLookupDataMatrix extends LookupDataMatrix {

	/**
	 * Makes one slice per region, even one no feature overlaps, spanning the region widened by
	 * upstreamWin before and downstreamWin after it (the other way round on the - strand)
	 */
	public void computeLookupDataMatrix(List<gComponent> regions, LookupFile data, int upstreamWin,
			int downstreamWin) {
		clearValues(regions.size());
		List<LookupFeature> features = data.getFeatures();
		// With no features every window gets empty names and type.
		String sampleName = "";
		String fileName = "";
		String type = "";
		int maxLength = 0;
		for (LookupFeature f : features) {
			// The last feature's names and type are used for all windows, so all features are
			// taken to come from one file.
			sampleName = f.getSampleName();
			fileName = f.getFileName();
			type = f.getType();
			// The longest feature's end minus start bounds how far back the scan below must look.
			maxLength = Math.max(maxLength, f.getEnd() - f.getStart());
		}
		for (gComponent r : regions) {
			boolean minus = r.getStrand() == -1;
			// On the - strand the windows swap sides. Region 1000..2000 with upstream 500 and
			// downstream 200 spans 500..2200 on + and 800..2500 on -.
			int start = r.getStart() - (minus ? downstreamWin : upstreamWin);
			int end = r.getEnd() + (minus ? upstreamWin : downstreamWin);
			LookupDataWindow w = new LookupDataWindow(sampleName, fileName, type, r.getChr(), start, end);
			// features sort by chromosome then start: find the first one past the slice and look back
			int lo = 0;
			int hi = features.size();
			while (lo < hi) {
				int mid = (lo + hi) / 2;
				LookupFeature f = features.get(mid);
				int c = f.getChr().compareTo(r.getChr());
				// lo ends at the first feature on a later chromosome, or on this chromosome
				// starting past end.
				if (c < 0 || (c == 0 && f.getStart() <= end)) {
					lo = mid + 1;
				} else {
					hi = mid;
				}
			}
			for (int i = lo - 1; i >= 0; i--) {
				LookupFeature f = features.get(i);
				// A feature starting before start - maxLength ends before start. With start 800
				// and maxLength 100, one starting at 699 ends by 799, so no earlier feature can
				// overlap.
				if (!f.getChr().equals(r.getChr()) || f.getStart() < start - maxLength) {
					break;
				}
				if (f.getEnd() >= start) {
					w.addFeature(f);
				}
			}
			// Features were collected from right to left; reversing restores ascending start
			// order.
			Collections.reverse(w.getFeatures());
			LookupDataSlice slice = new LookupDataSlice(r.getChr(), r.getStrand(), start, end);
			slice.addWindow(w);
			addSlice(slice);
		}
	}
}
