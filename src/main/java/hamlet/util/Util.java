package hamlet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;

/**
 * Static helpers for files, commands, xml and plain collections.
 */
public class Util {

	/**
	 * Runs the command, split on spaces, and returns a reader over its standard output. Its
	 * error output goes to this program's.
	 */
	public static BufferedReader System(String command) throws Exception {
		Process process = new ProcessBuilder(command.split(" "))
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		return new BufferedReader(new InputStreamReader(process.getInputStream()));
	}

	/**
	 * Unmarshals the file with the JAXB classes of the given package. Prints the error and
	 * returns null when it fails.
	 */
	public static Object DeserializeXmlFile(File xmlFile, String contextPath) {
		try {
			return JAXBContext.newInstance(contextPath).createUnmarshaller().unmarshal(xmlFile);
		} catch (Exception ex) {
			System.out.println("Error reading xml file " + xmlFile.getAbsolutePath());
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the text over the file. Errors are only printed.
	 */
	public static void WriteStringToFile(String fileName, String text) {
		try {
			FileWriter fw = new FileWriter(fileName);
			fw.write(text);
			fw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the whole file as text; throws when it cannot be read.
	 */
	public static String GetStringFromFile(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	public static double[] StringArrayToDoubleArray(String[] values) {
		double[] ret = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			ret[i] = Double.parseDouble(values[i]);
		}
		return ret;
	}

	/**
	 * start, start + 1, ... up to end, which is left out when exclusive is true.
	 */
	public static ArrayList<Integer> incrementalIntArrayList(int start, int end, boolean exclusive) {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = start; exclusive ? i < end : i <= end; i++) {
			ret.add(i);
		}
		return ret;
	}

	/**
	 * Returns the entries ordered by value, smallest first when ascending and largest first
	 * otherwise. Equal values keep the map's own order.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static LinkedHashMap sortHashMapByValues(HashMap map, boolean ascending) {
		List<Map.Entry> entries = new ArrayList<Map.Entry>(map.entrySet());
		Collections.sort(entries, (a, b) -> ascending
				? ((Comparable) a.getValue()).compareTo(b.getValue())
				: ((Comparable) b.getValue()).compareTo(a.getValue()));
		LinkedHashMap sorted = new LinkedHashMap();
		for (Map.Entry entry : entries) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return sorted;
	}

	public static void MakeDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Copies every file under from into to, subfolders included, replacing files already there.
	 * Errors are only printed.
	 */
	public static void CopyDirectory(String from, String to) {
		Path source = Paths.get(from);
		Path target = Paths.get(to);
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path dest = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(dest);
				} else {
					Files.copy(path, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (Exception ex) {
			System.out.println("Error copying " + from + " to " + to);
			ex.printStackTrace();
		}
	}
}
