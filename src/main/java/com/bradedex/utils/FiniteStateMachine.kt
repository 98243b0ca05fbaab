package com.bradedex.utils

/**
 * The ad managers' state machine (absent from the tree; written from its callers AdManager and the ad
 * controllers): transitions (state, event) → state are added up front; handleEvent moves to the target
 * state and answers true when the current state has a transition for the event, otherwise stays and
 * answers false.
 */
class FiniteStateMachine<S, E> private constructor(initialState: S) {
    private val transitions = HashMap<Pair<S, E>, S>()

    @Volatile
    var currentState: S = initialState
        private set

    fun addTransition(from: S, event: E, to: S) {
        transitions[from to event] = to
    }

    @Synchronized
    fun handleEvent(event: E): Boolean {
        val next = transitions[currentState to event] ?: return false
        currentState = next
        return true
    }

    companion object {
        fun <T> create(initialState: T): FiniteStateMachine<T, T> = FiniteStateMachine(initialState)
    }
}
