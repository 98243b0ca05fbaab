package com.brivelin.v2.recording.diagnostics

/**
 * Parses user-triggered stop signals out of the platform EXIT_INFO description
 * and validates the structured associations that can accompany it.
 *
 * The parser extracts a tiny fixed vocabulary (category keyword + initiator
 * association) instead of the free-form text. The regex is bounded so log
 * content cannot match unrelated numbers.
 */
object RecordingExitDescriptionParser {
    // Initiator association: "... from pid N and uid M (pkg.name) ..."
    // Package chars bounded; no unbounded greedy matching of untrusted log text.
    private val INITIATOR = Regex("from pid \\d{1,10} and uid (\\d{1,10}) \\(([A-Za-z0-9._]{1,200})\\)")
    private val PACKAGE = Regex("[A-Za-z0-9._]{1,200}")
    private val CATEGORIES = setOf("force_stop", "remove_task", "clear_data")

    // Stored values are checked against the same conservative whitelists as
    // the parser instead of being trusted unchecked.
    fun categoryOrNull(value: Any?): String? = (value as? String)?.takeIf { it in CATEGORIES }

    fun packageOrNull(value: Any?): String? = (value as? String)?.takeIf { it.matches(PACKAGE) }

    fun uidOrNull(value: Any?): Int? = (value as? Number)?.toInt()?.takeIf { it >= 0 }

    fun parse(description: String?): ExitInitiator {
        // The cut happens before trim, so leading whitespace counts toward the 400-character cap.
        val text = description?.take(MAX_INPUT)?.trim()
        if (text.isNullOrEmpty()) return ExitInitiator.EMPTY
        val lower = text.lowercase()
        // Exactly three user-stop actions are signals. A description that does
        // not match is simply not a signal.
        // "Stop " must be a leading token, never an arbitrary internal substring.
        val category = when {
            "remove task" in lower -> "remove_task"
            "clear data" in lower -> "clear_data"
            // Checked last, so text with both a leading "stop " and "remove task" is classed as
            // remove_task.
            lower.startsWith("stop ") -> "force_stop"
            else -> null
        }
        // Matched on the original text, so "from pid" is case-sensitive and the package keeps its
        // case.
        val association = INITIATOR.find(text)
        // Ten digits can exceed Int.MAX_VALUE; such a uid becomes null while pkg is still
        // returned.
        val uid = association?.groupValues?.get(1)?.toIntOrNull()
        val pkg = association?.groupValues?.get(2)
        return ExitInitiator(category, pkg, uid)
    }

    private const val MAX_INPUT = 400
}
