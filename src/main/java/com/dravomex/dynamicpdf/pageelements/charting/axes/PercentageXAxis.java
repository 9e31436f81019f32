package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents a percentage x axis on a chart.
 */
public class PercentageXAxis extends XAxis {

    private float max = Float.MIN_VALUE;
    private float min = Float.MIN_VALUE;

    /**
     * Initializes a new instance of the PercentageXAxis class.
     */
    public PercentageXAxis() {
        this(0f);
    }

    /**
     * Initializes a new instance of the PercentageXAxis class.
     *
     * @param orientation The orientation of the axis.
     */
    public PercentageXAxis(float orientation) {
        super(orientation);
        labels = new PercentageXAxisLabelList();
    }

    private void normalizeRange() {
        if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
            maximum = 100f;
            minimum = 0f;
        }

        if (min != max) {
            minimum = min;
            maximum = max;
            if (changeInterval) {
                return;
            }
            calculateInterval(maximum - minimum);
        } else {
            maximum = 100f;

            expandToLabels();
            if (!changeInterval) {
                calculateInterval(maximum - minimum);
            }

            if (maximum > 100f && maximum % getAxisInterval() != 0) {
                maximum = maximum + (getAxisInterval() - Math.abs(maximum
                        % getAxisInterval()));
            }

            if (minimum % getAxisInterval() != 0) {
                if (minimum < 0f) {
                    minimum += -(getAxisInterval() - Math.abs(minimum
                            % getAxisInterval()));
                } else {
                    minimum += -Math.abs(minimum % getAxisInterval());
                }
            }
        }
    }

    private void expandToLabels() {
        for (int i = 0; i < labels.size(); i++) {
            com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel curLabel =
                    (com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel) labels
                            .getLabel(i);
            if (curLabel.getValue() < minimum) {
                minimum = curLabel.getValue();
            }

            if (curLabel.getValue() > maximum) {
                maximum = curLabel.getValue();
            }
        }
    }

    /**
     * Lowers the minimum of the axis to fit the given series and fixes the
     * maximum at 100.
     *
     * @param s The series to fit.
     */
    @Override
    public void expandToSeries(XYSeries s) {
        Stacked100PercentSeries series;
        if (s instanceof Stacked100PercentSeries) {
            series = (Stacked100PercentSeries) s;
            series.computePercentages();
        }

        if (minimum > s.getMinimum()) {
            minimum = s.getMinimum();
        }

        maximum = 100f;
    }

    /**
     * Calculate the maximum value from the data points on the axes.
     *
     * @return Maximum value on the axes.
     */
    public float calculateMaxValue() {
        float currentMax = 0;
        if (getPlotArea() != null) {
            currentMax = getPlotArea().getSeries().getMaxValue(this);
        }
        return currentMax;
    }

    /**
     * Calculate the minimum value from the data points on the axes.
     *
     * @return Minimum value on the axes.
     */
    public float calculateMinValue() {
        float currentMin = 0;
        if (getPlotArea() != null) {
            currentMin = getPlotArea().getSeries().getMinValue(this);
        }
        return currentMin;
    }

    /**
     * Calculates the high, low, and intervals on the axes.
     */
    @Override
    public void calculateRange() {
        normalizeRange();

        if (labels.isVisible()) {

            if (labels.getAutoLabels()) {

                PercentageXAxisLabelList autoLabels = new PercentageXAxisLabelList();
                if (maximum < minimum) {
                    throw new GeneratorException(strings[1]);
                }
                float labelValue = minimum;
                while (labelValue <= maximum) {
                    String strLabel;
                    if (getLabelFormat() != null
                            && getLabelFormat().indexOf('%') != -1) {
                        strLabel = new DecimalFormat(getLabelFormat())
                                .format(labelValue * 0.01f);
                        autoLabels.add(new com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel(
                                strLabel, labelValue));
                    } else if (getLabelFormat() != null) {
                        strLabel = new DecimalFormat(getLabelFormat())
                                .format(labelValue);
                        autoLabels.add(new com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel(
                                strLabel, labelValue));
                    } else {
                        strLabel = new DecimalFormat(strings[0])
                                .format(labelValue * 0.01f);
                        autoLabels.add(new com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel(
                                strLabel, labelValue));
                    }

                    labelValue += getAxisInterval();
                }

                applyLabels(autoLabels);
            } else {
                prepareLabels();
            }
        }
    }

    /**
     * Get the interval between percentages.
     *
     * @return Interval between percentages.
     */
    public float getInterval() {
        return super.getAxisInterval();
    }

    /**
     * Gets the PercentageXAxisLabelList that is associated with the XAxis.
     *
     * @return The PercentageXAxisLabelList associated with the PercentageXAxis.
     */
    public PercentageXAxisLabelList getLabels() {
        return (PercentageXAxisLabelList) this.labels;
    }

    /**
     * Gets the maximum value for the x axis.
     *
     * @return The maximum value for the x axis.
     */
    public float getMax() {
        return max;
    }

    /**
     * Gets the minimum value for the x axis.
     *
     * @return The minimum value for the x axis.
     */
    public float getMin() {
        return min;
    }

    /**
     * Determines the interval between values of the x axis.
     *
     * @param value The interval between values of the x axis.
     */
    public void setInterval(float value) {
        super.setAxisInterval(value);
    }

    /**
     * Determines the maximum value for the x axis.
     *
     * @param value The maximum value for the x axis.
     */
    public void setMax(float value) {
        max = value;
    }

    /**
     * Determines the minimum value for the x axis.
     *
     * @param value The minimum value for the x axis.
     */
    public void setMin(float value) {
        min = value;
    }

    static {
        String[] table = new String[]{
                decrypt(toKeyChars("")),
                decrypt(toKeyChars(""))
        };
        strings = table;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int value;
            switch (i % 5) {
                case 0:
                    value = 48;
                    break;
                case 1:
                    value = 49;
                    break;
                case 2:
                    value = 94;
                    break;
                case 3:
                    value = 80;
                    break;
                default:
                    value = 98;
            }
            chars[i] = (char) (c ^ value);
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 98;
        }
        return chars;
    }

    private static String[] strings;
}
