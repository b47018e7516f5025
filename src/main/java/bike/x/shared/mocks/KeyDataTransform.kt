package bike.x.shared.mocks

/**
 * One part of a mock lock key: the index as two hex digits.
 */
internal fun keyDataTransform(index: Int): CharSequence = "%02x".format(index)
