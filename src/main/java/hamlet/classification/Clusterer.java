package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.dataset.generated.ObjectFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class Clusterer
{
	//stores data as string arrays
	protected ArrayList<String[]> _data = null;
	
	//indices of nominal attributes
	protected ArrayList<Integer> _nominalAttrsIdx = null;
	protected String _attributesString = "";
	/**
	 * Result of clustering; must be set before printArff is called.
	 */
	protected Dataset.Clusters _clusters = null;
	protected String _relationLine = null; 
	protected ObjectFactory _objFact = new ObjectFactory();
	
	/**
	 * Working form of one cluster: a centroid as strings and the row indices of its members; Index
	 * is set only by the three-argument constructor.
	 */
	protected class Cluster
	{
		String[] Centroid;
		ArrayList<Integer> Members;
		Integer Index;
		
		public Cluster(String[] center, ArrayList<Integer> members) 
		{
			Members = members;
			Centroid  = center;
		}
		
		public Cluster(String[] center, ArrayList<Integer> members, int idx) 
		{
			Members = members;
			Centroid  = center;
			Index = idx;
		}
		
		/**
		 * Builds the dataset record: documents as the member indices joined by commas, the prior
		 * as a decimal string, and one parameter named mean holding the centroid values joined by
		 * ", ".
		 */
		public Dataset.Clusters.Cluster convertToDatasetCluster(String name, double prior)
		{
			Dataset.Clusters.Cluster ret = _objFact.createDatasetClustersCluster();
			ret.setName(name);
			
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<Members.size(); i++)
				sb.append(Members.get(i) + ",");
			// Inserting an empty string at the last position leaves the trailing comma in place,
			// so members 3 and 7 give "3,7,"; String.split drops the trailing empty piece, so
			// readers such as printArff see only 3 and 7.
			sb.replace(sb.length()-1, sb.length()-1, "");
			ret.setDocuments(sb.toString());
			
			ret.setPrior(prior + "");
			
			String[] mean = Centroid;
			
			StringBuilder meanSB = new StringBuilder(mean[0]+""); 
			for(int j=1; j<mean.length; j++)
				meanSB.append(", " + mean[j]);
			Dataset.Clusters.Cluster.Parameter p = new Dataset.Clusters.Cluster.Parameter();
			p.setName("mean");
			p.setValue(meanSB.toString());
			ret.getParameter().add(p);
			
			return ret;
		}
	}
	
	public static void main(String[] args) throws Exception
	{		
		// Fewer than four arguments only prints usage, since -m and -k each need a value.
		if(args.length <4)
		{
			printHelp();
			return;
		}
		
		String clusteringMethod = "";
		String trainFile = "";
		
		HashMap<String, String> moreArgs = new HashMap<String, String>();
		int numClusters = 0;
		
		for(int i=0; i<args.length; i++)
		{			
			// Each flag reads the argument after it; a flag given last keeps its default, which
			// for -m and -k leads to the errors below.
			if(args[i].trim().equalsIgnoreCase("-m"))
			{
				try
				{
					clusteringMethod = args[i+1];
				}
				catch(Exception ex)
				{
					clusteringMethod = "";
				}
			}
			
			if(args[i].trim().equalsIgnoreCase("-k"))
			{
				try
				{
					numClusters = Integer.parseInt(args[i+1]);
				}
				catch(Exception ex)
				{
					numClusters = 0;
				}
			}
			
			// Every argument after -p is taken as key=value, so -p must come last; an argument
			// without = throws ArrayIndexOutOfBoundsException.
			if(args[i].trim().equalsIgnoreCase("-p"))
			{
				for(int j=i+1; j<args.length; j++)
					moreArgs.put(args[j].split("=")[0],args[j].split("=")[1]);
			}
			
			if(args[i].trim().equalsIgnoreCase("-t"))
			{
				try
				{
					trainFile = args[i+1];
				}
				catch(Exception ex)
				{
					trainFile = "";
				}
			}
		}
		
		if(clusteringMethod.equalsIgnoreCase(""))
			throw new Exception("Error!! could not determine which clustering algorithm to use");
		
		// A zero, unparseable or missing -k value is refused; any other value, including -1 as in
		// the help text, is passed on.
		if(numClusters == 0)
			throw new Exception("Error!! could not determine the number of clusters to use");
		

		// No rows are passed in; loadArff below replaces _data with the file's rows.
		Clusterer clusterer = BuildNewClusterer(clusteringMethod, null, moreArgs);
		
		clusterer.loadArff(trainFile);
		
		clusterer.Cluster(numClusters);
		
		clusterer.printArff();
	}
	
	
	/**
	 * Prints the data read by loadArff with a clusterId attribute added, so both loadArff and
	 * Cluster must have run first.
	 */
	public void printArff() throws Exception
	{
		System.out.println(_relationLine);
		System.out.println(_attributesString);
		
		//nominal attribute listing the cluster names
		String  clusterIdLine ="@attribute clusterId {"; 
		for(Dataset.Clusters.Cluster clstr : _clusters.getCluster())
		{
			clusterIdLine += clstr.getName() + ",";
		}
		
		// Drops the trailing comma, so clusters c0 and c1 give {c0,c1}.
		clusterIdLine = clusterIdLine.substring(0,clusterIdLine.length()-1) + "}"; 	
		System.out.println(clusterIdLine);
		
		HashMap<Integer,String> classes = new HashMap<Integer,String>();
		
		System.out.println("@data");
		for(Dataset.Clusters.Cluster clstr : _clusters.getCluster())
		{
			for(String sIdx : clstr.getDocuments().split(","))
			{
				// Document ids are row positions in _data, so id 4 labels the fifth row; a row
				// that belongs to no cluster prints null as its class.
				int idx = Integer.parseInt(sIdx.trim());
				classes.put(idx, clstr.getName());
			}
		}
		
		for(int j=0; j<_data.size(); j++)
		{
			String[] instance = _data.get(j);
			for(int i=0; i<instance.length; i++)
				System.out.print(instance[i] + ", ");
			System.out.println(classes.get(j) + "");
		}
	}
	
	public void loadArff(String trainFile) throws Exception
	{
		_data = new ArrayList<String[]>();
		int attrCount = 0;
		
		Scanner sc = new Scanner(new File(trainFile));
		boolean foundData = false;
		
		while(sc.hasNextLine())
		{
			String line = sc.nextLine().trim();
				
			if(line.isEmpty())
				continue;
			
			if(line.startsWith("@data"))
			{
				foundData = true;
				continue;
			}
			
			//build bare bones attribute string for arff string
			if(line.startsWith("@relation"))
				_relationLine = line; 

			if(line.startsWith("@attribute"))
			{
				_attributesString += line + "\n";
				if(line.endsWith("}"))
					_nominalAttrsIdx.add(attrCount);
				
				attrCount++;
			}
			
			if(foundData)
			{
				//when using sparse data format
				//split on " " then find out which attribute its reflecting
				if(line.startsWith("{"))
				{
					// Strips the braces: "{0 1.5, 3 2}" becomes "0 1.5, 3 2", which splits into "0
					// 1.5" and "3 2".
					line = line.substring(1);
					line = line.substring(0,line.length()-1);
					
					String[] lineSplit = line.trim().split("\\s*,\\s*");
					
					// Sized by the attributes declared before @data; a sparse index at or beyond
					// that count throws.
					String[] dataInstance = new String[attrCount];
					

					for(int i=0; i<dataInstance.length; i++)
						dataInstance[i] = "";
					
					for(int i=0; i<lineSplit.length; i++)
					{
						// Sparse pairs are split on a single space, so each must be written as
						// index, space, value, e.g. {0 1.5, 3 2}.
						if(lineSplit[i].isEmpty())
							continue;
						int idx = Integer.parseInt(lineSplit[i].split(" ")[0]);
						dataInstance[idx] = lineSplit[i].split(" ")[1];
					}
					
					// Attributes absent from a sparse row default to "0", so the example above
					// with four attributes gives 1.5, 0, 0, 2.
					for(int i=0; i<dataInstance.length; i++)
						if(dataInstance[i].isEmpty() || dataInstance[i] == null)
							dataInstance[i] = "0";
					
					_data.add(dataInstance);
					
				}
				else
				{
					// Dense rows are split on commas without trimming, and the row length follows
					// the line rather than the attribute count.
					String[] lineSplit = line.split(",");
					
					String[] dataInstance = new String[lineSplit.length];
					
					for(int i=0; i<lineSplit.length; i++)
					{
						try
						{
							dataInstance[i] = lineSplit[i];
						}
						catch(Exception ex)
						{
							throw new Exception("Error reading arff file.  Data must be numeric");
						}
					}
					_data.add(dataInstance);
				}
			}
		}
		sc.close();
	}
	
	
	public static void printHelp()
	{
		System.out.println("Usage:");
		System.out.println("cat data.arff | java clusters.jar -m <method> -k numClusters");
		System.out.println("");
		System.out.println("\t -p specialParams");
		System.out.println("ex: cat data.arff | java clusters.jar -m genic -k -1 -p n=100");
		System.out.println("");
		System.out.println("Available methods:");
		System.out.println("\t kmeans");
		System.out.println("\t genic");
		System.out.println("\t specialParams:");
		System.out.println("\t \t n=<sizeOfGeneration>:");
		System.out.println("\t \t numItr=<numberOfIterations>:");
		System.out.println("\t canopy");
		System.out.println("\t specialParams:");
		System.out.println("\t \t t1=<threshold1>:");
		System.out.println("\t \t minimum distance between canopy centers");
		System.out.println("\t \t t2=<threshold2>:");
		System.out.println("\t \t canopy radius");
	}
	
	
	/**
	 * Picks kmeans, canopy or genic by name, ignoring case; any other name prints a message and
	 * falls back to kmeans rather than failing. Extra settings are read only for canopy (t1, t2)
	 * and genic (n, numItr) and parsed as integers, so a non-integer value throws
	 * NumberFormatException; other keys are ignored.
	 */
	public static Clusterer BuildNewClusterer(String type, ArrayList<String[]> data, HashMap<String, String> moreArgs)
	{
		Clusterer newClusterer = null;
		if(type.equalsIgnoreCase("kmeans"))
		{
			newClusterer = new ClustererKMeans(data);
		}
		else if(type.equalsIgnoreCase("canopy"))
		{
			newClusterer = new ClustererCanopy(data);
			
			if(moreArgs!=null)
			{
				if(moreArgs.containsKey("t1"))
				{
					int t1 = Integer.parseInt(moreArgs.get("t1")); 
					((ClustererCanopy)newClusterer).setT1(t1);
				}
				
				if(moreArgs.containsKey("t2"))
				{
					int t2 = Integer.parseInt(moreArgs.get("t2"));
					((ClustererCanopy)newClusterer).setT2(t2);
				}
			}
		}
		else if(type.equalsIgnoreCase("genic"))
		{
			newClusterer = new ClustererGenIc(data);
			
			//generational cluster specific data
			if(moreArgs!=null)
			{
				if(moreArgs.containsKey("n"))
				{
					int generationSize = Integer.parseInt(moreArgs.get("n"));
					((ClustererGenIc)newClusterer).setGenerationSize(generationSize);
				}
				
				if(moreArgs.containsKey("numItr"))
				{
					int numIterations = Integer.parseInt(moreArgs.get("numItr"));
					((ClustererGenIc)newClusterer).setNumIterations(numIterations);
				}
			}
		}
		else
		{
			System.out.println("Clusterer.BuildNewClusterer Error- Invalid clustererType using kmeans");
			type = "kmeans";
			newClusterer = new ClustererKMeans(data);
		}

		
		return newClusterer;
	}
	
	
	
	/**
	 * Default for the base type returns null; printArff reads _clusters, so an overriding version
	 * needs to set it.
	 */
	public Dataset.Clusters Cluster(int numClusters) throws Exception
	{
		return null;
	}
	
	/**
	 * Converts a row to numbers, with positions recorded as nominal becoming 0 instead of being
	 * parsed: {"1.5","red","2"} with index 1 nominal gives 1.5, 0, 2. It depends on loadArff
	 * having filled _nominalAttrsIdx, and a non-numeric value anywhere else throws
	 * NumberFormatException.
	 */
	public double[] toDoubleArray(String[] values)
	{
		double[] ret = new double[values.length];
		
		for (int i = 0; i < values.length; i++)
		{
			if(!_nominalAttrsIdx.contains(i))
				ret[i] = Double.parseDouble(values[i]);
			else
				ret[i] = 0;
		}
			
		return ret;
	}
	
	/**
	 * Uses Java's default double formatting, so 2 becomes "2.0".
	 */
	public static String[] toStringArray(double[] values)
	{
		String[] ret = new String[values.length];
		
		for (int i = 0; i < values.length; i++)
			ret[i] = values[i] + "";
		
		return ret;
	}
	
	/**
	 * Data may be null, as main passes it, until loadArff replaces it; the nominal index list
	 * starts empty.
	 */
	public Clusterer(ArrayList<String[]> data)
	{
		_data = data;
		_objFact = new ObjectFactory();
		_nominalAttrsIdx = new ArrayList<Integer>();
	}
}
