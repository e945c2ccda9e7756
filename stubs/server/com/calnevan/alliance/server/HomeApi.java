/* Part of the server replacement (stubs/): the addresses of issue 6's jobs. */
package com.calnevan.alliance.server;

class HomeApi {
    static void install(MallServer s) {
    }
}
