/*
 * Routes CRUD, object-count, similarity-query and join operations to the IDStore methods that
 * subclasses supply, so a subclass only implements reading, storing, deleting, ID checks and
 * counting. registerProcessors binds each operation type to an inner processor, and each processor
 * calls back into the outer instance. An optional Hamming pre-filter uses outer state:
 * initSketches or initSketchesFromDB fill the sketch map, and initMappingFromFile fills the
 * threshold table. RefineProcessor.getObject then skips candidates whose sketch distance is too
 * large. The filter is active once the threshold table is set, and getObject then also reads the
 * sketch map.
 */
package teltavo.idstorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import velverix.algorithm.Algorithm;
import velverix.bucket.BucketStorageException;
import velverix.data.DataObject;
import velverix.data.util.DataObjectList;
import velverix.data.util.StreamDataObjectIterator;
import velverix.distance.DistanceFunc;
import velverix.distance.impl.HammingDistanceLongs;
import velverix.distance.impl.ProteinDistance;
import velverix.operation.answer.JoinQueryAnswer;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.crud.CRUDOperation;
import velverix.operation.crud.DeleteOperation;
import velverix.operation.crud.GetObjectsOperation;
import velverix.operation.crud.InsertOperation;
import velverix.operation.crud.ModifyingOperation;
import velverix.operation.crud.UpdateOperation;
import velverix.operation.crud.answer.CRUDAnswer;
import velverix.operation.crud.answer.DeleteAnswer;
import velverix.operation.crud.answer.GetObjectsAnswer;
import velverix.operation.crud.answer.InsertAnswer;
import velverix.operation.crud.answer.UpdateAnswer;
import velverix.operation.info.ObjectCountOperation;
import velverix.operation.info.answer.ObjectCountAnswer;
import velverix.operation.params.CandidateIDQueue;
import velverix.operation.params.CandidateIDSetQueue;
import velverix.operation.processing.ProcessorConfiguration;
import velverix.operation.processing.impl.OneStepProcessor;
import velverix.operation.processing.impl.RefineJoinProcessorBase;
import velverix.operation.processing.impl.RefineProcessorBase;
import velverix.operation.search.JoinOperation;
import velverix.operation.search.QueryObjectOperation;
import velverix.record.ModifiableRecord;
import velverix.record.Record;
import velverix.utility.ExtendedProperties;

import org.json.JSONObject;

import proteinDB.DBGlobal;
import proteinDB.StatsCounter;

import teltavo.filter.DataObjectCondition;
import teltavo.filter.SelectionCondition;

/**
 * This algorithm implements just the exhaustive storage and refiner interface
 * calling methods for handling the objects themselves in the future extending classes.
 *
 */
public abstract class StorageAndRefinerAlgorithm extends Algorithm implements IDStore<DataObject> {

    /**
     * Passed to every query and join refine processor built in registerProcessors. It is also
     * tested there for ProteinDistance to decide whether cached pivot distances are merged into
     * the query.
     */
    protected final DistanceFunc<DataObject> defaultDistanceFunc;

    public StorageAndRefinerAlgorithm(String algorithmName, DistanceFunc<DataObject> defaultDistanceFunc, ExtendedProperties configuration) throws IllegalArgumentException {
        super(algorithmName, configuration);
        this.defaultDistanceFunc = defaultDistanceFunc;
    }

    
    //<editor-fold defaultstate="collapsed" desc="Hamming Distance Optimisation">
    
    // variables storing this subset of sketches and the static function to compute Hamming distances
    private transient Map<String, long[]> sketches;
    /**
     * Used both to read sketches while loading and to read the query's own sketch in getObject, so
     * stored and query sketches must sit under the same field name.
     */
    private transient String sketchFieldName;
    /**
     * Computes Hamming distances between long-array sketches for the pre-filter in getObject.
     */
    private final transient HammingDistanceLongs hamDistFunc = new HammingDistanceLongs();
    /**
     * Parallel to hamDistsThresholds and of equal length: entry i is an answer-distance threshold,
     * and hamDistsThresholds[i] is the Hamming distance at or above which candidates are dropped
     * for it. While null, the pre-filter is off. Arrays.binarySearch in getObject relies on this
     * array being in ascending order.
     */
    private transient float[] primDistsThreshold;
    private transient int[] hamDistsThresholds;
    
    /**
     * Initialise storage from a JSON file
     * @param jsonFilePath JSON file containing IDs and sketches
     * @throws IOException if there is an error reading the JSON file
     */
    public final void initSketches(String jsonFilePath, String sketchFieldName) throws IllegalArgumentException, IOException {
        // Each call replaces the map reference, so sketches from an earlier load are dropped, not
        // merged.
        sketches = new HashMap<>();
        this.sketchFieldName = sketchFieldName;
        StreamDataObjectIterator it = new StreamDataObjectIterator(jsonFilePath);

        int counter = 0;
        while (it.hasNext()) {
            DataObject obj = it.next();
            String key = obj.getField("_id", String.class);
            long[] sketch = obj.getField(sketchFieldName, long[].class);
            // Loading stops at the first record without a sketch under sketchFieldName. Later
            // records in the file are not read, and the map keeps what was loaded before that
            // point.
            if (sketch == null) {
                Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.INFO, "No sketch of given length. Breaking.");
                break;
            }
            sketches.put(key, sketch);
            
            // The check runs before counter is incremented. The first message therefore reports 0
            // right after the first sketch is stored, the next reports 10000 after the 10001st,
            // and so on.
            if ((counter) % 10000 == 0) {
                Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.INFO, "Loaded {0} sketches.", (counter));
            }
            counter++;
        }

    }
    
    
    /**
     * Reads the threshold table from a semicolon-separated file of
     * 'answerThreshold;hammingDistance' lines. For example, '0.5;12' pairs primDistsThreshold 0.5
     * with hamDistsThresholds 12. Lines that do not split into exactly two parts are skipped. File
     * order is kept, so the first column must already be ascending for the binary search in
     * getObject.
     */
    public final void initMappingFromFile(String csvMappingFile, String sketchFieldName) {
        this.sketchFieldName = sketchFieldName;
        BufferedReader br = null;
        String line;
        String csvSplitBy = ";";
         // Both columns are collected as strings first and parsed only after the whole file has
         // been read.
         List<String>[] strings = new List[2];
        strings[0] = new ArrayList<>();
        strings[1] = new ArrayList<>();

        try {
            if (new File(csvMappingFile).exists()) {
                
                br = new BufferedReader(new FileReader(csvMappingFile));
                
                try {
                    // the loop ends by a NullPointerException when readLine returns null at the end of the file
                    while (true) {
                        line = br.readLine();
                        // use semicolon as separator 
                        String[] split = line.split(csvSplitBy);
                        if (split.length == 2) {
                            strings[0].add(split[0]);
                            strings[1].add(split[1]);
                        }
                    }
                } catch (NullPointerException e) {
                    // The arrays are built only here, once readLine has returned null. An
                    // IOException while reading skips this step and leaves the earlier arrays in
                    // place. A value that does not parse throws NumberFormatException out of the
                    // method after the reader is closed.
                    primDistsThreshold = new float[strings[0].size()];
                    hamDistsThresholds = new int[strings[0].size()];
                    for (int i = 0; i < strings[0].size(); i++) {
                        primDistsThreshold[i] = Float.parseFloat(strings[0].get(i));
                        hamDistsThresholds[i] = Integer.parseInt(strings[1].get(i));
                    }

                }
                
            } else {
                // These are empty arrays, not null. binarySearch on them returns -1, pos becomes
                // 0, and 0 < 0 fails, so no candidate is filtered.
                primDistsThreshold = new float[0];
                hamDistsThresholds = new int[0];
            }

        } catch (IOException ex) {
            Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }
        
    
    
    /**
     * Loads sketches for the pivot set flagged as currently used. Each sketch column value is a
     * JSON object whose sketchFieldName entry is a bracketed list, e.g. '[5,7]' becomes the long
     * array {5, 7}, keyed by the row's ID column. Rows with a null or 'null' sketch are skipped.
     */
    public final void initSketchesFromDB(Connection connection, String tableNameAndSuffix, String idColumnName, String sketchColumnName, String sketchFieldName) {
        sketches = new HashMap<>();
        this.sketchFieldName = sketchFieldName;
        try (Statement st = connection.createStatement()) {
            
            // get current pivot set id
            String sql = "SELECT id FROM pivotSet WHERE currentlyUsed = 1";
            ResultSet res = st.executeQuery(sql);
            // take the first currently used pivot set
            res.next();
            // If no pivot set is flagged, res.next() returns false and this getInt throws. The new
            // map then stays empty.
            int pivotSetID = res.getInt("id");
            
            // query db for sketches
            sql = "SELECT " + idColumnName + ", " + sketchColumnName + " FROM " + tableNameAndSuffix + " WHERE pivotSetId= " + pivotSetID;
            Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.INFO, "Executed {0};", new Object[]{sql});
            res = st.executeQuery(sql);
            Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.INFO, "Finished");
            // read all values from result set and store them into local structure
            int counter = 1;
            while (res.next()) {

                String string = res.getString(sketchColumnName);
                // Both SQL NULL and the literal text 'null' count as having no sketch.
                if(string != null && !"null".equals(string)) {
                    // parse the sketch
                    String key = res.getString(idColumnName);

                    string = new JSONObject(string).getString(sketchFieldName);
                    // Drops the first and last characters, so '[5,7]' becomes '5,7' before it is
                    // split on commas.
                    string = string.substring(1, string.length() - 1);
                    long[] sketch = parseArrayOfLongs(string, ",");
                    sketches.put(key, sketch);
                    // counter counts every row, skipped ones included. A message appears only when
                    // the row at a multiple of 10000 carries a sketch.
                    if ((counter) % 10000 == 0) {
                        Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.INFO, "Loaded {0} sketches.", (counter));
                    }
                }
                counter++;
            }
            
            // close the result set
            res.close();
        } catch (Exception ex) {
            // Any failure is only logged; the statement is closed. Sketches already put into the map stay there.
            Logger.getLogger(StorageAndRefinerAlgorithm.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * String.split treats the delimiter as a regular expression. Each part must be a bare number:
     * '5, 7' fails with NumberFormatException on ' 7'.
     */
    private long[] parseArrayOfLongs(String string, String delimiter) {
        String[] split = string.split(delimiter);
        long[] ret = new long[split.length];
        for (int i = 0; i < split.length; i++) {
            ret[i] = Long.parseLong(split[i]);
        }
        return ret;
    }

    @Override
    protected void registerProcessors() {
        // Keeps the superclass registrations; the ones below add storage and search handlers.
        super.registerProcessors();
        
        // CRUD Operations
        handler.register(ProcessorConfiguration
                .create(InsertOperation.class, InsertAnswer.class)
                .withProcessor(operation -> new InsertProcessor(operation))
                .build());
        handler.register(ProcessorConfiguration
                .create(DeleteOperation.class, DeleteAnswer.class)
                .withProcessor(operation -> new DeleteProcessor(operation))
                .build());
        handler.register(ProcessorConfiguration
                .create(UpdateOperation.class, UpdateAnswer.class)
                .withProcessor(operation -> new UpdateProcessor(operation))
                .build());
        handler.register(ProcessorConfiguration
                .create(GetObjectsOperation.class, GetObjectsAnswer.class)
                .withProcessor(op -> {
                    // deepEquals compares the requested field list element by element with the
                    // default one. Only an exact match gets the lighter processor, which checks
                    // IDs without reading objects.
                    if (Arrays.deepEquals(ModifyingOperation.DEFAULT_LIST, op.fieldsToReturn())) {
                        // Use the check-only processor when just the default fields are requested
                        return new CheckObjectsProcessor(op);
                    } else {
                        return new GetObjectsProcessor(op);
                    }
                })
                .build());

        // Info adapts
        handler.register(ProcessorConfiguration
                .create(ObjectCountOperation.class, ObjectCountAnswer.class)
                .withProcessor(operation -> new GetCountProcessor(operation))
                .executeSequential()
                .build());

        // Search adapts
        handler.register(ProcessorConfiguration
                .create(QueryObjectOperation.class, RankedAnswer.class)
                .withProcessor(op -> {
                    // Only queries that also supply a candidate ID queue get a refine processor.
                    // Any other query makes this factory return null.
                    if (op instanceof CandidateIDQueue) {

                        // for protein distances, load the cached pivot distances of the query protein
                        // from the database and store them in the query object
                        ModifiableRecord origParams = op.getParams();
                        DataObject queryObj = origParams.getField("query_record", DataObject.class);

                        // get all cached distances

                        ConcurrentMap<String, Float> mapOfDistances = queryObj.getField("dists", ConcurrentMap.class, new ConcurrentHashMap());                        

                        // Cached pivot distances are merged only for ProteinDistance. Other
                        // distance functions leave the query record untouched.
                        if (defaultDistanceFunc instanceof ProteinDistance) {

                            // make sure that we have all cached dists of protein, loading them from database if needed
                            String gesamtId = queryObj.getField("proteinObj", DataObject.class).getID();

                            // The query object carries its own JDBC Statement under 'statement',
                            // and the cached-distance lookup runs on it.
                            Statement statement = queryObj.getField("statement", Statement.class);

                            Map<String, Object> cachedPivotDists = DBGlobal.selectCachedDists(statement, gesamtId, 512, false).getMap();

                            // merge distances form db
                            for (Map.Entry< String, Object> entry : cachedPivotDists.entrySet()) {
                                // Distances already in the query win. Database values only fill in
                                // pivot keys that are still missing.
                                if (!mapOfDistances.containsKey(entry.getKey())) {
                                    mapOfDistances.put(entry.getKey(), (Float) entry.getValue());
                                }
                            }
                            // The enlarged map is written back under 'query_record' so that the
                            // refine processor created below sees it.
                            queryObj = DataObject.addField(queryObj, "dists", mapOfDistances);
                            origParams.setField("query_record", queryObj);
                            Logger.getLogger(RefineProcessorBase.class.getName()).log(Level.INFO, "Added all remaining dists to object {0}. Dists in object: {1}", new Object[]{queryObj.getID(), mapOfDistances.size()});

                        }

                        return new RefineProcessor(op, (CandidateIDQueue) op, defaultDistanceFunc);
                    } else {
                        return null;
                    }
                })
                .executeParallel(threadPool)
                .build());
        handler.register(ProcessorConfiguration
                .create(JoinOperation.class, JoinQueryAnswer.class)
                .withProcessor(op -> {
                    // Joins likewise need a candidate ID set queue; any other join gets null.
                    if (op instanceof CandidateIDSetQueue) {
                        return new JoinRefineProcessor(op, (CandidateIDSetQueue) op, defaultDistanceFunc);
                    } else {
                        return null;
                    }
                })
                .executeParallel(threadPool)
                .build());
    }
    
    /**
     * Shared loop for insert, delete, update and get. process feeds each object of the operation
     * to processObject, and finish returns the answer the helper built up.
     */
    protected abstract class CRUDProcessor<O extends CRUDOperation, A extends CRUDAnswer> extends OneStepProcessor<O, A> {
        final CRUDOperation.Helper<O, A> helper;

        public CRUDProcessor(O operation, CRUDOperation.Helper<O, A> helper) {
            super(operation);
            this.helper = helper;
        }

        @Override
        public A finish() {
            return helper.getAnswer();
        }

        @Override
        protected void process() throws Exception {
            // A BucketStorageException from any object stops the loop, so later objects are not
            // processed. Its error code is recorded in the helper, and the exception does not
            // leave process.
            try {
                for (DataObject dataObject : operation.getObjects()) {
                    processObject(dataObject);
                }
            } catch (BucketStorageException ex) {
                helper.errorCodeHelper.updateErrorCode(ex.getErrorCode());
            }

        }

        protected abstract void processObject(DataObject dataObject) throws BucketStorageException;
    }
    
        /**
     * Implementation of insert operation processor
     */
    protected class InsertProcessor extends CRUDProcessor<InsertOperation, InsertAnswer> {

        public InsertProcessor(InsertOperation operation) {
            super(operation, new InsertOperation.Helper(operation));
        }

        @Override
        protected void processObject(DataObject dataObject) throws BucketStorageException {
            // storeObject returning false means the ID was already stored, which is reported as a
            // duplicate.
            helper.objectProcessed(dataObject, storeObject(dataObject.getID(), dataObject) ? InsertAnswer.OBJECT_INSERTED : InsertAnswer.OBJECT_DUPLICATE);
        }

    }

    /**
     * Implementation of delete operation processor
     */
    protected class DeleteProcessor extends CRUDProcessor<DeleteOperation, DeleteAnswer> {

        public DeleteProcessor(DeleteOperation operation) {
            super(operation, new DeleteOperation.Helper(operation));
        }

        @Override
        protected void processObject(DataObject dataObject) throws BucketStorageException {
            // When found, the answer carries the removed stored object. Otherwise it carries the
            // request's object with OBJECT_NOT_FOUND.
            DataObject deleted = deleteObject(dataObject.getID());
            if (deleted != null) {
                helper.objectProcessed(deleted, DeleteAnswer.OBJECT_DELETED);
            } else {
                helper.objectProcessed(dataObject, CRUDAnswer.OBJECT_NOT_FOUND);
            }
        }

    }

    /**
     * Implementation of update operation processor
     */
    protected class UpdateProcessor extends CRUDProcessor<UpdateOperation, UpdateAnswer> {

        public UpdateProcessor(UpdateOperation operation) {
            super(operation, new UpdateOperation.Helper(operation));
        }

        @Override
        protected void processObject(DataObject dataObject) throws BucketStorageException {
            // Update works as delete then store. The removed original is merged with the request
            // object by the helper, and the result is stored under the same ID. A missing ID
            // stores nothing.
            DataObject originalObject = StorageAndRefinerAlgorithm.this.deleteObject(dataObject.getID());
            if (originalObject != null) {
                DataObject updatedObject = ((UpdateOperation.Helper) helper).updateOneObject(originalObject, dataObject);
                StorageAndRefinerAlgorithm.this.storeObject(dataObject.getID(), updatedObject);
                helper.objectProcessed(updatedObject, CRUDAnswer.OBJECT_FOUND);
            } else {
                helper.objectProcessed(dataObject, CRUDAnswer.OBJECT_NOT_FOUND);
            }
        }

    }

    /**
     * Implementation of get operation processor
     */
    protected class GetObjectsProcessor extends CRUDProcessor<GetObjectsOperation, GetObjectsAnswer> {

        public GetObjectsProcessor(GetObjectsOperation operation) {
            super(operation, new GetObjectsOperation.Helper(operation));
        }

        @Override
        protected void processObject(DataObject dataObject) throws BucketStorageException {
            // When the ID is found, the answer carries the stored object, not the request's copy.
            DataObject object = StorageAndRefinerAlgorithm.this.readObject(dataObject.getID());
            if (object != null) {
                helper.objectProcessed(object, CRUDAnswer.OBJECT_FOUND);
            } else {
                helper.objectProcessed(dataObject, CRUDAnswer.OBJECT_NOT_FOUND);
            }
        }

    }

    /**
     * Implementation of get operation processor that only checks if objects are available in the storage most data may be obtained
     */
    protected class CheckObjectsProcessor extends GetObjectsProcessor {

        public CheckObjectsProcessor(GetObjectsOperation operation) {
            super(operation);
        }

        @Override
        protected void processObject(DataObject dataObject) throws BucketStorageException {
            // Only checkID is called, so no stored object is read, and the answer carries the
            // request's own object.
            helper.objectProcessed(dataObject, StorageAndRefinerAlgorithm.this.checkID(dataObject.getID()) ? CRUDAnswer.OBJECT_FOUND : CRUDAnswer.OBJECT_NOT_FOUND);
        }

    }

    /**
     * get total storage object count
     */
    protected class GetCountProcessor extends OneStepProcessor<ObjectCountOperation, ObjectCountAnswer> {

        final ObjectCountOperation.Helper helper = new ObjectCountOperation.Helper();

        public GetCountProcessor(ObjectCountOperation operation) {
            super(operation);
        }

        @Override
        protected void process() throws Exception {
            // The whole count is added in one step, and the registration runs this processor
            // sequentially.
            helper.addToAnswer(getNumberOfObjects());
        }

        @Override
        public ObjectCountAnswer finish() {
            return helper.getAnswer();
        }
    }

    /**
     * Refine processor getting data object implmentation 
     */
    protected class RefineProcessor extends RefineProcessorBase {
        final SelectionCondition<DataObject> filterCondition;

        protected RefineProcessor(QueryObjectOperation query, CandidateIDQueue candidateIDQueue, DistanceFunc<DataObject> defaultDistanceFunc) {
            super(query, candidateIDQueue, defaultDistanceFunc);
            // An optional 'filter' record in the query parameters becomes a condition applied to
            // each candidate that getObject reads.
            if (query.getParams().containsField("filter")) {
                filterCondition = DataObjectCondition.valueOf(query.getParams().getField("filter", Record.class));
            } else {
                filterCondition = null;
            }
        }


        
        
        @Override
        protected DataObject getObject(@Nonnull String id) {
            DataObject queryObject = ((QueryObjectOperation) getOperation()).getQueryObject();
            
            // Example of the sketch pre-filter, with primDistsThreshold {0.2, 0.5, 0.8} and
            // hamDistsThresholds {10, 20, 30}. For an answer threshold of 0.6, binarySearch
            // returns -3, pos becomes 2, and candidates at Hamming distance 30 or more are
            // dropped. An exact 0.5 gives pos 1 and limit 20. For 0.9, pos is 3, past the end, so
            // nothing is filtered.
            if (primDistsThreshold != null) {
            
                // binary search for position that should be used for the current answer threshold
                int pos = Arrays.binarySearch(primDistsThreshold, helper.getAnswerThreshold());
                // A negative result encodes the insertion point as -(point)-1. This line recovers
                // the index of the first threshold not below the current answer threshold.
                if(pos < 0)
                    pos = -pos-1;

                // if there exists a value of minimum Hamming distance for the current answer threshold
                if(pos < hamDistsThresholds.length) {

                    // If either the query or the candidate has no sketch, the Hamming test is
                    // skipped and the candidate is read normally.
                    long[] skQuery = queryObject.getField(sketchFieldName, long[].class);
                    long[] sk = sketches.get(id);

                    // compute Hamming distance
                    if(skQuery != null && sk != null) {
                        float hamDist = hamDistFunc.getDistance(skQuery, sk);
                        // pre-filter objects that are beyond this distance
                        if (hamDist >= hamDistsThresholds[pos])
                            return null;
                    }
                }
            }
            
            // With protein distances, each candidate that passes the sketch test counts as one
            // distance computation still to do for the query's job, provided the query names a
            // job.
            if (helper.getDistanceFunc() instanceof ProteinDistance) {
                String jobId = queryObject.getField("job_id", String.class);
                if (jobId != null) {
                    StatsCounter.incrementDCToBeDone(jobId);
                }
            }
            // An object missing from storage comes back as null and skips the filter check.
            DataObject dataObject = readObject(id);
            if (filterCondition != null && dataObject != null && !filterCondition.matches(dataObject)) {
                return null;
            }
            // Each candidate that reaches this point is written to standard error as
            // 'queryID;candidateID'.
            if (id != null){
                System.err.println(queryObject.getID()+";"+id);
            }
            return dataObject;
        }
    }

    /**
     *
     * Join Refine processor getting data objects from the storage
     */
    protected class JoinRefineProcessor extends RefineJoinProcessorBase {

        protected JoinRefineProcessor(JoinOperation operation, CandidateIDSetQueue candidateIDSetQueue, DistanceFunc<DataObject> defaultDistanceFunc) {
            super(operation, candidateIDSetQueue, defaultDistanceFunc);
        }

        
        @Override
        protected List<DataObject> getObjects(List<String> ids) {
            // Reads all IDs of a join candidate set with one readObjects call and collects the
            // returned iterator into a list.
            return new DataObjectList(readObjects(ids));
        }
    } 

    //</editor-fold>
}
