/*
 * Defines the navigation route patterns and the helpers that fill them in. Patterns keep
 * {placeholders} for the navigation graph, and the helpers build the concrete strings that are
 * navigated to.
 */
package com.calvarix.waypoint.app.navigation

import android.net.Uri

object Routes {
    const val Login = "login"
    const val Onboarding = "onboarding"
    const val SpacesList = "spaces_list"
    const val SpaceEditor = "space_editor/{spaceId}"
    const val SpaceSharing = "space_sharing/{spaceId}"
    const val Invitation = "invitation?inviteToken={inviteToken}"
    const val Invitations = "invitations"
    const val Account = "account"
    const val Premium = "premium"
    const val Settings = "settings"
    const val WebPage = "web_page?title={title}&url={url}"

    /**
     * These helpers insert the value as given. Only webPage and avatarCrop pass their arguments
     * through Uri.encode.
     */
    fun invitation(token: String) = "invitation?inviteToken=$token"
    fun spaceEditor(id: String) = "space_editor/$id"
    fun spaceSharing(id: String) = "space_sharing/$id"
    /**
     * Encoding keeps characters such as '&', '?' and '=' inside a title or URL from splitting the
     * query into extra parameters.
     */
    fun webPage(title: String, url: String) =
        "web_page?title=${Uri.encode(title)}&url=${Uri.encode(url)}"

    const val PublicSpaceLink = "public_space_link?id={id}"
    const val AvatarCrop = "avatar_crop?uri={uri}"

    fun avatarCrop(uri: String): String =
        "avatar_crop?uri=${Uri.encode(uri)}"
}
