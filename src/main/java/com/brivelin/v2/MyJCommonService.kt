/*
 * Subclasses the JPush JCommonService without changes, giving the app its own service class.
 */
package com.brivelin.v2

import cn.jpush.android.service.JCommonService

class MyJCommonService : JCommonService()
