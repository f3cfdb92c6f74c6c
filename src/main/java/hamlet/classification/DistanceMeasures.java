package hamlet.classification;

import hamlet.util.VectorUtil;

import java.util.ArrayList;

/**
 * Distance functions; each returns smaller values for closer vectors.
 */
public class DistanceMeasures
{
 /**
     * Helper method to convert a string array of data to a double array of data, nominal attributes will be converted
     * to equal values (1 and 1) if they are the same and to differing values (0 and 1) if they are different.
     * @param aStr first string array to convert
     * @param bStr second string array to convert
     * @param a destination for first double representation
     * @param b destination for second double representation
     * @param nominalAttrs list of the features of the array that are nominal
     */
    public static void stringToDoubleArray(String[] aStr, String[] bStr, double[] a, double[] b, ArrayList<Integer> nominalAttrs)
    {
        if (a.length != aStr.length)
            a = new double[aStr.length];
        if (b.length != bStr.length)
            b = new double[bStr.length];
        for (int i = 0; i < aStr.length; i++)
        {
            if (!nominalAttrs.contains(i)) //numeric value
            {
                try
                {
                    a[i] = Double.parseDouble(aStr[i]);
                    b[i] = Double.parseDouble(bStr[i]);
                }
                catch(Exception e)
                {
                    System.out.println("i=" + i);
                    // A column with an unparsable value, such as a missing "?", is left out: 0 on
                    // both sides. The columns after it are still converted.
                    a[i] = 0;
                    b[i] = 0;
                }
            }
            else //nominal value
            {
                // Equal nominal values encode as (1,1) and unequal ones as (0,1), so a match adds
                // 1 to the dot product and a mismatch adds 0.
                if (!aStr[i].equalsIgnoreCase(bStr[i]))  //different
                {
                    a[i] = 0.0;
                    b[i] = 1.0;
                }
                else  //same
                {
                    a[i] = 1.0;
                    b[i] = 1.0;
                }
            }
        }
    }

    /**
     * Computes cosine angle distance between the two vectors
     * @param aStr first vector
     * @param bStr second vector
     * @param nominalAttrs list of the features of the array that are nominal
     * @return the cosine distance
     */
    public static double Cosine(String[] aStr, String[] bStr, ArrayList<Integer> nominalAttrs)
    {
        double[] a = new double[aStr.length];
        double[] b = new double[aStr.length];
        stringToDoubleArray(aStr, bStr, a, b, nominalAttrs);
        return Cosine(a, b);
    }

    /**
     * Computes cosine angle distance between the two vectors
     * @param a first vector
     * @param b second vector
     * @return the cosine distance
     */
    public static double Cosine(double[] a, double[] b)
    {
        //return -(a*b/(|a| * |b|)), with a tiny value substituted for a zero length
        double numerator;
        double denominator1, denominator2;
        numerator = VectorUtil.DotProduct(a, b);
        denominator1 = VectorUtil.Length(a);
        denominator2 = VectorUtil.Length(b);
        // A zero vector makes the dot product 0 as well, so the substitution yields 0 instead of
        // NaN from 0/0.
        if (denominator1 == 0.0)
            denominator1 = .000000000001;  //should fix this to something smarter
        if (denominator2 == 0.0)
            denominator2 = .000000000001;


        // Negated similarity in [-1, 1]. (1,0) against (2,0) gives -1 and orthogonal vectors give
        // 0, so minimizing finds the closest direction.
        return -(numerator / (denominator1 * denominator2));
    }

    public static double euclidean(double[] a, double[] b)
    {
        double diff = 0.0;
        // b must be at least as long as a.
        for (int n = 0 ; n < a.length ; n++)
            diff += (a[n] - b[n]) * (a[n] - b[n]);
        return Math.sqrt(diff);
    }


    public static double sumOfSquares(double[] a, double[] b)
    {
        double diff = 0.0;
        for (int n = 0 ; n < a.length ; n++)
            diff += (a[n] - b[n]) * (a[n] - b[n]);
        return diff;
    }

    /**
     * Mean absolute difference: (0,0) against (1,3) gives 4/2 = 2.
     */
    public static double basic(double[] a, double[] b)
    {
        double diff = 0.0;
        for (int n = 0 ; n < a.length ; n++)
            diff += Math.abs(a[n] - b[n]);
        return diff / a.length;
    }
}
