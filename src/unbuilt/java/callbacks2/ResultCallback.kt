/*
 * Generic interface that adds nothing beyond Callback with the same type.
 */
package callbacks2

interface ResultCallback<R>: Callback<R>
