package app.calnofen.mobile

/**
 * label is "official", "lookalike" or "no-source"; domain is the linked source's domain, or "".
 */
data class CredibilityInfo(val label: String, val domain: String)
