/*
 * Holds a product sku with two immutable flags: pro and introductory.
 */
package app.billing2

class ProductOption(val sku: String, val isPro: Boolean, val isIntroductory: Boolean)
