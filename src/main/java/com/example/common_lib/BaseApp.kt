/*
 * Holds the Application instance that other helpers read; assign it before use.
 */
package com.example.common_lib

import android.app.Application

class BaseApp {
    companion object{
        lateinit var appContext: Application
    }
}
