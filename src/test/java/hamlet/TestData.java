package hamlet;

import hamlet.preprocessor.Preprocessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Shared by the tests: the test corpus, a dataset made from it, and standard output captured.
 */
public class TestData {

	public static final String CORPUS = "src/test/resources/corpus";
	public static final String ARFF = "src/test/resources/arff/";

	public interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs the Preprocessor's main on the test corpus with 20 key terms; it writes corpus_20 in
	 * the working directory, which the caller removes with delete.
	 */
	public static File preprocess() {
		Preprocessor.main(new String[] { CORPUS, "20" });
		return new File("corpus_20");
	}

	/**
	 * Removes the file or folder, and the tmp.arff that ClassifierWeka leaves in the working
	 * directory.
	 */
	public static void delete(File file) throws Exception {
		if (!file.exists()) return;
		try (Stream<java.nio.file.Path> paths = Files.walk(file.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
		new File("tmp.arff").delete();
	}

	/**
	 * What the job prints to standard output.
	 */
	public static String out(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}
}
