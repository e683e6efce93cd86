package com.lordeza.chart.line;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

import java.util.List;

public class LordezaLineData extends BarLineScatterCandleBubbleData<ILordezaLineDataSet> {

    /**
     * Null until set. The getter returns the stored list itself.
     */
    private List<SetsToFill> dataSetLabelsToFill = null;

    public LordezaLineData() {
        super();
    }

    public LordezaLineData(List<? extends ILordezaLineDataSet> dataSets) {
        super(dataSets);
    }

    public LordezaLineData(ILordezaLineDataSet... dataSets) {
        super(dataSets);
    }

    public List<SetsToFill> getDataSetLabelsToFill() {
        return dataSetLabelsToFill;
    }

    public void setDataSetLabelsToFill(List<SetsToFill> dataSetLabelsToFill) {
        this.dataSetLabelsToFill = dataSetLabelsToFill;
    }

    /**
     * Gets a DataSet by label, if it exists.
     *
     * @param label - the label of the DataSet being sought
     * @param ignoreCase - whether to ignore case while looking for a DataSet with the specified label
     * @return null if and only if there is no DataSet with the specified label
     */
    @Override
    public ILordezaLineDataSet getDataSetByLabel(String label, boolean ignoreCase) {
        return super.getDataSetByLabel(label, ignoreCase);
    }

    /**
     * Gets a DataSet by identifier, if it exists.
     *
     * @param identifier - the identifier of the DataSet being sought (case is ignored)
     * @return null if and only if there is no DataSet with the specified identifier
     */
    public ILordezaLineDataSet getDataSetByIdentifier(String identifier) {
        // Returns the first set whose identifier matches, ignoring case. Sets with a null
        // identifier never match, and a null argument matches nothing.
        ILordezaLineDataSet result = null;
        // A ClassCastException during the scan ends the search with null, even if a later set
        // would have matched.
        try {
            List<ILordezaLineDataSet> dataSets = getDataSets();
            if (dataSets.isEmpty()) return null;
            int size = dataSets.size();
            for (int i = 0; i < size; i++) {
                ILordezaLineDataSet set = dataSets.get(i);
                String currentIdentifier = set.getIdentifier();
                if (currentIdentifier != null && currentIdentifier.equalsIgnoreCase(identifier)) {
                    result = set;
                    break;
                }
            }
        } catch(ClassCastException exception)  {
            // A data set of an unexpected type is treated as no match.
        }
        return result;
    }
}
