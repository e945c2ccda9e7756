/* Part of the server replacement (stubs/): the addresses of issue 4's jobs. */
package com.calnevan.alliance.server;

class MoneyApi {
    static void install(MallServer s) {
    }
}
