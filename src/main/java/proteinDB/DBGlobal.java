package proteinDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import velverix.record.ModifiableRecordImpl;
import velverix.record.Record;

/**
 * Reads the protein database; its schema is proteinDB/schema.sql.
 */
public class DBGlobal {

    /**
     * Pivot ID to the cached distance of the protein to that pivot, at most pivotCount of them,
     * of the currently used pivot set unless allPivotSets.
     */
    public static Record selectCachedDists(Statement statement, String proteinId, int pivotCount, boolean allPivotSets) {
        // A pivotId returned twice keeps the distance of the later row.
        ModifiableRecordImpl dists = new ModifiableRecordImpl();
        // When the second parameter is true the OR holds for every row, so rows of all pivot sets
        // are read.
        try (PreparedStatement select = statement.getConnection().prepareStatement("SELECT pivotId, distance FROM cachedDistance"
                + " WHERE proteinId = ? AND (? OR pivotSetId IN (SELECT id FROM pivotSet WHERE currentlyUsed = 1))")) {
            select.setString(1, proteinId);
            select.setBoolean(2, allPivotSets);
            // Caps the rows read. With no ORDER BY, which rows are kept when more match is left to
            // the database, and zero means no cap.
            select.setMaxRows(pivotCount);
            ResultSet res = select.executeQuery();
            while (res.next()) {
                dists.setField(res.getString("pivotId"), res.getFloat("distance"));
            }
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so callers need not declare SQLException.
            throw new IllegalStateException(e);
        }
        return dists;
    }
}
