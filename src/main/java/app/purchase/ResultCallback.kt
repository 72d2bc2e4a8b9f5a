/*
 * Single-method callback that receives the filled DebugData; being a fun interface lets a lambda
 * implement it.
 */
package app.purchase

import debuginfo.DebugData

fun interface ResultCallback {
    fun onResult(result: DebugData)
}
