/*
 * Clusters the reference submatrix of one display entry, then builds matching clusters for each
 * overlay submatrix by copying the reference membership and recomputing the means on the overlay
 * data. Both results are then passed to the GUI. oClusters is indexed first by overlay, then by
 * cluster, so oClusters[j][i] holds the same members as clusters[i].
 */
package kMeansClustering;

import cluster.DataMatrixCluster;

import gData.DataMatrix;

import gui.PatternBrowserGUI;

import java.util.ArrayList;
import java.util.List;

import parameters.DisplayData;

public class kMeansClusteringRun implements Runnable {
	
	protected PatternBrowserGUI gui;
	
	protected DisplayData dData;
	
	protected int cIndex;
	
	protected int k;
	
	protected DataMatrix dMatrix;
	
	protected List<DataMatrix> oMatrices;
	
	protected List<DataMatrixCluster> clusters;

	protected List<List<DataMatrixCluster>> oClusters;
	
	public kMeansClusteringRun(PatternBrowserGUI gui, DisplayData dData, int cIndex, int k) {
		this.gui = gui;
		this.dData = dData;
		this.cIndex = cIndex;
		this.k = k;
	}
	
	public List<DataMatrixCluster> getClusters() {
		return clusters;
	}

	public void run() {
		
		System.out.println("getting ref submatrix...");
		dMatrix = dData.getRefSubMatrix(cIndex);
		
		System.out.println("getting overlay submatrices...");
		oMatrices = dData.getOverlaySubMatrices(cIndex);
		
		KMeansClusterGenerator generator = new KMeansClusterGenerator();
		generator.generateClusters(dMatrix, k);
		clusters = generator.getClusters();
		
		// Generate overlaySubMatrix clusters from these clusters
		if(oMatrices != null) {
			// The per-overlay lists are created while the first cluster is processed. If oMatrices
			// is null, oClusters stays null when passed to the GUI.
			oClusters = new ArrayList<List<DataMatrixCluster>>(oMatrices.size());
			for(int i=0; i<clusters.size(); i++) {
				DataMatrixCluster c = clusters.get(i);
				for(int j=0; j<oMatrices.size(); j++) {
					// The mean is computed on a clone, so the reference cluster is not the object
					// that receives overlay means.
					DataMatrixCluster newOverlayCluster = c.clone();
					newOverlayCluster.computeMeanSlice(oMatrices.get(j));
					if(oClusters.size() <= j) { oClusters.add(new ArrayList<DataMatrixCluster>(clusters.size())); }
					oClusters.get(j).add(newOverlayCluster);
				}
			}
		}
		
		gui.registerCompletedClustering(clusters, oClusters);
	}
}
