/*
 * Builds three small four-topic corpora in the fixed parsed-data folder that ClusteringTest.main
 * reads, runs main before and after creating them, and checks the CSV it leaves in the working
 * directory. The first run has no data and must leave only a header. The second run must give one
 * row for each dataset, method and cluster count. Seeded random text keeps the corpora repeatable,
 * and the finally block removes the corpora and any folders the test created.
 */
package hamlet.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import hamlet.TestData;
import hamlet.util.Util;

import java.io.File;
import java.util.Random;

import org.junit.Test;

public class ClusteringTestTest {

	private static final String[] TOPICS = { "water river reservoir flood dam rain canal basin",
			"court judge jury law trial appeal verdict lawyer", "team match goal coach league season fans club",
			"market price stock trade bank loan budget profit" };

	/**
	 * 80 documents on four topics, with the graph.xml that describes them.
	 */
	private static void makeCorpus(File dir, Random random) {
		Util.MakeDir(dir.getPath());
		StringBuilder xml = new StringBuilder("<graph><vertices>\n");
		for (int i = 0; i < 80; i++) {
			String[] words = TOPICS[i % 4].split(" ");
			StringBuilder text = new StringBuilder("the");
			// Every document starts with "the", then 20 pairs of a random word from its topic and
			// a noise token from w0 to w299; i % 4 gives each topic 20 of the 80 documents.
			for (int w = 0; w < 20; w++) text.append(" " + words[random.nextInt(words.length)] + " w" + random.nextInt(300));
			Util.WriteStringToFile(dir + "/doc" + i + ".txt", text.toString());
			xml.append("<vertice><id>" + i + "</id><attribute><id>0</id><name>body</name><type>text</type><sourceFile>doc" + i
					+ ".txt</sourceFile><parsedFile>doc" + i + ".txt</parsedFile></attribute></vertice>\n");
		}
		Util.WriteStringToFile(dir + "/graph.xml", xml + "</vertices></graph>\n");
	}

	@Test
	public void writesOneRowPerDatasetMethodAndSize() throws Exception {
		File parsed = new File("/home/user/code/hamlet_data/uncompressed/parsed/");
		File made = parsed;
		while (!made.getParentFile().exists()) made = made.getParentFile();
		boolean existed = made.exists();
		String[] datasets = { "ap214v2", "ap203v2", "law_full" };
		for (String dataset : datasets)
			assumeFalse(new File(parsed, dataset) + " is already there; this test would overwrite and delete it",
					new File(parsed, dataset).exists());
		Random random = new Random(7);
		try {
			assumeTrue("this test cannot create and write " + parsed,
					(parsed.isDirectory() || parsed.mkdirs()) && parsed.canWrite());
			// no datasets yet: it stops at the first, with the header written
			TestData.out(() -> ClusteringTest.main(new String[0]));
			File[] empty = new File(".").listFiles((d, name) -> name.startsWith("clusteringResults-"));
			String header = Util.GetStringFromFile(empty[0].getPath());
			// The header file is deleted so that the second run's file is the only
			// clusteringResults- match.
			empty[0].delete();
			assertTrue(header.startsWith("# dataset,"));
			for (String dataset : datasets) makeCorpus(new File(parsed, dataset), random);
			TestData.out(() -> ClusteringTest.main(new String[0]));

			File[] results = new File(".").listFiles((d, name) -> name.startsWith("clusteringResults-"));
			assertEquals(1, results.length);
			String[] rows = Util.GetStringFromFile(results[0].getPath()).split("\n");
			results[0].delete();
			// A header plus 3 datasets times 2 methods times 7 sizes, or 42 rows. For example, row
			// 16 gives 15 / 14 = 1, so ap203v2; 15 % 14 = 1 is below 7, so genic; and 15 % 7 = 1
			// gives size 40.
			assertEquals(43, rows.length);
			int[] sizes = { 15, 40, 80, 40, 80, 64, 80 };
			for (int r = 1; r < rows.length; r++) {
				String[] cols = rows[r].split(",");
				assertEquals(datasets[(r - 1) / 14], cols[0]);
				assertEquals((r - 1) % 14 < 7 ? "genic" : "kmeans", cols[1]);
				assertEquals("80", cols[3]);
				assertEquals(sizes[(r - 1) % 7] + "", cols[4]);
				double accuracy = Double.parseDouble(cols[7]);
				// 8 held-out documents; with 15 clusters, theirs hold training documents too
				assertTrue(rows[r], accuracy >= (cols[4].equals("15") ? 0.125 : 0) && accuracy <= 1);
			}
		} finally {
			for (String dataset : datasets) TestData.delete(new File(parsed, dataset));
			if (!existed) TestData.delete(made);
		}
	}
}
