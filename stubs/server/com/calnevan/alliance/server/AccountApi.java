/* Part of the server replacement (stubs/): the addresses of issue 3's jobs. */
package com.calnevan.alliance.server;

class AccountApi {
    static void install(MallServer s) {
    }
}
