package clustering;

import static org.junit.Assert.*;

import cluster.ClusterFileParser;
import cluster.DataMatrixCluster;

import java.io.File;
import java.io.IOException;

import launch.Launcher;
import launch.ModesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import parameters.Parameters;

public class ClusterGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void kmeansWritesEveryRegionInACluster() throws IOException {
		String ref = new File(ModesTest.copyExample(tmp.getRoot()), "analysis/reference").getPath();
		Launcher.main(new String[] {"-p", "-a", ref});
		ClusterGenerator.main(new String[] {ref, "kmeans"});
		int members = 0;
		for (DataMatrixCluster c : new ClusterFileParser().parseMembers(new Parameters(ref).getClusterFile().getPath())) {
			members += c.getMemberPointers().size();
		}
		assertEquals(12, members);
	}
}
