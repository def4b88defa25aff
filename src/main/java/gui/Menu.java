package gui;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** The menu bar of the window: File > Open analysis…, Overlay data…, Quit. */
public class Menu
{
	protected JMenuBar menuBar;
	protected JMenuItem openItem;
	protected JMenuItem dataItem;
	protected JMenuItem quitItem;
	protected JFileChooser chooser;

	public Menu()
	{
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);

		// The second argument is the item's mnemonic inside the open menu.
		openItem = new JMenuItem("Open analysis…", KeyEvent.VK_O);
		dataItem = new JMenuItem("Overlay data…", KeyEvent.VK_D);
		quitItem = new JMenuItem("Quit", KeyEvent.VK_Q);

		fileMenu.add(openItem);
		fileMenu.add(dataItem);
		fileMenu.addSeparator();
		fileMenu.add(quitItem);
		menuBar.add(fileMenu);
	}

	/**
	 * Listeners are added, never replaced: adding one twice runs it twice per click.
	 */
	public void addOpenListener(ActionListener l){openItem.addActionListener(l);}

	public void addDataListener(ActionListener l){dataItem.addActionListener(l);}

	public void addQuitListener(ActionListener l){quitItem.addActionListener(l);}

	public JMenuBar getMenuBar(){return menuBar;}

	/** Asks for an analysis directory (or a file inside one).
	 * @return	the chosen file or directory, null when cancelled
	 */
	public File chooseFileToOpen()
	{
		// one chooser for the session, so that it opens where the last one was left
		if (chooser == null)
		{
			chooser = new JFileChooser();
			chooser.setDialogTitle("Choose an analysis directory");
			// Files are allowed too, since PatternBrowserGUI.openAccessor takes a file as standing
			// for its directory.
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		// Cancel, closing the dialog, or an error all return null.
		if (chooser.showOpenDialog(menuBar) != JFileChooser.APPROVE_OPTION){return null;}
		return chooser.getSelectedFile();
	}
}
