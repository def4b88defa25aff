/*
 * Holds an ordered list of LookupDataSlice objects, one per feature, each holding one
 * LookupDataWindow per sample. addSlice checks each new slice against the last one for matching
 * types, sample names and file names, and the process exits on a mismatch. The getters for names,
 * types, steps and sample count therefore read only the first slice. The computeDataValues
 * overloads turn each slice into a DataSlice of one DataMatrix. computePositionStats gathers each
 * sample's sparse window values across all slices into one SampleStats per sample.
 */
package indexing;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

public class LookupDataMatrix
{

	protected List<LookupDataSlice> fSlices;

	public LookupDataMatrix()
	{
		fSlices = new Vector<LookupDataSlice>();
	}

	public List<LookupDataSlice> getSlices(){return fSlices;}

	/**
	 * Replaces the list wholesale, with no consistency check.
	 */
	public void setSlices(List<LookupDataSlice> slices){fSlices = slices;}

	public void addSlice(LookupDataSlice s)
	{
		checkConsistency(s);
		fSlices.add(s);
	}

	/**
	 * Comparing with the last slice alone covers slices added by addSlice, since each was compared
	 * with its own predecessor when it went in.
	 */
	public void checkConsistency(LookupDataSlice s)
	{
		int					numSlices	= getNumSlices();
		// The first slice sets the types, sample names and file names that later ones must match.
		if (numSlices == 0){return;}
		LookupDataSlice 	lastSlice	= getSlice(numSlices - 1);
		if (!s.getTypesAsString().equals(lastSlice.getTypesAsString()))
		{
			System.err.println(getClass() + " Error:\n"
							   + "new LookupDataSlice being added has types of "
							   + s.getTypesAsString() + ", but LookupDataMatrix has types of "
							   + lastSlice.getTypesAsString());
			System.exit(1);
		}

		if (!s.getSampleNamesAsString().equals(lastSlice.getSampleNamesAsString()))
		{
			System.err.println(getClass() + " Error:\n"
							   + "new LookupDataSlice being added has sample names "
							   + s.getSampleNamesAsString() + ", but LookupDataMatrix has sample names of "
							   + lastSlice.getSampleNamesAsString());
			System.exit(1);
		}

		if (!s.getFileNamesAsString().equals(lastSlice.getFileNamesAsString()))
		{
			System.err.println(getClass() + " Error:\n"
							   + "new LookupDataSlice being added has file names "
							   + s.getFileNamesAsString() + ", but LookupDataMatrix has file names of "
							   + lastSlice.getFileNamesAsString());
			System.exit(1);
		}
	}

	// Assume that fileNames are the same for all samples
	
	public List<String> getFileNames()
	{
		// An empty matrix returns null here and in the other first-slice getters, but 0 from
		// getNumSamples.
		if (getNumSlices() == 0){return null;}
		return fSlices.get(0).getFileNames();
	}
	
	// Assume that sample names are the same for all slices
	public List<String> getSampleNames()
	{
		if (getNumSlices() == 0){return null;}
		return fSlices.get(0).getSampleNames();
	}

	// Assume that the types are the same for all samples
	public List<String> getTypes()
	{
		if (getNumSlices() == 0){return null;}
		return fSlices.get(0).getTypes();
	}

	// Assume that the steps are the same for all slices
	public List<Integer> getSteps()
	{
		if (getNumSlices() == 0){return null;}
		return fSlices.get(0).getSteps();
	}

	public void clearValues()
	{
		fSlices = new Vector<LookupDataSlice>();
	}

	public void clearValues(int n)
	{
		// n is only the initial capacity; the matrix is still empty afterwards.
		fSlices = new Vector<LookupDataSlice>(n);
	}

	public int getNumSlices()
	{
		return fSlices.size();
	}

	public int getNumSamples()
	{
		if (getNumSlices() == 0){return 0;}
		return fSlices.get(0).getNumSamples();
	}

	public LookupDataSlice getSlice(int i)
	{
		return fSlices.get(i);
	}

	public void setSlice(int i, LookupDataSlice slice)
	{
		// Valid indices run from 0 to the size: the size itself appends, a smaller index replaces
		// and a larger one exits. With 3 slices, index 3 appends, index 1 replaces and index 4
		// ends the program.
		if (i > getNumSlices())
		{
			System.err.println(getClass() + " Error:\n"
							   + "Matrix has " + getNumSlices() + " slices, cannot add one at index " + i);
			System.exit(1);
		}

		if (i == getNumSlices())
		{
			fSlices.add(slice);
		}
		else
		{
			fSlices.set(i, slice);
		}
		
	}

	/**
	 * The feature index picks the slice and the sample index picks the window within it. An
	 * out-of-range feature index, or an ArrayIndexOutOfBoundsException from the slice's getWindow,
	 * prints a message and returns null instead of throwing.
	 */
	public LookupDataWindow getWindow(int sampleIndex, int featureIndex)
	{

		LookupDataWindow w = null;
		try
		{
			LookupDataSlice		windowSlice	= fSlices.get(featureIndex);
			try
			{
				w = windowSlice.getWindow(sampleIndex);
			}
			catch (ArrayIndexOutOfBoundsException x){System.out.println("sample index " + sampleIndex + ": " + x);}
		}
		catch (ArrayIndexOutOfBoundsException x){System.out.println("feature index " + featureIndex + ": " + x);}
		
		
		
		return w;
	}



	// computes a DataMatrix with one DataSlice per lookup slice
	public DataMatrix computeDataValues(float padValue)
	{
		// Defaults used by the shorter overloads: n null, absolute length true, normalization
		// "none", no stats and no thresholds.
		return computeDataValues(padValue, null, true, "none", null, null);
	}

	public DataMatrix computeDataValues(float padValue, Integer n, boolean absLen)
	{
		return computeDataValues(padValue, n, absLen, "none", null, null);
	}

	public DataMatrix computeDataValues(float padValue, String normType, List<SampleStats> stats)
	{
		return computeDataValues(padValue, null, true, normType, stats, null);
	}

	public DataMatrix computeDataValues(float padValue, Vector<Float> thresholds)
	{
		return computeDataValues(padValue, null, true, "none", null, thresholds);
	}
	
	public DataMatrix computeDataValues(float padValue, Integer n, boolean absLen, String normType, List<SampleStats> stats)
	{
		return computeDataValues(padValue, n, absLen, normType, stats, null);
	}

	public DataMatrix computeDataValues(float padValue, Integer n, boolean absLength, String normType, List<SampleStats> stats, 
			Vector<Float> thresholds)
	{
		DataMatrix matrix = new DataMatrix();

		for (int s = 0; s < fSlices.size(); s++)
		{
			DataSlice ds = computeDataSliceValues(s, padValue, n, absLength, normType, stats, thresholds);
			// A slice whose computation gives null is left out, so the result can hold fewer
			// slices than this matrix.
			if (ds != null)
				matrix.addDataSlice(ds);
		}

		
		return matrix;
	}

	public DataSlice computeDataSliceValues(int sliceIndex, float padValue, Integer n, boolean absLength, String normType,
			List<SampleStats> stats, Vector<Float> thresholds)
	{
		LookupDataSlice lookupSlice = getSlice(sliceIndex);
		DataSlice ds = lookupSlice.computeDataValues(padValue, n, absLength, normType, stats, thresholds);
		
		return ds;
	}


	public List<SampleStats> computePositionStats(float padValue)
	{
		return computePositionStats(padValue, null, true, "none", null, null);
	}

	public List<SampleStats> computePositionStats(float padValue, int n, boolean absLength)
	{
		return computePositionStats(padValue, n, absLength, "none", null, null);
	}

	public List<SampleStats> computePositionStats(float padValue, int n, boolean absLength, String normType, List<SampleStats> iStats)
	{
		return computePositionStats(padValue, n, absLength, normType, iStats, null);
	}

	// collects the sparse window values of every slice into one SampleStats per sample
	public List<SampleStats> computePositionStats(float padValue, Integer n, boolean absLength, String normType, 
			List<SampleStats> iStats, Vector<Float> thresholds)
	{
		int					numSamples	= getNumSamples();
		List<SampleStats>	fileStats	= new Vector<SampleStats>(numSamples);

		// Normalization stats must be indexed by sample in this matrix's order, one entry per
		// sample.
		if (iStats != null && numSamples != iStats.size())
		{
			System.err.println(getClass() + ":\n" + "stats for normalization has different number of samples than the lookup matrix");
			System.exit(1);
		}
		for (int sampleIndex = 0; sampleIndex < numSamples; sampleIndex++)
		{
			// Each sample's SampleStats is named from the first slice's sample names and uses the
			// same pad value.
			SampleStats sampleStats = new SampleStats(getSampleNames().get(sampleIndex), padValue);
			for (int sliceIndex = 0; sliceIndex < fSlices.size(); sliceIndex++)
			{
				LookupDataWindow w = getWindow(sampleIndex, sliceIndex);
				SampleStats s = null;
				if (iStats != null)
					s = iStats.get(sampleIndex);
				
				DataWindow dw = w.computeDataValues(padValue, n, absLength, normType, s, thresholds);
				if (dw != null)
				{
					// Only the sparse values of each window feed the statistics.
					List<Float> wValues = dw.getValues("sparse");
					if (wValues != null)
						sampleStats.addData(wValues);
				}
			}
			// Stats are computed once the values from every slice for this sample have been added.
			sampleStats.calculateStats();
			fileStats.add(sampleStats);
		}
		return fileStats;
	}

}
