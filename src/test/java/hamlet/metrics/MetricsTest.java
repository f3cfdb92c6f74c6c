package hamlet.metrics;

import static org.junit.Assert.assertEquals;

import hamlet.TestData;

import org.junit.Test;

/**
 * clusters.arff: rows 0-3 in cluster 0 and rows 4-5 in cluster 1, dense and sparse rows mixed;
 * classes: rows 0-2 a, rows 3-5 b. similar.arff: cluster 0 holds (1,0) and (2,0), cluster 1 holds
 * (0,1) and (1,1).
 */
public class MetricsTest {

	private static final String[] ARGS = { "src/test/resources/metrics/clusters.arff", "2",
			"src/test/resources/metrics/clusters.classes" };
	private static final String SIMILAR = "src/test/resources/metrics/similar.arff";

	private static double printed(TestData.Job job) throws Exception {
		return Double.parseDouble(TestData.out(job).trim());
	}

	@Test
	public void purityWeighsEachClusterBySize() throws Exception {
		// 4/6 * 3/4 + 2/6 * 1
		assertEquals(5.0 / 6, printed(() -> ClusterPurity.main(ARGS)), 1e-12);
	}

	@Test
	public void entropyIsNormalisedByTheClassCount() throws Exception {
		// 4/6 * -(3/4 ln 3/4 + 1/4 ln 1/4) / ln 2 + 2/6 * 0
		double e = -(0.75 * Math.log(0.75) + 0.25 * Math.log(0.25)) / Math.log(2);
		assertEquals(4.0 / 6 * e, printed(() -> ClusterEntropy.main(ARGS)), 1e-12);
	}

	@Test
	public void detailDividesPurityByTheBestClassFrequency() throws Exception {
		// cluster 0: 3/4 over a's 3/6; cluster 1: 1 over b's 3/6
		assertEquals("1.5 2.0 ", TestData.out(() -> ClusterDetail.main(ARGS)));
	}

	@Test
	public void rightAndWrongShares() throws Exception {
		// right: rows 0-2 keep all of a (1 each), row 3 one of b's 3, rows 4-5 two of 3: 14/3 / 6
		// wrong: rows 0-2 share their cluster with one b (1/4), row 3 with three a (3/4), rows 4-5 with none
		assertEquals("0.7777777777777778 0.25\n", TestData.out(() -> ClusterRightWrongAnalysis.main(ARGS)));
		String[] right = { ARGS[0], ARGS[1], ARGS[2], "-right" };
		assertEquals(7.0 / 9, printed(() -> ClusterRightWrongAnalysis.main(right)), 1e-12);
		String[] wrong = { ARGS[0], ARGS[1], ARGS[2], "-wrong" };
		assertEquals(0.25, printed(() -> ClusterRightWrongAnalysis.main(wrong)), 1e-12);
	}

	@Test
	public void similarityInsideClusters() throws Exception {
		// cluster 0 all 1; cluster 1: (1 + 1 + 2 * (1 + cos 45) / 2) / 4
		double inside = (2 + (1 + Math.sqrt(0.5))) / 4;
		assertEquals(0.5 + 0.5 * inside, printed(() -> InterClusterSimilarity.main(new String[] { SIMILAR })), 1e-12);
	}

	@Test
	public void similarityBetweenClusters() throws Exception {
		// (1,0) and (2,0) against (0,1) and (1,1): two at (1 + 0) / 2, two at (1 + cos 45) / 2
		double between = (1 + (1 + Math.sqrt(0.5))) / 4;
		assertEquals(between, printed(() -> IntraClusterSimilarity.main(new String[] { SIMILAR })), 1e-12);
	}
}
