/*
 * Runs the ARFF tools on test data and checks their files or printed output. GraphToArff turns the
 * corpus into an unlabeled sparse ARFF of the top terms, and DatasetToSparseArff turns the
 * preprocessor's dataset.xml into a sparse ARFF with each document's cluster as the class.
 * SparseArffToArff prints a sparse file densely, and BuildClassMap pairs clustered rows with class
 * names. Files written to the working directory and the corpus_20 folder are deleted after each
 * test.
 */
package hamlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hamlet.TestData;
import hamlet.dataset.generated.Dataset;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ArffProgramsTest {

	@After
	public void cleanUp() throws Exception {
		for (String name : new String[] { "corpus_n8.sparff", "corpus_n8_stats.txt", "corpus_20.sparff" }) {
			new File(name).delete();
		}
		TestData.delete(new File("corpus_20"));
	}

	private static List<String> dataLines(String fileName) throws Exception {
		String text = Util.GetStringFromFile(fileName);
		// Skips "@data" and the newline after it (6 characters) and splits what follows into one
		// string per data row.
		return Arrays.asList(text.substring(text.indexOf("@data") + 6).split("\n"));
	}

	@Test
	public void graphToArffWritesAnUnlabeledSparseArff() throws Exception {
		String usage = TestData.out(() -> GraphToArff.main(new String[] { TestData.CORPUS }));
		assertTrue(usage.contains("Incorrect usage"));
		// A second argument that is not a number prints the same usage text, and neither call
		// writes the output file.
		assertEquals(usage, TestData.out(() -> GraphToArff.main(new String[] { TestData.CORPUS, "many" })));
		assertTrue(!new File("corpus_n8.sparff").exists());

		GraphToArff.main(new String[] { TestData.CORPUS + "/", "8" });
		String arff = Util.GetStringFromFile("corpus_n8.sparff");
		assertTrue(arff.startsWith("@relation corpus_n8_tfidf\n\n@attribute 'water' numeric\n"));
		// Splitting on "@attribute" leaves one piece before the first attribute, so 9 pieces mean
		// 8 attributes.
		assertEquals(8, arff.split("@attribute").length - 1);
		List<String> lines = dataLines("corpus_n8.sparff");
		assertEquals(12, lines.size());
		// document 0 holds "water" 3 times, in 4 of the 12 documents
		assertTrue(lines.contains("{0 " + 3 * Math.log(3) + ",2 " + Math.log(3) + ",6 " + Math.log(3) + "}"));
		assertTrue(Util.GetStringFromFile("corpus_n8_stats.txt").contains("numDocuments: 12"));
	}

	/**
	 * Every document is written once, with its tf-idf values and its cluster as the class.
	 */
	@Test
	public void datasetToSparseArffLabelsEveryDocumentWithItsCluster() throws Exception {
		TestData.out(() -> TestData.preprocess());
		Dataset ds = (Dataset) Util.DeserializeXmlFile(new File("corpus_20/dataset.xml"), "hamlet.dataset.generated");
		DatasetToSparseArff.main(new String[] { "corpus_20/dataset.xml" });

		HashMap<String, String> expected = new HashMap<String, String>();
		for (Dataset.Clusters.Cluster c : ds.getClusters().getCluster()) {
			for (String doc : c.getDocuments().split(",")) {
				// Document ids index the tf-idf list, so each dense row string is keyed to its
				// cluster name.
				expected.put(ds.getTfidfs().getTfidf().get(Integer.parseInt(doc.trim())).getValue(), c.getName());
			}
		}
		List<String> lines = dataLines("corpus_20.sparff");
		assertEquals(12, lines.size());
		for (String line : lines) {
			assertTrue(line, line.startsWith("{") && line.endsWith("}"));
			String[] pairs = line.substring(1, line.length() - 1).split(",");
			double[] values = new double[20];
			// The last pair is the class, so the loop stops before it; missing indices stay 0.0,
			// which rebuilds the dense row so it can be matched against the strings from
			// dataset.xml.
			for (int i = 0; i < pairs.length - 1; i++) {
				values[Integer.parseInt(pairs[i].split(" ")[0])] = Double.parseDouble(pairs[i].split(" ")[1]);
			}
			StringBuilder value = new StringBuilder();
			for (double v : values) value.append(value.length() == 0 ? "" : ",").append(v);
			// Attribute 20 follows the 20 term attributes and holds the class. remove lets each
			// dense row match at most once, and an unmatched row gives "20 null".
			assertEquals("20 " + expected.remove(value.toString()), pairs[pairs.length - 1]);
		}
		assertTrue(Util.GetStringFromFile("corpus_20.sparff").contains("@attribute class {0,1,"));
		// unlabeled, a document without a non-zero value is an empty row
		assertEquals("{}" + System.lineSeparator(), DatasetToSparseArff.buildSparseArffLine("0.0, 0", false));
	}

	@Test
	public void sparseArffToArffPrintsEveryAttribute() throws Exception {
		String printed = TestData.out(() -> SparseArffToArff.main(new String[] { TestData.ARFF + "numbers.sparff" }));
		assertTrue(printed, printed.endsWith("@data\n0.0,2.5,0.0\n1.0,0.0,3.0\n"));
	}

	/**
	 * The clustered rows are the labeled rows in another order, dense and zero-padded.
	 */
	@Test
	public void buildClassMapMapsTheClusteredRows() throws Exception {
		// Each printed line is a clustered row's index followed by a class name.
		assertEquals("0 cats\n1 dogs\n2 dogs\n3 cats\n", TestData.out(() -> BuildClassMap.main(new String[] {
				TestData.ARFF + "clustered.arff", TestData.ARFF + "labeled.sparff", TestData.ARFF + "labeled.classes" })));
	}
}
