/*
 * Event listener type that adds nothing to adresult.AdResultListener's methods.
 */
package ads.load

interface AdEventListener: adresult.AdResultListener
