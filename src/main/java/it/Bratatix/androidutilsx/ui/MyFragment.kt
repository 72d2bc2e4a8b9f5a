/*
 * An open, empty Fragment subclass that other fragments can extend.
 */
package it.Bratatix.androidutilsx.ui

import androidx.fragment.app.Fragment

open class MyFragment : Fragment()
