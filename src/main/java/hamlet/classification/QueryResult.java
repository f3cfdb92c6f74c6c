/*
 * Carries the outcome of one query run: QueryHandler's buildQueryResult fills it with the winning
 * cluster name, that cluster's centroid vector, the FastMap coordinates of the query and of that
 * centroid, and the list of nearest documents, each already holding its own mapped point.
 */
package hamlet.classification;

import java.util.ArrayList;

public class QueryResult {

	private ArrayList<VertQueryInfo> _vertsAndDists = null;
	private double[] _closestCentriodTfidf = null;
	private double[] _fastmappedClosestCentriodTfidf = null;
	private String _classId;
	private double[] _fastmappedQuery = null;
	private double[] _queryTfIdf = null;
	public ArrayList<VertQueryInfo> getVertsAndDists()
	{
		return _vertsAndDists;
	}
	
	public void setVertsAndDists(ArrayList<VertQueryInfo> vertsAndDists)
	{
		_vertsAndDists = vertsAndDists;
	}
	
	public double[] getClosestCentriod() {
		return _closestCentriodTfidf;
	}
	/**
	 * Despite the parameter name, this holds the centroid's term-weight vector, parsed from the
	 * cluster's first parameter, not an id.
	 */
	public void setClosestCentriod(double[] closestCentriodId) {
		_closestCentriodTfidf = closestCentriodId;
	}	

	public void setFastmappedClosestCentriod(double[] closestCentriod) {
		_fastmappedClosestCentriodTfidf = closestCentriod;
	}
	
	public double[] getFastMappedClosestCentriod() {
		return _fastmappedClosestCentriodTfidf;
	}
	
	public String getClassId() {
		return _classId;
	}
	public void setClassId(String classId) {
		_classId = classId;
	}
	public double[] getFastmappedQuery() {
		return _fastmappedQuery;
	}
	public void setFastmappedQuery(double[] fastmappedQuery) {
		_fastmappedQuery = fastmappedQuery;
	}
	public double[] getQueryTfIdf() {
		return _queryTfIdf;
	}
	public void setQueryTfIdf(double[] queryTfIdf) {
		_queryTfIdf = queryTfIdf;
	}
	
	
}
