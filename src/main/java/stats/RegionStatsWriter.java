/*
 * Writes the toString of each held SampleStats, in list order, into one file, and turns any
 * IOException from opening or writing it into an IllegalArgumentException naming the file.
 */
package stats;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/** Writes one SampleStats line per sample */
public class RegionStatsWriter {

	protected List<SampleStats> fStats;

	public RegionStatsWriter(List<SampleStats> stats) {
		fStats = stats;
	}

	public void writeStats(String fileName) {
		try (Writer writer = new FileWriter(fileName)) {
			for (SampleStats s : fStats) {
				writer.write(s.toString());
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot write the stats file " + fileName + ": " + e.getMessage());
		}
	}
}
