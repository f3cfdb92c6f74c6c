package hamlet.classification;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Maps objects into k coordinates using only pairwise distances; _X[i][c] is coordinate c of
 * object i.
 */
public class FastMap
{

    // only for internal storage of the objects -- do not reduce this matrix
    private ArrayList<double[]> _objects;

    // the reduced matrix
    public double[][] _X;

    /**
     * Row k-1 holds the pivots chosen with k dimensions still to go, so rows run opposite to
     * columns: with k=3, column 0 uses row 2.
     */
    public int[][] _pivotArray;

    public int _k;

    private int _numInstances;

    /**
     * When true, the last field of each data row is a class label, left out of distances and
     * echoed on output.
     */
    private boolean _keepClass = true;
    private String _classString = "";
    private ArrayList<String> _header;
    private ArrayList<String> _classes = new ArrayList<String>();

    private int _distanceFn;

    private static final int EUCLIDEAN = 0;
    private static final int SUM = 1;    // sum of squares
    private static final int BASIC = 2;

    private Scanner in;


    public static void main(String[] args)
    {
        FastMap fm = new FastMap();
        if(fm.processCmdLine(args) == false)
        {
            fm.printHelp();
            return;
        }

        ArrayList<double[]> objects = fm.loadData();
        // The recursive doMap does not allocate, so _X and _pivotArray must be sized before it
        // runs.
        fm._X = new double[objects.size()][fm._k];
        fm._pivotArray = new int[fm._k][2];
        fm.doMap(fm._k, objects, 0);
        fm.printData();
    }

    /**
     * Saves the arff data
     * @param datas the data set the redcution is to be performed on
     */
    public void setData(ArrayList<double[]> datas)
    {
        _objects = datas;
    }


    /* Preset formatters, indexed by the number of decimals */

    private DecimalFormat floatFormatters [] = {
            new DecimalFormat("###0"),
            new DecimalFormat("###0.0"),
            new DecimalFormat("###0.00"),
            new DecimalFormat("###0.000"),
            new DecimalFormat("###0.0000"),
            new DecimalFormat("###0.00000")};


    /**
     * Presets cover 0 to 5 fixed decimals. Beyond that, a grouped pattern with optional digits is
     * built, e.g. 7 gives "#,##0.0######".
     */
    private String formatFloatNonSci(double value, int numDecimals)
    {
        if(numDecimals < floatFormatters.length)
            return floatFormatters[numDecimals].format(value);
        else
        {
            StringBuilder format = new StringBuilder("#,##0.0");
            for(int i = 2; i <= numDecimals; i++)
                format.append('#');
            return new DecimalFormat(format.toString()).format(value);
        }
    }


    /**
     * Returns true only when a -k value parsed and no unrecognized argument followed it. An
     * unknown -d name leaves Euclidean.
     */
    public boolean processCmdLine(String[] args)
    {
        boolean ok = false;
        _distanceFn = EUCLIDEAN;

        for(int i = 0; i < args.length; i++)
        {
            if(args[i].equalsIgnoreCase("-k"))
            {
                i++;
                try
                {
                    _k = Integer.parseInt(args[i]);
                    ok = true;
                }
                catch(Exception ex)
                {
                    ok = false;
                }
            }
            else if(args[i].equalsIgnoreCase("-d"))
            {
                i++;
                if(args[i].equalsIgnoreCase("euclidean"))
                    _distanceFn = EUCLIDEAN;
                else if(args[i].equalsIgnoreCase("sum_of_squares"))
                    _distanceFn = SUM;
                else if(args[i].equalsIgnoreCase("basic"))
                    _distanceFn = BASIC;
            }
            else if(args[i].equalsIgnoreCase("-nc"))
                _keepClass = false;
            else
                ok = false;
        }
        return ok;
    }

    public void printHelp()
    {
        System.out.println("\n============ FastMap ============== \n" +
                "\nThis program accepts an arff file from std:in and reduces its " +
                "\ndimensionality to k using the fastMap algorithm presented by " +
                "\nFaloutsos and Lin. \n" +
                " \nBy default this program will assume the last column is the class, will " +
                "\nignore this when computing the reduced space, and append it to the final list" +
                "\nto disable this, give the -nc flag\n\nUSAGE: \n" +
                "\t -k <intended number of dimensions> \n" +
                "\t -d <distance function> (euclidean <default>, basic, sum_of_squares, cosine)\n" +
                "\t -nc Assume no class is given and compute reduced space on all fields"
        );
    }

    public void printData()
    {
        for(String s: _header)
            System.out.println(s);

        // Output dimensions are named by letter from 'a', so k=3 gives a, b, c.
        for(char ch = 'a'; ch < 'a' + _k; ch++)
            System.out.println("@attribute " + ch + " real");

        // _classString is the line just before @data, normally the class attribute.
        if(_keepClass)
            System.out.println(_classString);

        System.out.println("@data");
        for(int i = 0; i < _numInstances; i++)
        {
            for(int j = 0; j < _k; j++)
            {
                System.out.print(formatFloatNonSci(_X[i][j], 4));
                if(j + 1 < _k)
                    System.out.print(", ");
            }
            if(_keepClass)
                System.out.print(", " + _classes.get(i));
            System.out.println();
        }
    }


    public ArrayList<double[]> loadData()
    {
        ArrayList<double[]> objects = new ArrayList<double[]>();

        _header = new ArrayList<String>();

        in = new Scanner(System.in);
        String line = "";
        boolean foundData = false;
        _numInstances = 0;

        String priorLine = "";

        while(in.hasNextLine())
        {
            line = in.nextLine();

            // Skipped before priorLine is updated, so a blank line before @data does not replace
            // the class line.
            if(line.equalsIgnoreCase(""))
                continue;


            if(foundData == false)
            {

                if(line.equalsIgnoreCase("@data"))
                {
                    foundData = true;
                    _classString = priorLine;
                }

                else if(!line.toLowerCase().startsWith("@attribute"))
                {
                    _header.add(line);
                }
            }
            else
            // foundData == true , so start using sData
            {
                if(line.equalsIgnoreCase(""))
                    continue;

                String[] sData = line.split(",");

                boolean add = true;

                // With a class, the last field is kept out of the numeric vector.
                int stopPoint = sData.length;
                if(_keepClass)
                    stopPoint = sData.length - 1;

                double[] instance = new double[stopPoint];
                for(int i = 0; i < stopPoint; i++)
                {
                    // Rows with a missing value are dropped whole, keeping objects and _classes
                    // aligned by index.
                    if(sData[i].equalsIgnoreCase("?") ||
                            sData[i].equalsIgnoreCase("NaN"))
                    {
                        add = false;
                        break;
                    }

                    instance[i] = Double.parseDouble(sData[i]);
                }

                if(add)
                {
                    objects.add(_numInstances, instance);
                    if(_keepClass)
                        _classes.add(_numInstances, sData[sData.length - 1]);
                    _numInstances++;
                }
            }

            priorLine = line;
        }
        return objects;
    }

    /** Performs the fastMap computation on the stored data, k is the desired dimensionality or the number of generated dimensions.
     * Returns the resulting values as a list of double arrays
     *
     * @param k desired dimensions of the output
     * @return a list containing the reduced values for each object
     */
    public ArrayList<double[]> doMap(int k)
    {

        // Uses the data from setData.
        _pivotArray = new int[k][2];

        _X = new double[_objects.size()][k];

        doMap(k, _objects, 0);
        ArrayList<double[]> ret = new ArrayList<double[]>();
        for(int i = 0; i < _X.length; i++)
            ret.add(_X[i]);

        return ret;
    }

    /** Performs the fastMap computation
     *
     * @param k desired dimensions of the output
     * @param objects the objects to map
     * @param column which column to start computing on?
     */
    public void doMap(int k, ArrayList<double[]> objects, int column)
    {

        // Recursion ends when no dimensions remain.
        if(k == 0) return;

        int[] a = new int[1];
        int[] b = new int[1];

        chooseDistantObjects(objects, a, b, column);

        _pivotArray[k - 1][0] = a[0];
        _pivotArray[k - 1][1] = b[0];

        // Zero distance between the farthest pair means every object coincides in the residual
        // space. All remaining k columns are zero-filled, and dab is never 0 below.
        if(fmDist(objects, a[0], b[0], column) == 0)
        {
            // all objects identical in k dimensions
            for(int i = 0; i < objects.size(); i++)
            {
                for(int n = 0; n < k; n++)
                    _X[i][column + n] = 0;
            }
            return;
        }

        double dab = fmDist(objects, a[0], b[0], column);

        for(int i = 0; i < objects.size(); i++)
        {
            double dai = fmDist(objects, a[0], i, column);
            double dbi = fmDist(objects, b[0], i, column);
            // Cosine-law projection onto the a–b line: object a maps to 0 and b maps to dab. With
            // dab=4, dai=3 and dbi=5, x = (9+16-25)/8 = 0.
            _X[i][column] = (dai * dai + dab * dab - dbi * dbi) / (2 * dab);
        }

        //recurse on the remaining dimensions
        doMap(k - 1, objects, column + 1);
    }

    /* Finds two distant objects, a and b  */

    private void chooseDistantObjects(ArrayList<double[]> objects, int[] a, int[] b, int column)
    {

        // Heuristic search capped at 5 rounds of alternating farthest-point scans.
        final int num_iterations = 5; // constant?  -not sure

        // The search starts from object 0.
        b[0] = 0;

        double last_distance = 0;

        for(int iteration = 0; iteration < num_iterations; iteration++)
        {
            a[0] = b[0];

            // Find the object that is furthest from b -- make this a.

            double max_distance = 0;

            for(int n = 0; n < objects.size(); n++)
            {

                double distance = fmDist(objects, b[0], n, column);

                // Strictly greater keeps the earliest index on ties; if all distances are 0, the
                // pivot stays put.
                if(distance > max_distance)
                {
                    a[0] = n;
                    max_distance = distance;
                }

            } // end -- for n
            b[0] = a[0];

            // Find the object that is furthest from a -- make this b.

            max_distance = 0;
            for(int n = 0; n < objects.size(); n++)
            {

                double distance = fmDist(objects, a[0], n, column);

                if(distance > max_distance)
                {
                    b[0] = n;
                    max_distance = distance;
                }

            }   // end -- for n

            // Stops once the farthest distance no longer grows.
            if(max_distance > last_distance)
            {
                last_distance = max_distance;
                continue; //yeah, this statement has absolutely no reason to be here
            }
            else
            {
                break;
            }

        } // end -- for i
    }

    private double fmDist(ArrayList<double[]> objects, int a, int b, int column)
    {

        // Column 0 uses the chosen base distance; later columns subtract the coordinates already
        // assigned.
        if(column == 0)
        {
            switch(_distanceFn)
            {
                case EUCLIDEAN:
                    return DistanceMeasures.euclidean(objects.get(a), objects.get(b));
                case SUM:
                    return DistanceMeasures.sumOfSquares(objects.get(a), objects.get(b));
                case BASIC:
                    return DistanceMeasures.basic(objects.get(a), objects.get(b));
                default:
                    return DistanceMeasures.euclidean(objects.get(a), objects.get(b));
            }
        }
        else
        {

            // This is the recursive version.

            double d = fmDist(objects, a, b, column - 1);

            double xa = _X[a][column - 1];
            double xb = _X[b][column - 1];

            // Residual distance after removing the previous coordinate: d=5 and xa-xb=3 give 4.
            // A projected difference above d (from rounding, or a non-Euclidean distance) gives 0.
            return Math.sqrt(Math.max(0, d * d - (xa - xb) * (xa - xb)));
        }

    }
}
