package com.calvarix.waypoint.data.model

enum class Role(val raw: String) {
    OWNER("owner"), ADMIN("admin"), MODERATOR("moderator"), EDITOR("editor");
    companion object {
        /**
         * Null, unknown or differently cased strings all map to EDITOR.
         */
        fun from(raw: String?) = when (raw) {
            "owner"     -> OWNER
            "admin"     -> ADMIN
            "moderator" -> MODERATOR
            else        -> EDITOR
        }
    }
}
