/*
 * Runs the command-line programs FSSTfIdf, Clusterer and FastMap on small ARFF files from the test
 * resources, captures what they print with TestData.out, and compares it to exact text or to
 * patterns. ClustererGenIc is built directly instead, and each clustered point is checked against
 * every cluster mean with DistanceMeasures.Cosine. FastMap reads standard input, so its test swaps
 * System.in and restores it in finally. The cluster helper adds the shared flags and cuts the
 * printout after "@data", so tests see only the labelled rows.
 */
package hamlet.classification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hamlet.TestData;

import hamlet.dataset.generated.Dataset;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

public class ArffClusteringProgramsTest {

	@AfterClass
	public static void cleanUp() {
		// Removes every file in the working directory whose name starts with canopy_info_, once
		// all tests of the class have run.
		for (File f : new File(".").listFiles((d, name) -> name.startsWith("canopy_info_"))) f.delete();
	}

	/**
	 * Summed tf-idf over 4 rows: plum 3 ln 4, pear 4 ln 2, apple 4 ln(4/3).
	 */
	@Test
	public void fssTfIdfKeepsTheTermsOfLargestSummedTfIdf() throws Exception {
		// With n = 2, only plum (3 ln 4 ≈ 4.16) and pear (4 ln 2 ≈ 2.77) are kept, as sparse
		// indices 0 and 1. Apple (≈ 1.15) is dropped, so a row holding neither kept term prints as
		// "{}".
		assertEquals("@relation t\n@attribute plum numeric\n@attribute pear numeric\n\n@data\n{  0 3.0}\n{  1 3.0}\n{}\n{  1 1.0}\n",
				TestData.out(() -> FSSTfIdf.main(new String[] { TestData.ARFF + "terms.arff", "2" })));

		// A missing input file prints a single error line instead of the usage text.
		assertEquals("File not found! - nofile does not exist\n", TestData.out(() -> FSSTfIdf.main(new String[] { "nofile", "2" })));
		// A term count that does not parse prints the usage, and the last assertion requires that
		// text to equal what an empty argument list prints.
		String usage = TestData.out(() -> FSSTfIdf.main(new String[] { TestData.ARFF + "terms.arff", "two" }));
		assertTrue(usage.contains("Usage: java -cp HamletCore.jar hamlet.classification.FSSTfIdf"));
		assertEquals(usage, TestData.out(() -> FSSTfIdf.main(new String[0])));
	}

	/**
	 * Its own output, after a comment line, reads back to the same rows.
	 */
	@Test
	public void fssTfIdfReadsItsOwnOutput() throws Exception {
		// The comment line is written into the file, and the output of the second run must equal
		// the whole file, comment included.
		String reduced = "% reduced\n" + TestData.out(() -> FSSTfIdf.main(new String[] { TestData.ARFF + "terms.arff", "2" }));
		hamlet.util.Util.WriteStringToFile("reduced.arff", reduced);
		try {
			assertEquals(reduced, TestData.out(() -> FSSTfIdf.main(new String[] { "reduced.arff", "2" })));
		} finally {
			// Deleted in finally, so a failed assertion still leaves no reduced.arff behind.
			new File("reduced.arff").delete();
		}
	}

	/**
	 * Each run asks for k = 2 clusters on two.arff with -p, and any extra flags, such as the
	 * canopy thresholds, are added after these.
	 */
	private static String[] cluster(String method, String... more) throws Exception {
		String[] args = new String[] { "-m", method, "-k", "2", "-t", TestData.ARFF + "two.arff", "-p" };
		String[] all = java.util.Arrays.copyOf(args, args.length + more.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		String printed = TestData.out(() -> Clusterer.main(all));
		// Adding 6 skips "@data\n" itself, so each array entry is one printed data row, with its
		// cluster label after the last comma.
		return printed.substring(printed.indexOf("@data\n") + 6).split("\n");
	}

	/**
	 * Rows 0 and 1 point along x, rows 2 and 3 along y.
	 */
	@Test
	public void clustererLabelsEveryRow() throws Exception {
		// Canopy with t1=1 and t2=0 must split the rows the same way k-means does. Rows in the
		// same direction share the label after the last comma, the two pairs get different labels,
		// and row 0's values print unchanged as "1, 0, ".
		for (String[] rows : new String[][] { cluster("kmeans"), cluster("canopy", "t1=1", "t2=0") }) {
			assertEquals(4, rows.length);
			assertEquals(rows[0].substring(rows[0].lastIndexOf(",")), rows[1].substring(rows[1].lastIndexOf(",")));
			assertEquals(rows[2].substring(rows[2].lastIndexOf(",")), rows[3].substring(rows[3].lastIndexOf(",")));
			assertTrue(!rows[0].endsWith(rows[2].substring(rows[2].lastIndexOf(","))));
			assertEquals("1, 0, ", rows[0].substring(0, 6));
		}

		// For genic and an unknown method, each row only has to be numbers followed by a final
		// integer label.
		for (String[] other : new String[][] { cluster("genic"), cluster("other") }) {
			assertEquals(4, other.length);
			for (String row : other) assertTrue(row, row.matches("[0-9., ]+, [0-9]+"));
		}
		// An unknown method prints an error, falls back to kmeans, and without -p the output still
		// begins with the relation header.
		assertTrue(TestData.out(() -> Clusterer.main(new String[] { "-m", "other", "-k", "2", "-t", TestData.ARFF + "two.arff" }))
				.startsWith("Clusterer.BuildNewClusterer Error- Invalid clustererType using kmeans\n@relation two"));

		// With no -t the usage is printed. With -t but no -k, main throws with this exact message
		// instead.
		assertTrue(TestData.out(() -> Clusterer.main(new String[] { "-m", "kmeans" })).startsWith("Usage:"));
		try {
			Clusterer.main(new String[] { "-m", "kmeans", "-t", TestData.ARFF + "two.arff" });
			assertTrue(false);
		} catch (Exception ex) {
			assertEquals("Error!! could not determine the number of clusters to use", ex.getMessage());
		}
	}

	/**
	 * Three points on a line 5 apart map to 10, 5 and 0 from the far pivot; the class is kept.
	 */
	@Test
	public void fastMapProjectsStandardInput() throws Exception {
		// Kept so the finally block can give later tests their original standard input.
		java.io.InputStream in = System.in;
		try {
			System.setIn(new java.io.FileInputStream(TestData.ARFF + "line.arff"));
			assertEquals("@relation line\n@attribute a real\n@attribute class {a,b,c}\n@data\n10.0000, a\n5.0000, b\n0.0000, c\n",
					TestData.out(() -> FastMap.main(new String[] { "-k", "1" })));
			// mean absolute differences: pivots rows 3 and 1, 1.9 apart
			System.setIn(new java.io.FileInputStream(TestData.ARFF + "two.arff"));
			assertEquals("@relation two\n@attribute a real\n@data\n1.4237\n1.9000\n0.4763\n0.0000\n",
					TestData.out(() -> FastMap.main(new String[] { "-k", "1", "-d", "basic", "-nc" })));
			// more coordinates than the points span: the residual distances reach 0, not NaN
			System.setIn(new java.io.FileInputStream(TestData.ARFF + "two.arff"));
			assertTrue(!TestData.out(() -> FastMap.main(new String[] { "-k", "3", "-nc" })).contains("NaN"));
		} finally {
			System.setIn(in);
		}
		assertTrue(TestData.out(() -> FastMap.main(new String[] { "-d", "basic" })).contains("USAGE"));
	}

	/**
	 * Four points along x and four along y: each lands in the cluster of its nearest center.
	 */
	@Test
	public void genIcPutsEachPointWithItsNearestCenter() throws Exception {
		// Each of five runs must pass the nearest-center check on its own.
		for (int run = 0; run < 5; run++) {
			ClustererGenIc genic = new ClustererGenIc(null);
			genic.loadArff(TestData.ARFF + "groups.arff");
			List<Dataset.Clusters.Cluster> clusters = genic.Cluster(2).getCluster();
			for (Dataset.Clusters.Cluster own : clusters) {
				for (String doc : own.getDocuments().split(",")) {
					// A cluster's documents are comma-separated indices into genic._data, which
					// may have spaces around them.
					String[] point = genic._data.get(Integer.parseInt(doc.trim()));
					for (Dataset.Clusters.Cluster other : clusters) {
						// Cosine is used as a distance here, so a point's own cluster mean may be
						// no farther than any other mean; equality covers the comparison with
						// itself.
						assertTrue(DistanceMeasures.Cosine(point, mean(own), NONE) <= DistanceMeasures.Cosine(point, mean(other), NONE));
					}
				}
			}
		}
	}

	/**
	 * Passing an empty nominal index list makes Cosine treat every column as numeric.
	 */
	private static final ArrayList<Integer> NONE = new ArrayList<Integer>();

	/**
	 * The first parameter of a cluster holds its mean, as values separated by ", ".
	 */
	private static String[] mean(Dataset.Clusters.Cluster cluster) {
		return cluster.getParameter().get(0).getValue().split(", ");
	}

	@Test
	public void cosineLeavesOutAValueThatDoesNotParse() {
		// The "?" column is left out, so (1, 2) is compared with (1, 2): the dot product is 5 and
		// each length is √5, giving cosine 1, which is returned as the distance -1.
		assertEquals(-1, DistanceMeasures.Cosine(new String[] { "?", "1", "2" }, new String[] { "5", "1", "2" }, NONE), 1e-12);
	}
}
