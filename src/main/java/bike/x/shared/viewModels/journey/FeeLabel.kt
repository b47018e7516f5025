package bike.x.shared.viewModels.journey

import bike.x.shared.models.Strings

/**
 * The fee label when payment info is required, else no label.
 */
fun Boolean.feeLabel(): String = if (this) Strings.journeyLabelFee.uppercase() else ""
