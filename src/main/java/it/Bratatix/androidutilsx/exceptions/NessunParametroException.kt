package it.Bratatix.androidutilsx.exceptions

/**
 * Thrown when a field that needs a value is left empty.
 */
class NessunParametroException : Exception()
