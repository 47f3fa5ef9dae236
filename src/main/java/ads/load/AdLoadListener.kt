/*
 * Load listener type that adds nothing to adbase.AdLoadListener's methods.
 */
package ads.load

interface AdLoadListener: adbase.AdLoadListener
