package hamlet.classification;

import hamlet.dataset.generated.Dataset;

/**
 * General feature subset selection class definitition
 */
public class FeatureSubsetSelector
{
    /**
     * Termmatrix for which to perform the feature subset selection on
     */
    protected TermMatrix _termMatrix=null;

    public FeatureSubsetSelector(TermMatrix tm)
    {
        _termMatrix = tm;
    }

    /**
     * Leaves _termMatrix null; code relying on it needs setTermMatrix first.
     */
    public FeatureSubsetSelector()
    {
        //default constructor, allows subclasses to run without any overhead
    }

    /**
     * Returns the reduced data; subclasses override this, the base version returns null
     */
    public Dataset.Tfidfs GetReducedData(Object parameter)
    {
        //do the cool stuff here, all the subclasses will have their own methods
        return null;
    }

    /**
     * Lets the method set the TermMatrix using its own setter method
     * @param tm the tm to perform the feature selection on
     */
    public void setTermMatrix(TermMatrix tm)
    {
        // Replaces any matrix given to the constructor.
        _termMatrix = tm;
    }
}
