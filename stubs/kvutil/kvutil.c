/* Stand-in for the native library kvutil that SplashActivity loads: it exports nothing, so that
 * System.loadLibrary("kvutil") succeeds where the real library is not available. */
