/*
 * Helpers for lazy values without locking, for chaining and converting Result values, and for
 * conditional transforms and null checks.
 */
package com.telnozo.utils

import java.io.Closeable

/**
 * LazyThreadSafetyMode.NONE skips locking, so access must stay on one thread or the initializer
 * may run more than once.
 */
inline fun <T> unsafeThreadLazy(noinline initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)

inline fun <T> unsafeLazy(noinline func: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, func)
    
inline fun <T> Result<T>.asEmptySuccess(): Result<Unit> =
    if (isSuccess) Result.success(Unit) else Result.failure(exceptionOrNull()!!)

fun <T: Any> T?.toSuccessOrFail(): Result<T> =
    this?.let { Result.success(it) } ?: Result.failure(Exception())

/**
 * Both an exception thrown by block and a failure it returns end up as a failed result, because
 * getOrThrow rethrows inside runCatching.
 */
inline fun <T, R> Result<T>.flatMap(block: (T) -> Result<R>): Result<R> =
    fold(
        onSuccess = { t -> runCatching {
            block(t).getOrThrow()
        } },
        onFailure = { Result.failure(it) }
    )

fun <T: Closeable, R> Result<T>.useCatching(block: (T) -> R) =
    fold(
        onSuccess = { t -> runCatching { t.use(block) } },
        onFailure = { Result.failure(it) }
    )

fun <T: Any> T?.asSuccessIfNotNull(): Result<T> =
    this?.let { Result.success(it) } ?: Result.failure(NullPointerException())

inline fun <T> T.letWhen(condition: Boolean, block: (T) -> T) =
    if (condition) block(this) else this

/**
 * True only when no argument is null, and an empty call returns true.
 */
fun <T> notNull(vararg values: T): Boolean = values.asList().none { it == null }
