/*
 * Turns a GFF file into a Vector of gComponent objects, one per line that is not blank and does
 * not start with '#', kept in file order.
 */
package annotations;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/** Reads the regions of a GFF file, in file order */
public class GFFParser {

	public Vector<gComponent> readFile(String fileName) {
		Vector<gComponent> regions = new Vector<gComponent>();
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("#") && line.trim().length() > 0) {
					regions.add(new gComponent(line));
				}
			}
		} catch (IOException e) {
			// Only read failures are wrapped here; a line that gComponent rejects throws its own
			// exception straight out of this method.
			throw new IllegalArgumentException("Cannot read the regions file " + fileName + ": " + e.getMessage());
		}
		return regions;
	}
}
