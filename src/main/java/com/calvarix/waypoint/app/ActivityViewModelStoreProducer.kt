package com.calvarix.waypoint.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Supplies the activity's ViewModel store.
class ActivityViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * Read on each call; the store is the activity's own.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
