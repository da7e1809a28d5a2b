/*
 * Which premium plan is picked; none means no selection.
 */
package com.telnozo.billing

enum class PremiumSelected { lifetime, anual, monthly, weekly, none }
