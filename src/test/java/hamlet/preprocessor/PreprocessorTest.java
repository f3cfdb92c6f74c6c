/*
 * Runs the preprocessor over the shared test corpus and checks the folder it writes under
 * corpus_20. That folder holds dataset.xml with 20 terms, 12 tf-idf rows and the clusters, plus
 * one row file per document, the copied text and a statistics log. The After hook deletes the
 * folder so each run starts without it.
 */
package hamlet.preprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hamlet.TestData;
import hamlet.dataset.generated.Dataset;
import hamlet.util.Util;

import java.io.File;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

public class PreprocessorTest {

	/**
	 * Folder the preprocessor writes into; the checks below read it and cleanUp removes it.
	 */
	private File _dir = new File("corpus_20");

	@After
	public void cleanUp() throws Exception {
		TestData.delete(_dir);
	}

	@Test
	public void writesTheDatasetFolder() throws Exception {
		String printed = TestData.out(() -> TestData.preprocess());
		assertTrue(printed, printed.contains("Writing output files"));

		Dataset ds = (Dataset) Util.DeserializeXmlFile(new File(_dir, "dataset.xml"), "hamlet.dataset.generated");
		assertEquals("corpus_20", ds.getName());
		assertEquals(20, ds.getTerms().split(",").length);
		assertEquals(20, ds.getDocumentFrequencies().split(",").length);
		assertEquals(12, ds.getTfidfs().getTfidf().size());
		// "water" is in 4 of the 12 documents and 3 times in document 0: tf-idf 3 ln(12/4), the
		// largest sum, so it comes first in the terms and in every row
		assertEquals("water", ds.getTerms().split(",")[0]);
		assertEquals("4", ds.getDocumentFrequencies().split(",")[0]);
		// With 12 documents and a document frequency of 4, the idf is ln(12/4) = ln 3, so the
		// first value is 3 ln 3, about 3.296, checked to within 1e-9.
		assertEquals(3 * Math.log(3), Double.parseDouble(ds.getTfidfs().getTfidf().get(0).getValue().split(",")[0]), 1e-9);
		// 80% of 12 documents asked for; every document lands in exactly one cluster
		HashSet<String> docs = new HashSet<String>();
		for (Dataset.Clusters.Cluster c : ds.getClusters().getCluster()) {
			// HashSet.add returns false for a repeat, so a document listed in two clusters fails
			// here, and the size check then requires all 12.
			for (String d : c.getDocuments().split(",")) assertTrue(docs.add(d.trim()));
		}
		assertEquals(12, docs.size());

		for (Dataset.Tfidfs.Tfidf t : ds.getTfidfs().getTfidf()) {
			// Each row is also written as its own file under tfidfs, named by vertex id, with the
			// same text as in dataset.xml.
			assertEquals(t.getValue(), Util.GetStringFromFile(_dir + "/tfidfs/" + t.getVertId()));
			assertEquals(20, t.getValue().split(",").length);
		}
		assertEquals(12, new File(_dir, "tfidfs").list().length);
		assertTrue(new File(_dir, "text/graph.xml").exists());
		assertTrue(new File(_dir, "text/doc11.txt").exists());
		String[] logs = _dir.list((d, name) -> name.startsWith("corpus_20_statistics"));
		assertEquals(1, logs.length);
		String log = Util.GetStringFromFile(_dir + "/" + logs[0]);
		// The log records 9 clusters, which is 80% of 12 (9.6) brought down to a whole number.
		assertTrue(log, log.contains("numDocuments: 12") && log.contains("Clusters requested: 9"));
	}
}
