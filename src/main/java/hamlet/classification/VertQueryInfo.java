/*
 * Describes one neighbouring document found for a query: its id, its cosine distance from the
 * query, its term-weight vector, its FastMap coordinates set later by buildQueryResult, and the
 * key terms it has that the query lacks and the reverse. Equality goes by id alone, ignoring case,
 * which lets GetVQI skip a repeated id.
 */
package hamlet.classification;

import java.util.ArrayList;

public class VertQueryInfo {
	private double[] _vertFastmapped = null;
	private double[] _vertTfIdf = null;
	private String _vertId = null;
	/**
	 * Stays -1.0 until a distance is set, so a negative value means no distance was given.
	 */
	private double _distance = -1.0;
	private ArrayList<String> _whatElse = null;
	private ArrayList<String> _whatNot = null;
	
	public VertQueryInfo()
	{
		
	}

	@Override
	public boolean equals(Object o)
	{
		// A null argument, an object of another class, or an entry with a null id ends in the
		// catch and counts as unequal.
		try{
			VertQueryInfo other = (VertQueryInfo)o;
			
			if (!other.getVertId().equalsIgnoreCase(_vertId)) return false;
			
			return true;
		}catch (Exception ex)
		{
			//considered not the same if it cannot be cast to same class
			return false;
		}
		
	}
	
	public VertQueryInfo(String vertId, double dist)
	{
		_vertId = vertId;
		_distance = dist;
	}
	
	public VertQueryInfo(String vertId, double dist, ArrayList<String> whatElse, ArrayList<String> whatNot)
	{
		_vertId = vertId;
		_distance = dist;
		_whatElse = whatElse;
		_whatNot = whatNot;
	}
	
	public ArrayList<String> getWhatElse()
	{
		return _whatElse;
	}
	
	public void setWhatElse(ArrayList<String> whatElse)
	{
		_whatElse = whatElse;
	}
	
	public ArrayList<String> getWhatNot()
	{
		return _whatNot;
	}
	
	public void setWhatNot(ArrayList<String> whatNot)
	{
		_whatNot = whatNot;
	}
	
	public double[] getVertFastmapped()
	{
		return _vertFastmapped;
	}
	
	public void setVertFastmapped(double[] vertFastmapped)
	{
		_vertFastmapped = vertFastmapped;
	}
	
	public double[] getVertTfIdf()
	{
		return _vertTfIdf;
	}
	
	public void setVertTfIdf(double[] vertTfIdf)
	{
		_vertTfIdf = vertTfIdf;
	}
	
	public String getVertId() {
		return _vertId;
	}
	public void setVertId(String vertId) {
		_vertId = vertId;
	}
	public double getDistance() {
		return _distance;
	}
	public void setDistance(double distance) {
		_distance = distance;
	}

	
}
