/*
 * Loads a data matrix using parameters from an analysis directory, seeds k clusters by randomly
 * splitting the matrix's slices among them, refines the clusters with KMeansClustering, and writes
 * the result to the configured cluster file. run() sets the required order: setupParam creates
 * fParam and fParamAccess, populateMatrix uses them to fill dMatrix, generateClusters stores its
 * result in clusters, and writeClusterOutput reads both dMatrix and clusters. The no-argument
 * constructor supports callers such as kMeansClusteringRun that call only
 * generateClusters(DataMatrix, int) with their own matrix and then read getClusters().
 */
package kMeansClustering;

import cluster.ClusterFileWriter;
import cluster.DataMatrixCluster;

import gData.DataMatrix;

import gui.GUI;

import indexing.LookupDataMatrix;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Logger;

import parameters.ParameterAccessor;
import parameters.Parameters;

import stats.SampleStats;

public class KMeansClusterGenerator {
	
	/**
	 * The logger is obtained under the GUI class's name, so messages go to that logger and not to
	 * one named for this class.
	 */
	private static Logger logger = Logger.getLogger(GUI.class.getName());
	
	protected String fAnalysisDir;
	protected Parameters fParam;
	protected ParameterAccessor fParamAccess;
	
	protected DataMatrix dMatrix;
	
	protected List<DataMatrixCluster> clusters;
	
	public KMeansClusterGenerator () { }
	
	public KMeansClusterGenerator (String analysisDir) {
		fAnalysisDir = analysisDir;
	}
	
	public List<DataMatrixCluster> getClusters() {
		return clusters;
	}
	
	
	/**
	 * The accessor wraps the same Parameters object, so later calls to fParam and fParamAccess see
	 * one shared configuration.
	 */
	protected void setupParam() throws IOException {
       		fParam = new Parameters(fAnalysisDir);
       		fParamAccess = new ParameterAccessor(fParam);
       		fParam.initializeDirectories();
	}
	
	/**
	 * Requires setupParam to have run first; otherwise it throws. It prints the lookup matrix's
	 * sample names and sizes before and after conversion, so the two can be compared.
	 */
	protected void populateMatrix() throws IllegalArgumentException {
		if(fParamAccess == null || fParam == null) {throw new IllegalArgumentException("Parameters not yet specified");}
		
		LookupDataMatrix lMatrix = fParamAccess.getLookupMatrix();
		System.out.println(lMatrix.getSampleNames() + " " + lMatrix.getNumSamples() + " " + lMatrix.getNumSlices());
		
		System.out.println("\npopulating DataMatrix...");
		dMatrix = populateDataMatrix(lMatrix);
		System.out.println(dMatrix.getSampleNames() + " " + dMatrix.getNumSamples() + " " + dMatrix.getNumSlices());
	}
	
	/**
	 * When getAbsLength is true, getBinSize goes into the same argument slot that otherwise
	 * receives getNumBins; the remaining arguments are the same in both calls.
	 */
	protected DataMatrix populateDataMatrix(LookupDataMatrix lMatrix) throws IllegalArgumentException {
		if(fParamAccess == null || fParam == null) {throw new IllegalArgumentException("Parameters not yet specified");}
		
		// retrieve stats
		List<SampleStats> stats = fParamAccess.getStats();
		
		System.out.println("retrieving DataMatrix...");
		if(fParam.getAbsLength()) {
			return lMatrix.computeDataValues(fParam.getPadValue(), fParam.getBinSize(), fParam.getAbsLength(), fParam.getNormType(), stats);
		} else {
			return lMatrix.computeDataValues(fParam.getPadValue(), fParam.getNumBins(), fParam.getAbsLength(), fParam.getNormType(), stats);
		}
	}
	
	/**
	 * Uses the dMatrix field and the k value from the parameters, so setupParam and populateMatrix
	 * must run first; a null fParam fails here before any validation.
	 */
	protected void generateClusters() throws IllegalArgumentException {
		generateClusters(dMatrix, fParam.getKvalue());
	}
		
	/**
	 * On success the clusters field is replaced; if either check throws, any earlier result is
	 * kept.
	 */
	public void generateClusters(DataMatrix dMatrix, int k) throws IllegalArgumentException {
		if(dMatrix == null) {throw new IllegalArgumentException("DataMatrix cannot be null");}
		if(k < 2) {throw new IllegalArgumentException("k value must be greater than 1");}
		
		System.out.println("\ncreating intial (random) clusters...");
		List<DataMatrixCluster> iClusters = createInitialClusters(dMatrix, k);
		
		System.out.println("\nclustering...");
		KMeansClustering clustering = new KMeansClustering();
		clusters = clustering.cluster(dMatrix, iClusters);
	}
	
	/**
	 * Create initial clusters from random slices in dataMatrix
	 */
	protected List<DataMatrixCluster> createInitialClusters(DataMatrix dataMatrix, int k) {
		// Draws slice indices without replacement, so each slice goes to exactly one cluster. For
		// example, 10 slices with k=3 gives clusterMembers 3 and remainder 1: the first cluster
		// gets 4 members and the other two get 3. With fewer slices than k, clusterMembers is 0,
		// and only the first `remainder` clusters receive a member.
		List<DataMatrixCluster> iClusters = new Vector<DataMatrixCluster>(k);
		Random ranNumGen = new Random();
		
		int totalMembers = dataMatrix.getNumSlices();
		Vector<Integer> memberIndices = new Vector<Integer>(totalMembers);
		for(int index=0; index<totalMembers; index++) { memberIndices.add(index); }
		
		int clusterMembers = totalMembers / k;
		int remainder = totalMembers - (clusterMembers * k);
		
		for(int i=0; i<k; i++) {
			DataMatrixCluster c = new DataMatrixCluster(clusterMembers);
			for(int mCount=0; mCount<clusterMembers; mCount++) {
				int ranNum = ranNumGen.nextInt(memberIndices.size());
				int ranIndex = memberIndices.get(ranNum);
				// ranNum is an int, so this removes by position and not by value, which keeps each
				// drawn slice index from being drawn again.
				memberIndices.remove(ranNum);
				c.addMemberPointer(ranIndex);
			}
			
			// load any remaining slice member if not an evenly divisible k
			if(remainder != 0) {
				// The remainder is handed out one slice per cluster to the earliest clusters until
				// it reaches zero.
				int ranNum = ranNumGen.nextInt(memberIndices.size());
				int ranIndex = memberIndices.get(ranNum);
				memberIndices.remove(ranNum);
				c.addMemberPointer(ranIndex);
				remainder--;
			}
			// The mean is computed only after membership is final, because KMeansClustering
			// measures distances against these means in its first cycle.
			c.computeMeanSlice(dataMatrix);
			iClusters.add(c);
		}
		return iClusters;
	}
	
	protected void writeClusterOutput() {
		System.out.println("\nwriting cluster output...");
		ClusterFileWriter writer = new ClusterFileWriter();
		// The output path comes from the parameters' cluster file.
		writer.writeClusters(dMatrix, clusters, fParam.getClusterFile().getAbsolutePath());
	}
	
	
	/**
	 * The steps share state through fields, so this order is required: each step reads what the
	 * previous one set.
	 */
	public void run() throws IOException, IllegalArgumentException {
		setupParam();
		populateMatrix();
		generateClusters();
		writeClusterOutput();
	}
	
	/**
	 * Exactly one argument is accepted; any other count exits with status 1. IOException is logged
	 * and also exits with 1, while an IllegalArgumentException is not caught here.
	 */
	public static void main(String[] args) {
		String analysisDir = "";
		
		// analysis file path
		if(args.length == 1) {
			analysisDir = args[0];
		} else {
			System.err.println("KMeansClusterGenerator Error:\nNeed to provide a single properties file and optional " +
					"path to the workspace\n");
			System.exit(1);
		}
		KMeansClusterGenerator g = new KMeansClusterGenerator(analysisDir);
		try {
			g.run();
		} catch (IOException e) {
			logger.severe(e.getMessage());
			System.exit(1);
		}
	}
}
