package velverix.operation.answer;

import java.util.List;

import velverix.data.DataObject;

/**
 * Pairs of objects within the join's distance threshold.
 */
public class JoinQueryAnswer extends AbstractAnswer {
    protected final List<DataObject[]> pairs;

    public JoinQueryAnswer(List<DataObject[]> pairs) {
        // Stores the given list itself, so later additions to it show in this answer.
        this.pairs = pairs;
    }

    public List<DataObject[]> getPairs() {
        return pairs;
    }
}
