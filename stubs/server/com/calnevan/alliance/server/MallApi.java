/* Part of the server replacement (stubs/): the addresses of issue 7's jobs. */
package com.calnevan.alliance.server;

class MallApi {
    static void install(MallServer s) {
    }
}
