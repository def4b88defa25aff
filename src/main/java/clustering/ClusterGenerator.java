/*
 * Loads the slices of a lookup matrix from an analysis directory as data points, clusters them
 * with either PROCLUS or k-means, and writes the clusters to the cluster file named by the
 * parameters. run fixes the order. setupParam must come first because getValues reads fParam and
 * fParamAccess. The computed slices are then copied into a DataMatrix, passed to generateClusters,
 * and finally passed to writeClusters.
 */
package clustering;

import cluster.ClusterFileWriter;
import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;

import gui.GUI;

import indexing.LookupDataMatrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import kMeansClustering.KMeansClusterGenerator;

import parameters.ParameterAccessor;
import parameters.Parameters;

import proclus.ProclusClustering;

import stats.SampleStats;

public class ClusterGenerator {
    private static Logger logger= Logger.getLogger(GUI.class.getName());

	protected String fAnalysisDir;
	/**
	 * Compared case-sensitively with "proclus" and "kmeans"; any other value makes
	 * generateClusters return an empty list.
	 */
	protected String fMethod;
	protected Parameters fParam;
	protected ParameterAccessor fParamAccess;
	
	public ClusterGenerator(String analysisDir, String cMethod) {
		fAnalysisDir = analysisDir;
		fMethod = cMethod;
	}
	
	/**
	 * Must run before the other instance methods, since they all read fParam or fParamAccess.
	 */
	protected void setupParam() throws IOException {
		fParam = new Parameters(fAnalysisDir);
        fParamAccess = new ParameterAccessor(fParam); 

		// to make sure the analysis dir exists
		fParam.initializeDirectories();
	}
	
	/**
	 * Builds one normalized DataSlice per lookup-matrix slice using the stored sample stats, and
	 * returns null if setupParam has not run. Slices whose computation gives null are skipped, so
	 * the result can be shorter than getNumSlices and its indices need not match lookup-matrix
	 * indices.
	 */
	private Vector<DataPoint> getValues() {
		if (fParam == null) {
			return null;
		}
		
		// get the DataPoints 
    	LookupDataMatrix lMatrix = fParamAccess.getLookupMatrix();
    	System.out.println(lMatrix.getSampleNames()+" "+ 
    			lMatrix.getNumSamples()+" "+ 
    			lMatrix.getNumSlices());
    	List<SampleStats> stats = fParamAccess.getStats();
    	Vector<DataPoint> P = new Vector<DataPoint>(lMatrix.getNumSlices());
    	for (int i=0;i<lMatrix.getNumSlices();i++) {
    		DataSlice p;
    		// When getAbsLength is true the bin size is passed, otherwise the number of bins, in
    		// the same argument position.
    		if (fParam.getAbsLength()) {
    			p = lMatrix.computeDataSliceValues(i, fParam.getPadValue(), fParam.getBinSize(), 
    					fParam.getAbsLength(), fParam.getNormType(), stats, null);
    		} else {
    			p = lMatrix.computeDataSliceValues(i, fParam.getPadValue(), fParam.getNumBins(), 
    					fParam.getAbsLength(), fParam.getNormType(), stats, null);
    		}
    		if (p == null) {
    			System.out.println("skipping null data point");
    		} else {
    			P.add(p);
    		}
    	}
    	
		return P;
	}
	
	/**
	 * In the PROCLUS branch a cluster's id is its position in C plus one, and empty clusters are
	 * skipped, so ids can have gaps: with three lists in C and C.get(1) empty, the result holds
	 * ids 1 and 3. The k-means branch replaces the preallocated list with the generator's own
	 * result.
	 */
	public List<DataMatrixCluster> generateClusters(DataMatrix dMatrix, 
			Vector<DataPoint> P) {
    	List<DataMatrixCluster> clusters = new ArrayList<DataMatrixCluster>(fParam.getKvalue());
    	if (fMethod.equals("proclus")) {
    		ProclusClustering clustering = new ProclusClustering(P, 
    				fParam.getKvalue(), 8);
    		List<List<Integer>> C = clustering.cluster();
    		List<Integer> medoids = clustering.getMedoids();
            // create the DataMatrixCluster's
            for (int i=0;i<C.size();i++) {
            	DataMatrixCluster cluster = new DataMatrixCluster();
            	List<Integer> Ci = C.get(i);
            	if (Ci.size() != 0) {
            		// put on the list of clusters
            		cluster.setMemberPointers(Ci);
            		cluster.setGid(i+1); // cluster id starts with 1
            		// the last cluster gets the mean slice,
            		// the others use their medoid
            		if (i==C.size()-1) {
            			cluster.computeMeanSlice(dMatrix);
            		} else {
            			// The medoid is used as an index into dMatrix, which works because run
            			// adds the slices of P to dMatrix in the same order.
            			DataSlice slice = dMatrix.getDataSlice(medoids.get(i));
            			cluster.setValues(slice);
            		}
            		clusters.add(cluster);
            	}
            }
    	} else if (fMethod.equals("kmeans")) {
    		KMeansClusterGenerator generator = new KMeansClusterGenerator();
    		generator.generateClusters(dMatrix, fParam.getKvalue());
    		clusters = generator.getClusters();
    	}
    	return clusters;
	}
	
	public void writeClusters(DataMatrix dMatrix, List<DataMatrixCluster> clusters) {
		ClusterFileWriter writer = new ClusterFileWriter();
		writer.writeClusters(dMatrix, clusters, 
				fParam.getClusterFile().getAbsolutePath());
		System.out.println("\ndone!");
	}
	
	public void run() throws IOException {
		// setup the Parameters object
		setupParam();
		
		// get the DataPoints 
		Vector<DataPoint> P = getValues();
		// getValues returns null only when fParam is unset.
		if (P == null) {
			return;
		}

		// transfer vector to DataMatrix
		DataMatrix dMatrix = new DataMatrix();
		// Each slice goes through addDataSlice, which ends the process if its sample or file names
		// differ from the previous slice.
		for (int i=0;i<P.size();i++) {
			dMatrix.addDataSlice((DataSlice)P.get(i));
		}
		
    	// generate clusters
		System.out.println("\ngenerating clusters...");
    	List<DataMatrixCluster> clusters = generateClusters(dMatrix, P);
		
		// write the clusters to the cluster file
		System.out.println("\nwriting out clusters...");
		writeClusters(dMatrix, clusters);
	}
	
	public static void main(String[] args) {
    	String analysisDir="";
    	String cMethod="";
    	String eMessage = "KMeansClusterGenerator Error:\n"+
    	    "Need to provide:\n" +
    	    "(1) a properties file, and\n" +
    	    "(2) a cluster method name ('kmeans', 'proclus')\n";

    	// Exactly two arguments are accepted; a wrong count or a method other than kmeans or
    	// proclus prints the usage text and exits with status 1, as does an IOException from run.
    	if (args.length==2) {
    		analysisDir = args[0];
    		cMethod = args[1];
    		if (!cMethod.equals("kmeans") && !cMethod.equals("proclus")) {
    			System.err.println(eMessage);
    			System.exit(1);
    		}
    	} else {
    		System.err.println(eMessage);
    		System.exit(1);
    	}
    	
    	ClusterGenerator g = new ClusterGenerator(analysisDir, cMethod);
    	try {
    		g.run();
    	} catch(IOException e) {
    		logger.severe(e.getMessage());
    		System.exit(1);
    	}
    }

}
