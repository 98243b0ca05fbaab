/*
 * Collects one JSON check per filter rule and checks its shape. evaluated and skipped add entries
 * through append, which validates each entry and clears the complete flag on any problem. finish
 * then returns copies of the entries in insertion order, but only when all ten rule ids are
 * present exactly once; otherwise it returns null. sanitizeChecks applies the same per-check rules
 * to an existing array and returns a copy, or null when anything fails.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONArray
import org.json.JSONObject

class RecordingFilterRuleTrace {
    companion object {
        const val VERSION = 1
        const val MAX_CHECKS = 10
        /**
         * These are the ten ids a trace must cover. Comparisons against this set use set equality,
         * so order does not matter.
         */
        private val RULE_IDS = linkedSetOf(
            "simulation_validity", "null_location", "minimum_speed", "maximum_speed",
            "maximum_accuracy", "minimum_interval", "minimum_distance",
            "stationary_distance", "stationary_speed", "stationary_drift",
        )
        private val KEYS = setOf(
            "rule_id", "executed", "measured", "threshold", "unit",
            "comparison", "condition_met", "skip_reason",
        )
        private val UNITS = setOf("mps", "m", "ms")
        private val COMPARISONS = setOf("<", ">", ">=", "<=", "==")
        private val SKIP_REASONS = setOf(
            "short_circuit", "relaxed_simulation", "normal_input", "missing_anchor",
            "not_stationary", "simulated_input", "condition_false",
        )

        /**
         * An executed check needs either finite numeric measured and threshold values with a known
         * unit, or two booleans with a null unit and "==". It also needs a comparison and a
         * boolean condition_met, and a null skip_reason. A skipped check needs all five evidence
         * fields null and a listed reason. For example, measured 3.2, threshold 5.0, unit "mps",
         * comparison "<", condition_met true and skip_reason null passes.
         */
        private fun validCheck(check: JSONObject): Boolean {
            // The key set must match exactly, so a missing or extra key fails the check before any
            // value is read.
            if (check.keys().asSequence().toSet() != KEYS) return false
            if (check.opt("rule_id") !in RULE_IDS || check.opt("executed") !is Boolean) return false
            if (check.getBoolean("executed")) {
                val measured = check.opt("measured")
                val threshold = check.opt("threshold")
                val numericEvidence = measured is Number && threshold is Number &&
                        measured.toDouble().isFinite() && threshold.toDouble().isFinite() &&
                        check.opt("unit") in UNITS
                val booleanEvidence = measured is Boolean && threshold is Boolean &&
                        check.isNull("unit") && check.opt("comparison") == "=="
                return (numericEvidence || booleanEvidence) &&
                        check.opt("comparison") in COMPARISONS &&
                        check.opt("condition_met") is Boolean && check.isNull("skip_reason")
            }
            return listOf("measured", "threshold", "unit", "comparison", "condition_met").all(check::isNull) &&
                    check.opt("skip_reason") in SKIP_REASONS
        }

        @JvmStatic
        fun sanitizeChecks(value: JSONArray): JSONArray? = runCatching {
            if (value.length() != RULE_IDS.size) error("Check failed.")
            val seen = linkedSetOf<String>()
            JSONArray().also { result ->
                repeat(value.length()) { index ->
                    val check = value.optJSONObject(index) ?: error("Invalid filter check")
                    if (!validCheck(check) || !seen.add(check.getString("rule_id"))) {
                        error("Check failed.")
                    }
                    result.put(JSONObject(check.toString()))
                }
                if (seen != RULE_IDS) error("Check failed.")
            }
        }.getOrNull()
    }

    private val checks = linkedMapOf<String, JSONObject>()
    /**
     * Starts true. Once an append fails, it stays false and finish returns null for this instance.
     */
    private var complete = true

    fun evaluated(
        ruleId: String,
        measured: Any?,
        threshold: Any?,
        unit: String?,
        comparison: String,
        conditionMet: Boolean,
    ) = append(ruleId, measured, threshold, unit, comparison, true, conditionMet, null)

    fun skipped(ruleId: String, reason: String) =
        append(ruleId, null, null, null, null, false, null, reason)

    /**
     * With short-circuit on, missing rules are added as skipped after the recorded ones. For
     * example, 3 recorded rules plus 7 filled ones gives 10 entries, with the recorded ones first.
     */
    fun finish(simulationShortCircuited: Boolean): JSONArray? = runCatching {
        if (simulationShortCircuited) {
            RULE_IDS.forEach { ruleId ->
                if (!checks.containsKey(ruleId)) skipped(ruleId, "short_circuit")
            }
        }
        if (checks.keys != RULE_IDS) complete = false
        if (!complete) return null
        JSONArray(checks.values.map { JSONObject(it.toString()) })
    }.getOrNull()

    // Any unknown, duplicate or invalid check marks the whole trace as incomplete.
    private fun append(
        ruleId: String,
        measured: Any?,
        threshold: Any?,
        unit: String?,
        comparison: String?,
        executed: Boolean,
        conditionMet: Boolean?,
        skipReason: String?,
    ) {
        runCatching {
            // A duplicate id fails here and keeps the first entry. The trace is still marked
            // incomplete.
            if (ruleId !in RULE_IDS || checks.containsKey(ruleId) || checks.size >= MAX_CHECKS) {
                error("Check failed.")
            }
            // Validation runs inside the assigned expression, so an invalid check throws before it
            // is stored.
            checks[ruleId] = JSONObject().apply {
                put("rule_id", ruleId)
                put("executed", executed)
                // Floats are widened to Double for the finiteness test. A null is stored as
                // JSONObject.NULL because org.json's put with null removes the key, which would
                // then fail the exact key match.
                put("measured", if (measured is Float) measured.toDouble() else measured ?: JSONObject.NULL)
                put("threshold", if (threshold is Float) threshold.toDouble() else threshold ?: JSONObject.NULL)
                put("unit", unit ?: JSONObject.NULL)
                put("comparison", comparison ?: JSONObject.NULL)
                put("condition_met", conditionMet ?: JSONObject.NULL)
                put("skip_reason", skipReason ?: JSONObject.NULL)
            }.also { if (!validCheck(it)) error("Check failed.") }
        }.onFailure { complete = false }
    }
}
