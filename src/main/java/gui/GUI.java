/*
 * Builds the main application window: a frame sized to the screen, with a menu bar at the top, a
 * search control panel on the right and a PatternBrowserGUI in the centre. Menu actions open
 * analysis files, overlay data files or exit, and reach the browser through the shared pb field.
 * The search box's key listener keeps the qName field in step with the text being typed and asks
 * pb for matching names to fill a suggestion popup. On Enter it asks pb to select that region.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

public class GUI 
{
	
	private static Logger logger = Logger.getLogger(GUI.class.getName());	
	
	protected JFrame rootFrame;
	protected int	 maxWidth, maxHeight;
	protected final int	minWidth 	= 800;
	protected final int	minHeight	= 600;
	protected PatternBrowserGUI	pb; 	
	protected Menu menu;
	protected ControlPanel panel;
	
	/**
	 * Current search text, tracked alongside the box; the empty string rather than null means no
	 * query.
	 */
	protected String qName;
	
	public GUI()
	{
		qName = "";
	}
	
	public void run()
	{
		rootFrame = new JFrame("PatternBrowser");
		rootFrame.setBackground(Color.WHITE);
		
		// TODO: check if this approach works with multiple displays
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screen = tk.getScreenSize();		
		// Math.max keeps the frame sizes from going negative.
		maxWidth = Math.max(0, screen.width);
		maxHeight = Math.max(0, screen.height);
		
		rootFrame.setPreferredSize(new Dimension(maxWidth, maxHeight));
		rootFrame.setMinimumSize(new Dimension(minWidth, minHeight));
		rootFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		rootFrame.setResizable(true);
		
		rootFrame.setMinimumSize(new Dimension(minWidth, minHeight));
		
		rootFrame.setLayout(new BorderLayout());
		
		addComponents();
		
		rootFrame.pack();
		rootFrame.setVisible(true);	
	}
	
	/**
	 * The listeners set up in addMenu and addControlPanel use pb, which is created last; they only
	 * read it when events fire after run has shown the frame.
	 */
	protected void	addComponents()
	{
		addMenu();
		addControlPanel();
		addPatternBrowser();
		
	}

	/** Add the navigation menu with open, data overlay and quit actions.
	 * 
	 */
	protected void	addMenu()
	{
		menu = new Menu();
		menu.addOpenListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean			validFile	= false;
				// Keeps reopening the chooser until a file loads without an IOException; a null
				// from chooseFileToOpen ends the loop without loading anything.
				while (validFile == false)
				{
					File fileToOpen = menu.chooseFileToOpen();
					if (fileToOpen == null){break;}
					File[] files = new File[1];
					files[0] = fileToOpen;
					try
					{
						pb.setAnalyses(files);
						validFile = true;
					}
					catch (IOException ex)
					{
						logger.severe(ex.getMessage());
					}
				}
			}		
		});
		
		menu.addDataListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				File f = menu.chooseFileToOpen();
				if (f == null){return;}
				pb.overlayData(f);
			}
		});
		
		menu.addQuitListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.exit(0);
			}
		});
		
		rootFrame.getContentPane().add(menu.getMenuBar(), BorderLayout.PAGE_START);
	}
	
	/**	Add the control panel with the region search box.
	 * 
	 */
	protected void	addControlPanel()
	{
		// add the control panel that spans the right side of the root frame
		panel = new ControlPanel();
		panel.addSearchMouseListener(
				new MouseAdapter() {
					public void	mousePressed(MouseEvent e) {
						// Popup triggers arrive on press on some platforms and on release on
						// others, so both handlers check. Any press also empties the box and
						// qName.
						if (e.isPopupTrigger())
							panel.getSearchOptionsMenu().show(e.getComponent(), e.getX(), e.getY());
						panel.clearSearch();
						qName = "";
					}
					public void	mouseReleased(MouseEvent e)
					{
						if (e.isPopupTrigger())
							panel.getSearchOptionsMenu().show(e.getComponent(), e.getX(), e.getY());
					}
				});
		panel.addKeySearchListener(
				new KeyListener()
				{
					public void     keyPressed(KeyEvent e)
					{
						if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
						{
							// When qName is already empty, backspace hides and empties the
							// suggestions instead of shortening it.
							if (!qName.equals(""))
							{
								qName = qName.substring(0, qName.length() - 1);
							}
							else
							{
								panel.clearSearchOptions();
								panel.getSearchOptionsMenu().setVisible(false);
							}
						}
						else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
						{
							panel.clearSearchOptions();
							panel.getSearchOptionsMenu().setVisible(false);
						}
						
					}
					public void     keyReleased(KeyEvent e){}
					public void     keyTyped(KeyEvent e)
					{
						char c = e.getKeyChar();
						
						if (c == KeyEvent.VK_ENTER)
						{
							qName = panel.getQuery();
							// an empty or blank search box yields no query
							if (qName == null){qName = "";}
							if(!qName.equals(""))
							{
								panel.getSearchOptionsMenu().setVisible(false);
								pb.selectRegion(qName);
							}
							return;
						}
						
						// the box already holds a deletion or a paste; a typed character goes in at the caret after this listener
						JTextField box = panel.getSearchBox();
						String text = box.getText();
						// Rebuilds the text as it will read once the typed character lands, with
						// the character replacing the selection. For example, box "abd" with "d"
						// selected and typed 'c' gives "abc". Control characters such as backspace
						// leave the current text as is.
						qName = Character.isISOControl(c) ? text
								: text.substring(0, box.getSelectionStart()) + c + text.substring(box.getSelectionEnd());
						
						if (!qName.equals(""))
						{
							List<String> names = pb.getPossibleNames(qName);
							if (names != null)
							{
								panel.getSearchOptionsMenu().setVisible(false);
								// Caps the popup at the first 20 names and appends a "more..."
								// entry as the 21st item.
								if (names.size() > 20)
								{
									names = names.subList(0, 20);
									names.add("more...");
								}
								panel.clearSearchOptions();
								for (String name: names)
								{
									// Picking a suggestion copies its text into the box and into
									// qName but does not select the region; Enter does that.
									panel.addSearchOption(name, new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
										{
											JMenuItem source = (JMenuItem) e.getSource();
											qName = source.getText();
											panel.getSearchBox().setText(qName);
											panel.getSearchOptionsMenu().setVisible(false);
										}
									});
								}
								JTextField searchBox = panel.getSearchBox();
								// Places the popup directly under the search box, at its left
								// edge.
								panel.getSearchOptionsMenu().show(searchBox, 0, 
										searchBox.getHeight());
								panel.getSearchOptionsMenu().setVisible(true);
							}
							else{panel.getSearchOptionsMenu().setVisible(false);}
						}
					}
				});
									
		rootFrame.getContentPane().add(panel.getControlPanel(), BorderLayout.LINE_END);
	}
	
	protected void addPatternBrowser()
	{
		pb = new PatternBrowserGUI(maxWidth, maxHeight);
		pb.init();

		rootFrame.getContentPane().add(pb, BorderLayout.CENTER);
		rootFrame.pack();
	}
}
