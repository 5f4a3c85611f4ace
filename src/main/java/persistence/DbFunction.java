package persistence;

/** A function of the open database (a SQLiteDatabase), run by LogStore.query in one transaction. */
public interface DbFunction {
    Object transform(Object input);
}
