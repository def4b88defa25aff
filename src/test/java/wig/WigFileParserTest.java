/*
 * Parses a four-value fixedStep wig file with the static maxSize shrunk so the first chunk ends
 * mid-block, and expects one block ending after its last step.
 */
package wig;

import static org.junit.Assert.*;

import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WigFileParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void blockRunningIntoTheNextChunkEndsAfterAllItsSteps() throws Exception {
		String head = "track name=s\nfixedStep chrom=chr1 start=1 step=10\n1.5\n2.5\n";
		File wig = tmp.newFile("s.wig");
		Files.write(wig.toPath(), (head + "3.5\n4.5\n").getBytes());
		int saved = WigFileParser.maxSize;
		// the first chunk ends inside the third value line
		WigFileParser.maxSize = head.length() + 2;
		try {
			LookupFile file = new WigFileParser(wig.getPath()).parseFile();
			assertEquals(1, file.getNumFeatures());
			LookupFeature f = file.getFeature(0);
			assertEquals(40, f.getEnd());
			// The whole file is the head plus the 8 bytes of "3.5\n4.5\n", so this offset is the
			// end of the file.
			assertEquals(head.length() + 8, f.getEndOffset());
		} finally {
			// maxSize is static, so restoring it keeps the shrunk chunk size out of other tests.
			WigFileParser.maxSize = saved;
		}
	}
}
