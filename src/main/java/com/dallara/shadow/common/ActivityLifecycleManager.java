/*
 * Tracks activity lifecycle for the whole app once init registers the singleton with the
 * Application, and fans events out to three static, weakly held listener lists. Every platform
 * callback except save-instance-state forwards to dispatchLifecycleEvent. Start and stop also
 * adjust startedCount and call checkForegroundChange, which compares the count with the last seen
 * state: it calls dispatchBackground (onForeground callbacks) when the count turns positive and
 * dispatchForeground (onBackground callbacks) when it reaches zero. Resume and pause set and clear
 * currentActivity. Registration and dispatch share the class lock, and the add methods reuse dead
 * slots, so the lists only grow.
 */
package com.dallara.shadow.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dallara.shadow.base.ActivityCallback;
import com.dallara.shadow.base.LifecycleListener;

import sdk.core.base.api.AppStateListener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 生命周期与前后台状态管理器（单例）。
 * 通过 {@link Application.ActivityLifecycleCallbacks} 监听 Activity 生命周期，
 * 维护前后台监听列表（{@link AppStateListener}、{@link ActivityCallback}）与生命周期监听列表（{@link LifecycleListener}），
 * 并在应用从前台切到后台（或反向）时派发通知，同时维护 {@code currentActivity} 引用。
 *
 * <p>该类为全局共享的生命周期中枢；监听器以弱引用持有。</p>
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

	// -----------------------------------------------------------------------
	// 内部弱引用持有器
	// -----------------------------------------------------------------------

	/** 弱引用包装器。 */
	public static class WeakHolder<T> {

		/** 弱引用指向的目标对象。 */
		public WeakReference<T> ref;

		/**
		 * 构造持有器。
		 *
		 * @param target 被弱引用包装的目标对象
		 */
		public WeakHolder(T target) {
			ref = new WeakReference<>(target);
		}

		/** 清空引用（置为 null）。 */
		public void clear() {
			// Dropping the reference itself, not just its target, makes isAlive false at once, so
			// an add method can reuse this slot.
			ref = null;
		}

		/**
		 * 重置为另一个目标对象。
		 *
		 * @param target 新的目标对象
		 */
		public void reset(T target) {
			ref = new WeakReference<>(target);
		}

		/** @return 弱引用指向的目标对象，已被回收或已清空则返回 null */
		public T get() {
			// The field is read once into a local, so a clear that runs between the null check and
			// get cannot cause a NullPointerException.
			WeakReference<T> current = ref;
			if (current == null) {
				return null;
			}
			return current.get();
		}

		/** @return 目标是否仍存活 */
		public boolean isAlive(){
			WeakReference<T> current = ref;
			return current != null && current.get() != null;
		}
	}

	// -----------------------------------------------------------------------
	// 常量与静态状态
	// -----------------------------------------------------------------------

	/** 单例实例。 */
	public static volatile ActivityLifecycleManager instance = null;
	/** 进入创建状态的动作标识。 */
	public static final int ACTION_CREATED = 1;
	/** 进入开始状态的动作标识。 */
	public static final int ACTION_STARTED = 2;
	/** 进入恢复状态的动作标识。 */
	public static final int ACTION_RESUMED = 3;
	/** 进入暂停状态的动作标识。 */
	public static final int ACTION_PAUSED = 4;
	/** 进入停止状态的动作标识。 */
	public static final int ACTION_STOPPED = 5;
	/** 进入销毁状态的动作标识。 */
	public static final int ACTION_DESTROYED = 6;
	/** 当前处于 started 状态的 Activity 数量。 */
	public static int startedCount = 0;
	/** 上一次检查时是否处于前台（backgrounds==false）。 */
	public static boolean wasForeground = false;
	/** 上一次检查时是否处于后台（foregrounds==false）。 */
	public static boolean wasBackground = false;
	/** 进入前台的累计次数。 */
	public static int resumedCount = 0;
	/** 前后台切换监听器列表（弱引用持有）。 */
	public static final List<WeakHolder<ActivityCallback>> foregroundListeners = new LinkedList<>();
	/** 生命周期事件监听器列表（弱引用持有）。 */
	public static final List<WeakHolder<LifecycleListener>> lifecycleListeners = new LinkedList<>();
	/** 简化的前/后台回调监听器列表（弱引用持有）。 */
	public static final List<WeakHolder<AppStateListener>> simpleCallbacks = new LinkedList<>();

	// -----------------------------------------------------------------------
	// 监听器注册/反注册与派发
	// -----------------------------------------------------------------------

	/**
	 * 添加一个前/后台回调监听器（弱引用）。
	 *
	 * @param callback 监听器，为 null 时忽略
	 */
	public static synchronized void addLifecycleListener(AppStateListener callback) {
		if (null == callback) {
			return;
		}
		// The first slot whose target was collected or cleared is reused, and the list grows only
		// when every slot is live. No duplicate check is made, so a listener added twice is
		// notified twice.
		final int count = simpleCallbacks.size();
		for (int i = 0; i < count; i++) {
			WeakHolder<AppStateListener> holder = simpleCallbacks.get(i);
			if (!holder.isAlive()) {
				holder.reset(callback);
				return;
			}
		}

		simpleCallbacks.add(new WeakHolder<>(callback));
	}

	/**
	 * started 的 Activity 数量由 0 变为正数（进入前台）时，向所有前/后台监听器派发事件，
	 * 并累计进入前台的次数。
	 *
	 * @param activity 触发切换的 Activity
	 */
	public static synchronized void dispatchBackground(Activity activity) {
		// Calls onForeground on ActivityCallback listeners first and then on AppStateListener
		// listeners, skipping dead slots; every listener runs while the class lock is held.
		for (WeakHolder<ActivityCallback> holder : foregroundListeners) {
			ActivityCallback listener = holder.get();
			if (listener != null) {
				listener.onForeground(activity);
			}
		}

		for (WeakHolder<AppStateListener> holder : simpleCallbacks) {
			AppStateListener listener = holder.get();
			if (listener != null) {
				listener.onForeground();
			}
		}

		// This runs after the listeners. During the Nth foreground entry they see N-1, so
		// hasResumedMultiple is true inside listeners only from the third entry, and outside them
		// from the second.
		resumedCount++;
	}

	/**
	 * 移除一个前/后台回调监听器。
	 *
	 * @param listener 需要移除的监听器
	 */
	public static synchronized void removeLifecycleListener(AppStateListener listener) {
		if (listener == null) {
			return;
		}

		// Clears every slot that holds this exact instance (identity, not equals), so duplicates
		// are all removed; the emptied slots stay in the list for reuse.
		final int count = simpleCallbacks.size();
		for (int i = 0; i < count; i++) {
			WeakHolder holder = simpleCallbacks.get(i);
			if (holder.get() == listener) {
				holder.clear();
			}
		}
	}

	/**
	 * 判断是否存在正在启动（started）的 Activity。
	 *
	 * @return true 表示 startedCount > 0
	 */
	public static boolean hasStartedActivities() {
		return (startedCount > 0);
	}

	/**
	 * 不再有 started 的 Activity（进入后台）时，向所有前/后台监听器派发事件。
	 *
	 * @param activity 触发切换的 Activity
	 */
	public static synchronized void dispatchForeground(Activity activity) {
		// Calls onBackground in the same order as the foreground path; resumedCount is not changed
		// here.
		for (WeakHolder<ActivityCallback> holder : foregroundListeners) {
			ActivityCallback listener = holder.get();
			if (listener != null) {
				listener.onBackground(activity);
			}
		}

		for (WeakHolder<AppStateListener> holder : simpleCallbacks) {
			AppStateListener listener = holder.get();
			if (listener != null) {
				listener.onBackground();
			}
		}
	}

	/**
	 * 根据当前 started 状态派发前后台切换事件（首次进入前台/首次进入后台时触发）。
	 *
	 * @param activity 触发检测的 Activity
	 */
	public static void checkForegroundChange(Activity activity) {
		// Edge detection with two flags that start false. The first start makes the count 1, so
		// the foreground branch fires and the flags become true and false. A later stop that
		// brings the count to 0 fires the background branch. Moving between activities keeps the
		// count above zero if the next activity starts before the previous one stops, so nothing
		// fires.
		boolean foregrounds = hasStartedActivities();
		boolean backgrounds = !foregrounds;
		// 仅在前后台状态发生变化时派发
		if (!wasForeground && foregrounds) {
			ActivityLifecycleManager.dispatchBackground(activity);
		}

		if (!wasBackground && backgrounds) {
			ActivityLifecycleManager.dispatchForeground(activity);
		}

		wasForeground = foregrounds;
		wasBackground = backgrounds;
	}

	/**
	 * @return 是否已不止一次进入前台
	 */
	public static boolean hasResumedMultiple(){
		return resumedCount>1;
	}

	/** 获取当前正在使用的Activity */
	public static Activity getCurrentActivity(){
		// Requires init to have run, since instance is null until then; returns null between an
		// activity's pause and the next resume.
		return instance.currentActivity;
	}

	/** 向所有生命周期监听器派发一次生命周期事件。 */
	public static synchronized void dispatchLifecycleEvent(Activity activity, int action) {
		// Maps the action constant to the matching listener method; any value outside 1 to 6
		// notifies nobody.
		for (WeakHolder<LifecycleListener> holder : lifecycleListeners) {
			LifecycleListener listener = holder.get();
			if (listener != null) {
				if (ACTION_CREATED == action) {
					listener.onActivityCreated(activity);
				} else if (ACTION_STARTED == action) {
					listener.onActivityStarted(activity);
				} else if (ACTION_RESUMED == action) {
					listener.onActivityResumed(activity);
				} else if (ACTION_PAUSED == action) {
					listener.onActivityPaused(activity);
				} else if (ACTION_STOPPED == action) {
					listener.onActivityStopped(activity);
				} else if (ACTION_DESTROYED == action) {
					listener.onActivityDestroyed(activity);
				}
			}
		}
	}

    /**
     * 初始化管理器：创建单例并向 Application 注册生命周期回调。
     * 仅初始化一次，重复调用是安全的。
     *
     * @param application 用于注册 ActivityLifecycleCallbacks 的 Application
     */
    public static void init(Application application) {
		// Double-checked locking on the volatile instance means the callback is registered only
		// with the first Application passed in; later calls, even with another Application, do
		// nothing.
		if (null == instance) {
			synchronized (ActivityLifecycleManager.class) {
				if (null == instance) {
					instance = new ActivityLifecycleManager();
					application.registerActivityLifecycleCallbacks(instance);
				}
			}
		}
	}

	/**
	 * 添加一个生命周期监听器（弱引用）。
	 *
	 * @param callback 监听器，为 null 时忽略
	 */
	public static synchronized void addLifecycleListener(LifecycleListener callback) {
		if (null == callback) {
			return;
		}
		
		// Uses the same slot-reuse scheme as the AppStateListener overload.
		final int count = lifecycleListeners.size();
		for (int i = 0; i < count; i++) {
			WeakHolder<LifecycleListener> holder = lifecycleListeners.get(i);
			if (!holder.isAlive()) {
				holder.reset(callback);
				return;
			}
		}
		
		lifecycleListeners.add(new WeakHolder<>(callback));
	}

	/**
	 * 添加一个前/后台切换监听器（弱引用）。
	 *
	 * @param listener 监听器，为 null 时忽略
	 */
	public static synchronized void addForegroundListener(ActivityCallback listener) {
		if (listener == null) {
			return;
		}
		
		// Uses the same slot-reuse scheme as the AppStateListener overload.
		final int count = foregroundListeners.size();
		for (int i = 0; i < count; i++) {
			WeakHolder<ActivityCallback> holder = foregroundListeners.get(i);
			if (!holder.isAlive()) {
				holder.reset(listener);
				return;
			}
		}
		
		foregroundListeners.add(new WeakHolder<>(listener));
	}

	/**
	 * 移除一个生命周期监听器。
	 *
	 * @param listener 需要移除的监听器
	 */
	public static synchronized void removeLifecycleListener(LifecycleListener listener) {
		if (listener == null) {
			return;
		}
		
		// Clears every slot that holds this exact instance, as in the AppStateListener overload.
		final int count = lifecycleListeners.size();
		for (int i = 0; i < count; i++) {
			WeakHolder holder = lifecycleListeners.get(i);
			if (holder.get() == listener) {
				holder.clear();
			}
		}
	}

	/**
	 * 移除一个前/后台切换监听器。
	 *
	 * @param listener 需要移除的监听器
	 */
	public static synchronized void removeForegroundListener(ActivityCallback listener) {
		if (listener == null) {
			return;
		}
		
		// Clears every slot that holds this exact instance, as in the AppStateListener overload.
		final int count = foregroundListeners.size();
		for (int i = 0; i < count; i++) {
			WeakHolder holder = foregroundListeners.get(i);
			if (holder.get() == listener) {
				holder.clear();
			}
		}
	}

	// -----------------------------------------------------------------------
	// ActivityLifecycleCallbacks 回调实现
	// -----------------------------------------------------------------------

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		ActivityLifecycleManager.dispatchLifecycleEvent(activity, ActivityLifecycleManager.ACTION_CREATED);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ActivityLifecycleManager.dispatchLifecycleEvent(activity, ActivityLifecycleManager.ACTION_DESTROYED);
	}

	/**
	 * The activity last resumed. It is an instance field, so it is read through the singleton.
	 */
	public Activity currentActivity;

	@Override
	public void onActivityPaused(Activity activity) {
		ActivityLifecycleManager.dispatchLifecycleEvent(activity, ActivityLifecycleManager.ACTION_PAUSED);
		// Cleared on every pause, so it stays null while one activity hands over to the next,
		// until that one resumes.
		currentActivity = null;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ActivityLifecycleManager.dispatchLifecycleEvent(activity, ActivityLifecycleManager.ACTION_RESUMED);
		currentActivity = activity;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The count rises before checkForegroundChange, so the foreground event reaches listeners
		// ahead of this activity's STARTED lifecycle event.
		startedCount++;
		this.checkForegroundChange(activity);
		ActivityLifecycleManager.dispatchLifecycleEvent(activity, ActivityLifecycleManager.ACTION_STARTED);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Decremented first as well, so the background event reaches listeners before the last
		// activity's STOPPED event.
		startedCount--;
		this.checkForegroundChange(activity);
		ActivityLifecycleManager.dispatchLifecycleEvent(activity, ActivityLifecycleManager.ACTION_STOPPED);
	}
}
