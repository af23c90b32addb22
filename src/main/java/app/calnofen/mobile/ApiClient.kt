package app.calnofen.mobile

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's HTTP API: JSON over HttpURLConnection, off the main thread. A non-2xx answer carries
 * {"error": "text"}, thrown as an IOException with that text.
 */
object ApiClient {
    /** The API server; runs and tests point it at the stand-in on this machine. */
    @Volatile
    var baseUrl: String = "https://api.calnofen.app"

    suspend fun getFeed(species: String?): FeedResponse {
        val json = JSONObject(get("/feed" + (species?.let { "?species=${enc(it)}" } ?: "")))
        return FeedResponse(
            items = json.getJSONArray("items").objects().map { it.toFeedItem() },
            taxonomy = json.getJSONArray("taxonomy").objects().map {
                TaxonomyItem(it.getString("speciesId"), it.getString("speciesName"), it.getInt("memberCount"))
            },
        )
    }

    suspend fun search(query: String): SearchResponse {
        val json = JSONObject(get("/search?q=${enc(query)}"))
        return SearchResponse(
            tokens = json.getJSONArray("tokens").objects().map {
                SearchResult(
                    mintAddress = it.getString("mintAddress"),
                    name = it.getString("name"),
                    symbol = it.getString("symbol"),
                    imageUri = it.stringOrNull("imageUri"),
                    marketCap = it.getDouble("marketCap"),
                    price = it.doubleOrNull("price"),
                    priceChange24h = it.getDouble("priceChange24h"),
                    speciesId = it.getString("speciesId"),
                    speciesName = it.getString("speciesName"),
                    credibility = it.credibility(),
                )
            },
            total = json.getInt("total"),
        )
    }

    suspend fun getToken(mint: String): TokenDetail {
        val json = JSONObject(get("/tokens/${enc(mint)}"))
        val links = json.getJSONObject("links")
        return TokenDetail(
            mintAddress = json.getString("mintAddress"),
            pairAddress = json.getString("pairAddress"),
            name = json.getString("name"),
            symbol = json.getString("symbol"),
            imageUri = json.stringOrNull("imageUri"),
            description = json.stringOrNull("description"),
            price = json.doubleOrNull("price"),
            priceChange24h = json.getDouble("priceChange24h"),
            marketCap = json.getDouble("marketCap"),
            volume24h = json.getDouble("volume24h"),
            liquidity = json.getDouble("liquidity"),
            ageHours = json.getDouble("ageHours"),
            venue = json.getString("venue"),
            sourceUrl = json.stringOrNull("sourceUrl"),
            speciesId = json.getString("speciesId"),
            speciesName = json.getString("speciesName"),
            credibility = json.credibility(),
            links = SourceLinks(links.stringOrNull("website"), links.stringOrNull("twitter"), links.stringOrNull("telegram")),
        )
    }

    suspend fun getPrice(mint: String): TokenPrice =
        TokenPrice(JSONObject(get("/price?mint=${enc(mint)}")).getDouble("price"))

    suspend fun getCatalysts(): List<Catalyst> =
        JSONArray(get("/catalysts")).objects().map {
            Catalyst(
                title = it.getString("title"),
                speciesId = it.getString("speciesId"),
                speciesName = it.getString("speciesName"),
                status = it.getString("status"),
                dateLabel = it.getString("dateLabel"),
                narrative = it.getString("narrative"),
                credibilityNote = it.getString("credibilityNote"),
                sourceUrl = it.getString("sourceUrl"),
                relatedTokens = it.getJSONArray("relatedTokens").objects().map { t ->
                    RelatedToken(t.getString("mintAddress"), t.getString("symbol"), t.stringOrNull("imageUri"))
                },
            )
        }

    suspend fun getBalance(owner: String, mint: String): WalletBalance {
        val json = JSONObject(get("/balance?owner=${enc(owner)}&mint=${enc(mint)}"))
        return WalletBalance(json.getDouble("sol"), json.doubleOrNull("tokenBalance"))
    }

    suspend fun getQuote(type: String, mint: String, amount: Double): SwapQuote {
        val json = JSONObject(get("/quote?type=${enc(type)}&mint=${enc(mint)}&amount=$amount"))
        return SwapQuote(
            type = json.getString("type"),
            inputAmount = json.getDouble("inputAmount"),
            outputAmount = json.getDouble("outputAmount"),
            inputMint = json.getString("inputMint"),
            outputMint = json.getString("outputMint"),
            priceImpactPct = json.doubleOrNull("priceImpactPct"),
        )
    }

    suspend fun prepareSwap(quote: SwapQuote, owner: String): SwapPreparation {
        val body = JSONObject()
            .put("type", quote.type)
            .put("inputAmount", quote.inputAmount)
            .put("outputAmount", quote.outputAmount)
            .put("inputMint", quote.inputMint)
            .put("outputMint", quote.outputMint)
            .put("priceImpactPct", quote.priceImpactPct ?: JSONObject.NULL)
            .put("owner", owner)
        val json = JSONObject(request("/swap", body))
        return SwapPreparation(
            transaction = json.getString("transaction"),
            recentBlockhash = json.getString("recentBlockhash"),
            inputAmount = json.getDouble("inputAmount"),
            expectedOutput = json.doubleOrNull("expectedOutput"),
            inputMint = json.getString("inputMint"),
            outputMint = json.getString("outputMint"),
        )
    }

    private suspend fun get(path: String): String = request(path, null)

    private suspend fun request(path: String, body: JSONObject?): String = withContext(Dispatchers.IO) {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 20_000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            val ok = code in 200..299
            val text = (if (ok) connection.inputStream else connection.errorStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (!ok) {
                throw IOException(runCatching { JSONObject(text).getString("error") }.getOrElse { "HTTP $code" })
            }
            text
        } finally {
            connection.disconnect()
        }
    }

    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

    private fun JSONObject.doubleOrNull(key: String): Double? = if (isNull(key)) null else getDouble(key)

    private fun JSONObject.credibility(): CredibilityInfo =
        getJSONObject("credibility").let { CredibilityInfo(it.getString("label"), it.getString("domain")) }

    private fun JSONObject.toFeedItem() = FeedItem(
        id = getString("id"),
        mintAddress = getString("mintAddress"),
        name = getString("name"),
        symbol = getString("symbol"),
        imageUri = stringOrNull("imageUri"),
        price = doubleOrNull("price"),
        priceChange24h = getDouble("priceChange24h"),
        marketCap = getDouble("marketCap"),
        volume24h = getDouble("volume24h"),
        liquidity = getDouble("liquidity"),
        ageHours = getDouble("ageHours"),
        venue = getString("venue"),
        sourceUrl = stringOrNull("sourceUrl"),
        speciesId = getString("speciesId"),
        speciesName = getString("speciesName"),
        credibility = credibility(),
    )
}
