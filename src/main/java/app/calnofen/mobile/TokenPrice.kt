/*
 * Wraps one price value as a Double.
 */
package app.calnofen.mobile

data class TokenPrice(val price: Double)
