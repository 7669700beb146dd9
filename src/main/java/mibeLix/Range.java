/*
 * Holds a numeric interval as a min and max pair, built from an SElement's "min" and "max"
 * attributes, from another Range, from two doubles, or as an all-zero default, and written back as
 * a "Range" element by stateToElement. The setters and the scaling methods divBy and times change
 * both bounds in place. The query methods read the bounds without checking that min is below max.
 */
package mibeLix;

import com.treestar.lib.xml.SElement;

public class Range {
    private double fMin;
    private double fMax;

    public Range(SElement elm)
    {
        try
        {
            fMin = elm.getDouble("min");
            fMax = elm.getDouble("max");
        }
        catch (Exception ex)
        {
            // If either attribute fails to read, both bounds are reset to zero, which isEmpty then
            // reports as empty.
            fMax = 0;
            fMin = 0;
        }
    }

    public Range()
    {
        fMax = 0;
        fMin = 0;
    }



    public Range(Range range)
    {
        fMin = range.getMin();
        fMax = range.getMax();
    }

    public Range(double min, double max)
    {
        set(min, max);
    }

    public void setMin(double min)
    {
        fMin = min;
    }

    public void setMax(double max)
    {
        fMax = max;
    }

    public void set(double min, double max)
    {
        fMin = min;
        fMax = max;
    }

    public void set(double val)
    {
        fMin = val;
        fMax = val;
    }

    public void divBy(double val)
    {
        fMin /= val;
        fMax /= val;
    }

    public void times(double val)
    {
        fMin *= val;
        fMax *= val;
    }

    public double getMin()
    {
        return fMin;
    }

    public double getMax()
    {
        return fMax;
    }

    public double getCenter()
    {
        return (fMin + fMax) / 2;
    }

    /**
     * @param val
     * @return true if min < val < max
     */
    public boolean encloses(double val)
    {
        if (val > getMin() && val < getMax())
            return true;
        return false;
    }

    /**
     * @param val
     * @return true if min <= val <= max
     */
    public boolean enclosesAll(double val)
    {
        if (val >= getMin() && val <= getMax())
            return true;
        return false;
    }

    /**
     * Clamps val into [min, max], testing min first, so with min 5 and max 2 a val of 1 returns 5.
     */
    public double pin(double val)
    {
        if (val < fMin)
            return fMin;
        if (val > fMax)
            return fMax;
        return val;
    }

    /**
     * A zero-width range such as [3.0-3.0] counts as empty, as does one whose max is below its
     * min.
     */
    public boolean isEmpty()
    {
        if (fMax <= fMin)
            return true;
        return false;
    }

    public double width()
    {
        return fMax - fMin;
    }

    public SElement stateToElement()
    {
        SElement elm = new SElement("Range");
        elm.setDouble("min", fMin);
        elm.setDouble("max", fMax);
        return elm;
    }

    public String toString()
    {
        return "[" + fMin + "-" + fMax + "]";
    }

}
