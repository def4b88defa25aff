/*
 * Entry point that picks one of three run modes from the command-line arguments: with no arguments
 * it starts the GUI, and otherwise it parses flags to run either the preprocessing step or the
 * k-means clustering step on an analysis directory. Logging is always initialised first, because
 * every later branch reports through the logger. Usage or flag errors print the help text and end
 * the process with status 1.
 */
package launch;

import gui.GUI;

import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import kMeansClustering.KMeansClusterGenerator;

import logging.LoggerInitialization;

import preProcessing.PreProcessing;

public class Launcher {
	
	/**
	 * Records are logged under the GUI class's name rather than this class's.
	 */
	private static Logger logger = Logger.getLogger(GUI.class.getName());
	
	public static void main(String[] args) {
		
		String version = "0.6";
		String name = "PatternBrowser";
		String eName = name + "-" + version + ".jar";
		String helpString = "\n"+name+"v"+version+"\nusage:\n";
		helpString += "java -jar "+eName+" (GUI mode)\n";
		helpString += "java -jar "+eName+" -p -a directoryPath (Proprocessing mode)\n";
		helpString += "java -jar "+eName+" -c -a directoryPath (Clustering mode)\n";
		helpString += "\noptions:\n";
		helpString += "-h [--help]\n";
		helpString += "-p [--preprocessing] - Uses preprocessing mode\n";
		helpString += "-c [--clustering]    - Uses clustering mode\n";
		helpString += "-a [--analysisDir]   - Specifies the analysis directory to use\n";
		helpString += "If no options are specified, the GUI is launched. ";
		helpString += "Only one of -p or -c should be specified.\n";
		// Dialogs are requested only in GUI mode; the command-line modes pass false.
		boolean useDialogs = args.length == 0;
		//initialise the logger
		try {
			LoggerInitialization.setup(useDialogs);
		} catch (IOException e) {
			e.printStackTrace();
			// Startup stops here because every later branch depends on the logger.
			throw new RuntimeException("Problem creating the log files");
		}
		//control if have no arguments
		if (args.length == 0) {
			//run the GUI
			logger.fine("GUI mode");
			GUI g = new GUI();
			g.run();
		}
		//control if have less than the ideal number of arguments
		else if (args.length <= 2) {
			// A valid command-line call needs at least three arguments: a mode flag, -a and a
			// path. For example, "-p dir" has two arguments, so it lands here, and the dialog
			// shows "2" followed by each quoted argument.
			System.out.println(helpString);
			String eString = "";
			eString += args.length+"\n";
			for (String part : args)
				eString += "'"+part+"'\n";
			
			JOptionPane.showMessageDialog(new JFrame(), eString, null, JOptionPane.ERROR_MESSAGE); 
			System.exit(1);
		}
		else {
			//remaining options are specifying the running mode
			String aDir = "";
			boolean p = false;
			boolean c = false;
			// Flags may come in any order. A repeated -a keeps the last path given.
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if ( arg.equals("-a") || arg.equals("--analysisDir") ) {
					// An -a with nothing after it has no path to read.
					if (i == args.length -1) {
						System.out.println(helpString);
						System.exit(1);
					}
					aDir = args[i+1];
					// Skips the path so it is not parsed as a flag, even if it looks like one. For
					// example, in "-a -p" the "-p" becomes the directory.
					i++;
				}
				else if ( arg.equals("-p") || arg.equals("--preprocessing") )
					p = true;
				else if ( arg.equals("-c") || arg.equals("--clustering") )
					c = true;
				else {
					logger.severe("Unexpected arg: '"+arg+"'\n");
					System.out.println(helpString);
					System.exit(1);
				}
			}
			
			//can only specify one of p and c
			if ( p && c ) {
				logger.severe("Can only specify one of '-p' or '-c' options\n");
				System.out.println(helpString);
				System.exit(1);
			}
			
			// If neither flag was given, as in "-a d1 -a d2", no branch runs and main returns
			// normally.
			if (p) {
				//preprocessing mode
				logger.fine("Preprocessing mode");
				// aDir is still "" if -a never appeared, as in "-p -p -p".
				PreProcessing pp = new PreProcessing(aDir);
				try {
					pp.run();
				} catch (IOException e) {
					// Both I/O and argument failures from the run are logged and end with status
					// 1.
					logger.severe(e.getMessage());
					System.exit(1);
				} catch (IllegalArgumentException e) {
					logger.severe(e.getMessage());
					System.exit(1);
				}
			}
			else if (c) {
				//clustering mode
				logger.fine("K-means clustering mode");
				KMeansClusterGenerator cg = new KMeansClusterGenerator(aDir);
				try {
					cg.run();
				} catch (IOException e) {
					logger.severe(e.getMessage());
					System.exit(1);
				} catch (IllegalArgumentException e) {
					logger.severe(e.getMessage());
					System.exit(1);
				}
			}
		}
	}
	
	
	
	

}
