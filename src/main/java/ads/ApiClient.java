package ads;

/**
 * The web-view asset client an ad unit may carry; the program reads none of its members.
 */
public class ApiClient {
}
