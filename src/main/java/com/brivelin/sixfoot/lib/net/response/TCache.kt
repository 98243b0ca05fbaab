/*
 * Finds Person's member function named test by reflection, calls it on the given instance, then
 * returns null whatever happens.
 */
package com.brivelin.sixfoot.lib.net.response

import kotlin.reflect.full.memberFunctions
import okhttp3.Request
import okhttp3.Response

class TCache {
    //region Method:通过反射调用 Person 的 test 方法
    fun runPersonTest(cache: Person, request: Request): Response? {
        var firstFunc = Person::class.memberFunctions.find { it.name == "test" }
        // Only the receiver is passed, so this call matches a test function that takes no
        // arguments.
        firstFunc?.call(cache)
        return null
    }
    //endregion
}
