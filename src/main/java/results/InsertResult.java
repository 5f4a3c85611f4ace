package results;

import java.util.List;

/** The result of an insert: the ids the service gave the inserted records, in their order. */
public final class InsertResult {
    public final List<String> recordIdsList;

    public InsertResult(List<String> recordIdsList) {
        this.recordIdsList = recordIdsList;
    }
}
