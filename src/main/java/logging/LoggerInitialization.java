package logging;

import gui.GUI;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JOptionPane;

/** Sets up the program's logger (the one every class logs to) */
public class LoggerInitialization {

	/**
	 * Logs to PatternBrowser.log in the working directory
	 * @param useDialogs	also show SEVERE records in an error dialog
	 */
	public static void setup(boolean useDialogs) throws IOException {
		// Every class must log under the GUI class name to reach these handlers.
		Logger logger = Logger.getLogger(GUI.class.getName());
		// FileHandler truncates the file on each run by default.
		FileHandler fileHandler = new FileHandler("PatternBrowser.log");
		fileHandler.setFormatter(new SimpleFormatter());
		logger.addHandler(fileHandler);
		if (useDialogs) {
			logger.addHandler(new Handler() {
				public void publish(LogRecord record) {
					// Only SEVERE records and above pop up. The raw message is shown, without its
					// parameters filled in.
					if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
						JOptionPane.showMessageDialog(null, record.getMessage(), "PatternBrowser",
								JOptionPane.ERROR_MESSAGE);
					}
				}
				public void flush() {}
				public void close() {}
			});
		}
	}
}
