package app.googlefit

/**
 * Supplies the finished workouts that the Google Fit service exports. Not enabled means the
 * fetcher is not ready and the service exports nothing for now.
 */
interface DataFetcher {
    fun fetch(): List<DataRecord>

    fun isEnabled(): Boolean = true
}
