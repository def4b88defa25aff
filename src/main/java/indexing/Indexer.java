/*
 * Builds a RegionLookupDataMatrix for a list of regions over one data set, with optional upstream
 * and downstream window sizes. The data set is given either as an already parsed LookupFile or as
 * a file that is parsed on demand. Callers run buildIndex before getIndexMatrix or writeIndex,
 * which otherwise see a null matrix.
 */
package indexing;

import annotations.gComponent;

import bedGraph.BedGraphParser;

import java.io.File;
import java.util.List;

import wig.WigFileParser;

public class Indexer
{

	protected File			fDataFile;
	protected LookupFile	fData;
	protected List<gComponent> 		fRegions;
	protected int			fUpstreamWin;
	protected int			fDownstreamWin;

	protected RegionLookupDataMatrix fRegionMatrix;

	

	public Indexer(File dataFile, List<gComponent> regions, int upstreamWin, int downstreamWin)
	{
		Init(dataFile, null, regions, upstreamWin, downstreamWin);
	}

	/**
	 * Window sizes default to 0 upstream and 0 downstream.
	 */
	public Indexer(File dataFile, List<gComponent> regions)
	{
		Init(dataFile, null, regions, 0, 0);
	}

	public Indexer(LookupFile data, List<gComponent> regions, int upstreamWin, int downstreamWin)
	{
		Init(null, data, regions, upstreamWin, downstreamWin);
	}

	public Indexer(LookupFile data, List<gComponent> regions)
	{
		Init(null, data, regions, 0, 0);
	}

		
	protected void	Init(File dataFile, LookupFile data, List<gComponent>	regions, int upstreamWin, int downstreamWin)
	{
		fDataFile		= dataFile;
		fData			= data;
		fRegions		= regions;
		fUpstreamWin	= upstreamWin;
		fDownstreamWin	= downstreamWin;
	}

	public LookupFile getDataLookups()
	{
		return fData;
	}

	public RegionLookupDataMatrix getIndexMatrix()
	{
		return fRegionMatrix;
	}

	public void buildIndex()
	{
		
		// A LookupFile passed to a constructor is used directly; only the file-based constructors
		// reach parsing here.
		if (fData == null)
		{
			fData = parseDataFile();
		}
		
		System.out.println("Computing indices...");
		fRegionMatrix = new RegionLookupDataMatrix();
		fRegionMatrix.computeLookupDataMatrix(fRegions, fData, fUpstreamWin, fDownstreamWin);
	}

	protected LookupFile parseDataFile()
	{
		System.out.print("Parsing data file...");
		LookupFile dataFile = null;
		
		System.out.println(fDataFile);
		String[] parts = fDataFile.getName().split("\\.");
		// The text after the last dot is the type, so "sample.chr1.wig" gives "wig". A name with
		// no dot yields the whole name and falls to the error branch. Matching ignores case, so
		// "BEDGRAPH" also parses.
		String ext = parts[parts.length - 1];
		if (ext.equalsIgnoreCase("wig"))
		{
			WigFileParser p = new WigFileParser(fDataFile.getAbsolutePath());
			dataFile = p.parseFile();
		}
		else if (ext.equalsIgnoreCase("bedGraph"))
		{
			BedGraphParser p = new BedGraphParser(fDataFile.getAbsolutePath());
			dataFile = p.parseFile();
		}
		else
		{
			System.err.println("Indexer Error:\n" + "Cannot parse data file: " + fDataFile
							   + "Unknown file extension: " + ext + "\n");
			// Any other extension ends the program with status 1 rather than returning null.
			System.exit(1);
		}

		return dataFile;
	}

	public void writeIndex(File indexFile)
	{
		System.out.println("Writing indices to a file...");
		LookupDataMatrixFileWriter writer = new LookupDataMatrixFileWriter();
		String outName = indexFile.getAbsolutePath();
		writer.writeMatrix(fRegionMatrix, outName);
	}
}
