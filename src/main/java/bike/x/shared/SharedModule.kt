/*
 * Wires the shared code into Koin: one module registers every service as a single instance, and
 * initKoin starts Koin with it plus any host modules. A later module may replace a definition of
 * the same type, so a host swaps in its own services by type. Services that resolve others through
 * Koin, such as the journey repo and Lock, need initKoin to have run first.
 */
package bike.x.shared

import bike.x.BuildConfig
import bike.x.shared.mocks.BikesServiceMock
import bike.x.shared.mocks.GeoParkingSpotServiceMock
import bike.x.shared.mocks.ParkingSpotsServiceMock
import bike.x.shared.mocks.UserAuthServiceMock
import bike.x.shared.models.AppConfig
import bike.x.shared.models.AppPermissions
import bike.x.shared.models.AppVariant
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.service.BikesService
import bike.x.shared.service.BluetoothMonitoringService
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.JourneysServiceImpl
import bike.x.shared.service.LocationMonitoringService
import bike.x.shared.service.NetworkMonitoring
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.PermissionsService
import bike.x.shared.service.PermissionsServiceImpl
import bike.x.shared.service.TimerService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.TargetStrings
import com.splendo.kaluga.permissions.Permissions
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import java.net.NetworkInterface

/**
 * Every service of the module, for the app that hosts it.
 */
val sharedModule = module {
    single { AppVariant[BuildConfig.APPLICATION_ID] }
    single {
        AppConfig(
            permissions = mapOf(
                AppPermissions.Location to listOf(LocationPermission),
                AppPermissions.Bluetooth to listOf(BluetoothPermission),
            )
        )
    }
    single { Permissions() }
    single { LocationMonitoringService() }
    single { BluetoothMonitoringService() }
    single<NetworkMonitoring> {
        // Checked on every call, not cached: true when any interface is up and not loopback, so a
        // device with only a loopback interface reports false.
        NetworkMonitoring { NetworkInterface.networkInterfaces().anyMatch { it.isUp && !it.isLoopback } }
    }
    single { TimerService() }
    single { TargetStrings(get()) }
    // Starts signed out, so the journey flows emit their signed-out values until a sign-in.
    single<UserAuthService> { UserAuthServiceMock(isLoggedIn = false) }
    single<BikesService> { BikesServiceMock() }
    single<GeoParkingSpotService> { GeoParkingSpotServiceMock() }
    single<ParkingSpotsService> { ParkingSpotsServiceMock() }
    single<JourneysService> { JourneysServiceImpl() }
    single<PermissionsService> { PermissionsServiceImpl() }
    // The same instance is also served for FinishedJourneysActions, so the actions and the journey
    // state share one list.
    single { ActiveJourneysStateRepo() } bind FinishedJourneysActions::class
}

/**
 * Starts Koin with [sharedModule]; [overrides] replace its definitions (the host's own services).
 */
fun initKoin(vararg overrides: Module): KoinApplication = startKoin {
    allowOverride(true)
    // Overrides come after sharedModule, so for a type defined in both the host's definition wins.
    // startKoin fills Koin's global context, which allows one start per process.
    modules(sharedModule, *overrides)
}
