/*
 * Holds the lifeline settings screen state in a StateFlow and mirrors each change into the
 * LifeLineManagerV2 singleton. The constructor seeds the state from the manager's stored settings
 * and only then subscribes to its online count. Each setter first commits its one field with a
 * compare-and-set retry loop, then writes the same value to the manager and calls saveSettings, so
 * the manager is touched once per call. updateCount writes incoming counts into the same state,
 * and refresh subscribes again.
 */
package com.brivelin.sixfootPro.biz.lifeline;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class LifelineViewModel extends ViewModel {
    public static final int STABILITY_FLAGS = 8;

    /**
     * Writable source of truth; every update goes through compareAndSet on it, so concurrent
     * writers retry instead of overwriting each other's fields.
     */
    @NotNull
    public final MutableStateFlow<LifelineViewUiState> _uiState;

    @NotNull
    public final StateFlow<LifelineViewUiState> uiStateFlow;

    public LifelineViewModel() {
        // Mask 63 sets all six default bits, so the first state uses every constructor default
        // before the stored settings are loaded below.
        this._uiState = StateFlowKt.MutableStateFlow(
                new LifelineViewUiState(false, 0, 0.0, 0, false, false, 63, null));
        this.uiStateFlow = FlowKt.asStateFlow(this._uiState);
        LifeLineManagerV2 manager = LifeLineManagerV2.Companion.getInstance();
        // Retries until compareAndSet succeeds; an update landing between getValue and
        // compareAndSet makes it fail, and the manager values are read again.
        while (true) {
            LifelineViewUiState value = this._uiState.getValue();
            LifelineViewUiState currentState = (LifelineViewUiState) value;
            boolean isActive = manager.isLifeLineEnabled();
            // Falls back to 24 hours unless the stored value is one of 12, 24 or 48.
            int persistedWindowHours = CollectionsKt.O(Integer.valueOf(12), Integer.valueOf(24), Integer.valueOf(48)).contains(manager.getValidHours()) ? manager.getValidHours() : 24;
            double pushIntervalMinutes = manager.getPushIntervalMinutes();
            boolean lowBatteryHelpEnabled = manager.isLowBatteryHelpEnabled();
            boolean routeAlertEnabled = manager.isRouteAlertEnabled();
            MutableStateFlow<LifelineViewUiState> mutableStateFlow = this._uiState;
            // Mask 8 has only bit 3 set, so the fourth field, the online count, keeps its current
            // value while the five settings are replaced.
            if (mutableStateFlow.compareAndSet(value, LifelineViewUiState.copy$default(currentState, isActive, persistedWindowHours, pushIntervalMinutes, 0, lowBatteryHelpEnabled, routeAlertEnabled, 8, null))) {
                // Subscribing only after the seeded state is committed means the first count lands
                // on top of the loaded settings.
                observeManager();
                return;
            }
        }
    }

    public final void observeManager() {
        LifeLineManagerV2.Companion companion = LifeLineManagerV2.Companion;
        LifeLineManagerV2 manager = companion.getInstance();
        LifelineViewModel model = this;
        // Mask 2 leaves the second argument at its default; each count the manager reports is
        // unboxed and handed to updateCount.
        LifeLineManagerV2.observeOnlineCount$default(manager, (Function1<Integer, Unit>) (count) -> updateCount(model, (int) count), null, 2, null);
    }

    public static final Unit updateCount(LifelineViewModel model, int count) {
        MutableStateFlow<LifelineViewUiState> mutableStateFlow = model._uiState;
        while (true) {
            LifelineViewUiState value = mutableStateFlow.getValue();
            LifelineViewUiState uiState = (LifelineViewUiState) value;
            MutableStateFlow<LifelineViewUiState> mutableStateFlow2 = mutableStateFlow;
            // Mask 55 sets every bit but bit 3, so only the count changes: a state with count 3
            // and a callback with 5 becomes the same state with count 5.
            if (mutableStateFlow2.compareAndSet(value, LifelineViewUiState.copy$default(uiState, false, 0, 0.0, count, false, false, 55, null))) {
                return Unit.INSTANCE;
            }
            mutableStateFlow = mutableStateFlow2;
        }
    }

    @NotNull
    public final StateFlow<LifelineViewUiState> getUiStateFlow() {
        return this.uiStateFlow;
    }

    public final void setActive(boolean active) {
        while (true) {
            LifelineViewUiState value = this._uiState.getValue();
            LifelineViewUiState uiState = (LifelineViewUiState) value;
            MutableStateFlow<LifelineViewUiState> mutableStateFlow = this._uiState;
            // Mask 62 clears only bit 0, so only the active flag is replaced; the manager is
            // written and saved only after the commit succeeds.
            if (mutableStateFlow.compareAndSet(value, LifelineViewUiState.copy$default(uiState, active, 0, 0.0, 0, false, false, 62, null))) {
                LifeLineManagerV2 manager = LifeLineManagerV2.Companion.getInstance();
                manager.setLifeLineEnabled(active);
                manager.saveSettings();
                return;
            }
        }
    }

    public final void setWindowHours(int hours) {
        while (true) {
            LifelineViewUiState value = this._uiState.getValue();
            LifelineViewUiState uiState = (LifelineViewUiState) value;
            MutableStateFlow<LifelineViewUiState> mutableStateFlow = this._uiState;
            // Mask 61 replaces only the second field; no range check is made here, and the
            // constructor would show 24 for any stored value outside 12, 24 and 48.
            if (mutableStateFlow.compareAndSet(value, LifelineViewUiState.copy$default(uiState, false, hours, 0.0, 0, false, false, 61, null))) {
                LifeLineManagerV2 manager = LifeLineManagerV2.Companion.getInstance();
                manager.setValidHours(hours);
                manager.saveSettings();
                return;
            }
        }
    }

    public final void setDistanceMeters(double distanceMeters) {
        while (true) {
            LifelineViewUiState value = this._uiState.getValue();
            LifelineViewUiState uiState = (LifelineViewUiState) value;
            MutableStateFlow<LifelineViewUiState> mutableStateFlow = this._uiState;
            // Mask 59 replaces only the third field, and the same value goes to
            // setPushIntervalMinutes.
            if (mutableStateFlow.compareAndSet(value, LifelineViewUiState.copy$default(uiState, false, 0, distanceMeters, 0, false, false, 59, null))) {
                LifeLineManagerV2 manager = LifeLineManagerV2.Companion.getInstance();
                manager.setPushIntervalMinutes(distanceMeters);
                manager.saveSettings();
                // When isGroupUserInitialized is false only the saved setting changes; otherwise
                // polling is stopped, tracking restarted with both optional arguments defaulted
                // (mask 3) and polling started again, in that order.
                if (manager.isGroupUserInitialized()) {
                    manager.stopPolling();
                    LifeLineManagerV2.restartTracking$default(manager, null, null, 3, null);
                    manager.startPolling();
                    return;
                }
                return;
            }
        }
    }

    public final void setTrackingEnabled(boolean enabled) {
        while (true) {
            LifelineViewUiState value = this._uiState.getValue();
            LifelineViewUiState uiState = (LifelineViewUiState) value;
            MutableStateFlow<LifelineViewUiState> mutableStateFlow = this._uiState;
            // Mask 47 replaces only the fifth field, which the manager stores through
            // setLowBatteryHelpEnabled.
            if (mutableStateFlow.compareAndSet(value, LifelineViewUiState.copy$default(uiState, false, 0, 0.0, 0, enabled, false, 47, null))) {
                LifeLineManagerV2 manager = LifeLineManagerV2.Companion.getInstance();
                manager.setLowBatteryHelpEnabled(enabled);
                manager.saveSettings();
                return;
            }
        }
    }

    public final void setBackgroundEnabled(boolean enabled) {
        while (true) {
            LifelineViewUiState value = this._uiState.getValue();
            LifelineViewUiState uiState = (LifelineViewUiState) value;
            MutableStateFlow<LifelineViewUiState> mutableStateFlow = this._uiState;
            // Mask 31 replaces only the sixth field, stored through setRouteAlertEnabled.
            if (mutableStateFlow.compareAndSet(value, LifelineViewUiState.copy$default(uiState, false, 0, 0.0, 0, false, enabled, 31, null))) {
                LifeLineManagerV2 manager = LifeLineManagerV2.Companion.getInstance();
                manager.setRouteAlertEnabled(enabled);
                manager.saveSettings();
                return;
            }
        }
    }

    /**
     * Only subscribes again; the settings themselves are not reloaded from the manager.
     */
    public final void refresh() {
        this.observeManager();
    }
}
