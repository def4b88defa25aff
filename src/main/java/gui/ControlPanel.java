/*
 * Builds the white right-hand panel that holds a 15-column search text field and a popup menu of
 * search suggestions, and lets other code attach action, key and mouse listeners to that field.
 * The constructor creates the panel before addSearchBox adds to it. initializeSearchOptions must
 * run before any option method, since they all use the menu.
 */
package gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/** The panel that goes on the right side of the GUI */
public class ControlPanel implements ActionListener 
{
	
	protected JPanel panel;
	protected JTextField searchBox;
	protected JPopupMenu searchOptionsMenu;
	
	public ControlPanel()
	{
		panel = new JPanel();
	
		panel.setBackground(Color.WHITE);
		
		addSearchBox();
		// Starts the menu empty, since the option list passed in has no entries.
		initializeSearchOptions();
		
		
	}
	
	protected void addSearchBox()
	{
		searchBox = new JTextField(15);
		panel.add(searchBox);
	}
	
	public void addSearchListener(ActionListener l)
	{
		searchBox.addActionListener(l);	
	}
	
	public void addKeySearchListener(KeyListener l)
	{
		searchBox.addKeyListener(l);
	}
	
	public void addSearchMouseListener(MouseListener l)
	{
		searchBox.addMouseListener(l);
	}
	
	public void clearSearch()
	{
		searchBox.setText("");
		searchBox.setForeground(Color.black);
	}
		
	public JPanel getControlPanel(){return panel;}
	
	public JTextField getSearchBox(){return searchBox;}
	
	public JPopupMenu getSearchOptionsMenu(){return searchOptionsMenu;}
	
	public String getQuery()
	{
		String q = searchBox.getText();
		// Whitespace-only text such as "   " counts as no query, so callers get null instead of
		// blank text.
		if (q.trim().length() == 0){return null;}
		return q;
	}
					            
	public void initializeSearchOptions()
	{

		searchOptionsMenu = new JPopupMenu();
		// Keeps focus in the search box while the menu is shown, so typing keeps reaching the
		// field's key listeners.
		searchOptionsMenu.setFocusable(false);
		String[]	o = new String[0];
		
	
		addSearchOptions(Arrays.asList(o));
		
	

	}

	public void addSearchOption(String option, ActionListener l)
	{
		JMenuItem item = new JMenuItem(option);
		item.addActionListener(l);
		searchOptionsMenu.add(item);
	}


/**
 * Items added here carry no action listener, unlike those from addSearchOption.
 */
public	void addSearchOptions(List<String> options)
	{
		for (String o: options)
		{
			JMenuItem item = new JMenuItem(o);
			searchOptionsMenu.add(item);
		}
	}
	
	public void setSearchOptions(List<String> options)
	{
		System.out.println("updating search options");
		// Removes every previous item first, so the menu then holds exactly the given list.
		searchOptionsMenu.removeAll();
		addSearchOptions(options);
	}
	
	public void clearSearchOptions()
	{
		searchOptionsMenu.removeAll();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		JMenuItem source = (JMenuItem) e.getSource();
		String qName = source.getText();
		System.out.println("!!!! inside menu action listener " + qName + " !!!!");
	}
	
}
