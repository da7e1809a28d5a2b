/*
 * Concrete DateProvider that keeps both default system-clock methods as they are.
 */
package com.telnozo.time

class DefaultDateProvider : DateProvider
