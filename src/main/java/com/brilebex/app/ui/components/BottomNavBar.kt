/*
 * Draws a one-item bottom bar for the history route. The item shows as selected while that route
 * is the top back-stack entry.
 */
package com.brilebex.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState

@Composable
fun BottomNavBar(navController: NavController) {
    // Read as state, so the bar recomposes whenever navigation changes the top entry. Before any
    // destination is set the route is null, which leaves the item unselected.
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    NavigationBar {
        // launchSingleTop stops a tap made while already on history from stacking a second copy of
        // that destination.
        NavigationBarItem(
            selected = route == "history",
            onClick = { navController.navigate("history") { launchSingleTop = true } },
            icon = { Icon(Icons.AutoMirrored.Filled.List, null) },
            label = { Text("History") },
        )
    }
}
