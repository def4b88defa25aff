package cluster;

import gData.DataMatrix;
import gData.DataSlice;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes clusters: per cluster a line 'cluster gid pointer...' and one line
 * 'sample name value...' per sample with its mean values
 */
public class ClusterFileWriter {

	/**
	 * Example output: "cluster\t3\t12\t40", then "sample\tS1\t0.5\t1.2" per sample. Sample names
	 * are looked up in dMatrix by index, so the cluster values must follow dMatrix's sample order.
	 * An existing file is overwritten.
	 */
	public void writeClusters(DataMatrix dMatrix, List<DataMatrixCluster> clusters, String fileName) {
		try (Writer writer = new FileWriter(fileName)) {
			for (DataMatrixCluster c : clusters) {
				writer.write("cluster\t" + c.getGid());
				for (int p : c.getMemberPointers()) {
					writer.write("\t" + p);
				}
				writer.write("\n");
				DataSlice values = c.getValues();
				for (int s = 0; s < values.getNumSamples(); s++) {
					writer.write("sample\t" + dMatrix.getSampleName(s));
					for (float v : values.getDataWindow(s).getValues()) {
						writer.write("\t" + v);
					}
					writer.write("\n");
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot write the cluster file " + fileName + ": " + e.getMessage());
		}
	}
}
