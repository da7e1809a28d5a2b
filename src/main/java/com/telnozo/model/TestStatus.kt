/*
 * Test lifecycle states; the constant names are lowercase, so valueOf lookups need exact lowercase
 * text.
 */
package com.telnozo.model

enum class TestStatus { planned, rolled_out, rolled_back, running, paused }
