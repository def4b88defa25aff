package stats;

import annotations.GFFParser;
import annotations.gComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import parameters.Parameters;

/** Computes statistics over random background regions of the genome instead of the regions themselves */
public class GlobalStatsGenerator extends StatsGenerator {

	public GlobalStatsGenerator(Parameters p) {
		super(p);
	}

	/**
	 * As many background regions as there are regions, each as long as a region picked at random
	 * and placed at random on its chromosome, between 1 and the last region end seen there
	 */
	public List<gComponent> randomlySample() {
		List<gComponent> regions = new GFFParser().readFile(fParam.getRegionsFile());
		Map<String, Integer> lastEnds = new HashMap<String, Integer>();
		for (gComponent r : regions) {
			// The last end per chromosome bounds where a background region may start there.
			lastEnds.merge(r.getChr(), r.getEnd(), Math::max);
		}
		Random random = new Random();
		List<gComponent> bkgdRegions = new Vector<gComponent>(regions.size());
		for (int i = 0; i < regions.size(); i++) {
			// Templates are drawn with replacement, so some regions may serve several times and
			// others never.
			gComponent r = regions.get(random.nextInt(regions.size()));
			int length = r.getEnd() - r.getStart() + 1;
			// Example: last end 1000, length 100 gives starts 1 to 901, ending by 1000. Math.max
			// keeps the bound of nextInt positive.
			int start = 1 + random.nextInt(Math.max(1, lastEnds.get(r.getChr()) - length + 1));
			bkgdRegions.add(new gComponent(r.getChr(), start, start + length - 1, 0, "bkgd" + (i + 1)));
		}
		return bkgdRegions;
	}
}
