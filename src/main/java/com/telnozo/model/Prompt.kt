package com.telnozo.model

import android.content.Context
import com.telnozo.ai.BuildConfig
import com.telnozo.ai.R

/**
 * A sample prompt offered on the prompt summary screen.
 */
data class Prompt(val text: String)

/**
 * Resolves sample prompts through the given context, so texts follow its current locale. With the
 * flavour "clothes" of this build, every call returns an empty list, as does "barber". Other subjects
 * give shuffled samples, so order differs between calls: "garden" uses samples 1 to 14 and any
 * other name uses 1 to 12. Callers must handle an empty result.
 */
fun defaultPrompts(context: Context): List<Prompt> {
    // Variant name fixed at build time
    return when (BuildConfig.FLAVOR) {
        "garden" ->listOf(
            Prompt(context.getString(R.string.summary_prompt_screen_sample_1)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_2)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_3)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_4)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_5)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_6)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_7)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_8)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_9)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_10)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_11)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_12)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_13)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_14))
        ).shuffled()
        "clothes" -> listOf()
        "barber" -> listOf()
        else -> listOf(
            Prompt(context.getString(R.string.summary_prompt_screen_sample_1)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_2)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_3)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_4)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_5)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_6)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_7)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_8)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_9)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_10)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_11)),
            Prompt(context.getString(R.string.summary_prompt_screen_sample_12)),
        ).shuffled()
    }
}
