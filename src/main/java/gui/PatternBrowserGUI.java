package gui;

import annotations.gComponent;

import cluster.DataMatrixCluster;

import gData.DataSlice;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import kMeansClustering.kMeansClusteringRun;

import parameters.DisplayData;
import parameters.DisplayParameters;
import parameters.DisplayState;
import parameters.ParameterAccessor;
import parameters.Parameters;

/** The panel that draws the clusters of the open analyses and lets their members be browsed. */
public class PatternBrowserGUI extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Logs under GUI's logger name, so the messages follow that logger's level and handlers.
	 */
	private static Logger logger = Logger.getLogger(GUI.class.getName());

	/** the ends of the colour scale, from the lowest to the highest value shown */
	protected static final Color LOW_COLOUR = Color.WHITE;
	protected static final Color HIGH_COLOUR = new Color(8, 48, 107);
	protected static final Color NO_VALUE_COLOUR = new Color(220, 220, 220);
	protected static final Color SELECTION_COLOUR = Color.RED;

	protected DisplayData dData;
	protected DisplayParameters dParam;
	protected DisplayState dState;

	/** the range of the colour scale, set at each paint from the cluster means */
	protected float minValue, maxValue;
	/** true while a drag that started on the scroll bar goes on */
	protected boolean scrolling;
	/** the last split started, the only one whose clusters are taken */
	protected kMeansClusteringRun splitJob;

	/**
	 * Sets its own size because setAnalyses builds the geometry from getWidth and getHeight, which
	 * would be 0 before any layout.
	 */
	public PatternBrowserGUI(int maxWidth, int maxHeight)
	{
		dData = new DisplayData();
		dState = new DisplayState();
		setPreferredSize(new Dimension(maxWidth, maxHeight));
		// a size of its own, so that it can be painted without a frame
		setSize(maxWidth, maxHeight);
	}

	/** Makes the panel white and listens to the mouse. */
	public void init()
	{
		setBackground(Color.WHITE);
		setOpaque(true);
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e){handlePress(e);}
			public void mouseDragged(MouseEvent e){if (scrolling){scrollToX(e.getX());}}
			public void mouseReleased(MouseEvent e){scrolling = false;}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** Opens the analyses: the first one is the reference data set, any further ones are overlays.
	 * A file chosen inside an analysis directory stands for that directory.
	 * @throws IOException	when an analysis cannot be read; what was open stays open
	 */
	public void setAnalyses(File[] files) throws IOException
	{
		// A null or empty array leaves the open analyses as they are.
		if (files == null || files.length == 0){return;}
		// Everything is opened into a new DisplayData before dData is replaced. A failing open
		// therefore leaves the previous analyses in place.
		DisplayData data = new DisplayData();
		data.setRefDataAccessor(openAccessor(files[0]));
		for (int i = 1; i < files.length; i++)
		{
			data.addOverlayDataAccessor(openAccessor(files[i]));
		}
		dData = data;
		// Resets the selection, the scroll position and any in-progress mark. A split still
		// running is ignored when it finishes, since no cluster is in progress.
		dState = new DisplayState();
		// as many columns as there are clusters: k-means may leave out an empty one, so fewer than k
		dParam = new DisplayParameters(getWidth(), getHeight(), data.getClusters().size(), data.getSampleCount());
		repaint();
	}

	/** Adds the samples of another analysis (holding the reference's clusters) below the reference's.
	 * A refused analysis is logged as severe.
	 */
	public void overlayData(File f)
	{
		// No overlay is added while a split is running.
		if (dState.getClusterInProgress() != null)
		{
			logger.severe("Wait until the cluster being split is done before overlaying data");
			return;
		}
		try
		{
			dData.addOverlayDataAccessor(openAccessor(f));
		}
		catch (IOException e)
		{
			logger.severe(e.getMessage());
			return;
		}
		dParam.updateSampleCount(dData.getSampleCount());
		repaint();
	}

	protected ParameterAccessor openAccessor(File f) throws IOException
	{
		// A file stands for its parent directory. getAbsoluteFile gives a bare relative name a
		// parent; only a filesystem root has none.
		File dir = f.isDirectory() ? f : f.getAbsoluteFile().getParentFile();
		if (dir == null){throw new IOException("No analysis directory at " + f);}
		return new ParameterAccessor(new Parameters(dir.getPath()));
	}

	/**
	 * dParam stays null until an analysis has been opened.
	 */
	protected boolean isOpen(){return dParam != null && dData.getClusters() != null;}

	/** keeps the geometry at the panel's current size */
	protected void syncGeometry()
	{
		dParam.updateWidth(getWidth());
		dParam.updateHeight(getHeight());
	}

	/** Names of the reference regions starting with the prefix, ignoring case, in region order.
	 * @return	a new ArrayList (so a subList of it may be extended), or null when none match
	 */
	public List<String> getPossibleNames(String prefix)
	{
		if (prefix == null || !isOpen()){return null;}
		// Locale.ROOT keeps case folding the same under every default locale.
		String p = prefix.toLowerCase(Locale.ROOT);
		List<String> names = new ArrayList<String>();
		for (gComponent region : dData.getRefDataAccessor().getRegions())
		{
			if (region.getName().toLowerCase(Locale.ROOT).startsWith(p)){names.add(region.getName());}
		}
		// Returns null, not an empty list, when nothing matches.
		return names.isEmpty() ? null : names;
	}

	/** Selects the cluster holding the region of that name and shows the region in the browser. */
	public void selectRegion(String name)
	{
		if (name == null || !isOpen()){return;}
		// Member pointers are indices into the reference regions. region is an Integer, so indexOf
		// looks up the value.
		Integer region = findRegion(name.trim());
		List<DataMatrixCluster> clusters = dData.getClusters();
		// The first cluster holding the region wins.
		for (int c = 0; region != null && c < clusters.size(); c++)
		{
			int index = clusters.get(c).getMemberPointers().indexOf(region);
			if (index >= 0)
			{
				// Order matters: selectCluster sets the member pointers that scrollTo and
				// selectFeature read.
				selectCluster(c);
				scrollTo(index);
				selectFeature(index);
				return;
			}
		}
		logger.info("No cluster holds a region named '" + name + "'");
	}

	/** the index of the region of that name, an exact match first, else one ignoring case */
	protected Integer findRegion(String name)
	{
		ParameterAccessor ref = dData.getRefDataAccessor();
		// An exact match is tried first. The scan ignoring case runs only when that fails, and it
		// takes the first match in region order.
		Integer index = ref.getRegionIndex(name);
		List<gComponent> regions = ref.getRegions();
		for (int i = 0; index == null && i < regions.size(); i++)
		{
			if (regions.get(i).getName().equalsIgnoreCase(name)){index = i;}
		}
		return index;
	}

	protected void selectCluster(int c)
	{
		dState.setClusterSelected(c);
		dState.setMemberPointers(dData.getClusters().get(c).getMemberPointers());
		dState.clearFeatureSelection();
		repaint();
	}

	/** selects a member of the selected cluster by its position among the members */
	protected void selectFeature(int index)
	{
		// index is a position among the members; the pointer at that position is the region index.
		gComponent r = dData.getRefDataAccessor().getRegions().get(dState.getMemberPointers().get(index));
		String strand = r.getStrand() == 1 ? "+" : r.getStrand() == -1 ? "-" : ".";
		dState.setFeatureSelected(index);
		dState.setCurrentCoord(r.getName() + "  " + r.getChr() + ":" + r.getStart() + "-" + r.getEnd()
				+ " (" + strand + ")");
		repaint();
	}

	protected int maxFeatureIndex()
	{
		List<Integer> members = dState.getMemberPointers();
		// The last start that still fills the browser, or 0 when every member fits. Example: 25
		// members with 10 shown gives 15.
		return members == null ? 0 : Math.max(0, members.size() - dParam.getDisplayFeatureCount());
	}

	/** moves the browser so that it starts at that member */
	protected void scrollTo(int index)
	{
		// Clamped to 0..maxFeatureIndex.
		dState.setFeatureIndex(Math.max(0, Math.min(index, maxFeatureIndex())));
		repaint();
	}

	protected void scrollToX(float x)
	{
		// track is the distance the box's left edge can move. t is 0 with the box at the far left
		// and 1 at the far right. Values outside that range, including those from a zero track,
		// are clamped by scrollTo.
		float track = dParam.getScrollBarWidth() - dParam.getScrollBoxWidth();
		float t = (x - dParam.getScrollBar_x() - dParam.getScrollBoxWidth() / 2) / track;
		scrollTo(Math.round(t * maxFeatureIndex()));
	}

	/** the cluster whose column (in the cluster box or the size bar) holds the point, or -1 */
	protected int clusterAt(float x, float y)
	{
		float x0 = dParam.getClusterBoxOffset_x();
		float step = dParam.getClusterWidth() + dParam.getClusterBoxOffset();
		// The area runs from the top of the size bar to the bottom of the cluster box, so a press
		// on a size bar also picks its cluster.
		if (!inside(x, y, x0, dParam.getSizeBar_y(), dParam.getClusterBoxWidth(),
				dParam.getClusterBoxOffset_y() + dParam.getClusterBoxHeight() - dParam.getSizeBar_y()))
		{
			return -1;
		}
		// The gap after a column counts as that column. A point past the last cluster gives -1.
		int c = (int) ((x - x0) / step);
		return c < dData.getClusters().size() ? c : -1;
	}

	protected static boolean inside(float x, float y, float rx, float ry, float rw, float rh)
	{
		// Half-open, so neighbouring boxes never share a point.
		return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
	}

	/** A press on a cluster selects it (or offers to split it), on a member selects it,
	 * on the scroll bar or its arrows moves the browser.
	 */
	protected void handlePress(MouseEvent e)
	{
		if (!isOpen()){return;}
		// The panel may have been resized since the last paint, so the hit tests need the current
		// geometry.
		syncGeometry();
		float x = e.getX(), y = e.getY();
		int c = clusterAt(x, y);
		// A right-click only ever opens the split menu. On anything other than a cluster it does
		// nothing.
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
		{
			if (c >= 0){showSplitMenu(c, e.getX(), e.getY());}
			return;
		}
		if (c >= 0)
		{
			selectCluster(c);
			return;
		}
		List<Integer> members = dState.getMemberPointers();
		if (members == null){return;}
		int first = dState.getFeatureIndex();
		float aw = dParam.getArrowWidth(), ah = dParam.getArrowHeight();
		if (inside(x, y, dParam.getBrowserBoxOffset_x(), dParam.getBrowserBoxOffset_y(),
				dParam.getBrowserBoxWidth(), dParam.getBrowserBoxHeight()))
		{
			// Columns past the last member are ignored.
			int index = first + (int) ((x - dParam.getBrowserBoxOffset_x()) / dParam.getFeatureWidth());
			if (index < members.size()){selectFeature(index);}
		}
		else if (inside(x, y, dParam.getLeftArrow_x() - aw, dParam.getLeftArrow_y(), aw, ah)){scrollTo(first - 1);}
		else if (inside(x, y, dParam.getRightArrow_x(), dParam.getRightArrow_y(), aw, ah)){scrollTo(first + 1);}
		else if (inside(x, y, dParam.getScrollBar_x(), dParam.getScrollBar_y(),
				dParam.getScrollBarWidth(), dParam.getScrollBarHeight()))
		{
			// Stays set until release, so a drag that leaves the bar keeps scrolling.
			scrolling = true;
			scrollToX(x);
		}
	}

	protected void showSplitMenu(final int c, int x, int y)
	{
		JPopupMenu popup = new JPopupMenu();
		int n = dData.getClusters().get(c).getMemberPointers().size();
		// When a split is running, or the cluster has fewer than 2 members, only a disabled item
		// giving the reason is shown.
		String reason = dState.getClusterInProgress() != null ? "A cluster is being split"
				: n < 2 ? "Too few members to split" : null;
		if (reason != null)
		{
			JMenuItem item = new JMenuItem(reason);
			item.setEnabled(false);
			popup.add(item);
		}
		// k runs from 2 to min(5, n), since n members cannot form more than n clusters.
		for (int k = 2; reason == null && k <= Math.min(5, n); k++)
		{
			final int parts = k;
			JMenuItem item = new JMenuItem("Split cluster " + (c + 1) + " into " + k);
			item.addActionListener(ev -> splitCluster(c, parts));
			popup.add(item);
		}
		popup.show(this, x, y);
	}

	/** Splits cluster cIndex into k clusters in the background; the cluster is marked in progress
	 * (that mark is the index registerCompletedClustering replaces).
	 */
	protected void splitCluster(final int cIndex, int k)
	{
		if (dState.getClusterInProgress() != null){return;}
		// The state is captured so that a failure clears the mark on the state that set it, even
		// after another analysis has replaced dState.
		final DisplayState state = dState;
		state.setClusterInProgress(cIndex);
		final kMeansClusteringRun job = new kMeansClusteringRun(this, dData, cIndex, k);
		// Only this job's clusters are taken in addSubClusters.
		splitJob = job;
		new Thread(() -> {
			try
			{
				job.run();
			}
			catch (RuntimeException e)
			{
				logger.severe("Splitting cluster " + (cIndex + 1) + " failed: " + e);
				SwingUtilities.invokeLater(() -> {
					state.removeClusterInProgress(cIndex);
					repaint();
				});
			}
		}, "split cluster " + (cIndex + 1)).start();
		repaint();
	}

	/** Called by the split job: its clusters replace the cluster in progress (on the Swing thread). */
	public void registerCompletedClustering(final List<DataMatrixCluster> clusters,
			final List<List<DataMatrixCluster>> oClusters)
	{
		// dData and dState are changed only on the Swing thread.
		SwingUtilities.invokeLater(() -> addSubClusters(clusters, oClusters));
	}

	protected void addSubClusters(List<DataMatrixCluster> clusters, List<List<DataMatrixCluster>> oClusters)
	{
		// no cluster in progress, or another split started since: another analysis was opened meanwhile
		Integer cIndex = dState.getClusterInProgress();
		// Results are matched to the latest job by identity.
		if (cIndex == null || clusters == null || (splitJob != null && clusters != splitJob.getClusters())){return;}
		dState.removeClusterInProgress(cIndex);
		// k-means may leave out an empty cluster: the clusters it gave are what replaces the old one
		int k = clusters.size();
		try
		{
			dData.addSubClusters(clusters, oClusters, cIndex, k);
		}
		catch (IOException e)
		{
			logger.severe("Could not split cluster " + (cIndex + 1) + ": " + e.getMessage());
			repaint();
			return;
		}
		dParam.updateK(dData.getClusters().size());
		int selected = dState.getClusterSelected();
		// Cluster cIndex is replaced by clusters cIndex..cIndex+k-1, so later clusters move by
		// k-1. Example: splitting cluster 2 into 3 moves selected cluster 4 to 6. A selection of
		// the split cluster itself is cleared.
		if (selected == cIndex)
		{
			dState.setClusterSelected(-1);
			dState.setMemberPointers(null);
			dState.clearFeatureSelection();
		}
		else if (selected > cIndex)
		{
			dState.setClusterSelected(selected + k - 1);
			dState.setMemberPointers(dData.getClusters().get(selected + k - 1).getMemberPointers());
		}
		repaint();
	}

	/** the rows (reference samples, then overlay samples) of a cluster's means or of a region's values */
	protected List<List<Float>> rowsOf(int index, boolean member)
	{
		List<List<Float>> rows = new ArrayList<List<Float>>();
		for (ParameterAccessor pa : dData.getAllAccessors())
		{
			// For a member, index is a region index into each accessor's data matrix. Otherwise it
			// is a cluster index, and overlays are read by the same index as the reference.
			DataSlice slice = member ? pa.getDataMatrix().getDataSlice(index) : pa.getClusters().get(index).getValues();
			for (int s = 0; s < pa.getNumSamples(); s++)
			{
				// One row per sample of each accessor, so row r matches name r of sampleNames. A
				// missing slice or sample gives a null row, which is left blank.
				rows.add(slice != null && s < slice.getNumSamples() ? slice.getDataWindow(s).getValues() : null);
			}
		}
		return rows;
	}

	protected List<String> sampleNames()
	{
		List<String> names = new ArrayList<String>();
		for (ParameterAccessor pa : dData.getAllAccessors())
		{
			names.addAll(pa.getLookupMatrix().getSampleNames());
		}
		return names;
	}

	/** sets the colour scale to the range of the cluster means */
	protected void computeRange()
	{
		// The range starts inverted. null and NaN values are skipped.
		minValue = Float.MAX_VALUE;
		maxValue = -Float.MAX_VALUE;
		for (int c = 0; c < dData.getClusters().size(); c++)
		{
			for (List<Float> row : rowsOf(c, false))
			{
				for (int b = 0; row != null && b < row.size(); b++)
				{
					Float v = row.get(b);
					if (v == null || v.isNaN()){continue;}
					minValue = Math.min(minValue, v);
					maxValue = Math.max(maxValue, v);
				}
			}
		}
		// With no values at all, the range falls back to 0..1.
		if (minValue > maxValue)
		{
			minValue = 0;
			maxValue = 1;
		}
	}

	/**
	 * t runs from 0 (LOW_COLOUR) to 1 (HIGH_COLOUR). Example: red at 0.5 is 255 + 0.5 * (8 - 255)
	 * = 131.5, rounded to 132.
	 */
	protected static Color blend(float t)
	{
		return new Color(
				Math.round(LOW_COLOUR.getRed() + t * (HIGH_COLOUR.getRed() - LOW_COLOUR.getRed())),
				Math.round(LOW_COLOUR.getGreen() + t * (HIGH_COLOUR.getGreen() - LOW_COLOUR.getGreen())),
				Math.round(LOW_COLOUR.getBlue() + t * (HIGH_COLOUR.getBlue() - LOW_COLOUR.getBlue())));
	}

	protected Color colour(Float v)
	{
		if (v == null || v.isNaN()){return NO_VALUE_COLOUR;}
		// When every value is equal the colour is the middle of the scale. Values outside the
		// range are clamped to its ends.
		float t = maxValue > minValue ? (v - minValue) / (maxValue - minValue) : 0.5f;
		return blend(Math.max(0f, Math.min(1f, t)));
	}

	protected static Shape rect(float x, float y, float w, float h){return new Rectangle2D.Float(x, y, w, h);}

	/** the text cut (with "…") to fit the width */
	protected static String fit(String s, FontMetrics fm, float width)
	{
		if (fm.stringWidth(s) <= width){return s;}
		// Characters are dropped until the text plus the ellipsis fits. This can end as "…" alone.
		while (s.length() > 0 && fm.stringWidth(s + "…") > width){s = s.substring(0, s.length() - 1);}
		return s + "…";
	}

	protected static void drawCentred(Graphics2D g, String s, float centreX, float baseline)
	{
		g.drawString(s, centreX - g.getFontMetrics().stringWidth(s) / 2f, baseline);
	}

	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		// Works on a copy, so the hints, font and stroke set here stay off the caller's Graphics.
		// The copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (!isOpen())
		{
			g.setColor(Color.DARK_GRAY);
			drawCentred(g, "Open an analysis from the File menu (File > Open analysis…)", getWidth() / 2f, getHeight() / 2f);
		}
		else
		{
			// Geometry and range are set before any drawing, since hit tests, layout and colour()
			// read them.
			syncGeometry();
			computeRange();
			drawSizeBar(g);
			drawClusters(g);
			drawLegend(g);
			drawBrowser(g);
		}
		g.dispose();
	}

	/** one cell: each row's values bin by bin */
	protected void drawColumn(Graphics2D g, float x, float y, float w, float rowHeight, List<List<Float>> rows)
	{
		for (int r = 0; r < rows.size(); r++)
		{
			List<Float> values = rows.get(r);
			// null or empty rows are left as background.
			if (values == null || values.isEmpty()){continue;}
			// The bins share the width equally, so rows with different bin counts still fill w.
			float binWidth = w / values.size();
			for (int b = 0; b < values.size(); b++)
			{
				g.setColor(colour(values.get(b)));
				g.fill(rect(x + b * binWidth, y + r * rowHeight, binWidth, rowHeight));
			}
		}
	}

	/** the sample names at the left of a box */
	protected void drawSampleNames(Graphics2D g, float top, float rowHeight)
	{
		FontMetrics fm = g.getFontMetrics();
		// Names get the space left of the cluster box, less the label offset and a 10px margin.
		float width = dParam.getClusterBoxOffset_x() - dParam.getLabelOffset() - 10;
		g.setColor(Color.BLACK);
		List<String> names = sampleNames();
		for (int r = 0; r < names.size(); r++)
		{
			g.drawString(fit(names.get(r), fm, width), dParam.getLabelOffset(),
					top + r * rowHeight + rowHeight / 2 + fm.getAscent() / 2f - 1);
		}
	}

	protected void drawSizeBar(Graphics2D g)
	{
		List<DataMatrixCluster> clusters = dData.getClusters();
		float total = 0, largest = 0;
		for (DataMatrixCluster c : clusters)
		{
			total += c.getMemberPointers().size();
			largest = Math.max(largest, c.getMemberPointers().size());
		}
		float w = dParam.getClusterWidth(), step = w + dParam.getClusterBoxOffset();
		float barBottom = dParam.getSizeBar_y() + dParam.getSizeBarHeight();
		for (int c = 0; c < clusters.size(); c++)
		{
			int n = clusters.get(c).getMemberPointers().size();
			// Heights are relative to the largest cluster. The percentage is of all members in all
			// clusters.
			float h = largest > 0 ? dParam.getSizeBarHeight() * n / largest : 0;
			float x = dParam.getSizeBar_x() + c * step;
			g.setColor(new Color(120, 140, 170));
			g.fill(rect(x + w * 0.2f, barBottom - h, w * 0.6f, h));
			g.setColor(Color.BLACK);
			drawCentred(g, n + " (" + Math.round(100 * n / total) + "%)", x + w / 2, barBottom - h - 3);
		}
	}

	protected void drawClusters(Graphics2D g)
	{
		float x0 = dParam.getClusterBoxOffset_x(), y0 = dParam.getClusterBoxOffset_y();
		float w = dParam.getClusterWidth(), h = dParam.getClusterBoxHeight(), step = w + dParam.getClusterBoxOffset();
		for (int c = 0; c < dData.getClusters().size(); c++)
		{
			float x = x0 + c * step;
			drawColumn(g, x, y0, w, dParam.getClusterSampleHeight(), rowsOf(c, false));
			g.setColor(Color.GRAY);
			g.draw(rect(x, y0, w, h));
			g.setColor(Color.BLACK);
			drawCentred(g, "cluster " + (c + 1), x + w / 2, y0 + h + 15);
			// The in-progress shading is drawn over the cluster column, and the selection outline
			// on top of both.
			if (dState.isClusterInProgress(c))
			{
				g.setColor(new Color(128, 128, 128, 170));
				g.fill(rect(x, y0, w, h));
				g.setColor(Color.WHITE);
				drawCentred(g, "running…", x + w / 2, y0 + h / 2);
			}
			if (dState.getClusterSelected() == c)
			{
				g.setColor(SELECTION_COLOUR);
				g.setStroke(new BasicStroke(2f));
				g.draw(rect(x, y0, w, h));
				g.setStroke(new BasicStroke(1f));
			}
		}
		drawSampleNames(g, y0, dParam.getClusterSampleHeight());
	}

	protected void drawLegend(Graphics2D g)
	{
		float x = dParam.getLegendOffset_x(), y = dParam.getLegendOffset_y();
		float w = dParam.getLegendColourBoxWidth(), h = dParam.getLegendColourBoxHeight();
		// One 1px line per pixel row, with the top as HIGH_COLOUR. Math.max avoids dividing by
		// zero when h is 1 or less.
		for (int i = 0; i < (int) h; i++)
		{
			g.setColor(blend(1f - i / Math.max(1f, h - 1)));
			g.fill(rect(x, y + i, w, 1));
		}
		g.setColor(Color.GRAY);
		g.draw(rect(x, y, w, h));
		g.setColor(Color.BLACK);
		float ascent = g.getFontMetrics().getAscent();
		float[] at = {0f, 0.5f, 1f};
		for (float t : at)
		{
			float ty = y + h * t;
			g.draw(new Line2D.Float(x + w, ty, x + w + 5, ty));
			// Ticks at the top, middle and bottom show max, midpoint and min. Example: range 0..2
			// gives 2.00, 1.00, 0.00. Locale.ROOT keeps '.' as the decimal point.
			float v = maxValue - t * (maxValue - minValue);
			g.drawString(String.format(Locale.ROOT, "%.2f", v), dParam.getLegendTextOffset_x(), ty + ascent / 2 - 1);
		}
	}

	protected void drawBrowser(Graphics2D g)
	{
		float bx = dParam.getBrowserBoxOffset_x(), by = dParam.getBrowserBoxOffset_y();
		float bw = dParam.getBrowserBoxWidth(), bh = dParam.getBrowserBoxHeight(), fw = dParam.getFeatureWidth();
		List<Integer> members = dState.getMemberPointers();
		g.setColor(Color.LIGHT_GRAY);
		g.draw(rect(bx, by, bw, bh));
		if (members == null)
		{
			g.setColor(Color.GRAY);
			drawCentred(g, "Click a cluster to browse its members; right-click it to split it", bx + bw / 2, by + bh / 2);
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		List<gComponent> regions = dData.getRefDataAccessor().getRegions();
		int first = dState.getFeatureIndex();
		// At most getDisplayFeatureCount columns, fewer at the end of the member list.
		for (int i = 0; i < dParam.getDisplayFeatureCount() && first + i < members.size(); i++)
		{
			int pointer = members.get(first + i);
			float x = bx + i * fw;
			drawColumn(g, x, by, fw, dParam.getBrowserSampleHeight(), rowsOf(pointer, true));
			g.setColor(Color.GRAY);
			g.draw(rect(x, by, fw, bh));
			g.setColor(Color.BLACK);
			g.drawString(fit(regions.get(pointer).getName(), fm, fw - 4), x + 2, by - 5);
			if (first + i == dState.getFeatureSelected())
			{
				g.setColor(SELECTION_COLOUR);
				g.setStroke(new BasicStroke(2f));
				g.draw(rect(x, by, fw, bh));
				g.setStroke(new BasicStroke(1f));
			}
		}
		drawSampleNames(g, by, dParam.getBrowserSampleHeight());
		drawScrollBar(g, first, members.size());
		if (dState.getCurrentCoord() != null)
		{
			g.setColor(Color.BLACK);
			// Set last in drawBrowser, since the font stays on g for the rest of this paint.
			g.setFont(g.getFont().deriveFont(Font.BOLD, 14f));
			g.drawString(dState.getCurrentCoord(), bx, dParam.getCoordText_y());
		}
	}

	protected void drawScrollBar(Graphics2D g, int first, int count)
	{
		float x = dParam.getScrollBar_x(), y = dParam.getScrollBar_y();
		float w = dParam.getScrollBarWidth(), h = dParam.getScrollBarHeight(), boxWidth = dParam.getScrollBoxWidth();
		g.setColor(new Color(235, 235, 235));
		g.fill(rect(x, y, w, h));
		g.setColor(Color.GRAY);
		g.draw(rect(x, y, w, h));
		int last = maxFeatureIndex();
		g.setColor(Color.DARK_GRAY);
		// The box moves in proportion to first / last. Example: bar 200, box 20, first 15, last 30
		// gives 90. With last 0 it sits at the left.
		g.fill(rect(x + (last == 0 ? 0 : (w - boxWidth) * first / last), y, boxWidth, h));

		float aw = dParam.getArrowWidth(), ah = dParam.getArrowHeight();
		float lx = dParam.getLeftArrow_x(), ly = dParam.getLeftArrow_y();
		float rx = dParam.getRightArrow_x(), ry = dParam.getRightArrow_y();
		Path2D.Float arrows = new Path2D.Float();
		// The arrow tips are at lx - aw and rx + aw, matching the hit boxes in handlePress.
		arrows.moveTo(lx - aw, ly + ah / 2);
		arrows.lineTo(lx, ly);
		arrows.lineTo(lx, ly + ah);
		arrows.closePath();
		arrows.moveTo(rx + aw, ry + ah / 2);
		arrows.lineTo(rx, ry);
		arrows.lineTo(rx, ry + ah);
		arrows.closePath();
		g.fill(arrows);

		g.setColor(Color.BLACK);
		// Example: 25 members, first 20 and 10 shown per view gives "members 21–25 of 25".
		int shown = Math.min(dParam.getDisplayFeatureCount(), count - first);
		g.drawString("members " + (first + 1) + "–" + (first + shown) + " of " + count, x, y + h + 16);
	}
}
