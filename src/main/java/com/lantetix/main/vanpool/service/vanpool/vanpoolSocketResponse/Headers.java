/*
 * Empty Gson target: binding a JSON object to it keeps nothing.
 */
package com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse;

public class Headers {
}
