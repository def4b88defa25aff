package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

public class DataMatrixCluster implements Comparable<DataMatrixCluster>, Cloneable{

	// Cluster def
	// list to preserve order
	private List<Integer> fMemberPointers;

	// DataSlice for drawing MemberWindows
	private DataSlice fValues;

	// Display
	private int fGid;

	public DataMatrixCluster() {
		fMemberPointers = new Vector<Integer>();
	}

	public DataMatrixCluster(int n) {
		fMemberPointers = new Vector<Integer>(n);
	}

	// accessors
	public List<Integer> getMemberPointers() {
		return fMemberPointers;
	}

	public void setMemberPointers(List<Integer> memberPointers) {
		this.fMemberPointers = memberPointers;
	}

	public int getGid() {
		return fGid;
	}

	public void setGid(int gid) {
		this.fGid = gid;
	}

	public DataSlice getValues() {
		return fValues;
	}

	public void setValues(DataSlice values) {
		this.fValues = values;
	}


	// methods
	public void addMemberPointer(int i) {
		fMemberPointers.add(i);
	}

	// dataMatrix is dataMatrix of the wig region
	// uses DataSlice versions of sample->DataWindow
	public void computeMeanSlice(DataMatrix dataMatrix) {
		// check that there is at least one pointer
		if (fMemberPointers.size() == 0) {
			System.err.println("DataMatrixCluster:computeMeanSlice() Error\n" 
					+ "No pointers, so cannot compute mean values");
			System.exit(1);
		}

		// initialize new slice to hold means
		DataSlice meanSlice = new DataSlice(null, 0, 0, 0);
		// The first member's slice sets the sample count and each window's bin size and count, and
		// every member must match them or the lookups below index past the mean windows.
		DataSlice ds = dataMatrix.getDataSlice(fMemberPointers.get(0));

		// add one DataWindow for each sample
		for (int sIndex=0; sIndex< ds.getNumSamples(); sIndex++) {
			DataWindow mDw = ds.getDataWindow(sIndex);
			meanSlice.addDataWindow(new DataWindow(null, null, null, 0, 0, 
					mDw.getBinSize(), mDw.getBinNum()));
		}

		// loop over pointers and slice to accumulate total from matrix
		// for each pointer in cluster
		for (int i=0; i<fMemberPointers.size(); i++) {
			// get slice from matrix
			int mIndex = fMemberPointers.get(i);
			ds = dataMatrix.getDataSlice(mIndex);

			// get DataWindow for each sample
			// get values for each sample
			for (int sIndex=0; sIndex<ds.getNumSamples(); sIndex++) {
				DataWindow mean_dw = meanSlice.getDataWindow(sIndex);
				DataWindow dw = ds.getDataWindow(sIndex);

				// get the values for each dataWindow
				List<Float> meanValues = mean_dw.getValues();
				List<Float> dataValues = dw.getValues();
				// loop over corresponding windows.values() add to accumulated windows.values()
				for (int vIndex=0; vIndex<meanValues.size(); vIndex++) {
					Float v = null;
					
					try {
						v = meanValues.get(vIndex);
					} catch (ArrayIndexOutOfBoundsException e) {
						System.out.println("array index out of range error: " 
								+ dataValues.size() + " " + vIndex + " " + dw.getChr() + " " + dw.getStart() + " " + dw.getEnd());
					}
					// Sums member values per position, and the mean window's length bounds the
					// loop, so each member window needs at least that many values.
					meanValues.set(vIndex, v + dataValues.get(vIndex));
				}
				mean_dw.setValues(meanValues);
				meanSlice.setDataWindow(sIndex, mean_dw);
			}
		}

		// divide sum by numMembers to get mean
		for (int sIndex=0; sIndex<meanSlice.getNumSamples(); sIndex++) {
			DataWindow mean_dw = meanSlice.getDataWindow(sIndex);

			// get the values for each dataWindow
			List<Float> meanValues = mean_dw.getValues();
			// divide by # of members to get means
			for (int vIndex=0; vIndex<meanValues.size(); vIndex++) {
				// mean
				Float v = meanValues.get(vIndex);
				// A Float divided by an int gives a float mean, so members with 2 and 4 at a
				// position sum to 6, then 6 / 2 = 3.
				meanValues.set(vIndex, v / fMemberPointers.size());
			}
			
			// copy over all information
			mean_dw.setValues(meanValues);
			meanSlice.setDataWindow(sIndex, mean_dw);
		}
		// assign
		fValues = meanSlice;
	}


	// larger clusters sort first
	public int compareTo(DataMatrixCluster other) {
		// Orders by member count descending, and clusters of equal size compare as 0.
		int ret = 0;
		if (fMemberPointers.size() == other.getMemberPointers().size()) {
			ret = 0;
		} else if (fMemberPointers.size() > other.getMemberPointers().size()) {
			ret = -1;
		} else {
			ret = 1;
		}

		return ret;
	}
	
	@Override
	public DataMatrixCluster clone() {
		DataMatrixCluster newCluster = new DataMatrixCluster();
		
		// copy pointers
		for (int i=0; i<fMemberPointers.size(); i++) {
			int pIndex = fMemberPointers.get(i);
			newCluster.addMemberPointer(pIndex);
		}
		
		// copy values
		newCluster.setGid(fGid);
		// fValues must already be set by computeMeanSlice or setValues, since calling clone() on a
		// null field throws NullPointerException.
		newCluster.setValues(fValues.clone());
		
		return newCluster;
	}
	

}
