package com.calvarix.waypoint.app.ui.screen.sharing
