/*
 * Checks that ClassifierWeka finds its compatible Weka classes, and that each one, built with
 * Classifier.BuildNewClassifier from a hand-made Tfidfs and a two-cluster Clusters, ranks the
 * cluster names for a query vector. A third test copies em.arff to tfidf.arff in the working
 * directory, runs ClustererEM, and checks the two fitted clusters. The files left in the working
 * directory are removed once, after all tests of the class.
 */
package hamlet.classification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hamlet.TestData;
import hamlet.dataset.generated.Dataset;
import hamlet.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

public class ClassifierTest {

	/**
	 * Each row is a comma-separated string, the same form Tfidf values take, and holds one value
	 * per term for three terms.
	 */
	private static final String[] VALUES = { "3,0.1,0", "2.5,0,0.2", "3.2,0.3,0", "0,2.9,0.1", "0.2,3.1,0", "0.1,2.6,0.3" };

	@AfterClass
	public static void cleanUp() {
		new File("tmp.arff").delete();
		new File("tfidf.arff").delete();
	}

	@Test
	public void loadsEveryCompatibleClass() throws Exception {
		// main with no arguments must print nothing, and exactly 22 compatible classes must be
		// found.
		assertEquals("", TestData.out(() -> ClassifierWeka.main(new String[0])));
		assertEquals(22, ClassifierWeka.GetCompatibleClasses().size());
	}

	/**
	 * Documents 0-2 lie along the first term, 3-5 along the second.
	 */
	@Test
	public void classifiersRankTheDocumentsClusterFirst() throws Exception {
		Dataset.Tfidfs tfidfs = new Dataset.Tfidfs();
		for (int i = 0; i < VALUES.length; i++) {
			Dataset.Tfidfs.Tfidf t = new Dataset.Tfidfs.Tfidf();
			t.setVertId(i + "");
			t.setValue(VALUES[i]);
			tfidfs.getTfidf().add(t);
		}
		Dataset.Clusters clusters = new Dataset.Clusters();
		// One documents list has spaces after its commas and the other a trailing comma, so the
		// cluster parsing must accept both forms.
		for (String docs : new String[] { "0, 1, 2", "3,4,5," }) {
			Dataset.Clusters.Cluster c = new Dataset.Clusters.Cluster();
			c.setName(docs.startsWith("0") ? "x" : "y");
			c.setDocuments(docs);
			clusters.getCluster().add(c);
		}

		// Only these six must put the nearer cluster first. Every other compatible class only has
		// to return both names.
		List<String> separating = Arrays.asList("weka_BayesNet", "weka_NaiveBayes", "weka_IBk", "weka_DecisionTable", "weka_J48", "weka_KStar");
		for (Class<?> cls : ClassifierWeka.GetCompatibleClasses()) {
			String type = "weka_" + cls.getSimpleName();
			Classifier classifier = Classifier.BuildNewClassifier(type, tfidfs, clusters);
			// The query (0.1, 3.0, 0.0) lies along the second term like documents 3-5, so "y"
			// should rank first.
			String[] ranked = classifier.Classify(new double[] { 0.1, 3.0, 0.0 });
			assertEquals(type, 2, ranked.length);
			if (separating.contains(type)) {
				assertArrayEquals(type, new String[] { "y", "x" }, ranked);
				assertArrayEquals(type, new String[] { "x", "y" }, classifier.Classify(new double[] { 2.8, 0.2, 0.1 }));
			}
		}
		try {
			// A type outside the compatible set makes the factory throw with this message rather
			// than return null.
			Classifier.BuildNewClassifier("weka_SMO", tfidfs, clusters);
			assertTrue(false);
		} catch (Exception ex) {
			assertEquals("Classifier.BuildNewClassifier - Invalid Classifier type given", ex.getMessage());
		}
	}

	/**
	 * em.arff holds four points near (1.05, 10.2) and four near (5.1, 0.95).
	 */
	@Test
	public void emClustersTfidfArffWithClusterSh() throws Exception {
		// REPLACE_EXISTING lets a tfidf.arff left by an earlier run be overwritten.
		Files.copy(Paths.get(TestData.ARFF + "em.arff"), Paths.get("tfidf.arff"), StandardCopyOption.REPLACE_EXISTING);
		Dataset.Clusters clusters = new ClustererEM(null).Cluster(2);
		assertEquals(2, clusters.getCluster().size());
		double[] firstMeans = new double[2];
		for (int i = 0; i < 2; i++) {
			Dataset.Clusters.Cluster c = clusters.getCluster().get(i);
			assertEquals(i + "", c.getName());
			// With four points in each group, each cluster's prior is 4/8 = 0.5.
			assertEquals(0.5, Double.parseDouble(c.getPrior()), 1e-9);
			assertEquals("mean", c.getParameter().get(0).getName());
			assertEquals("varience", c.getParameter().get(1).getName());
			// Parameter 0 holds the per-attribute means and parameter 1 the variances, each as
			// comma-separated values, one per attribute.
			double[] means = Util.StringArrayToDoubleArray(c.getParameter().get(0).getValue().split(","));
			double[] vars = Util.StringArrayToDoubleArray(c.getParameter().get(1).getValue().split(","));
			assertEquals(2, means.length);
			assertEquals(2, vars.length);
			assertTrue(vars[0] > 0 && vars[0] < 0.5 && vars[1] > 0 && vars[1] < 0.5);
			firstMeans[i] = means[0];
		}
		// The order of the clusters is not fixed, so the first-coordinate means are sorted before
		// they are compared.
		Arrays.sort(firstMeans);
		assertArrayEquals(new double[] { 1.05, 5.125 }, firstMeans, 1e-9);
	}
}
