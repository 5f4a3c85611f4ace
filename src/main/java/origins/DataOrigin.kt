package origins

/** The package that wrote some data. */
class DataOrigin(val packageName: String)
