/*
 * Marker extends AdResultListener and declares no members of its own.
 */
package app.callback2

import adresult.AdResultListener

interface Marker : AdResultListener
