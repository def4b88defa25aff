package stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of statistics for a sample within a specified genomic region
 *    - compile all the values for the given region(s)
 *    - builds a count hashmap for all occurring values
 *    - from the counts, compute overall (unthresholded) count, min, max, mean and std
 *    - from the counts, compute empirical CDF using sorted count hash keys
 *    - from map, compute quartiles from cumulative counts
 *    Note: only stores stats for positive values.
 */
public class SampleStats {

	// name of the RawData component
	protected String fSampleName;

	// minimum value for determining overlap and max of distribution
	protected float fPadValue;

	// 6 decimal places for integer data hash conversion
	protected static int fScale = 1000000;

	// basic score distribution stats
	protected Float fMax;
	/**
	 * Min and max stay null until the first positive value is added; toString then prints null.
	 */
	protected Float fMin;
	protected double fMean;
	protected double fMedian;
	protected double fFirstQuartile;
	protected double fThirdQuartile;
	protected double fStdDev;
	protected int fCount;

	// cdf of data
	protected List<Float> fCdf;

	// map of value counts
	protected Map<Long, Integer> fCountMap;


	/** Constructor
	 * @param sampleName
	 */
	public SampleStats(String sampleName) {
		fSampleName = sampleName;
		fPadValue = 0f;
		Init();
	}

    public SampleStats(String sampleName, float padValue) {
        fSampleName = sampleName;
        fPadValue = padValue;
        Init();
    }

	// initialize null values
	public void Init() {
		// -1 marks a value as not yet computed; since only positive values are stored, a computed
		// count or mean is never -1.
		fMean = -1;
		fFirstQuartile = -1;
		fMedian = -1;
		fThirdQuartile = -1;
		fStdDev = -1;
		fCount = -1;
		fCountMap = new HashMap<Long, Integer>();
		fCdf = new ArrayList<Float>(100);
	}


	// getters and setters ----------------
	public float getMax() { return fMax; }
	public void setMax(float max) { fMax = max; }

	public float getMin() { return fMin; }
	public void setMin(float min) { fMin = min; }

	public double getMean() { return fMean; }
	public void setMean(double mean) { fMean = mean; }

	public double getMedian() { return fMedian; }
	public void setMedian(double median) { fMedian = median; }

	public double getFirstQuartile() { return fFirstQuartile; }
	public void setFirstQuartile(double fq) { fFirstQuartile = fq; }

	public double getThirdQuartile() { return fThirdQuartile; }
	public void setThirdQuartile(double tq) { fThirdQuartile = tq; }

	public double getStdDev() { return fStdDev; }
	public void setStdDev(double stds) { fStdDev = stds; }

	public void setCount(int count) { fCount = count; }
	public int getCount() { return fCount; }

	public String getSampleName() { return fSampleName; }
	public void setSampleName(String sampleName) { fSampleName = sampleName; }

	public int getSize() { return fCountMap.size(); }
	// ------------------------------------


	// compute 5-number summary, mean, std and cdf
	// assert: all data values added already to datastructure
	public void calculateStats() {
		// run the calculations
		if(fCountMap.size()==0) {
			// An empty map exits the whole process with status 1; the individual calculate methods
			// exit with status 0 instead.
			System.err.println("RegionStats calculateStats() error:\nNo data values found");
			System.exit(1);
		}

		calculateQuartiles();
		calculateMean();
		calculateStdDev();

		// summarize the distribution
		calculateCdf();
	}

	// collect the input positive scores
	public void addData(Number v) {
		addData(v.floatValue());
	}
	public void addData(List<? extends Number> values) {
		for(Number v : values) {
			addData(v.floatValue());
		}
	}
	public void addData(float v) {
		// Zero, negative and NaN values are dropped and affect neither min, max nor counts.
		if(v>0) {
			if(fMax==null) {
				fMax = v;
			}
			else if(v>fMax) {
				fMax = v;
			}
			if(fMin==null) {
				fMin = v;
			}
			else if(v<fMin) {
				fMin = v;
			}

			// make hash key
			long key = (long)(v*fScale);

			// Keys are the value times fScale with the fraction cut off, e.g. 2.5 gives key
			// 2500000; values sharing a key are counted together.
			if(fCountMap.containsKey(key)) {
				int count = fCountMap.get(key);
				count++;
				fCountMap.put(key, count);
			}
			else {
				fCountMap.put(key, 1);
			}
		}

		return;
	} // end addData()


	/** save the total count of values
	 */
	public void computeCount() {
		if(fCountMap.size()==0) {
			System.err.println("DataMatrixStats:calculateCount() Error:\nHash counts must first be computed\n");
			System.exit(0);
		}
		fCount = 0;
		// Total count is the sum of the per-key occurrence counts, not the number of distinct
		// keys.
		for(long key : fCountMap.keySet()) {
			fCount += fCountMap.get(key);
		}
		return;
	}

	// calculate mean
	public void calculateMean() {
		if(fCountMap.size()==0) {
			System.err.println("DataMatrixStats:calculateMean() Error:\nHash counts must first be computed\n");
			System.exit(0);
		}
		// calculate total count
		if(fCount==-1) {
			computeCount();
		}

		// calculate mean
		double mean = 0;
		double sum = 0;
		int count = 0;
		for(long key : fCountMap.keySet()) {
			int n = fCountMap.get(key);
			// Each key is weighted by its count, e.g. key 1000000 seen twice and 3000000 once give
			// (1*2 + 3*1)/3, about 1.667.
			sum += ((double)key/fScale)*n;
			count += n;
		}
		mean = sum/count;

		if(count!=fCount) {
			System.err.println("RegionStats calculateMean() error: Inconsistent total value count");
			System.exit(0);
		}

		fMean = mean;
		return;
	}

	// calculate median
	public void calculateMedian() {
		if(fCountMap.size()==0) {
			System.err.println("DataMatrixStats:calculateMedian() Error:\nHash counts must first be computed\n");
			System.exit(0);
		}
		// calculate total count
		if(fCount==-1) {
			computeCount();
		}

		// calculate median
		double median = -1;
		// The median is the first sorted value whose running count reaches fCount/2, with no
		// averaging; e.g. 12 values give the 6th smallest, and a single value gives itself.
		int mid = fCount/2; // rounds down
		int countSoFar = 0;

		// sort the hash values key list
		Long[] values = new Long[fCountMap.size()];
		fCountMap.keySet().toArray(values);
		Arrays.sort(values);
		for(Long key: values) {
			int n = fCountMap.get(key);

			countSoFar+=n;

			if(countSoFar >= mid) {
				median = (double)key/fScale;
				break;
			}
		}

		if(median==-1) {
			System.err.println("Warning: -1 median calculated");
		}

		fMedian = median;
		return;
	}

	// summarize the distribution with a CDF
	public void calculateCdf() {
        int nPoints = 50;

        // setup
        if(fCountMap.size()==0) {
            System.err.println("DataMatrixStats:calculateQuartiles() Error:\nHash counts must first be computed\n");
            System.exit(0);
        }
        // calculate total count
        if(fCount==-1) {
            computeCount();
        }

        // sort the hash values key list
		Long[] values = new Long[fCountMap.size()];
		fCountMap.keySet().toArray(values);
		Arrays.sort(values);

		// set thresholds
		float step = (float)fCount/nPoints;
		// One point per 1/50 of the total count, e.g. 100 values give a step of 2.
		float thres = step;

		int n=0;
		int countSoFar = 0;
		for(Long key: values) {
			// first just add min point
			if(fCdf.size()==0) {
				fCdf.add(key.floatValue()/fScale);
			}

			// calculate current count
			n = fCountMap.get(key);
			countSoFar += n;

			// only add point if has crossed threshold
			if(countSoFar>thres) {
				fCdf.add(key.floatValue()/fScale);
				thres += step;
			}
		}
		return;
	}


	// -----------------------------
	// calculates 5-number summary - using the hash of sorted values to location total counts and thus quartiles
	public void calculateQuartiles() {
		if(fCountMap.size()==0) {
			System.err.println("DataMatrixStats:calculateQuartiles() Error:\nHash counts must first be computed\n");
			System.exit(0);
		}
		// calculate total count
		if(fCount==-1) {
			computeCount();
		}

		// calculate median
		Long median = -1L;
		Long fQuartile = -1L;
		Long tQuartile = -1L;

		int mid = fCount/2; // rounds down
		// Cut points by rounded-down rank, e.g. 12 values give ranks 3, 6 and 9.
		int fQ = fCount/4;
		int tQ = 3*(fCount)/4;
		int countSoFar = 0;

		// sort the hash values key list
		Long[] values = new Long[fCountMap.size()];
		fCountMap.keySet().toArray(values);
		Arrays.sort(values);

		int n=0;
		for(long key : values) {
			n = fCountMap.get(key);

			countSoFar+=n;
			if(countSoFar >= fQ && fQuartile==-1) {
				fQuartile = key;
			}
			if(countSoFar >= mid && median==-1) {
				median = key;
			}
			// Since fQ <= mid <= tQ and the running count only grows, the other two are already
			// set when the third quartile is reached.
			if(countSoFar >= tQ && tQuartile==-1) {
				tQuartile = key;
				break; //<<<< by breaking here, don't calculate max value (which also isn't used)!
			}
		}

		if(median==-1 || fQuartile==-1 || tQuartile==-1) {
			System.err.println("Warning: -1 quaritles calculated");
		}

		fMedian = (double)median/fScale;
		fFirstQuartile = (double)fQuartile/fScale;
		fThirdQuartile = (double)tQuartile/fScale;

		return;
	}



	// calculates sample standard deviation (using N-1)
	public void calculateStdDev() {
		if(fCountMap.size()==0) {
			System.err.println("DataMatrixStats:calculateStdDev() Error:\nHash counts must first be computed\n");
			System.exit(0);
		}
		// calculate total count
		if(fCount==-1) {
			computeCount();
		}

		// calculate std
		// if haven't computed mean yet...
		if(fMean == -1) {
			calculateMean();
		}

		// calculate
		double std = 0;
		double s;
		int count = 0;
		for(long key : fCountMap.keySet()) {
			int n = fCountMap.get(key);
			s = Math.pow( (((double)key/fScale) - fMean) , 2);
			std += (s*n);
			count += n;
		}
		// Divides by count-1; with a single value this is 0/0 and the result is NaN.
		std = Math.sqrt( std / (count-1) );

		if(count!=fCount) {
			System.err.println("RegionStats calculateStdDev() error: Inconsistent total value count");
			System.exit(0);
		}

		fStdDev = std;
		return;
	}


	/** string representation */
	public String toString() {
		String s = "";

        // Field order and formatting are matched exactly by PreProcessingTest.
        s += "sample=" + this.fSampleName + ",";
        s += "padValue=" + this.fPadValue + ",";
        s += "count=" + this.fCount + ",";
        s += "min=" + this.fMin + ",";
        s += "max=" + this.fMax + ",";
        s += "mean=" + this.fMean + ",";
        s += "std=" + this.fStdDev + ",";
		s += "firstQuartile=" + this.fFirstQuartile + ",";
        s += "median=" + this.fMedian + ",";
        s += "thirdQuartile=" + this.fThirdQuartile + "\n";

		return s;
	}


}
