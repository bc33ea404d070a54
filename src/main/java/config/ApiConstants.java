/*
 * Interface constants; JAMENDO_PARAMS is a query string built from clientId at compile time.
 */
package config;

/**
 * Client parameters of the server2 music API.
 */
public interface ApiConstants {
    String clientId = "localclient";
    String JAMENDO_PARAMS = "?client_id=" + clientId;
}
