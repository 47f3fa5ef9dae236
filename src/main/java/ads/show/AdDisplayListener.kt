/*
 * Display listener type that adds nothing to adbase.AdLoadListener's methods.
 */
package ads.show

interface AdDisplayListener: adbase.AdLoadListener
