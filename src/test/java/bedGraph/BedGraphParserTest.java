/*
 * Checks that BedGraphParser, reading in chunks of maxSize characters, still records a feature
 * whose line a chunk end cuts, with its full end and offsets.
 */
package bedGraph;

import static org.junit.Assert.*;

import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BedGraphParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lineCutByAChunkEndIsReadWhole() throws Exception {
		String text = "track name=e\nchr1\t1\t10\t1.5\nchr1\t11\t20\t2.5\n";
		File bedGraph = tmp.newFile("e.bedGraph");
		Files.write(bedGraph.toPath(), text.getBytes());
		// maxSize is static, so it is saved and restored in finally to keep other tests off the
		// tiny chunk size.
		int saved = BedGraphParser.maxSize;
		// the first chunk ends inside the second feature line
		BedGraphParser.maxSize = text.indexOf("\t11\t");
		try {
			LookupFile file = new BedGraphParser(bedGraph.getPath()).parseFile();
			assertEquals(2, file.getNumFeatures());
			LookupFeature f = file.getFeature(1);
			assertEquals(20, f.getEnd());
			// The offsets span the whole line, newline included.
			assertEquals("chr1\t11\t20\t2.5\n", text.substring((int) f.getStartOffset(), (int) f.getEndOffset()));
		} finally {
			BedGraphParser.maxSize = saved;
		}
	}
}
