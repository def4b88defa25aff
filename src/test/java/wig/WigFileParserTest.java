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
		String head = "track name=s\nfixedStep chrom=chr1 start=1 step=10\n1\n2\n";
		File wig = tmp.newFile("s.wig");
		Files.write(wig.toPath(), (head + "3\n4\n").getBytes());
		int saved = WigFileParser.maxSize;
		WigFileParser.maxSize = head.length();
		try {
			LookupFile file = new WigFileParser(wig.getPath()).parseFile();
			assertEquals(1, file.getNumFeatures());
			LookupFeature f = file.getFeature(0);
			assertEquals(40, f.getEnd());
			assertEquals(head.length() + 4, f.getEndOffset());
		} finally {
			WigFileParser.maxSize = saved;
		}
	}
}
