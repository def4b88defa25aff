/*
 * Reads the whole cluster file into memory. Each line whose first tab field is "cluster" becomes a
 * DataMatrixCluster with that line's gid and member pointers; all other lines, such as sample
 * lines, are skipped.
 */
package cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/** Reads the gid and member pointers of each cluster of a cluster file, in order */
public class ClusterFileParser {

	public List<DataMatrixCluster> parseMembers(String fileName) {
		List<DataMatrixCluster> clusters = new Vector<DataMatrixCluster>();
		try {
			for (String line : Files.readAllLines(new File(fileName).toPath())) {
				String[] parts = line.split("\t");
				if (parts[0].equals("cluster")) {
					// parts.length - 2 counts the pointer fields: "cluster\t3\t10\t42" gives gid 3
					// and pointers 10 and 42.
					DataMatrixCluster c = new DataMatrixCluster(parts.length - 2);
					c.setGid(Integer.parseInt(parts[1]));
					for (int i = 2; i < parts.length; i++) {
						c.addMemberPointer(Integer.parseInt(parts[i]));
					}
					clusters.add(c);
				}
			}
		} catch (IOException e) {
			// Every read failure is reported as a missing file.
			throw new IllegalArgumentException("Missing cluster file " + fileName + ": cluster the analysis first");
		}
		return clusters;
	}
}
