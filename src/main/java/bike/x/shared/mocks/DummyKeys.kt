/*
 * Supplies one active lock key record: its key joins eleven transformed indices with hyphens, and
 * its pass-key list has 21 entries.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.LockKeyData

/**
 * Internal object representing the key data information
 */
internal object DummyKeys {
    val keyData = LockKeyData(
        documentID = "1",
        key = (0..10).joinToString("-", transform = ::keyDataTransform),
        passKey = (0..20).map { "passKey_" + it.toString() },
        keyLength = 42,
        active = true
    )
}
