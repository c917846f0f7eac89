package com.calvarix.waypoint.app

/** Status pozycji listy języków. */
enum class LangStatus {
    /** Gotowe tłumaczenie. */
    NORMAL,
    /** Tłumaczenie w fazie beta. */
    BETA,
    /** Tylko planowane — niewybieralne. */
    UPCOMING,
}
