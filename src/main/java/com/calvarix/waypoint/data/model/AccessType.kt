/*
 * Two access settings; Invitation carries one as its accessType field.
 */
package com.calvarix.waypoint.data.model

enum class AccessType { CLOSED, PUBLIC }
