/*
 * Iterates data objects parsed lazily from a text file, one JSON object per non-blank line. Each
 * line is read only when requested.
 */
package velverix.data.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.json.JSONObject;

import velverix.data.DataObject;
import velverix.record.ModifiableRecordImpl;

/**
 * Reads a file holding one JSON object a line.
 */
public class StreamDataObjectIterator implements Iterator<DataObject> {
    private final Iterator<String> lines;

    public StreamDataObjectIterator(String path) throws IOException {
        // Files.lines decodes the file as UTF-8 and reads it lazily as the iterator advances.
        lines = Files.lines(Path.of(path)).filter(line -> !line.isBlank()).iterator();
    }

    @Override
    public boolean hasNext() {
        return lines.hasNext();
    }

    @Override
    public DataObject next() {
        // A line that is not a JSON object makes org.json throw a JSONException here.
        return new ModifiableRecordImpl(new JSONObject(lines.next()).toMap());
    }
}
