package hamlet.util;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Utility class that reads in the configuration file and loads it into a HashMap
 * 
 */
public class Configuration {
    
    /**
     * Single instance of Configuration that it will reside as hamlet is active
     */
    private static Configuration _config = null;
    
    /**
     * Holds a mapping between attribute/key names and their values
     */
    private HashMap<String, String> _map = null;
    
    /**
     * Only Load creates the instance.
     */
    private Configuration() {
        _map = new HashMap<String, String>();
    }
    
	/**
	 * public method for loading the config file.  This must be run before any other methods
	 * @param configFileName
	 * @throws Exception 
	 */
	public static void Load(String configFileName) throws Exception {        
        // See if the _config exists yet
        if(_config == null) {
            // Later Load calls reuse the same map, so a second file adds keys and overwrites
            // repeated ones.
            _config = new Configuration();
        }
                                
        Scanner sc = new Scanner(new File(configFileName));
        
        while(sc.hasNextLine()) {
            String line = sc.nextLine();
            
            // Skip commented lines and non-assignment lines
            if(line.startsWith("#") || !line.matches(".*=.*")) {
                continue;
            }
            
            // Splits at the first "=", so values may contain "=". Nothing is trimmed: "a = b"
            // stores key "a " with value " b".
            int equalCharPos = line.indexOf('=');
            String key = line.substring(0, equalCharPos);
            String value = line.substring(equalCharPos + 1);
            
            _config._map.put(key, value);
        }
        sc.close();
	}
        	
	/**
	 * returns the string value of the specified key
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String GetStringConfigValue(String key) throws Exception {
		// A missing key throws the same exception as a configuration that was never loaded.
		if(_config != null && _config._map.get(key) != null) {			
			return _config._map.get(key);
		} else {			
			throw new Exception("Configuration.GetStringConfigValue - You have to call Configuration.Load() before using this method!!!!!!");
		}
	}
	
	/**
	 * returns the INTEGER VALUE of the specified key
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static Integer GetIntConfigValue(String key) throws Exception {
		if(_config != null) {
			// A value that is not an integer throws NumberFormatException.
			return Integer.parseInt(GetStringConfigValue(key));
		} else {
			throw new Exception("Configuration.GetIntConfigValue - You have to call Configuration.Load() before using this method!!!!!!");
		}
	}
	
	/**
	 * returns the DOUBLE VALUE of the specified key
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static Double GetDoubleConfigValue(String key) throws Exception {
		if(_config != null) {
			return Double.parseDouble(GetStringConfigValue(key));
		} else {
			throw new Exception("Configuration.GetDoubleConfigValue - You have to call Configuration.Load() before using this method!!!!!!");
		}
	}
	
    /**
     * Sets the value for the given key.  Simply calls _map.put()
     * @param key
     * @param value 
     */
    public static void SetConfigValue(String key, String value) {
        // Load must have run first, otherwise _config is null.
        _config._map.put(key, value);
    }
}
