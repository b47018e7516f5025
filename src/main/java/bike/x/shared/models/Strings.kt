/*
 * Gives the shared code its user-visible texts by key, resolved through Kaluga's localized()
 * against the platform's string resources. Each property is a getter, so the text is looked up
 * again on every read. Storing a value in a field would fix it at the time of that read.
 */
package bike.x.shared.models

import com.splendo.kaluga.resources.localized

/**
 * The module's texts. Each key is looked up on every read rather than cached.
 */
object Strings {
    val bikeTypeCargo get() = "bike_type_cargo".localized()
    val bikeTypeEBike get() = "bike_type_e_bike".localized()
    val bikeTypeKids get() = "bike_type_kids".localized()
    val bikeTypeMen get() = "bike_type_men".localized()
    val bikeTypeNhHotel get() = "bike_type_nh_hotel".localized()
    val bikeTypeStandard get() = "bike_type_standard".localized()
    val bikeTypeTandem get() = "bike_type_tandem".localized()
    val bikeTypeUnisex get() = "bike_type_unisex".localized()
    val buttonPleaseWait get() = "button_please_wait".localized()
    val journeyCloseRideReceiptButton get() = "journey_close_ride_receipt_button".localized()
    val journeyEndButton get() = "journey_end_button".localized()
    val journeyFinishBottomTextFormat get() = "journey_finish_bottom_text_format".localized()
    val journeyLabelDuration get() = "journey_label_duration".localized()
    val journeyLabelFee get() = "journey_label_fee".localized()
    val journeyLabelStatus get() = "journey_label_status".localized()
    val journeyPauseButton get() = "journey_pause_button".localized()
    val journeyResumeBottomText get() = "journey_resume_bottom_text".localized()
    val journeyStatusEnded get() = "journey_status_ended".localized()
    val journeyStatusPaused get() = "journey_status_paused".localized()
    /**
     * Example.show compares the card's status text with these values by string equality, so two
     * status keys resolving to the same text would leave its waits unable to tell the states
     * apart.
     */
    val journeyStatusRiding get() = "journey_status_riding".localized()
    val journeyUnlockButton get() = "journey_unlock_button".localized()
    val reportDamageStepOneDescription get() = "report_damage_step_one_description".localized()
    val reportDamageStepOneNegativeButton get() = "report_damage_step_one_negative_button".localized()
    val reportDamageStepOnePositiveButton get() = "report_damage_step_one_positive_button".localized()
    val reportDamageStepOneTitle get() = "report_damage_step_one_title".localized()
}
