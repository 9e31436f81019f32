package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents a percentage y axis on a chart.
 */
public class PercentageYAxis extends YAxis {

    private float max = Float.MIN_VALUE;
    private float min = Float.MIN_VALUE;

    /**
     * Initializes a new instance of the PercentageYAxis class.
     */
    public PercentageYAxis() {
        this(0f);
    }

    /**
     * Initializes a new instance of the PercentageYAxis class.
     *
     * @param orientation The orientation of the axis.
     */
    public PercentageYAxis(float orientation) {
        super(orientation);
        labels = new PercentageYAxisLabelList();
    }

    private void normalizeRange() {
        if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
            maximum = 100f;
            minimum = 0f;
        }

        if (min != max) {
            minimum = min;
            maximum = max;
            if (changeInterval) return;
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
                    minimum += -(Math.abs(minimum % getAxisInterval()));
                }
            }
        }
    }

    private void expandToLabels() {
        for (int i = 0; i < labels.size(); i++) {
            PercentageYAxisLabel curLabel = (PercentageYAxisLabel) labels
                    .getLabel(i);
            if (curLabel.getValue() < minimum) {
                minimum = curLabel.getValue();
            }

            if (curLabel.getValue() > maximum) {
                maximum = curLabel.getValue();
            }
        }
    }

    @Override
    public void expandToSeries(XYSeries s) {
        if (s instanceof Stacked100PercentSeries) {
            Stacked100PercentSeries stackedSeries = (Stacked100PercentSeries) s;
            stackedSeries.computePercentages();
        }

        if (minimum > s.getMinimum()) {
            minimum = s.getMinimum();
        }

        maximum = 100f;
    }

    /**
     * Calculate the maximum percent from the data points on the axes.
     *
     * @return Maximum percent on the axes.
     */
    public float calculateMaxPercent() {
        float currentMax = 0;
        if (getPlotArea() != null) {
            currentMax = getPlotArea().getSeries().getMaxValue(this);
        }
        return currentMax;
    }

    /**
     * Calculate the minimum percent from the data points on the axes.
     *
     * @return Minimum percent on the axes.
     */
    public float calculateMinPercent() {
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

                PercentageYAxisLabelList autoLabels = new PercentageYAxisLabelList();
                if (maximum < minimum) {
                    throw new GeneratorException(strings[1]);
                }
                float labelValue = minimum;
                while (labelValue <= maximum) {
                    PercentageYAxisLabel curLabel;
                    String strLabel;
                    if (getLabelFormat() != null
                            && getLabelFormat().indexOf('%') != -1) {
                        strLabel = new DecimalFormat(getLabelFormat())
                                .format(labelValue * 0.01f);
                        curLabel = new PercentageYAxisLabel(strLabel,
                                labelValue);
                        autoLabels.add(curLabel);
                    } else if (getLabelFormat() != null) {
                        strLabel = new DecimalFormat(getLabelFormat())
                                .format(labelValue);
                        curLabel = new PercentageYAxisLabel(strLabel,
                                labelValue);
                        autoLabels.add(curLabel);
                    } else {
                        strLabel = new DecimalFormat(strings[0])
                                .format(labelValue * 0.01f);
                        curLabel = new PercentageYAxisLabel(strLabel,
                                labelValue);
                        autoLabels.add(curLabel);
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
     * Gets the PercentageYAxisLabelList that is associated with the YAxis.
     *
     * @return The PercentageYAxisLabelList associated with the PercentageYAxis.
     */
    public PercentageYAxisLabelList getLabels() {
        return (PercentageYAxisLabelList) this.labels;
    }

    /**
     * Gets the maximum value for the y axis.
     *
     * @return The maximum value for the y axis.
     */
    public float getMax() {
        return max;
    }

    /**
     * Gets the minimum value for the y axis.
     *
     * @return The minimum value for the y axis.
     */
    public float getMin() {
        return min;
    }

    /**
     * Determines the interval between values of the y axis.
     *
     * @param value The interval between values of the y axis.
     */
    public void setInterval(float value) {
        super.setAxisInterval(value);
    }

    /**
     * Determines the maximum value for the y axis.
     *
     * @param value The maximum value for the y axis.
     */
    public void setMax(float value) {
        max = value;
    }

    /**
     * Determines the minimum value for the y axis.
     *
     * @param value The minimum value for the y axis.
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
                    value = 59;
                    break;
                case 1:
                    value = 2;
                    break;
                case 2:
                    value = 34;
                    break;
                case 3:
                    value = 98;
                    break;
                default:
                    value = 35;
            }
            chars[i] = (char) (c ^ value);
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 35;
        }
        return chars;
    }

    private static String[] strings;
}
