package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.dataset.generated.ObjectFactory;
import hamlet.parsing.generated.GraphXml;
import hamlet.util.Logger;
import hamlet.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Term-document matrix: one document per vertex, in the order the vertices are first seen, holding
 * the count of each word of its attributes' parsed text.
 */
public class TermMatrix
{
	/**
	 * Every distinct term, in the order first seen, with the number of documents that hold it.
	 */
	LinkedHashMap<String, Integer> _terms = new LinkedHashMap<String, Integer>();
	private LinkedHashMap<String, HashMap<String, Integer>> _documents = new LinkedHashMap<String, HashMap<String, Integer>>();

	/**
	 * Lower case, with every character that is not a letter or digit turned into a space.
	 */
	public static String CleanupText(String text)
	{
		return text.toLowerCase().replaceAll("[^\\p{L}\\p{Nd}]", " ");
	}

	/**
	 * Counts the words of the attribute's parsed file under the vertex. A file that cannot be read
	 * is reported and adds no words, but the vertex keeps its document.
	 */
	public void AddTextFromAttribute(String vertId, GraphXml.Vertices.Vertice.Attribute attr)
	{
		HashMap<String, Integer> counts = _documents.get(vertId);
		if (counts == null)
		{
			counts = new HashMap<String, Integer>();
			_documents.put(vertId, counts);
		}
		String text;
		try
		{
			text = Util.GetStringFromFile(attr.getParsedFile());
		}
		catch (Exception ex)
		{
			System.out.println("Error reading parsed file " + attr.getParsedFile());
			return;
		}
		for (String word : CleanupText(text).split("\\s+"))
		{
			if (word.isEmpty()) continue;
			if (counts.merge(word, 1, Integer::sum) == 1)
			{
				_terms.merge(word, 1, Integer::sum);
			}
		}
	}

	public void PrintStatistics()
	{
		Logger.WriteLine("numDocuments: " + _documents.size());
		Logger.WriteLine("numTerms: " + _terms.size());
	}

	public Integer GetDocumentFrequency(String term)
	{
		return _terms.get(term);
	}

	private double TfIdf(HashMap<String, Integer> document, String term)
	{
		Integer tf = document.get(term);
		if (tf == null) return 0.0;
		return tf * Math.log((double) _documents.size() / _terms.get(term));
	}

	/**
	 * The n terms with the largest tf-idf summed over all documents, largest first; equal sums keep
	 * the order the terms were first seen.
	 */
	public ArrayList<String> GetKeyTerms(int n)
	{
		LinkedHashMap<String, Double> sums = new LinkedHashMap<String, Double>();
		for (String term : _terms.keySet())
		{
			sums.put(term, 0.0);
		}
		for (HashMap<String, Integer> document : _documents.values())
		{
			for (String term : document.keySet())
			{
				sums.merge(term, TfIdf(document, term), Double::sum);
			}
		}
		ArrayList<String> keyTerms = new ArrayList<String>();
		for (Object term : Util.sortHashMapByValues(sums, false).keySet())
		{
			if (keyTerms.size() >= n) break;
			keyTerms.add((String) term);
		}
		return keyTerms;
	}

	/**
	 * One tfidf per document, its values the tf-idf of the GetKeyTerms(n) terms in that order; the
	 * same rows are also kept as arrays in SetDatas.
	 */
	public Dataset.Tfidfs GetReducedDataByTfIdf(int n)
	{
		ArrayList<String> keyTerms = GetKeyTerms(n);
		ObjectFactory objFact = new ObjectFactory();
		Dataset.Tfidfs tfidfs = objFact.createDatasetTfidfs();
		ArrayList<double[]> datas = new ArrayList<double[]>();
		for (String vertId : _documents.keySet())
		{
			double[] row = new double[keyTerms.size()];
			StringBuilder value = new StringBuilder();
			for (int i = 0; i < row.length; i++)
			{
				row[i] = TfIdf(_documents.get(vertId), keyTerms.get(i));
				value.append((i == 0 ? "" : ",") + row[i]);
			}
			Dataset.Tfidfs.Tfidf tfidf = objFact.createDatasetTfidfsTfidf();
			tfidf.setVertId(vertId);
			tfidf.setValue(value.toString());
			tfidfs.getTfidf().add(tfidf);
			datas.add(row);
		}
		tfidfs.SetDatas(datas);
		return tfidfs;
	}
}
