package com.calvarix.waypoint.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the given extras producer if any, otherwise the activity's default creation extras.
class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * The activity's defaults apply only when no extras producer was given.
     */
    override fun invoke(): CreationExtras = (extrasProducer?.invoke()) ?: activity.defaultViewModelCreationExtras
}
