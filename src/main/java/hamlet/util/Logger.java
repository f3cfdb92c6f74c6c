/*
 * Writes log text through one static file writer shared by every caller. Init must run first and
 * Close last, and each method prints any exception instead of throwing it.
 */
package hamlet.util;

import java.io.File;
import java.io.FileWriter;

/**
 * utility class for logging while the experiment is running
 *
 */
public class Logger {
	private static FileWriter _fileWriter = null;
	private static String _nl = System.getProperty("line.separator");
	
	public static void Init(File logFile) {
		try{
			_fileWriter = new FileWriter(logFile);			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
		
	/**
	 * Before Init the writer is null, so the write fails and is caught and printed, and the text
	 * is lost.
	 */
	public static void Write(String s) {
		try{
			_fileWriter.write(s);
	    }catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void WriteLine(String s) {
		try{
			_fileWriter.write(s + _nl);
	    }catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void Close() {
		try {
			if(_fileWriter == null) {
				throw new Exception("hamlet.logger.Close ----- Init must be called first");
			} else {
				_fileWriter.close();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
