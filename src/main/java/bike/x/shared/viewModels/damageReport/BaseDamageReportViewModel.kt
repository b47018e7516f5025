/*
 * Shared base for damage-report screens. Each subclass gets the journey, its end spot, an optional
 * defect and a navigator, may override them because they are open, and decides what the Next press
 * does.
 */
package bike.x.shared.viewModels.damageReport

import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import com.splendo.kaluga.architecture.viewmodel.BaseViewModel

/**
 * A damage report for a journey that ends at [parkingSpotId].
 */
abstract class BaseDamageReportViewModel(
    open val journeyInfo: JourneyInfo,
    open val parkingSpotId: String,
    open val defect: String?,
    open val navigator: DamageReportRoutingNavigator,
) : BaseViewModel() {
    abstract fun onNextPressed()
}
