package stubserver;

/**
 * The server stand-in's routes, one group per caller.
 */
final class Routes {
    private Routes() {
    }

    static void registerAll() {
        AppRoutes.register();
        AdRoutes.register();
        AdUnitRoutes.register();
        MediationRoutes.register();
        WebApiRoutes.register();
    }
}
