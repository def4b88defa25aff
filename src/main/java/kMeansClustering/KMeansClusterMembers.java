/*
 * Reads saved clusters through the parameters and, for each cluster, writes a GFF file with the
 * regions whose positions in a region file match the cluster's member pointers. Member pointers
 * are used directly as indexes into the parsed region list, so that list's order must match the
 * slice order used in clustering. main runs setupParam, then writeIds, passing the bin size if it
 * is nonzero and otherwise the number of bins.
 */
package kMeansClustering;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.DataMatrixCluster;

import gui.GUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import parameters.ParameterAccessor;
import parameters.Parameters;

public class KMeansClusterMembers {
	
	private static Logger logger = Logger.getLogger(GUI.class.getName());
	
    /**
     * Each output line is encoded with ISO-8859-15 before it is written to a file channel.
     */
    private static Charset charset = Charset.forName("ISO-8859-15");
    private static CharsetEncoder encoder = charset.newEncoder();
    
    protected String fAnalysisDir;
	private Parameters fParam;
	private ParameterAccessor fParamAccess;
	
	public KMeansClusterMembers(String analysisDir) {
		fAnalysisDir = analysisDir;
	}
	
	/**
	 * fParamAccess is created after the directories are initialized, and main reads clusters
	 * through it.
	 */
	protected void setupParam() throws IOException {
   		fParam = new Parameters(fAnalysisDir);
		fParam.initializeDirectories();
		fParamAccess = new ParameterAccessor(fParam);
	}

	/**
	 * Output names are built from the region file name with every ".gff" removed. For example,
	 * "genes.gff" with n=50 and k=4 gives genes.b50.k4.byCluster.c1.gff up to .c4.gff. Cluster ids
	 * start at 1 and follow list order. Any I/O error ends the process with status 1.
	 */
	public void writeIds(List<DataMatrixCluster> clusters, String idFileName, int n, int k) {
		String oFn = idFileName.replace(".gff", "") + ".b" + n + ".k" + k +".byCluster"; 
		
        GFFParser parser = new GFFParser();
        Vector<gComponent> regions = parser.readFile(idFileName);


        int cId = 0;
		for(int cIndex=0; cIndex<clusters.size(); cIndex++) {
			try {
				cId++;
				FileOutputStream fos = new FileOutputStream (new File(oFn + ".c" + cId + ".gff"));
				FileChannel oFc = fos.getChannel();
				List<Integer> pointers = clusters.get(cIndex).getMemberPointers();
				// Each pointer selects a region by position, and regions are written in
				// member-pointer order, one per line.
				for(Integer p : pointers) {
	                oFc.write(encoder.encode(CharBuffer.wrap(regions.get(p).toString()+"\n")));
				}
				oFc.close();
			} catch(FileNotFoundException e) {
				System.err.println("ClusterWriter:writeTree Error\n" + e);
				System.exit(1);
			} catch(IOException e) {
				System.err.println("ClusterWriter:writeTree Error\n" + e);
				System.exit(1);
			}			
		}
		
	}
	
   	/**
   	 * Exactly two arguments are required: the analysis directory and the regions file.
   	 */
   	public static void main(String[] args) {
		String analysisDir = "";
		String regionsFile = "";
   		
		// analysis file path
		if(args.length == 2) {
			analysisDir = args[0];
			regionsFile = args[1];
		} else {
			System.err.println("KMeansClusterMembers Error:\nNeed to provide a single properties file, a path to the workspace, and a regions file\n");
			System.exit(1);
		}

		KMeansClusterMembers m = new KMeansClusterMembers(analysisDir);
		try {
			m.setupParam();
		} catch (IOException e) {
			logger.severe(e.getMessage()); 
			System.exit(1);
		}
		
		// fParam is non-null only if setupParam finished. If both the bin size and the number of
		// bins are 0, no files are written.
		if(m.fParam != null) {
			System.out.println("reading cluster files...");
			List<DataMatrixCluster> clusters = m.fParamAccess.getClusters();
			
			System.out.println("generating cluster region files...");
			if(m.fParam.getBinSize() != 0) {
				m.writeIds(clusters, regionsFile, m.fParam.getBinSize(), m.fParam.getKvalue());
			} else if(m.fParam.getNumBins() != 0) {
				m.writeIds(clusters, regionsFile, m.fParam.getNumBins(), m.fParam.getKvalue());
			}
		}
   	}
}
