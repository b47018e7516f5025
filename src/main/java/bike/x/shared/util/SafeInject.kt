package bike.x.shared.util

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Lazily gets [T] from Koin on first use, guarded for access from several threads.
 */
inline fun <reified T : Any> KoinComponent.safeInject(): Lazy<T> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<T>() }
