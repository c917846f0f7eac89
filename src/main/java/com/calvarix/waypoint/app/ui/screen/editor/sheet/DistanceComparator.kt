package com.calvarix.waypoint.app.ui.screen.editor.sheet

/** Compares two [AddressResult]s by their squared Euclidean distance to a
 *  reference coordinate. */
class DistanceComparator(private val lat: Double, private val lon: Double) : Comparator<AddressResult> {
    override fun compare(a: AddressResult, b: AddressResult): Int {
        val da = (a.lat - lat) * (a.lat - lat) + (a.lon - lon) * (a.lon - lon)
        val db = (b.lat - lat) * (b.lat - lat) + (b.lon - lon) * (b.lon - lon)
        // The square root is skipped because it keeps the order. Longitude is not scaled by
        // latitude. Double.compareTo sorts NaN last.
        return da.compareTo(db)
    }
}
