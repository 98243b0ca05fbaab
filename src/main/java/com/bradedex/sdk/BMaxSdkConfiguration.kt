/*
 * Carries start-up settings built through a fluent Builder. The configuration keeps the builder
 * itself and reads each property from it on every access, so later changes to the builder show
 * through.
 */
package com.bradedex.sdk

import android.content.Context

class BMaxSdkConfiguration(builder: Builder) {
	private val builder: Builder

	init {
		this.builder = builder
	}

	val appId: String
		get() = builder.getAppId()

	val userPrivateController: UserPrivateController?
		get() = builder.getController()

	val isDebug: Boolean
		get() = builder.isDebug()

	val context: Context
		get() = builder.getContext()

	class Builder(context: Context) {
		private val context: Context
		private var controller: UserPrivateController? = null
		// appId has no default, so getAppId, and the configuration's appId, throw
		// UninitializedPropertyAccessException if setAppId was never called.
		private lateinit var appId: String
		private var isDebug = false

		init {
			this.context = context
		}

		fun getContext(): Context {
			return context
		}

		fun getController(): UserPrivateController? {
			return controller
		}

		fun setController(controller: UserPrivateController): Builder {
			this.controller = controller
			return this
		}

		fun getAppId(): String {
			return appId
		}

		fun setAppId(appId: String): Builder {
			this.appId = appId
			return this
		}

		fun isDebug(): Boolean {
			return isDebug
		}

		fun setDebug(debug: Boolean): Builder {
			isDebug = debug
			return this
		}

		fun build(): BMaxSdkConfiguration {
			return BMaxSdkConfiguration(this)
		}
	}
}
