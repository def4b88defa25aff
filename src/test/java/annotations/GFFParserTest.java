/*
 * Checks that GFFParser skips the # header, keeps regions in file order, gives each line back
 * unchanged from toString, and reads chromosome, start, end, strand and name from the columns.
 */
package annotations;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GFFParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsRegionsInOrderAndGivesTheLinesBack() throws Exception {
		String[] lines = {"chr1\tsrc\tgene\t100\t200\t0.5\t+\t.\tID=g1;Note=x",
				"chr2\tsrc\tgene\t5\t50\t.\t-\t0\tgene_id=g2;Name=two",
				"chr2\tsrc\tgene\t60\t70\t.\t.\t.\tplain"};
		File gff = tmp.newFile("r.gff");
		Files.write(gff.toPath(), ("# header\n" + String.join("\n", lines) + "\n").getBytes());
		List<gComponent> regions = new GFFParser().readFile(gff.getPath());
		assertEquals(3, regions.size());
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], regions.get(i).toString());
		}
		// The name is the ID value, else the Name value even beside gene_id, else the bare
		// attribute text.
		assertEquals("g1", regions.get(0).getName());
		assertEquals("two", regions.get(1).getName());
		assertEquals("plain", regions.get(2).getName());
		// Strand + becomes 1, - becomes -1 and . becomes 0.
		assertEquals(1, regions.get(0).getStrand());
		assertEquals(-1, regions.get(1).getStrand());
		assertEquals(0, regions.get(2).getStrand());
		assertEquals(100, regions.get(0).getStart());
		assertEquals(200, regions.get(0).getEnd());
		assertEquals("chr2", regions.get(1).getChr());
	}
}
