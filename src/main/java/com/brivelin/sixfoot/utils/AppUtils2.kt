/*
 * An empty class that declares no fields, methods or behaviour.
 */
package com.brivelin.sixfoot.utils

class AppUtils2 {

}
