/*
 * Loads a dataset description XML and then the graph XML stored in a "text" folder beside it, and
 * answers lookups on the graph's vertices and on files kept under the dataset's directory.
 * LoadDataset must run before any other method, either through the constructor that takes a file
 * or by calling it directly. The no-argument constructor leaves every field null until then.
 * Queries are forwarded to a QueryHandler that is built with this handler, while text and tf-idf
 * lookups read files whose names come from attribute fields or vertex ids.
 */
package hamlet.dataset;

import hamlet.classification.QueryHandler;
import hamlet.classification.QueryResult;
import hamlet.dataset.generated.Dataset;
import hamlet.parsing.generated.GraphXml;
import hamlet.parsing.generated.GraphXml.Vertices.Vertice;
import hamlet.parsing.generated.GraphXml.Vertices.Vertice.Attribute;
import hamlet.user.User;
import hamlet.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatasetHandler {

	private GraphXml _graphXml = null;
	private Dataset _dataset = null;
	private String _tmpDir = null;
	/**
	 * Maps vertex id to vertex, rebuilt from the graph on each load; if two vertices share an id,
	 * the later one in the graph wins.
	 */
	private Map<String,Vertice> _masterHash = null;
	private QueryHandler _queryHandler = null;
	/**
	 * Parent directory of the dataset XML; every text, graph and tf-idf file path is resolved
	 * under it.
	 */
	private File _datasetDir = null;

	/**
	 * Demo that loads a dataset from a fixed relative path, prints the vector and attributes of
	 * vertex "299", and runs one query of size 50.
	 */
	public static void main(String[] args) throws Exception {

		File datasetXmlFile = new File("../data/processed/law_1000/dataset.xml");
		DatasetHandler dh = new DatasetHandler(datasetXmlFile);

		System.out.println(Arrays.toString(dh.GetTfIdfVector("299")));

		ArrayList<Attribute> attrs = dh.GetAttributes("299");
		for(Attribute a : attrs)
		{
			System.out.println(a.getName());
			System.out.println(a.getId());
			System.out.println(a.getType());
			System.out.println(dh.GetAttributeParsedText(a));
			System.out.println(dh.GetAttributeSourceText(a));
		}

		dh.RunQuery("water management 1993 tests", 50);
	}

	public DatasetHandler() {

	}

	public DatasetHandler(File datasetXmlFile) throws Exception {
		LoadDataset(datasetXmlFile);
	}

	/**
	 * Returns null when the id is not in the master hash; the cast requires the vertex's attribute
	 * list to be an ArrayList.
	 */
	public ArrayList<Attribute> GetAttributes(String vertId)
	{
		Vertice v = GetVertice(vertId);

		if(v != null)
		{
			return (ArrayList<Attribute>) v.getAttribute();
		}

		return null;
	}

	/**
	 * Splits the comma-separated term string and trims each entry, so " a, b ,c" gives ["a", "b",
	 * "c"].
	 */
	public String[] GetTerms () {
		String[] terms = _dataset.getTerms().split(",");
		for(int i=0; i< terms.length; i++)
		{
			terms[i] = terms[i].trim();
		}
		return terms;
	}

	public GraphXml getGraph() {
		return _graphXml;
	}

	/**
	 * Uses the first attribute with a matching id and returns "" if the vertex or the attribute is
	 * missing; a failed read yields the error string from GetAttributeParsedText instead.
	 */
	public String GetAttributeText(String vertId, String attributeId)
	{
		Vertice v = GetVertice(vertId);
		if(v != null)
		{
			for(Attribute a : v.getAttribute())
			{
				if(a.getId().equals(attributeId))
				{
					return GetAttributeParsedText(a);
				}
			}
		}
		return "";
	}

	public QueryResult RunQuery(String query, int size)
	{
		return _queryHandler.RunQuery(query, size);
	}

	public QueryResult RunQuery(String query, int size, User currentUser)
	{
		return _queryHandler.RunQuery(query, size, currentUser);
	}

	public QueryResult RunQuery(double[] queryTfIdf, int size) {
		return _queryHandler.RunQuery(queryTfIdf, size);
	}

	public Vertice GetVertice(String vertId)
	{
		return _masterHash.get(vertId);
	}

	/**
	 * Vertices of type "express code" read their parsed file even here; any read failure retries
	 * the parsed file and then returns a fixed message, so callers get text rather than an
	 * exception.
	 */
	public String GetAttributeSourceText(Attribute attr)
	{
		try
		{
			if(attr.getType().equals("express code"))
			{
				return Util.GetStringFromFile(_datasetDir.getAbsolutePath() + File.separator + "text" + File.separator + attr.getParsedFile());				
			}
			else
			{
				return Util.GetStringFromFile(_datasetDir.getAbsolutePath() + File.separator + "text" + File.separator + attr.getSourceFile());				
			}
		}
		catch(Exception ex)
		{
			// try to get parsed file instead
			try
			{
				return Util.GetStringFromFile(_datasetDir.getAbsolutePath() + File.separator + "text" + File.separator + attr.getParsedFile());				
			}
			catch(Exception ex2)
			{
				return "Unable to load source or parsed text";
			}
		}
	}

	public String GetAttributeParsedText(Attribute attr)
	{
		try
		{
			return Util.GetStringFromFile(_datasetDir.getAbsolutePath() + File.separator + "text" + File.separator + attr.getParsedFile());
		}
		catch(Exception ex)
		{
			return "***Error getting parsed text file***";
		}
	}

	/**
	 * Reads the file tfidfs/<trimmed id> and converts its comma-separated values, e.g. "0.1,0,0.5"
	 * becomes {0.1, 0.0, 0.5}; on any failure it prints the trace and returns null.
	 */
	public double[] GetTfIdfVector(String vertId)
	{
		try
		{
			vertId = vertId.trim();
			String tfidfStr = Util.GetStringFromFile(_datasetDir.getAbsolutePath() + File.separator + "tfidfs" + File.separator + vertId);
			double[] tfIdfDbl = Util.StringArrayToDoubleArray(tfidfStr.split(","));

			return tfIdfDbl;
		}
		catch(Exception ex)
		{
			System.out.println("*** Error in DatasetHandler.GetTfIdfVector");
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Keeps the first three tf-idf components; a null vector or one with fewer than three values
	 * raises inside the try and yields null.
	 */
	public double[] GetFastmappedVector(String vertId)
	{
		try
		{
			double[] tfIdfDbl = GetTfIdfVector(vertId);
			double[] fastMapDbl = {tfIdfDbl[0], tfIdfDbl[1], tfIdfDbl[2]};

			return fastMapDbl;
		}
		catch(Exception ex)
		{
			System.out.println("*** Error in DatasetHandler.GetFastmappedVector");
			ex.printStackTrace();
			return null;
		}
	}

	public void LoadDataset(File datasetXml) throws Exception {

		// Exceptions are logged and rethrown. Fields assigned before the failing step keep their
		// values.
		try
		{
			_dataset = (Dataset) Util.DeserializeXmlFile(datasetXml, "hamlet.dataset.generated");

			if(_dataset == null)
			{
				throw new Exception("Invalid dataset xml file");
			}

			// getAbsoluteFile ensures a bare file name still has a parent directory.
			_datasetDir = datasetXml.getAbsoluteFile().getParentFile();

			File graphXml = new File(_datasetDir.getAbsoluteFile() + File.separator + "text" + File.separator + "graph.xml");

			_graphXml = (GraphXml) Util.DeserializeXmlFile(graphXml, "hamlet.parsing.generated");

			_queryHandler = new QueryHandler(_dataset, this);

			BuildMasterHash();
		}
		catch(Exception ex)
		{
			System.out.println("ERROR!!!!!  in DatasetHandler.LoadDataset.");
			ex.printStackTrace();
			throw ex;
		}

	}

	/**
	 * Replaces the map rather than adding to it, so reloading drops vertices from the previous
	 * graph.
	 */
	private void BuildMasterHash() {

		_masterHash = new HashMap<String, Vertice>();

		for(int i = 0; i < _graphXml.getVertices().getVertice().size(); i++ )
		{
			Vertice v = _graphXml.getVertices().getVertice().get(i);
			_masterHash.put(v.getId(), v);
		}
	}

}
