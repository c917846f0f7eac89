/*
 * Defines a fixed set of outlined Material vector icons, grouped into six categories with Polish
 * headings. Each entry pairs a snake_case string id, a short Polish caption and the ImageVector
 * drawn for it. ICON_CATALOG keeps the display order of groups and entries. ICON_LOOKUP flattens
 * every group into one map from id to vector, so a stored id string can be turned back into its
 * icon. ICON_LOOKUP is built from ICON_CATALOG during top-level initialization, so the catalog has
 * to stay declared above it.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material.icons.outlined.Agriculture
import androidx.compose.material.icons.outlined.Anchor
import androidx.compose.material.icons.outlined.Apartment
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.BeachAccess
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Business
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Casino
import androidx.compose.material.icons.outlined.Celebration
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.DirectionsBike
import androidx.compose.material.icons.outlined.DirectionsBoat
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.DirectionsWalk
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Engineering
import androidx.compose.material.icons.outlined.Fastfood
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Flight
import androidx.compose.material.icons.outlined.Forest
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Hiking
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Inventory
import androidx.compose.material.icons.outlined.Laptop
import androidx.compose.material.icons.outlined.LocalAirport
import androidx.compose.material.icons.outlined.LocalBar
import androidx.compose.material.icons.outlined.LocalCafe
import androidx.compose.material.icons.outlined.LocalFlorist
import androidx.compose.material.icons.outlined.LocalHospital
import androidx.compose.material.icons.outlined.LocalPharmacy
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.LocalTaxi
import androidx.compose.material.icons.outlined.Luggage
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Museum
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Park
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Pool
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Sailing
import androidx.compose.material.icons.outlined.School
import androidx.compose.material.icons.outlined.Science
import androidx.compose.material.icons.outlined.SelfImprovement
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.outlined.SportsBasketball
import androidx.compose.material.icons.outlined.SportsEsports
import androidx.compose.material.icons.outlined.SportsSoccer
import androidx.compose.material.icons.outlined.SportsTennis
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material.icons.outlined.Terrain
import androidx.compose.material.icons.outlined.Train
import androidx.compose.material.icons.outlined.TwoWheeler
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material.icons.outlined.Waves
import androidx.compose.material.icons.outlined.Wc
import androidx.compose.material.icons.outlined.Work
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Top-level properties in a file are initialized in textual order. This list must therefore stay
 * above ICON_LOOKUP, which reads it; if it were declared below, the lookup would find no catalog
 * yet and throw during initialization. Building the list calls every Icons.Outlined getter at
 * once, so all 68 vectors are created when the catalog is first touched. Ids must stay unique
 * across all groups, because associate silently keeps the last entry for a repeated key. Renaming
 * an id makes lookups of the old string return null.
 */
val ICON_CATALOG: List<VectorIconCategory> = listOf(
    VectorIconCategory(
        "Podróże",
        listOf(
            VectorIconEntry("directions_car",   "Auto",      Icons.Outlined.DirectionsCar),
            VectorIconEntry("directions_bike",  "Rower",     Icons.Outlined.DirectionsBike),
            VectorIconEntry("directions_walk",  "Pieszo",    Icons.Outlined.DirectionsWalk),
            VectorIconEntry("flight",           "Lot",       Icons.Outlined.Flight),
            VectorIconEntry("train",            "Pociąg",    Icons.Outlined.Train),
            VectorIconEntry("directions_boat",  "Łódź",      Icons.Outlined.DirectionsBoat),
            VectorIconEntry("local_taxi",       "Taxi",      Icons.Outlined.LocalTaxi),
            VectorIconEntry("two_wheeler",      "Motor",     Icons.Outlined.TwoWheeler),
            VectorIconEntry("hiking",           "Trekking",  Icons.Outlined.Hiking),
            VectorIconEntry("sailing",          "Żagle",     Icons.Outlined.Sailing),
            VectorIconEntry("luggage",          "Bagaż",     Icons.Outlined.Luggage),
            VectorIconEntry("local_airport",    "Lotnisko",  Icons.Outlined.LocalAirport),
            VectorIconEntry("anchor",           "Kotwica",   Icons.Outlined.Anchor),
        )
    ),
    VectorIconCategory(
        "Miejsca",
        listOf(
            VectorIconEntry("home",            "Dom",         Icons.Outlined.Home),
            VectorIconEntry("apartment",       "Mieszkanie",  Icons.Outlined.Apartment),
            VectorIconEntry("business",        "Biuro",       Icons.Outlined.Business),
            VectorIconEntry("restaurant",      "Restauracja", Icons.Outlined.Restaurant),
            VectorIconEntry("local_cafe",      "Kawiarnia",   Icons.Outlined.LocalCafe),
            VectorIconEntry("local_bar",       "Bar",         Icons.Outlined.LocalBar),
            VectorIconEntry("store",           "Sklep",       Icons.Outlined.Store),
            VectorIconEntry("school",          "Szkoła",      Icons.Outlined.School),
            VectorIconEntry("local_hospital",  "Szpital",     Icons.Outlined.LocalHospital),
            VectorIconEntry("fitness_center",  "Siłownia",    Icons.Outlined.FitnessCenter),
            VectorIconEntry("park",            "Park",        Icons.Outlined.Park),
            VectorIconEntry("museum",          "Muzeum",      Icons.Outlined.Museum),
            VectorIconEntry("account_balance", "Instytucja",  Icons.Outlined.AccountBalance),
            VectorIconEntry("beach_access",    "Plaża",       Icons.Outlined.BeachAccess),
            VectorIconEntry("wc",              "Toalety",     Icons.Outlined.Wc),
            VectorIconEntry("local_pharmacy",  "Apteka/Med.", Icons.Outlined.LocalPharmacy),
        )
    ),
    VectorIconCategory(
        "Natura",
        listOf(
            VectorIconEntry("forest",           "Las",     Icons.Outlined.Forest),
            VectorIconEntry("terrain",          "Góry",    Icons.Outlined.Terrain),
            VectorIconEntry("waves",            "Fale",    Icons.Outlined.Waves),
            VectorIconEntry("water_drop",       "Woda",    Icons.Outlined.WaterDrop),
            VectorIconEntry("pets",             "Zwierzę", Icons.Outlined.Pets),
            VectorIconEntry("local_florist",    "Kwiaty",  Icons.Outlined.LocalFlorist),
            VectorIconEntry("spa",              "Spa",     Icons.Outlined.Spa),
            VectorIconEntry("agriculture",      "Farma",   Icons.Outlined.Agriculture),
        )
    ),
    VectorIconCategory(
        "Aktywności",
        listOf(
            VectorIconEntry("sports_soccer",      "Piłka",     Icons.Outlined.SportsSoccer),
            VectorIconEntry("sports_basketball",  "Koszyków.", Icons.Outlined.SportsBasketball),
            VectorIconEntry("sports_tennis",      "Tenis",     Icons.Outlined.SportsTennis),
            VectorIconEntry("pool",               "Basen",     Icons.Outlined.Pool),
            VectorIconEntry("sports_esports",     "Gaming",    Icons.Outlined.SportsEsports),
            VectorIconEntry("music_note",         "Muzyka",    Icons.Outlined.MusicNote),
            VectorIconEntry("brush",              "Sztuka",    Icons.Outlined.Brush),
            VectorIconEntry("camera_alt",         "Foto",      Icons.Outlined.CameraAlt),
            VectorIconEntry("menu_book",          "Czytanie",  Icons.Outlined.MenuBook),
            VectorIconEntry("self_improvement",   "Joga",      Icons.Outlined.SelfImprovement),
            VectorIconEntry("celebration",        "Impreza",   Icons.Outlined.Celebration),
            VectorIconEntry("casino",             "Gry",       Icons.Outlined.Casino),
        )
    ),
    VectorIconCategory(
        "Praca",
        listOf(
            VectorIconEntry("work",             "Praca",     Icons.Outlined.Work),
            VectorIconEntry("laptop",           "Laptop",    Icons.Outlined.Laptop),
            VectorIconEntry("science",          "Nauka",     Icons.Outlined.Science),
            VectorIconEntry("engineering",      "Inżynieria",Icons.Outlined.Engineering),
            VectorIconEntry("build",            "Budowa",    Icons.Outlined.Build),
            VectorIconEntry("local_shipping",   "Dostawa",   Icons.Outlined.LocalShipping),
            VectorIconEntry("inventory",        "Inwentarz", Icons.Outlined.Inventory),
            VectorIconEntry("bar_chart",        "Analityka", Icons.Outlined.BarChart),
            VectorIconEntry("code",             "Kod",       Icons.Outlined.Code),
        )
    ),
    VectorIconCategory(
        "Markery",
        listOf(
            VectorIconEntry("star",           "Gwiazdka",   Icons.Outlined.Star),
            VectorIconEntry("flag",           "Flaga",      Icons.Outlined.Flag),
            VectorIconEntry("bookmark",       "Zakładka",   Icons.Outlined.Bookmark),
            VectorIconEntry("group",          "Grupa",      Icons.Outlined.Group),
            VectorIconEntry("place",          "Miejsce",    Icons.Outlined.Place),
            VectorIconEntry("shopping_cart",  "Zakupy",     Icons.Outlined.ShoppingCart),
            VectorIconEntry("fastfood",       "Fast food",  Icons.Outlined.Fastfood),
            VectorIconEntry("emoji_events",   "Trofeum",    Icons.Outlined.EmojiEvents),
            VectorIconEntry("warning",        "Ostrzeżenie",Icons.Outlined.Warning),
            VectorIconEntry("report_problem", "Niebezp.",   Icons.Outlined.ReportProblem),
        )
    ),
)

// Every icon id across all categories, mapped to its vector.
val ICON_LOOKUP: Map<String, ImageVector> =
    ICON_CATALOG.flatMap { it.entries }.associate { it.id to it.vector }
