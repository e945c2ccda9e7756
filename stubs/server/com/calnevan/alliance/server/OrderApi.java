/* Part of the server replacement (stubs/): the addresses of issue 5's orders, payments and seller orders. */
package com.calnevan.alliance.server;

class OrderApi {
    static void install(MallServer s) {
    }
}
