/*
 * Persists the watchlist as one JSON string under a single preferences key. Every call reads and
 * parses the whole array again, so no cache can fall out of step with the preferences.
 */
package app.calnofen.mobile

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * The saved tokens, kept as one JSON array in the given preferences, in the order they were saved.
 */
object WatchlistStore {
    private const val KEY_ENTRIES = "watchlist"

    fun loadAll(prefs: SharedPreferences): List<WatchlistEntry> {
        // A missing key reads as "[]", so a fresh install loads an empty list.
        val array = JSONArray(prefs.getString(KEY_ENTRIES, null) ?: "[]")
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            // The isNull check turns a JSON null imageUri into null; getString would return the
            // text "null" instead.
            WatchlistEntry(
                mintAddress = json.getString("mintAddress"),
                symbol = json.getString("symbol"),
                name = json.getString("name"),
                imageUri = if (json.isNull("imageUri")) null else json.getString("imageUri"),
                speciesId = json.getString("speciesId"),
                speciesName = json.getString("speciesName"),
            )
        }
    }

    fun loadMints(prefs: SharedPreferences): Set<String> = loadAll(prefs).map { it.mintAddress }.toSet()

    /** Saving a saved mint replaces its entry; unsaving removes the entry with that mint. */
    fun toggle(prefs: SharedPreferences, entry: WatchlistEntry, save: Boolean) {
        // Filtering first keeps one entry per mint and makes a re-save move the entry to the end,
        // e.g. saved [A, B] plus saving A gives [B, A]. apply() writes to disk in the background
        // but updates the in-memory preferences at once, so a loadAll straight after sees the
        // change.
        val others = loadAll(prefs).filter { it.mintAddress != entry.mintAddress }
        val entries = if (save) others + entry else others
        val array = JSONArray(entries.map {
            JSONObject()
                .put("mintAddress", it.mintAddress)
                .put("symbol", it.symbol)
                .put("name", it.name)
                .put("imageUri", it.imageUri ?: JSONObject.NULL)
                .put("speciesId", it.speciesId)
                .put("speciesName", it.speciesName)
        })
        prefs.edit().putString(KEY_ENTRIES, array.toString()).apply()
    }
}
