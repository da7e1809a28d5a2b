/*
 * Four-value enum which, unlike the other model enums here, carries no serialization annotation.
 */
package com.telnozo.model

enum class DateAudienceType{
    less, more, between, all
}
