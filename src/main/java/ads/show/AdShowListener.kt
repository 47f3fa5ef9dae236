/*
 * Show listener type that adds nothing to adresult.AdResultListener's methods.
 */
package ads.show

interface AdShowListener: adresult.AdResultListener
