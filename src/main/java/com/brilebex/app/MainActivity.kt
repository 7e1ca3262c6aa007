/*
 * Sets up the app's single Compose navigation graph. It applies Material theming, remembers one
 * nav controller and starts at the "history" route. That route's only destination is
 * HistoryScreen, which receives the controller so it can navigate.
 */
package com.brilebex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.brilebex.app.ui.screens.HistoryScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                val navController = rememberNavController()
                NavHost(navController, startDestination = "history") {
                    composable("history") { HistoryScreen(navController) }
                }
            }
        }
    }
}
