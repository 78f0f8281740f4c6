package velverix.distance.impl;

import java.util.Map;

import velverix.data.DataObject;
import velverix.distance.DistanceFunc;

/**
 * Stand-in: the real distance compares protein structures with a native program that is not here.
 * This one gives the distance cached in the query's "dists" map for the candidate's ID.
 */
public class ProteinDistance implements DistanceFunc<DataObject> {

    @Override
    public float getDistance(DataObject query, DataObject candidate, float threshold) {
        return ((Number) query.getField("dists", Map.class).get(candidate.getID())).floatValue();
    }
}
