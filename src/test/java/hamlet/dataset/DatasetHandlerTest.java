/*
 * Builds a dataset once from the test corpus with TestData.preprocess, which writes corpus_20,
 * then checks DatasetHandler against the same dataset.xml unmarshalled directly. The tests read
 * terms, vertices and attribute texts, run text and vector queries, and run a query with user
 * feedback. assertNeighbours checks each result by recomputing the cosine itself. The static
 * fields are set before any test runs and are shared by all of them; the corpus folder and the
 * user's csv are removed after the last test.
 */
package hamlet.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hamlet.TestData;
import hamlet.classification.QueryHandler;
import hamlet.classification.QueryResult;
import hamlet.classification.VertQueryInfo;
import hamlet.dataset.generated.Dataset;
import hamlet.parsing.generated.GraphXml.Vertices.Vertice.Attribute;
import hamlet.user.User;
import hamlet.util.Util;
import hamlet.util.VectorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatasetHandlerTest {

	private static File _dir;
	private static DatasetHandler _handler;
	private static Dataset _dataset;

	@BeforeClass
	public static void makeDataset() throws Exception {
		// preprocess asks for 20 key terms, which is why every vector in these tests has length
		// 20.
		_dir = TestData.preprocess();
		_handler = new DatasetHandler(new File(_dir, "dataset.xml"));
		_dataset = (Dataset) Util.DeserializeXmlFile(new File(_dir, "dataset.xml"), "hamlet.dataset.generated");
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		TestData.delete(_dir);
		new File("AnnLee.csv").delete();
	}

	@Test
	public void readsTermsVerticesAndTexts() throws Exception {
		// The dataset's terms are stored as one comma-separated string, and the handler must give
		// the same number of terms, with "water" first.
		assertEquals(_dataset.getTerms().split(",").length, _handler.GetTerms().length);
		assertEquals("water", _handler.GetTerms()[0]);
		assertEquals(12, _handler.getGraph().getVertices().getVertice().size());
		assertEquals("1", _handler.GetVertice("1").getId());

		ArrayList<Attribute> attrs = _handler.GetAttributes("1");
		assertEquals("title", attrs.get(1).getName());
		assertEquals("River water report\n", _handler.GetAttributeText("1", "1"));
		assertEquals("River water report\n", _handler.GetAttributeParsedText(attrs.get(1)));
		// An unknown attribute id or an unknown vertex id gives empty text instead of throwing.
		assertEquals("", _handler.GetAttributeText("1", "7"));
		assertEquals("", _handler.GetAttributeText("99", "0"));

		String parsed0 = Util.GetStringFromFile(TestData.CORPUS + "/doc0.txt");
		assertEquals(parsed0, _handler.GetAttributeText("0", "0"));
		assertTrue(_handler.GetAttributeSourceText(_handler.GetAttributes("0").get(0)).startsWith("<p>"));
		// a missing source file falls back to the parsed one; "express code" reads the parsed one
		assertEquals(Util.GetStringFromFile(TestData.CORPUS + "/doc10.txt"),
				_handler.GetAttributeSourceText(_handler.GetAttributes("10").get(0)));
		assertEquals(Util.GetStringFromFile(TestData.CORPUS + "/doc11.txt"),
				_handler.GetAttributeSourceText(_handler.GetAttributes("11").get(0)));
		Attribute missing = new Attribute();
		missing.setParsedFile("missing.txt");
		// A parsed file that cannot be read gives these marker strings instead of an exception,
		// and the source-text reader reports that neither file loaded.
		assertEquals("***Error getting parsed text file***", _handler.GetAttributeParsedText(missing));
		assertEquals("Unable to load source or parsed text", _handler.GetAttributeSourceText(missing));

		double[] tfidf = _handler.GetTfIdfVector("0");
		assertArrayEquals(Util.StringArrayToDoubleArray(_dataset.getTfidfs().getTfidf().get(0).getValue().split(",")), tfidf, 0);
		// The id is given with spaces around it to check that GetFastmappedVector trims it; its
		// three coordinates are expected to equal the first three tf-idf values.
		assertArrayEquals(Arrays.copyOf(tfidf, 3), _handler.GetFastmappedVector(" 0 "), 0);
		// An unknown vertex has no vector, so null is returned.
		assertEquals(null, _handler.GetTfIdfVector("99"));

		try {
			new DatasetHandler(new File(_dir, "missing.xml"));
			assertTrue(false);
		} catch (Exception ex) {
			// the load failure reaches the caller
		}
	}

	/**
	 * With room for every document, the query returns the whole top-ranked cluster, nearest first,
	 * each neighbour with its distance, vector, term differences and FastMap coordinates.
	 */
	@Test
	public void runsATextQuery() throws Exception {
		// "river" holds no other key term, so the query vector is that term alone
		int river = Arrays.asList(_handler.GetTerms()).indexOf("river");
		// A limit of 12 equals the vertex count, so the limit cannot cut the top-ranked cluster
		// short.
		QueryResult qr = _handler.RunQuery("River, river!", 12);
		List<String> ids = assertNeighbours(qr, unit(river, 1));
		for (Dataset.Clusters.Cluster c : _dataset.getClusters().getCluster()) {
			if (c.getName().equals(qr.getClassId())) {
				for (String doc : c.getDocuments().split(",")) assertTrue(ids.contains(doc.trim()));
			}
		}
		assertEquals(3, qr.getFastmappedQuery().length);
		assertEquals(3, qr.getFastMappedClosestCentriod().length);
		// The closest centroid is in the full 20-term space, while its FastMap form has 3
		// coordinates.
		assertEquals(20, qr.getClosestCentriod().length);

		VertQueryInfo first = qr.getVertsAndDists().get(0);
		for (int i = 0; i < 20; i++) {
			String term = _handler.GetTerms()[i];
			boolean inDoc = first.getVertTfIdf()[i] != 0, inQuery = i == river;
			// whatElse must list exactly the terms the document has and the query lacks; whatNot
			// must list those the query has and the document lacks.
			assertEquals(term, inDoc && !inQuery, first.getWhatElse().contains(term));
			assertEquals(term, inQuery && !inDoc, first.getWhatNot().contains(term));
		}

		// Querying with vertex 4's own vector returns 3 neighbours, each checked against that
		// vector.
		double[] vector = _handler.GetTfIdfVector("4");
		assertNeighbours(_handler.RunQuery(vector, 3), vector);
	}

	/**
	 * The query moves toward the liked document and away from the disliked one, and the same
	 * query again starts from the vector the last one left.
	 */
	@Test
	public void runsAQueryWithFeedback() throws Exception {
		// The user likes document 1 and dislikes document 8; the rated words are passed along with
		// each rating.
		User user = new User();
		user.createUser("Ann Lee");
		user.loadDataset("corpus_20");
		user.rateDocument("1", 1, new String[] { "water" });
		user.rateDocument("8", -1, new String[] { "team" });
		double[] liked = VectorUtil.Normalize(_handler.GetTfIdfVector("1"));
		double[] disliked = VectorUtil.Normalize(_handler.GetTfIdfVector("8"));

		int river = Arrays.asList(_handler.GetTerms()).indexOf("river");
		double[] query = unit(river, 1);
		for (int round = 0; round < 2; round++) {
			// The expected query after each round is normalize(2·query + liked − disliked). The
			// second round starts from the first round's result, so the handler must carry the
			// last query vector over to the next call with the same user.
			query = VectorUtil.Normalize(VectorUtil.Add(VectorUtil.Add(VectorUtil.MultByScalar(query, 2), liked),
					VectorUtil.MultByScalar(disliked, -1)));
			assertNeighbours(_handler.RunQuery("river", 12, user), query);
		}

		double[] old = unit(river, 1);
		// The weights 2, 1 and 1 match the factors the loop uses: the moved vector must agree more
		// with the liked document and less with the disliked one than the old query did.
		double[] moved = new QueryHandler(_dataset, _handler).incorporateFeedback(old, user, 2.0, 1.0, 1.0);
		assertTrue(VectorUtil.DotProduct(VectorUtil.Normalize(moved), liked) > VectorUtil.DotProduct(old, liked));
		assertTrue(VectorUtil.DotProduct(VectorUtil.Normalize(moved), disliked) < VectorUtil.DotProduct(old, disliked));
	}

	private static double[] unit(double... indexAndValue) {
		double[] v = new double[20];
		// Takes pairs of index and value; for example, unit(river, 1) is all zeros except 1 at the
		// river term.
		for (int i = 0; i < indexAndValue.length; i += 2) v[(int) indexAndValue[i]] = indexAndValue[i + 1];
		return v;
	}

	/**
	 * Neighbours come nearest first, each at the cosine distance of its vector to the query.
	 */
	private static List<String> assertNeighbours(QueryResult qr, double[] query) {
		ArrayList<String> ids = new ArrayList<String>();
		// Distance is the negative cosine, so -1 is the smallest possible value and any first
		// neighbour passes the ordering check.
		double last = -1.0;
		assertTrue(qr.getVertsAndDists().size() > 0);
		for (VertQueryInfo v : qr.getVertsAndDists()) {
			double[] vector = _handler.GetTfIdfVector(v.getVertId());
			assertArrayEquals(vector, v.getVertTfIdf(), 0);
			double cosine = VectorUtil.DotProduct(query, vector) / VectorUtil.Length(query) / VectorUtil.Length(vector);
			// A neighbour that points the same way as the query has cosine 1, so its distance is
			// -1.
			assertEquals(-cosine, v.getDistance(), 1e-9);
			assertTrue(v.getDistance() >= last);
			last = v.getDistance();
			assertEquals(3, v.getVertFastmapped().length);
			ids.add(v.getVertId());
		}
		return ids;
	}
}
